/*
 * Named business-layer operations. A value tags the BLData handed to a DataListener, and its
 * name() labels error reports, as CONTACT_TIME_STAMP does in contact sync.
 */
package com.gardania.mail2world.businesslayer;

public enum BLMethods {
	//Mail2WorldWService Call
	LOGIN,
	USER_INFOMATION,
	FOLDER,
	MAIL_DESCRIPTOR,
	MAIL_SEND,
	MAIL_DRAFT,
	CONTACT_TIME_STAMP,
	SEARCH_MAIL,
	GET_MAILS,
    FLAG_STATUS,
    FLAG_STATUS_OFFLINE,
    CREATE_FOLDER,
    READ_STATUS,
    READ_STATUS_OFFLINE,
    GET_ATTACHMENTS,
    GET_ATTACHMENT_DATA,
    MOVE_TO_FOLDER,
    DELETE_OFFLINE,
    BLOCKED,
    DELETE_FOLDER,
    ALL_MAIL,
    SAVE_MEDIA_FILE,
    GET_ALL_FILES,
    /**
     * Contact sync tags its "complete" result with this value once only the time stamp was
     * fetched.
     */
    ContactSync,
    CalendatSync,
    SMS_SYNC,
    MMS_SYNC,
    STORAGE_SIZE,
    GET_CONTACTS_FROM_SERVER,
    GET_CONTACTS_FROM_SERVER1,
    CONTACT_STORE_SERVER,
    DISCARD_MESSAGE,
    
	GET_TOP_100_MAIL_IDS,
	GET_TOP_100_MAILS,
}

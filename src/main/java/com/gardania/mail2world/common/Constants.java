/*
 * Holds app-wide shared state and fixed values as static fields. The mutable fields (application
 * context, mail entry vectors, contact list, credentials, feature flags, a retry counter) have no
 * accessors, so other classes read and write them directly. The rest are fixed strings and
 * numbers: broadcast action names, folder names, operation and priority codes, and server error
 * codes. The two contact file paths are built once, during class initialization, from the
 * application's cache directory.
 */
package com.gardania.mail2world.common;

import android.content.Context;
import android.graphics.Typeface;

import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.PersonDO;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class Constants {
	

	public static Context appContext = null;

	public static Vector<MailEntryDao> vecMailEntriesAllMail;

	public static ArrayList<String> contactList = null;
	public static final String SEARCH_MAIL_ID = "search_mail";
	public static final String ALL_MAIL_ID = "all_mail";
	public static String APP_PREFRENCE = "mail2world";
	/**
	 * Each extension list is one string with entries separated by a comma and a space, not an
	 * array, so code that matches extensions has to split or search the text.
	 */
	public static String SYNC_DOCUMENT_EXT = ".txt, .pdf, .xls, .xlsx, .rtf, .doc, .docx, .epub, .wps, .wpd, .ppt, .pptx, .csv, .pps, .ods, .odt, .xml";
	public static String SYNC_IMAGE_EXT = ".jpeg, .jpg, .jfif, .tiff, .raw, .gif, .bmp, .png, .ppm, .pgm, .pnm, .pfm, .pbm";
	public static String SYNC_VIDEO_EXT = ".mpeg, .mpg, .mpe, .mp4, .avi, .mov, .qt, .asf, .asx, .wmv, .wmx, .wma, .3gp, .mkv";
	public static String SYNC_AUDIO_EXT = ".wav, .mp3 , .mp2, .ogg, .raw, .wma, .ra, .ram, .msv, .gsm, .dct, .vox, .acc, .m4a";
	public static String SYNC_MMS_EXT = "mms";

	public static String IN_APP_EXCEPTION = "InApp";
	public static String SERVER_EXCEPTION = "Server";

	public static String ARCHIVES = "Archives";
	public static String ALL_MAIL = "All Mail";
	
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes (50 MiB), which fits in an int.
	 */
	public static final int MAX_SIZE_FOR_ATTACHMENT = 50 * 1024 * 1024;
	public static final int MAX_MAIL_COUNT = 999;

	public static int DEVICE_HEIGHT = 800;
	public static int DEVICE_WIDTH = 480;

	public static Typeface ROBOTO;
	public static Typeface ROBOTO_Bold;

	/**
	 * Both start as empty strings and are non-final, so whichever code assigns them last decides
	 * the value every other reader sees.
	 */
	public static String USER_PASSWORD = "";
	public static String TOKEN = "";

	public static String FOLDER_DRAFTS = "Drafts";
	public static String FOLDER_SENT = "Sent Items";

	/**
	 * Priorities are kept as digit strings ordered from low to high: "0" is low, "1" regular, "2"
	 * high.
	 */
	public static String PRIORITY_LOW = "0";
	public static String PRIORITY_REGULAR = "1";
	public static String PRIORITY_HIGH = "2";

	/**
	 * This vector is created when the class loads. vecMailEntriesAllMail and contactList stay null
	 * until some code assigns them.
	 */
	public static Vector<PersonDO> arrPersonDOs = new Vector<PersonDO>();

	public static String ACTION_SYNC_START = "com.gardania.m2w.sync_start";
	public static String ACTION_SYNC_STOP = "com.gardania.m2w.sync_stop";

	public static String ACTION_SYNC = "com.gardania.m2w.sync";

	/**
	 * These operation codes (1001–1003) are a separate set from the OPERATION_READ, OPERATION_MOVE
	 * and OPERATION_STAR codes (1–3) below, so a value from one set cannot be read as a value from
	 * the other.
	 */
	public static int READ_OPERATION = 1001;
	public static int STAR_OPERATION = 1002;
	public static int DELETE_OPERATION = 1003;
	public static boolean IS_SYNC_ENABLED;

	public static boolean isLanguageChanged = false;
	public static boolean isLogout = false;

	public static final String BLOCK_USER = "com.gardania..mail2world.BLOCKUSER";
	public static final String MAIL_HOST = "@mail.example";
	/**
	 * This runs during class initialization. Mail2WorldApplication.mContext must already be set
	 * before Constants is first touched, or this throws and leaves the whole class unusable.
	 * When shared storage is unavailable, the internal cache directory is used instead.
	 */
	public static final String CONTACT_SERVER_1_FILE_NAME = contactCacheDir() + "/contact_server1.xml";
	/**
	 * contactCacheDir runs again here, so the directory is looked up a second time. Both paths are
	 * set in declaration order during class initialization.
	 */
	public static final String CONTACT_SERVER_2_FILE_NAME = contactCacheDir() + "/contact_server2.xml";

	/**
	 * Returns the absolute path with no trailing separator, which is why the file names above
	 * start with "/".
	 */
	private static String contactCacheDir() {
		File dir = Mail2WorldApplication.mContext.getExternalCacheDir();
		if (dir == null) {
			dir = Mail2WorldApplication.mContext.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	public static boolean isFirstTime = false;

	public static String OPERATION_TYPE_DELETE = "delete";
	public static String OPERATION_TYPE_STAR = "star";
	public static String OPERATION_TYPE_READ = "read";
	public static String OPERATION_TYPE_UNREAD = "unread";

	public static String OPERATION_TYPE_COMPOSE_MAIL = "composeMail";

	public static final int OPERATION_READ = 1;
	public static final int OPERATION_MOVE = 2;
	public static final int OPERATION_STAR = 3;
	public static final String ACTION_OPERATION_MAILDETAIL = "com.gardania.mail2world.MAIL_DETAIL";

	public static final String ACTION_NEW_MESSAGE = "com.gardania.mail2world.ACTION.NEW_MESSAGE";
	public static final String ACTION_NOTIFICATION = "com.gardania.mail2world.NOTIFICATION";
	public static final String ACTION_LOGOUT = "com.gardania.mail2world.ACTION.LOGOUT";
	public static final String ACTION_DRAFTS = "com.gardania.mail2world.ACTION.DRAFTS";
	public static final String ERROR_NOTIFICATION = "com.gardania.mail2world.ERROR";

	/**
	 * The "Q" suffix gives a second variant of the reply ("R") and forward ("F") codes.
	 */
	public static final String SEND_ACTION_REPLY = "R";
	public static final String SEND_ACTION_FORWARD = "F";
	public static final String SEND_ACTION_REPLY_Q = "RQ";
	public static final String SEND_ACTION_FORWARD_Q = "FQ";
	public static final String ACTION_STORAGE_FULL = "com.gardania.mail2world.ACTION.STORAGE_FULL";
	public static final String ACTION_NETWORK_CONNECTTED = "com.gardania.mail2world.ACTION_NETWORK_CONNECTTED";
	public static final String ACTION_SHOW_ALERT_IN_BACKGROUND = "com.gardania.mail2world.ACTION_SHOW_ALERT_IN_BACKGROUND";
	public static final String MAIL_DETAIL_BODY_TEXT_FILENAME = "mailDetail.txt";
	public static final String MAIL_DETAIL_BODY_HTML_FILENAME = "mailDetail.html";

	public static final int FILE_QUOTA_EXTRA = 10;

	// for GCM

	public static final int MaximumGCMRegistrationAttempts = 3;
	/**
	 * This counter is non-final and starts at 0. It changes only when other code assigns it, and
	 * is compared against the limit of 3 above.
	 */
	public static int GCMRegistrationAttempts = 0;

	public static final String DEFAULT_THUMBNAIL_IMAGE = "video_thumbnail_play.png";
	public static final String DEVICE_TYPE = "android";
	/**
	 * The server error codes are strings, so they must be compared with equals and not with ==.
	 */
	public static final String TOKEN_EXPIRE_CODE = "-1003";
	public static final String TOKEN_EXPIRE = "Token Exp";
	public static final String SIZE_EXCEED_CODE = "-9006";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

}

package com.gardania.mail2world.businesslayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.ContactsTable;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.ContactDO;
import com.gardania.mail2world.dao.ContactStatusDao;
import com.gardania.mail2world.dao.KeyValue;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.vcard.ContactReadVCardParser;
import com.gardania.mail2world.vcard.ContactVCard;
import com.gardania.mail2world.webservices.ContactService;
import com.gardania.mail2world.webservices.ContactSyncWA;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;
import com.gardania.mail2world.webservices.WebError;
import com.gardania.mail2world.webservices.WebResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * Runs contact sync as a chain of requests, each started from dataDownloaded: time stamp, then
 * status, then info, then contactsSync, then store on server, then a time-stamp-only request that
 * reports "complete".
 */
public class ContactSyncBL extends BaseBL
{
	
	/**
	 * vecServerContacts holds the contacts parsed from the last CONTACTS_INFO response on this
	 * instance. It is null until one arrives, and is cleared when a sync has nothing to fetch.
	 */
	Vector<ContactDO> vecDeviceContacts,vecServerContacts;
   
    /**
     * Constructor
     * @param context Context stores the instance of Context
     */
    public ContactSyncBL(Context context) {
        super(context);
    }
    /**
     * To get the current time stamp from server and then download the contact status
     * @method:getCurrentTimeStampAndContactStatus(DataListener listner)
     * @param listner DataListener notified with the sync result
     * @return return nothing
     * @response it will return CONTACT_TIME_STAMP method in onDataDownloaded(WebResponse data) method in WebAccessListener interface
     * @msg:1.	Make a request to server using ContactSyncWA web access layer class
			2.	Get response from server when onDataDownloaded method is triggered in this class
     */
     public void getCurrentTimeStampAndContactStatus(DataListener listner)
     {
    	 // Only this method sets dataListener, and every callback uses it, so a sync chain has to
    	 // start here.
    	 this.dataListener=listner;
    	 ContactSyncWA contactWL=new ContactSyncWA(context);
    	 WSUrlDO wsUrlDO=new WSUrlDO();
    	 // The server returns this tag as the payload, which makes the time-stamp handler go on to
    	 // download the contact status.
    	 wsUrlDO.paramOne="downloadContactsStatus";
    	 contactWL.requestForTimeStamp(this, wsUrlDO);
     }
     /**
      * To get the current time stamp from server for synchronizing the contacts between server / device
      * @method:getCurrentTimeStampOnly()
      * @response it will return CONTACT_TIME_STAMP method in onDataDownloaded(WebResponse data) method in WebAccessListener interface
      * @msg:1. Make a request to server using ContactSyncWA web access layer class
 			 2. Get response from server when onDataDownloaded method is triggered in this class
 			 3. Without the 'downloadContactsStatus' tag only the time stamp is stored and the listener is notified
      */
     public void getCurrentTimeStampOnly(){
    	 ContactSyncWA contactWL=new ContactSyncWA(context);
    	 WSUrlDO wsUrlDO=new WSUrlDO();
    	 // paramOne is left unset, so the handler only stores the time and reports "complete".
    	 // This ends every chain.
    	 contactWL.requestForTimeStamp(this, wsUrlDO);
     }
     /**
      * To get the contact status from server to compare with client DB
      * @method: getContactStatus(String timefrom, String timeto).
      * @param timefrom
      * @param timeto
      * @response it will return CONTACTS_STATUS method in onDataDownloaded(WebResponse data) method in WebAccessListener interface
      * @msg:1.	Make a request to server using ContactSyncWA web access layer class
 			2.	Get response from server when onDataDownloaded method is triggered in this class
      */
     public void getContactStatus(String timefrom, String timeto)
     {
    	 ContactSyncWA contactWL=new ContactSyncWA(context);
    	 WSUrlDO wsUrlDO=new WSUrlDO();
    	 // Token comes first here. getContactInformation and storeContactServer put the login name
    	 // first.
    	 wsUrlDO.paramOne=Mail2WorldPrefrences.getToken(context);
    	 wsUrlDO.paramTwo=Mail2WorldPrefrences.getLoginName(context);
    	 wsUrlDO.paramThree=timefrom;
    	 wsUrlDO.paramFour=timeto;
    	 contactWL.requestForStatus(this, wsUrlDO);
     }
     /**
      * To get the contact information from server for the given contact status
      * @method: getContactInformation(Vector<ContactStatusDao> vecStaus).
      * @param vecStaus
      * @response it will return CONTACTS_INFO method in onDataDownloaded(WebResponse data) method in WebAccessListener interface
      * @msg:1.	Make a request to server using ContactSyncWA web access layer class
 			2.	Get response from server when onDataDownloaded method is triggered in this class
      */
     public void getContactInformation(Vector<ContactStatusDao> vecStaus){
    	 ContactSyncWA contactWL=new ContactSyncWA(context);
    	 WSUrlDO wsUrlDO=new WSUrlDO();
    	 wsUrlDO.paramOne=Mail2WorldPrefrences.getLoginName(context);
    	 wsUrlDO.paramTwo=Mail2WorldPrefrences.getToken(context);
    	 contactWL.requestContactInfo(this, wsUrlDO, vecStaus);
     }
     /**
      * To store newly added/modified/deleted contacts in server
      * @param vecForServer
      * @response it will return CONTACT_STORE_SERVER in onDataDownloaded(WebResponse data) method in WebAccessListener interface
      */
     public void storeContactServer(Vector<ApplyModificationsDao> vecForServer){
    	 ContactSyncWA contactWL=new ContactSyncWA(context);
    	 WSUrlDO wsUrlDO=new WSUrlDO();
    	 wsUrlDO.paramOne=Mail2WorldPrefrences.getLoginName(context);
    	 wsUrlDO.paramTwo=Mail2WorldPrefrences.getToken(context);
    	 contactWL.requestStoreServer(this, wsUrlDO, vecForServer);
     }
     
     /**
      * Keeps the stored contact time stamp under "previous_contact_sync_time" before a new server
      * time replaces it. It falls back to thirteen zeros when none is stored.
      */
     public void storePreviousContactSyncTime(){
    	 KeyValue kv=new KeyValue();
    	 kv.key="previous_contact_sync_time";
    	 kv.dataType=Mail2WorldPrefrences.DATA_TYPE_STRING;
    	 kv.value=Mail2WorldPrefrences.getKeyValue(context, "LAST_TIME_STAMP_CONTACT", "0000000000000");
    	 Mail2WorldPrefrences.setValue(context, kv);
     }
     
     @Override
     public void dataDownloaded(WebResponse data)
     {
    	 // The sync flag is re-read on every response. Turning sync off stops the chain at the
    	 // next step and reports a failure with a null error.
    	 Constants.IS_SYNC_ENABLED=Mail2WorldPrefrences.getSyncStaus(context);
		if (Constants.IS_SYNC_ENABLED == false) {
			dataListener.onDataRetreivalFailed(null);
		} 
		else {
			
				if (data.getWSMethod() == WSMethods.CONTACT_TIME_STAMP) {
					try {
						String serverTime = extract((InputStream) data.getData());
						// Order matters: the previous time is saved and lasttime is read before
						// storeLastTimeStampForContact overwrites the stored value. This way
						// lasttime still holds the old stamp.
						storePreviousContactSyncTime();
						String lasttime = Mail2WorldPrefrences.getLastTimeStampContact(context);
						Mail2WorldPrefrences.storeLastTimeStampForContact(context, serverTime);
						LogUtils.errorLog("ContactSync", "TimeStamp retrieved from server");
						LogUtils.errorLog("ContactSync", "Last ServerTimeStamp ='"+lasttime+"' and Current ServerTimeStamp ='"+serverTime+"'");
						String payload=(String)data.getPayload();
						if (payload!=null && payload.equalsIgnoreCase("downloadContactsStatus")) {
							LogUtils.errorLog("ContactSync", "Downloading contacts status");
							// An empty last stamp means no earlier sync, so status is requested
							// starting from the all-zero time.
							if (lasttime.equalsIgnoreCase("")) {
								getContactStatus("0000000000000", serverTime);
							} else {
								getContactStatus(lasttime, serverTime);
							}
						}
						else{
							BLData bl=new BLData(BLMethods.ContactSync);
							bl.setData("complete");
							dataListener.onDataRetreived(bl);
							LogUtils.errorLog("ContactSync", "Only timeStamp retrieved, NOT Downloading contacts status");
						}
					} catch (IOException ioex) {
						Tools.errorReport(ioex, Constants.SERVER_EXCEPTION, getClass().getSimpleName(),
								BLMethods.CONTACT_TIME_STAMP.name());
						ioex.printStackTrace();
						dataListener.onDataRetreivalFailed(null);
					}
				} else if (data.getWSMethod() == WSMethods.CONTACTS_STATUS) {
					if (data.getData() != null) {
						Vector<ContactStatusDao> vecContactsStatus = (Vector<ContactStatusDao>) data.getData();
						Vector<ContactStatusDao> vecAddOrReplace=new Vector<ContactStatusDao>();
						Vector<ContactStatusDao> vecDelete=new Vector<ContactStatusDao>();
						// Only status "deleted" (any case) goes to deletion. Every other status is
						// fetched as add or replace.
						for (ContactStatusDao status : vecContactsStatus) {
							if(status.status.equalsIgnoreCase("deleted")){
								vecDelete.add(status);
								continue;
							}
							vecAddOrReplace.add(status);
						}
						if(vecDelete.size()>0){
							LogUtils.errorLog("ContactSync", "contacts deleted in server, need to delete in DB and Device is=" +vecDelete.size());
							// Deleted contacts are removed from the device first, then from the
							// DB.
							new DeviceContactsBL(context).deleteContactsFromDevice(vecDelete);
							new ContactService(context).deleteContactsFromDB(vecDelete);
						}
						LogUtils.errorLog("ContactSync", "Contacts status downloaded from server");
						// With nothing to fetch, vecServerContacts is cleared and contactsSync
						// runs straight away.
						if (vecAddOrReplace.size() > 0) {
							LogUtils.errorLog("ContactSync","start downloading "+vecAddOrReplace.size()+" contacts information from server");
							getContactInformation(vecAddOrReplace);
						} else {
							LogUtils.errorLog("ContactSync", "No contacts available for Add or Replace data from server");
							vecServerContacts = null;
							LogUtils.errorLog("ContactSync", "contactsSync() calling");
							contactsSync();
						}
					}
				} else if (data.getWSMethod() == WSMethods.CONTACTS_INFO) {

					if (data.getData() != null) {
						Vector<ApplyModificationsDao> vec = (Vector<ApplyModificationsDao>) data.getData();
						vecServerContacts = new Vector<ContactDO>();
						for (ApplyModificationsDao object : vec) {
							// A vCard that fails to parse is reported and skipped, and the
							// remaining contacts are still processed.
							try {
								ContactDO cntctDo = ContactReadVCardParser.convertVardToObject(object.content);
								cntctDo.serverId = object.serverId;
								vecServerContacts.add(cntctDo);
							} catch (Exception ex) {
								Tools.errorReport(ex, Constants.SERVER_EXCEPTION, getClass().getSimpleName(),
										"CONTACTS_INFO");
								ex.printStackTrace();
							}
						}
						LogUtils.errorLog("ContactSync", vecServerContacts.size()+" Contact information downloaded from server");
						LogUtils.errorLog("ContactSync", "contactsSync() calling");
						contactsSync();
					}
				} else if (data.getWSMethod() == WSMethods.CONTACT_STORE_SERVER) {
					if (data.getData() != null) {
						Vector<ApplyModificationsDao> vecStatus = (Vector<ApplyModificationsDao>) data.getData();
						LogUtils.errorLog("ContactSync", "Total "+vecStatus.size()+" Contacts Added/Replaced/Deleted in server");
						// Server ids returned for the uploaded changes are written to the DB. A
						// fresh time stamp is then taken so the next sync starts after these
						// changes.
						ContactService.updateContactsContactIdInDB(context, vecStatus);

						LogUtils.errorLog("ContactSync", "Retrieving current timeStamp from server");
						getCurrentTimeStampOnly();
					}
				}

		}
     }
     
     /**
      * To synchronize the contacts between server / device
      * @method: contactsSync()
      */
     public void contactsSync()
     {	
       vecDeviceContacts=DeviceContactsBL.getAllContactsData(context);
       Vector<ContactDO> vecDBContacts = ContactService.getAllContactsFromDB(context);
       Vector<ApplyModificationsDao> vecModifiedPendingContacts = new Vector<ApplyModificationsDao>();
      
       /* It will retrieve all contact from device by using DeviceContactBl */
       LogUtils.errorLog("ContactSync", "Contact in Device "+vecDeviceContacts.size());
       /* Checking for contacts downloaded from server: each one is stored in DB and
        * matched against the device contacts by server id or by content; unmatched
        * ones are inserted in device.*/
       if(vecServerContacts!=null&&vecServerContacts.size()>0){
           for (ContactDO contactDO : vecServerContacts)
           {
        	   // A server contact is inserted in the DB only when its server id is unknown. Its
        	   // device id stays blank until it is linked below.
        	   boolean isExist=ContactService.isContactAvailableInDB(context, contactDO.serverId);
            if(!isExist){
            	contactDO.contactIdInDevice="";
            	ContactService.insertContactInDB(context, contactDO);
            }
            boolean flag=false;
            for (ContactDO deviceContactDO : vecDeviceContacts)
            {    
            	// A device contact is matched first by server id, then by content. Empty server
            	// ids never match.
            	if(!deviceContactDO.serverId.equalsIgnoreCase("") && deviceContactDO.serverId.equalsIgnoreCase(contactDO.serverId)){
            		// device contact already linked to this server contact
            		ContactService.updateContactInDB(context, contactDO);
            		ContactService.updateContactInDB(context, deviceContactDO.contactIdInDevice, contactDO.serverId);
            		flag=true;
            		break;
            	}
                if(ContactService.compareTwoContacts(contactDO,deviceContactDO))
                {
                	ContactService.updateContactInDB(context, contactDO);
                	ContactService.updateContactInDB(context, deviceContactDO.contactIdInDevice, contactDO.serverId);
                	flag=true;
                    /* Same contact found in device by content */
                    break;
                }
            }
            // A server contact with no device match is inserted in the device, and the new device
            // id is saved against its server id.
            if(!flag)
            {
                /* Insert  the new contact in device */
               String contactIdInDevice=new DeviceContactsBL(context).insertContactInDevice(contactDO,contactDO.serverId);
               ContactService.updateContactInDB(context, contactIdInDevice,contactDO.serverId);
               LogUtils.errorLog("ContactSync", "ADD contact in Device: "+contactDO.fullName);
               LogUtils.errorLog("Add", "In Device");
            }
           }
       }

       /* Checking for added or modified contact in device and and compare it with it server and DB's contacts */
       if(vecDeviceContacts!=null&&vecDeviceContacts.size()>0){
        for (ContactDO deviceContact : vecDeviceContacts)
        {
        /* compare device's contact with all DB's contact */
            ContactDO dbContactDo = ContactService.getContactFromDB(context, deviceContact.contactIdInDevice);
            if(dbContactDo!=null)
            {   

            	boolean isEquals=ContactService.compareTwoContactsWithAllData(deviceContact,dbContactDo);
            	if(!isEquals){
            		ContactService.createContactObjFromDeviceAndDB(deviceContact,dbContactDo);
            	// When the DB contact's server id is among the freshly downloaded server contacts,
            	// the server version updates the device. Otherwise the device version is sent to
            	// the server as a replace.
            	if(isContactAvailableInServer(vecServerContacts, dbContactDo.serverId))
            	{
                	/* Contact changed in server: update it in device */
                	new DeviceContactsBL(context).updateContactInDevice(dbContactDo);
                	dbContactDo.serverId=dbContactDo.serverId;
                	ContactService.updateContactInDB(context, dbContactDo);
                	LogUtils.errorLog("ContactSync", "UPDATE contact in Device : "+dbContactDo.fullName);
            	}
            	else{
                	/* Contact update in Server */
                	ApplyModificationsDao applyModificationsDao=new ApplyModificationsDao();
                	applyModificationsDao.serverId=dbContactDo.serverId;
                	applyModificationsDao.clientId=deviceContact.contactIdInDevice;
                	applyModificationsDao.operation="replace";
                	// replace builds the vCard from the device id directly. add below first
                	// converts it through getContactIdOfRawContact.
                	applyModificationsDao.content=new ContactVCard(context).getVCardStringFromDevice(deviceContact.contactIdInDevice);
                	vecModifiedPendingContacts.add(applyModificationsDao);
                	ContactService.updateContactInDB(context, deviceContact);
                	LogUtils.errorLog("ContactSync", "UPDATE contact in Server and DB: "+deviceContact.fullName);
            	}
            }else{
            	//common contact
            	if(deviceContact.serverId.equalsIgnoreCase("")){
            		new DeviceContactsBL(context).updateServerId(deviceContact.contactIdInDevice, dbContactDo.serverId);
            	}
            	LogUtils.errorLog("ContactSync", "COMMON contact in Device and Server: "+deviceContact.fullName);
            }
            }else{
                /* Add the contact in server */
            	ApplyModificationsDao applyModificationsDao=new ApplyModificationsDao();
            	applyModificationsDao.clientId=deviceContact.contactIdInDevice;
            	applyModificationsDao.operation="add";
            	applyModificationsDao.content=new ContactVCard(context).getVCardStringFromDevice(DeviceContactsBL.getContactIdOfRawContact(context, deviceContact.contactIdInDevice));
            	vecModifiedPendingContacts.add(applyModificationsDao);
            	// The DB row is inserted now so the next run finds this contact.
            	ContactService.insertContactInDB(context, deviceContact);
            	LogUtils.errorLog("ContactSync", "ADD contact in Server: "+deviceContact.fullName);
            	}
        }
      }
       // check for deleted contact in device and delete it in server and DB.
       if(vecDBContacts!=null && vecDBContacts.size() >0 ){
           // A DB row whose device id is missing from the device contacts means the contact was
           // deleted on the device. It is queued as a server delete and removed from the DB by
           // server id.
           for (ContactDO contactDO : vecDBContacts)
           {
              boolean contact_flag=false;
             for (ContactDO deviceContactDO : vecDeviceContacts)
             {
                if(contactDO.contactIdInDevice.equalsIgnoreCase(deviceContactDO.contactIdInDevice))
                {
                    contact_flag=true;
                    break;
                }
             }
             if(!contact_flag)
             {
                /* Delete the details of deleted contacts in server */
             	ApplyModificationsDao applyModificationsDao=new ApplyModificationsDao();
                applyModificationsDao.clientId=contactDO.contactIdInDevice;
                applyModificationsDao.serverId=contactDO.serverId;
                applyModificationsDao.operation="delete";
                vecModifiedPendingContacts.add(applyModificationsDao);
                /*
                 * Delete that contact in DB by calling ContactService API
                 */
                 ContactService.deleteContactFromDB(context, contactDO.serverId);
                 LogUtils.errorLog("ContactSync", "DELETE contact in Server: "+contactDO.fullName);
             }
           }
       }
       // On logout nothing is uploaded and the contacts table is cleared. Otherwise the chain
       // continues with an upload or a time-stamp-only request.
       if(!Constants.isLogout){
           if(vecModifiedPendingContacts.size()>0)
           {
               storeContactServer(vecModifiedPendingContacts);
           }
           else{
               getCurrentTimeStampOnly();
           }
       }
       else{
           context.getContentResolver().delete(ContactsTable.getContentUri(), null, null);
           }
      } 
     
     /**
      * Server ids are compared ignoring case. A null vector gives false.
      */
     private boolean isContactAvailableInServer(Vector<ContactDO> vecContact, String serverId){
         if(vecContact!=null)
         for(ContactDO obj : vecContact){
             if(obj.serverId.equalsIgnoreCase(serverId))
                 return true;
         }
         return false;
     }
     
     

     
     private void updateAppMyContact(Vector<ApplyModificationsDao> vecModifiacation)
     {
         for(ApplyModificationsDao applyModificationsDao:vecModifiacation)
         {

             Cursor cursor = Mail2WorldContentProvider.database.rawQuery("Select client_id from tbl_contacts where client_id=?",
                     new String[]{String.valueOf(applyModificationsDao.clientId)});


             if(cursor.getCount()>0){
                 cursor.moveToFirst();
                 StringBuilder where = new StringBuilder();
                 where.append("contact_id").append("=?");
                 ContentValues cv=new ContentValues();
                 cv.put("server_id",applyModificationsDao.serverId);
                 context.getContentResolver().update(ContactsTable.getContentUri(), cv, where.toString(),
                         new String[]{String.valueOf(applyModificationsDao.clientId)});
              }
             cursor.close();
         }
     }
     
     @Override
     public void dataDownloadFailed(WebError error)
     {
        // A failure at any step of the chain reports a null error to the listener.
        dataListener.onDataRetreivalFailed(null);
     }

     /**
      * Reads the whole response into memory in 1024-byte chunks and decodes it as UTF-8.
      */
     private String extract(InputStream is) throws IOException{
      
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			while (true) {
				int bytesRead = is.read(bytes, 0, bytes.length);
				if (bytesRead == -1)
					break;
				baos.write(bytes, 0, bytesRead);
			}
			baos.flush();
			// Example: if "serverTime" starts at index 40, substring(52, 65) returns characters 52
			// to 64, which is 13 characters.
			String str = new String(baos.toByteArray(), "UTF-8");
			// serverTime value is the 13 characters following the "serverTime" key and its separator
			return str.substring(str.indexOf("serverTime") + 12, str.indexOf("serverTime") + 12 + 13);
		  }
}

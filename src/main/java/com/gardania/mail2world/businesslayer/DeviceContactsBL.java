/*
 * Mirrors the app's contact records (ContactDO) into the Android contacts provider and reads them
 * back out. A new contact is written as one applyBatch: a raw contact insert at index 0, then one
 * Data row per non-empty field, each tied to that raw contact by a back reference, plus a
 * custom-mimetype row that carries the server id. An existing contact is changed field by field,
 * with a query-then-update-or-insert per data kind keyed by raw contact id, mimetype and usually
 * type. getAllContactsData walks every aggregate contact and fills a ContactDO from its name,
 * phone, email, server id, note, address, organization and website rows. The delete methods remove
 * a contact's data rows, its aggregate contact and its raw contact.
 */
package com.gardania.mail2world.businesslayer;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.content.ContactsTable;
import com.gardania.mail2world.dao.ContactDO;
import com.gardania.mail2world.dao.ContactStatusDao;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.Tools;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Instance methods run every provider call through the Context given to the constructor; the two
 * static methods take a Context of their own instead.
 */
public class DeviceContactsBL {

	/**
	 * Set once by the constructor and used by every instance method for getContentResolver(), so
	 * it must be non-null before any insert, update or delete runs.
	 */
	private Context context;
	// Custom data row mimetype that holds the server id of a device contact
	public static String SERVER_ID_PATH = "vnd.android.cursor.item/mail2world";

	public DeviceContactsBL(Context context) {
		this.context = context;
	}

	/**
	 * Applies the whole list as one batch under the ContactsContract authority and returns one
	 * result per operation, in list order. If applyBatch throws, the error is reported and printed
	 * and null is returned, so callers must treat null as "nothing written". The context parameter
	 * shadows the field of the same name.
	 */
	private ContentProviderResult[] excuteContacyList(Context context,
			ArrayList<ContentProviderOperation> operationList) {
		ContentProviderResult[] contactResult = null;
		try {
			// Operations run in list order, which is what lets each later Data insert pick up the
			// raw contact id produced by operation 0 through its back reference.
			contactResult = context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, operationList);
		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass()
					.getSimpleName(), "excuteContacyList");
			e.printStackTrace();
		}
		return contactResult;
	}

	/**
	 * Only appends an operation; nothing is written until the list is applied.
	 * withValueBackReference(RAW_CONTACT_ID, 0) fills the row's raw contact id from the result of
	 * operation 0, so the list must already start with the RawContacts insert. Every other save
	 * helper below relies on the same rule. This one writes a home-typed phone row.
	 */
	private void saveHomeNumber(
			ArrayList<ContentProviderOperation> operationList, String number) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						number)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
				.build());
	}

	/**
	 * Same back-reference pattern as saveHomeNumber, with the phone type set to TYPE_WORK.
	 */
	private void saveWorkNumber(
			ArrayList<ContentProviderOperation> operationList, String number) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						number)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
				.build());
	}

	/**
	 * Same back-reference pattern, with the phone type set to TYPE_MOBILE.
	 */
	private void saveMobileNumber(
			ArrayList<ContentProviderOperation> operationList, String number) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						number)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				.build());
	}

	/**
	 * Public but built like the private helpers: because it references operation 0, any caller
	 * must pass a list whose first operation is a RawContacts insert. The phone type is
	 * TYPE_WORK_MOBILE.
	 */
	public void saveWorkMobile(
			ArrayList<ContentProviderOperation> operationList, String number) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						number)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
				.build());

	}

	/**
	 * Adds a row under the custom SERVER_ID_PATH mimetype with no TYPE. The value goes into the
	 * Phone.NUMBER column, which is the generic data1 column, and getAllContactsData reads it back
	 * from there as Data.DATA1.
	 */
	private void saveServerId(
			ArrayList<ContentProviderOperation> operationList, String serverId) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						SERVER_ID_PATH)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						serverId).build());
	}

	/**
	 * Runs straight away rather than in a batch. It deletes every server-id row of the given raw
	 * contact and then inserts one fresh row, so on success the raw contact has a single server-id
	 * row holding the new value.
	 */
	public void updateServerId(String rawId, String serverId) {
	
		ContentValues values = new ContentValues();
		String Server_Id_Path = SERVER_ID_PATH; 
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, Server_Id_Path);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, serverId);
	
		LogUtils.errorLog("UpdateServerId", "Update ServerId "+serverId+"   Raw Contact " +rawId);
		// The count only decides whether a delete is needed. Rows are matched by the custom
		// mimetype and the raw contact id, so server-id rows of other raw contacts are left alone.
		Cursor updatePhoneCur = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.MIMETYPE + "=? and "
						+ ContactsContract.Data.RAW_CONTACT_ID + "=?",
				new String[] { Server_Id_Path, rawId }, null);
		if (updatePhoneCur.getCount() > 0) {
			context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
					ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.Data.RAW_CONTACT_ID + "=?",
					new String[] {  Server_Id_Path, rawId});
		}
		updatePhoneCur.close();
		// The insert comes after the delete. Reversing the two steps would remove the row just
		// written.
		context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		
	}

	/**
	 * Same back-reference pattern as saveHomeNumber, with the phone type set to TYPE_FAX_HOME.
	 */
	private void saveHomeFaxNumber(
			ArrayList<ContentProviderOperation> operationList, String fxNumber) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						fxNumber)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
				.build());
	}

	/**
	 * Same back-reference pattern, with the phone type set to TYPE_FAX_WORK.
	 */
	private void saveWorkFaxNumber(
			ArrayList<ContentProviderOperation> operationList, String fxNumber) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						fxNumber)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
				.build());
	}

	/**
	 * Email.DATA is the column that holds the address itself. The row is typed TYPE_HOME, and
	 * insertContactInDevice uses this helper for both homeEmail and homeEmail2.
	 */
	private void saveHomeEmailId(
			ArrayList<ContentProviderOperation> operationList, String homeEmail) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Email.DATA,
						homeEmail)
				.withValue(
						ContactsContract.CommonDataKinds.Email.TYPE,
						ContactsContract.CommonDataKinds.Email.TYPE_HOME)
				.build());
	}

	/**
	 * Same as saveHomeEmailId, except the email type is TYPE_OTHER.
	 */
	private void saveHomeEmailId2(
			ArrayList<ContentProviderOperation> operationList, String homeEmail2) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Email.DATA,
						homeEmail2)
				.withValue(
						ContactsContract.CommonDataKinds.Email.TYPE,
						ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
				.build());
	}

	/**
	 * Same back-reference pattern, writing a work-typed email row.
	 */
	private void saveWorkEmailId(
			ArrayList<ContentProviderOperation> operationList, String workMail) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Email.DATA,
						workMail)
				.withValue(
						ContactsContract.CommonDataKinds.Email.TYPE,
						ContactsContract.CommonDataKinds.Email.TYPE_WORK)
				.build());
	}

	/**
	 * Puts the whole name string into StructuredName.DATA1, the display-name column, and leaves
	 * the given and family name columns unset.
	 */
	private void saveName(ArrayList<ContentProviderOperation> operationList,
			String nameString) {
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA1,
						nameString).build());
	}

	/**
	 * Copies the five Address fields into STREET, CITY, REGION, COUNTRY and POSTCODE, with type
	 * TYPE_HOME. A null field is written as a null column value.
	 */
	private void saveHomeAddress(
			ArrayList<ContentProviderOperation> operationList,
			ContactDO.Address homeAddress) {
		operationList
				.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.STREET,
								homeAddress.address1)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.CITY,
								homeAddress.city)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.REGION,
								homeAddress.state)
						.withValue(
								StructuredPostal.COUNTRY,
								homeAddress.country)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
								homeAddress.pin)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
						.build());
	}

	/**
	 * Writes company and title into one work-typed Organization row. Callers check only the
	 * company for emptiness, so the title may be null or empty.
	 */
	private void saveOrganisationNameAndTitle(
			ArrayList<ContentProviderOperation> operationList, String orgName,
			String jobTille) {
		operationList
				.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.COMPANY,
								orgName)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.TITLE,
								jobTille)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.TYPE,
								ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
						.build());
	}

	/**
	 * Same back-reference pattern, writing one Note row holding the notes text.
	 */
	private void saveNotes(ArrayList<ContentProviderOperation> operationList,
			String notesString) {
		operationList
				.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Note.NOTE,
								notesString).build());

	}

	/**
	 * Same back-reference pattern, writing one Website row with only the URL and no type.
	 */
	private void saveWebsite(
			ArrayList<ContentProviderOperation> operationList, String websiString) {
		operationList
				.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Website.URL,
								websiString).build());

	}

	/**
	 * Mirrors saveHomeAddress, with type TYPE_WORK. The repeated back reference sets the same
	 * column to the same index a second time.
	 */
	private void saveWorkAddress(
			ArrayList<ContentProviderOperation> operationList,
			ContactDO.Address workAddress) {
		operationList
				.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.STREET,
								workAddress.address1)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.CITY,
								workAddress.city)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.REGION,
								workAddress.state)
						.withValue(
								StructuredPostal.COUNTRY, workAddress.country)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
								workAddress.pin)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
						.build());
	}

	/**
	 * Writes a Nickname row of TYPE_DEFAULT. Only insertContactInDevice calls it; the update path
	 * has no nickname step.
	 */
	private void saveNickName(ArrayList<ContentProviderOperation> operationList,
			String nickName) {
		operationList
				.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Nickname.NAME,
								nickName)
						.withValue(
								ContactsContract.CommonDataKinds.Nickname.TYPE,
								ContactsContract.CommonDataKinds.Nickname.TYPE_DEFAULT)
						.build());
	}

	/**
	 * Runs straight away. Because name rows carry no type, the filter is just mimetype plus raw
	 * contact id. If a StructuredName row exists it is updated in place; otherwise a new one is
	 * inserted.
	 */
	private void updateName(String rawId, String fullName) {
		final String displayNamesStructuredWhere = ContactsContract.Data.MIMETYPE
				+ "=? and " + ContactsContract.Data.RAW_CONTACT_ID + "=?";

		final String[] displayNamesStructuredParams = new String[] {
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				rawId };
		ContentValues values1 = new ContentValues();
		values1.put(ContactsContract.CommonDataKinds.StructuredName.DATA1,
				fullName);

		final Cursor updatePhoneCur = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=?",
						new String[] {
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
								rawId }, null);
		// The count only picks the branch. The update then goes through the where clause, so if
		// the raw contact has two name rows, both receive the new name.
		if (updatePhoneCur.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values1,
					displayNamesStructuredWhere, displayNamesStructuredParams);
		} else {
			// The direct insert has no batch back reference, so the raw contact id and the
			// mimetype must be put into the values explicitly. Otherwise the provider would not
			// know which raw contact or data kind the row belongs to.
			values1.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values1.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values1);
		}
		updatePhoneCur.close();

	}

	/**
	 * Same upsert pattern as updateName, plus a Phone.TYPE filter passed as a string ("3" for
	 * TYPE_WORK). The where text and arguments are built once for the update and again inline for
	 * the query, so both copies must stay identical.
	 */
	private void updateWorkPhone(String rawContactId, String workPhone) {
		final String workNumberWhere = ContactsContract.Data.MIMETYPE
				+ "=? and " + ContactsContract.Data.RAW_CONTACT_ID
				+ "=? and " + ContactsContract.CommonDataKinds.Phone.TYPE
				+ "=?";

		final String[] workNumParams = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				rawContactId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK) };
		// TYPE is put into the values so that the insert branch creates a work-typed row; on the
		// update branch it just rewrites the same type.
		ContentValues values2 = new ContentValues();
		values2.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workPhone);
		values2.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

		final Cursor updatePhoneCur = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Phone.TYPE
								+ "=?",
						new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								rawContactId,
								String
										.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK) },
						null);
		// If several work-typed phone rows exist for the raw contact, the where-based update sets
		// all of them to the same number.
		if (updatePhoneCur.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values2,
					workNumberWhere, workNumParams);
		} else {
			values2.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values2.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values2);
		}
		updatePhoneCur.close();
	}

	/**
	 * Same upsert pattern as updateWorkPhone, filtering and writing the TYPE_HOME phone row.
	 */
	private void updateHomePhone(String rawContactId, String homePhone) {

		final String HomeNumberWhere = ContactsContract.Data.MIMETYPE
				+ "=? and " + ContactsContract.Data.RAW_CONTACT_ID
				+ "=? and " + ContactsContract.CommonDataKinds.Phone.TYPE
				+ "=?";

		final String[] HomeNumParams = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				rawContactId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME) };

		ContentValues values2 = new ContentValues();
		values2.put(ContactsContract.CommonDataKinds.Phone.NUMBER, homePhone);
		values2.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_HOME);

		final Cursor updatePhoneCur = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Phone.TYPE
								+ "=?",
						new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								rawContactId,
								String
										.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME) },
						null);
		if (updatePhoneCur.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values2,
					HomeNumberWhere, HomeNumParams);
		} else {
			values2.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values2.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values2);
		}
		updatePhoneCur.close();
	}

	/**
	 * Same upsert pattern, for the TYPE_MOBILE phone row.
	 */
	private void updateMobile(String rawContactId, String Mobile) {

		final String MobileWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID + "=? and "
				+ ContactsContract.CommonDataKinds.Phone.TYPE + "=?";

		final String[] MobileParams = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				rawContactId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) };
		ContentValues values2 = new ContentValues();
		values2.put(ContactsContract.CommonDataKinds.Phone.NUMBER, Mobile);
		values2.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

		final Cursor updatePhoneCur = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Phone.TYPE
								+ "=?",
						new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								rawContactId,
								String
										.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) },
						null);

		if (updatePhoneCur.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values2, MobileWhere,
					MobileParams);
		} else {
			values2.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values2.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values2);
		}
		updatePhoneCur.close();
	}

	/**
	 * Same upsert pattern, for the TYPE_WORK_MOBILE phone row.
	 */
	private void updateWorkMobile(String rawContactId, String workMobile) {
		final String workMobileWhere = ContactsContract.Data.MIMETYPE
				+ "=? and " + ContactsContract.Data.RAW_CONTACT_ID
				+ "=? and " + ContactsContract.CommonDataKinds.Phone.TYPE
				+ "=?";

		final String[] workMobileParams = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				rawContactId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) };
		ContentValues values2 = new ContentValues();
		values2.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workMobile);
		values2.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);

		final Cursor updatePhoneCur = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Phone.TYPE
								+ "=?",
						new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								rawContactId,
								String
										.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) },
						null);
		if (updatePhoneCur.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values2,
					workMobileWhere, workMobileParams);
		} else {
			values2.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values2.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values2);
		}
		updatePhoneCur.close();
	}

	/**
	 * Upserts the home-typed email of a raw contact. Unlike the phone updates, the update branch
	 * targets one row: it appends the first matching row's _ID to the Data URI and still applies
	 * the same where clause.
	 */
	private void updateHomeEmailId(String rawId, String homeEmail) {
		final String emailIdHomeWhere = ContactsContract.Data.MIMETYPE
				+ "=? and " + ContactsContract.Data.RAW_CONTACT_ID
				+ "=? and " + ContactsContract.CommonDataKinds.Email.TYPE
				+ "=?";
		final String[] emailIdParamsHome = new String[] {
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				rawId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME) };

		ContentValues values3 = new ContentValues();
		values3.put(ContactsContract.CommonDataKinds.Email.DATA, homeEmail);
		values3.put(ContactsContract.CommonDataKinds.Email.TYPE,
				ContactsContract.CommonDataKinds.Email.TYPE_HOME);

		final Cursor updateEmail1 = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Email.TYPE
								+ "=?",
						emailIdParamsHome, null);
		// With two home-typed rows, only the first one returned by the query is changed here.
		// updateHomeEmail2 handles the second.
		if (updateEmail1.getCount() > 0) {
			// The cursor must be moved onto a row before getString. getColumnIndex(_ID) can find
			// the column because the null projection returns every column.
			updateEmail1.moveToFirst();
			context.getContentResolver().update(
					Uri.withAppendedPath(
							ContactsContract.Data.CONTENT_URI,
							updateEmail1
									.getString(updateEmail1
											.getColumnIndex(ContactsContract.Data._ID))),
					values3, emailIdHomeWhere, emailIdParamsHome);
		} else {
			values3.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values3.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values3);
		}
		updateEmail1.close();
	}

	/**
	 * Same upsert as updateHomeEmailId, for the work-typed email, except the update goes through
	 * the where clause alone, so every work-typed email row of the raw contact receives the value.
	 */
	private void updateWorkEmailId(String rawId, String workEmail) {

		final String emailIdWorkWhere = ContactsContract.Data.MIMETYPE
				+ "=? and " + ContactsContract.Data.RAW_CONTACT_ID
				+ "=? and " + ContactsContract.CommonDataKinds.Email.TYPE
				+ "=?";
		final String[] emailIdParamsWork = new String[] {
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				rawId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_WORK) };
		ContentValues values3 = new ContentValues();
		values3.put(ContactsContract.CommonDataKinds.Email.DATA, workEmail);
		values3.put(ContactsContract.CommonDataKinds.Email.TYPE,
				ContactsContract.CommonDataKinds.Email.TYPE_WORK);

		Cursor updateEmail2 = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Email.TYPE
								+ "=?",
						emailIdParamsWork, null);
		if (updateEmail2.getCount() > 0) {
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
					values3, emailIdWorkWhere, emailIdParamsWork);
		} else {
			values3.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values3.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values3);
		}
		updateEmail2.close();
	}

	/**
	 * Handles the second home-typed email. insertContactInDevice saves homeEmail2 as a home-typed
	 * row, so a contact created here normally has two. Example: with one home row the count is 1,
	 * and a new home row is inserted; the next call sees 2 and updates the second row.
	 */
	private void updateHomeEmail2(String rawId, String homeEmail2) {
		final String email2WhereStructured = ContactsContract.Data.MIMETYPE
				+ "=? and " + ContactsContract.Data.RAW_CONTACT_ID
				+ "=? and " + ContactsContract.CommonDataKinds.Email.TYPE
				+ "=?";
		final String[] email2ParamsStructured = new String[] {
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				rawId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME) };

		ContentValues values4 = new ContentValues();
		values4.put(ContactsContract.CommonDataKinds.Email.DATA, homeEmail2);
		values4.put(ContactsContract.CommonDataKinds.Email.TYPE,
				ContactsContract.CommonDataKinds.Email.TYPE_HOME);

		final Cursor updateEmail3 = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Email.TYPE
								+ "=?",
						email2ParamsStructured, null);
		// Only the second of exactly two matching rows is updated, otherwise a new row is inserted
		if (updateEmail3.getCount() > 0 && updateEmail3.getCount() == 2) {
			// moveToFirst then moveToNext puts the cursor on row index 1, the second matching row,
			// whose _ID becomes the URI target.
			updateEmail3.moveToFirst();
			updateEmail3.moveToNext();
			context.getContentResolver().update(
					Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI,
							updateEmail3.getString(updateEmail3
									.getColumnIndex(ContactsContract.Data._ID))),
					values4, email2WhereStructured, email2ParamsStructured);
		} else {
			// Reached on counts 0, 1 and 3 or more; each case adds another home-typed row rather
			// than changing an existing one.
			values4.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values4.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values4);
		}
		updateEmail3.close();
	}

	/**
	 * Same where-based upsert as the phone updates, for the TYPE_FAX_HOME row.
	 */
	private void updateHomeFax(String rawId, String homeFax) {

		final String faxHomeWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID + "=? and "
				+ ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
		final String[] faxParamsHome = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				rawId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) };
		ContentValues values5 = new ContentValues();
		values5.put(ContactsContract.CommonDataKinds.Phone.NUMBER, homeFax);
		values5.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);

		final Cursor updateFax1 = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Phone.TYPE
								+ "=?",
						faxParamsHome, null);
		if (updateFax1.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values5, faxHomeWhere,
					faxParamsHome);
		} else {
			values5.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values5.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values5);
		}

		updateFax1.close();
	}

	/**
	 * Same where-based upsert, for the TYPE_FAX_WORK row.
	 */
	private void updateWorkFaxNumber(String rawId, String workFax) {
		final String faxWorkWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID + "=? and "
				+ ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
		final String[] faxParamsWork = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				rawId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) };
		ContentValues values5 = new ContentValues();
		values5.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workFax);
		values5.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);

		final Cursor updateFax2 = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Phone.TYPE
								+ "=?",
						faxParamsWork, null);

		if (updateFax2.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values5, faxWorkWhere,
					faxParamsWork);
		} else {
			values5.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values5.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values5);
		}
		updateFax2.close();
	}

	/**
	 * Upserts the home-typed postal row. All five fields are always written, so a null field in
	 * the Address clears that column on update instead of keeping the old value.
	 */
	private void updateHomeAddress(String rawId, ContactDO.Address homeAddress) {

		final String HomePostalWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID+ "=? and "
				+ StructuredPostal.TYPE+"=?";

		final String[] postalHomeParams = new String[] {
				StructuredPostal.CONTENT_ITEM_TYPE,
				rawId,
				String.valueOf(StructuredPostal.TYPE_HOME) };

		ContentValues values6 = new ContentValues();
		values6.put(StructuredPostal.STREET,
				homeAddress.address1);
		values6.put(StructuredPostal.CITY,
				homeAddress.city);
		values6.put(StructuredPostal.REGION,
				homeAddress.state);
		values6.put(StructuredPostal.COUNTRY,
				homeAddress.country);
		values6.put(StructuredPostal.POSTCODE,
				homeAddress.pin);
		values6.put(StructuredPostal.TYPE,
				StructuredPostal.TYPE_HOME);

		final Cursor updatePostal1 = context.getContentResolver().query(
				 ContactsContract.Data.CONTENT_URI,
				 null,
				 ContactsContract.Data.MIMETYPE+"=? and "+ContactsContract.Data.RAW_CONTACT_ID+"=? and "+ContactsContract.CommonDataKinds.StructuredPostal.TYPE+"=?",
				 postalHomeParams, null);
		if (updatePostal1.getCount() > 0) {
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values6,HomePostalWhere,postalHomeParams);
		} else {
			values6.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values6.put(ContactsContract.Data.MIMETYPE,
					StructuredPostal.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values6);
		}
		updatePostal1.close();
	}

	/**
	 * Upserts the work-typed postal row from the five Address fields, in the same way as
	 * updateHomeAddress.
	 */
	private void updateWorkAddress(String rawId,
			ContactDO.Address workAddress) {


		final String WorkPostalWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID+ "=? and "
				+ StructuredPostal.TYPE+"=?";

		final String[] postalWorkParams = new String[] {
				StructuredPostal.CONTENT_ITEM_TYPE,
				rawId,
				String.valueOf(StructuredPostal.TYPE_WORK) };

		ContentValues values7 = new ContentValues();
		values7.put(StructuredPostal.STREET,
				workAddress.address1);
		values7.put(StructuredPostal.CITY,
				workAddress.city);
		values7.put(StructuredPostal.REGION,
				workAddress.state);
		values7.put(StructuredPostal.COUNTRY,
				workAddress.country);
		values7.put(StructuredPostal.POSTCODE,
				workAddress.pin);


		final Cursor updatePostal2 = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.MIMETYPE+"=? and "+ContactsContract.Data.RAW_CONTACT_ID+"=? and "+StructuredPostal.TYPE+"=?",
				postalWorkParams, null);

		// The update values carry no TYPE, but the where clause already limits the update to
		// TYPE_WORK rows, so the type stays as it was.
		if (updatePostal2.getCount() > 0) {
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,values7,WorkPostalWhere,postalWorkParams);

		} else {
			// TYPE is added only for the insert, where the new row would otherwise have no type
			// and would not be found by the next work-address lookup.
			values7.put(StructuredPostal.TYPE,
					StructuredPostal.TYPE_WORK);
			values7.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values7.put(ContactsContract.Data.MIMETYPE,
					StructuredPostal.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values7);
		}
		updatePostal2.close();
	}

	/**
	 * Upserts the work-typed Organization row. An organization row with any other type does not
	 * match, so in that case a second, work-typed row is inserted beside it.
	 */
	private void updateOrganisationName(String rawId, String organisationName,
			String jobTitle) {

		final String orgWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID+ "=? and "
				+ ContactsContract.CommonDataKinds.Organization.TYPE+"=?";

		final String[] orgParams = new String[] {
				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				rawId,
				String
						.valueOf(ContactsContract.CommonDataKinds.Organization.TYPE_WORK) };
		ContentValues values8 = new ContentValues();
		values8.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
				organisationName);
		values8.put(ContactsContract.CommonDataKinds.Organization.TITLE,
				jobTitle);
		values8.put(ContactsContract.CommonDataKinds.Organization.TYPE,
				ContactsContract.CommonDataKinds.Organization.TYPE_WORK);

		final Cursor updateOrganisation = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? and "
								+ ContactsContract.CommonDataKinds.Organization.TYPE
								+ "=?",
						orgParams,
						null);
		if (updateOrganisation.getCount() > 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values8, orgWhere,
					orgParams);
		} else {
			values8.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values8.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values8);
		}
		updateOrganisation.close();
	}

	/**
	 * Website rows are matched by mimetype and raw contact id only, with no type, so the update
	 * sets every website row of the raw contact to the same URL.
	 */
	private void updateWebSite(String rawId, String website) {

		final String webWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID+ "=? ";

		final String[] webParams = new String[] {
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
				rawId
				};

		ContentValues values9 = new ContentValues();
		values9.put(
				ContactsContract.CommonDataKinds.Website.URL,
				website);


		final Cursor updateWebsite = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? ",
						webParams, null);
		if (updateWebsite.getCount() > 0) {
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values9, webWhere,webParams);
		} else {
			values9.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values9.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values9);
		}

		updateWebsite.close();
	}

	/**
	 * Same mimetype-plus-raw-id upsert as updateWebSite, for Note rows; every note row of the raw
	 * contact receives the text.
	 */
	private void updateNotes(String rawId, String notes) {

		final String noteWhere = ContactsContract.Data.MIMETYPE + "=? and "
				+ ContactsContract.Data.RAW_CONTACT_ID+ "=? ";

		final String[] webParams = new String[] {
				ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
				rawId
				};

		ContentValues values10 = new ContentValues();
		values10.put(
				ContactsContract.CommonDataKinds.Note.NOTE,
				notes);


		final Cursor noteCursor = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.MIMETYPE
								+ "=? and "
								+ ContactsContract.Data.RAW_CONTACT_ID
								+ "=? ",
						webParams, null);

		if (noteCursor.getCount() > 0) {
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values10, noteWhere,webParams);
		} else {
			values10.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values10.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values10);
		}

		noteCursor.close();

	}

	/**
	 * Makes one query for all aggregate contacts, then eight queries per contact (name, phone,
	 * server id, email, note, address, organization, website), so N contacts cost 1 + 8N queries.
	 * Contacts whose display name is null are left out. An empty contact table gives an empty
	 * Vector.
	 */
	public static Vector<ContactDO> getAllContactsData(Context context) {

		String strType = "";
		String number = "";
		String id = "";
		Cursor pCur = null;

		// Phone.DISPLAY_NAME names the same display_name column that the Contacts table exposes,
		// so column 1 of this cursor is the contact's display name.
		String[] projection = { ContactsContract.Contacts._ID,
				Phone.DISPLAY_NAME };
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
				projection, null, null, null);
		Vector<ContactDO> vecContact = new Vector<ContactDO>();
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				ContactDO contact = new ContactDO();
				// This is the aggregate contact _ID. The later queries filter Data rows by
				// CONTACT_ID, so rows of every raw contact joined into this contact are read.
				id = cur.getString(0);
				String name = cur.getString(1);
				if (name != null) {
					contact.contactIdInDevice = id;
					contact.fullName = name;
					// A first guess that the name-row query below may replace. Example: "Ann Marie
					// Lee" gives firstname "Ann Marie" and lastName "Lee". A name with no space
					// leaves both fields untouched.
					if (name.contains(" ")) {
						contact.firstname = name.substring(0,
								name.lastIndexOf(" "));
						contact.lastName = name.substring(
								name.lastIndexOf(" ") + 1, name.length());
					}

					String NameWhere = Data.CONTACT_ID + " = ? AND "
							+ Data.MIMETYPE + " = ? ";

					String[] nameWhereParams = new String[] { id,
							CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };

					String[] projectionName = {
							CommonDataKinds.StructuredName.GIVEN_NAME,
							CommonDataKinds.StructuredName.FAMILY_NAME };

					Cursor pName = cr.query(
							Data.CONTENT_URI,
							projectionName,
							NameWhere,
							nameWhereParams,
							null);

					// Only the first StructuredName row is used. When it exists, its given and
					// family names replace the split above, and a null part becomes "" instead of
					// keeping the split value.
					if (pName != null) {
						if (pName.moveToFirst()) {
							contact.firstname = pName.getString(0) == null ? ""
									: pName.getString(0);
							contact.lastName = pName.getString(1) == null ? ""
									: pName.getString(1);
						}
						pName.close();
					}

					String[] projectionPhone = {
							CommonDataKinds.Phone.NUMBER,
							CommonDataKinds.Phone.TYPE };

					pCur = cr.query(
							CommonDataKinds.Phone.CONTENT_URI,
							projectionPhone,
							CommonDataKinds.Phone.CONTACT_ID + " = ?",
							new String[] { id }, null);

					if (pCur != null) {
						// A later row of the same type overwrites an earlier one, and types not
						// listed below are ignored. A null type defaults to "2", the TYPE_MOBILE
						// code, so an untyped number lands in mobilePhone.
						while (pCur.moveToNext()) {
							number = pCur.getString(0);
							strType = "2";
							if (pCur.getString(1) != null) {
								strType = pCur.getString(1);
							}
							if (strType
									.equalsIgnoreCase(String
											.valueOf(CommonDataKinds.Phone.TYPE_HOME))) {
								// Hyphens are stripped: "555-123-4567" is stored as "5551234567".
								// The work-mobile branch at the end stores the number as it was
								// read.
								contact.homePhone = number.replace("-", "");
							} else if (strType
									.equalsIgnoreCase(String
											.valueOf(CommonDataKinds.Phone.TYPE_MOBILE))) {
								contact.mobilePhone = number
										.replace("-", "");
							} else if (strType
									.equalsIgnoreCase(String
											.valueOf(CommonDataKinds.Phone.TYPE_WORK))) {
								contact.workPhone = number
										.replace("-", "");

							}
							else if (strType
									.equalsIgnoreCase(String
											.valueOf(CommonDataKinds.Phone.TYPE_FAX_WORK))) {
								contact.workFax = number.replace(
										"-", "");
							}
							else if (strType
									.equalsIgnoreCase(String
											.valueOf(CommonDataKinds.Phone.TYPE_FAX_HOME))) {
								contact.homeFax = number.replace(
										"-", "");
							} else if (strType
									.equalsIgnoreCase(String.valueOf(CommonDataKinds.Phone.TYPE_WORK_MOBILE)))
								contact.workMobile = number;

						}
						pCur.close();

					}
					
					// Reads the custom server-id rows. The mimetype goes into the selection as a
					// quoted literal, and only the contact id is bound as an argument.
					Cursor c = cr.query(Data.CONTENT_URI, new String[]{Data._ID, Data.DATA1},
									 Data.CONTACT_ID + "=? AND " +
									 Data.MIMETYPE + "='" + SERVER_ID_PATH + "'",
									 new String[]{String.valueOf(id)}, null);

						if (c != null) {
							// When several server-id rows exist, for example from more than one
							// raw contact, the last one returned is the one kept. With none,
							// serverId keeps whatever value ContactDO starts with.
							while(c.moveToNext()) {
								LogUtils.errorLog("DeviceContacts", "ServerId in  Device  "+c.getString(1));
								contact.serverId=c.getString(1);
							}
							c.close();
						}
					
						// Marks that the first home-typed email has been taken; from then on, any
						// row that is not work-typed goes to homeEmail2.
						boolean isHome2=false;
					String[] projectionEmail = {
							CommonDataKinds.Email.DATA,
							CommonDataKinds.Email.TYPE };

					Cursor emailCur = cr.query(
							CommonDataKinds.Email.CONTENT_URI,
							projectionEmail,
							CommonDataKinds.Email.CONTACT_ID + " = ?",
							new String[] { id }, null);
					if (emailCur != null) {
						while (emailCur.moveToNext()) {
							String email = emailCur.getString(0);
								String emailType = emailCur.getString(1) == null ? ""
										: emailCur.getString(1);
							// Trace for rows home A, other B, home C, work D: A goes to homeEmail;
							// B and C go to homeEmail2, so C overwrites B; D goes to workEmail. An
							// "other" row that comes before any home row is dropped.
							if (emailType
									.equalsIgnoreCase(String
											.valueOf(CommonDataKinds.Email.TYPE_HOME))&& !isHome2) {
								contact.homeEmail = email;
								isHome2=true;
							}

							else if (emailType
									.equalsIgnoreCase(String
											.valueOf(CommonDataKinds.Email.TYPE_WORK))) {
								contact.workEmail = email;

							}
							else if (isHome2) {
								 contact.homeEmail2=email;
							
							}
								

						}
						emailCur.close();
					}
					
					String[] projectionNote = { CommonDataKinds.Note.NOTE };
					String noteWhere = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
					String[] noteWhereParams = new String[]{id, CommonDataKinds.Note.CONTENT_ITEM_TYPE};
					Cursor noteCur = cr.query(Data.CONTENT_URI, projectionNote, noteWhere, noteWhereParams, null);

					if (noteCur != null) {
						// Only the first note row is read; any further note rows are ignored.
						if (noteCur.moveToFirst()) {
							 contact.notes = noteCur.getString(0);
						}
						noteCur.close();
					}
					
					String[] projectionAddress = {
							StructuredPostal.POBOX,
							StructuredPostal.STREET,
							StructuredPostal.CITY,
							StructuredPostal.REGION,
							StructuredPostal.POSTCODE,
							StructuredPostal.COUNTRY,
							StructuredPostal.TYPE };

					String where = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
					String[] whereParams = new String[]{id, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
					Cursor addrCur = cr.query(Data.CONTENT_URI, projectionAddress, where, whereParams, null);

					if (addrCur != null) {

						// Postal type 1 is TYPE_HOME and 2 is TYPE_WORK. Rows of any other type
						// are read but not stored. A later row of the same type overwrites an
						// earlier one.
						while (addrCur.moveToNext()) {
							// Column 0 (POBOX) is read and its value discarded, so only columns 1
							// to 6 feed the contact.
							addrCur.getString(0);
							 String street = addrCur.getString(1);
							 String city = addrCur.getString(2);
							 String state = addrCur.getString(3);
							 String postalCode = addrCur.getString(4);
							 String country = addrCur.getString(5);
							 int type = addrCur.getInt(6);

							if (street == null) {
								street = "";
							}
							if (city == null) {
								city = "";
							}
							if (state == null) {
								state = "";
							}
							if (postalCode == null) {
								postalCode = "";
							}
							if (country == null) {
								country = "";
							}
							 // Fields are joined with semicolons after nulls become "". Example:
							 // street "1 Main St", city "Springfield", empty state, postcode
							 // "62701", country "US" gives "1 Main St;Springfield;;62701;US".
							 String addr_Home= (street+";"+city+";"+state+";"+postalCode+";"+country);
							if(type==1)
							{
								contact.homeAddress.address1=street;
								contact.homeAddress.city=city;
								contact.homeAddress.state=state;
								contact.homeAddress.pin=postalCode;
								contact.homeAddress.country=country;								
								contact.add_Home=addr_Home;
							}
									
							else if(type==2)
							{
								contact.workAddress.address1=street;
								contact.workAddress.city=city;
								contact.workAddress.state=state;
								contact.workAddress.pin=postalCode;
								contact.workAddress.country=country;								
								contact.add_Work=addr_Home;
							}
									

						}

						addrCur.close();

					}
					String[] projectionOrg = { Organization.COMPANY,
							Organization.TITLE };

					String orgWhere = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
					String[] orgWhereParams = new String[]{id, CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
					Cursor orgCur = cr.query(Data.CONTENT_URI, projectionOrg, orgWhere, orgWhereParams, null);

					if (orgCur != null) {
						// Only the first organization row is read. A null company or title becomes
						// "".
						if (orgCur.moveToFirst()) {
							 contact.organisationName = orgCur.getString(0);
							 contact.jobTitle = orgCur.getString(1);
								contact.organisationName=contact.organisationName!=null ? contact.organisationName:"";
								contact.jobTitle=contact.jobTitle!=null ? contact.jobTitle:"";
						}
						orgCur.close();
					}
				
					String[] projectionWebSite = {Website.URL};
					String websiteWhere = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
					String[] websiteWhereParams = new String[]{id, CommonDataKinds.Website.CONTENT_ITEM_TYPE};
					Cursor websiteCur = cr.query(Data.CONTENT_URI, projectionWebSite, websiteWhere, websiteWhereParams, null);

					if (websiteCur != null) {
						// Only the first website row is read; a null URL stays null.
						if (websiteCur.moveToFirst()) {
							 contact.website = websiteCur.getString(0);
						}
						websiteCur.close();
					}
					
					

					vecContact.add(contact);
				}
			}
		}
		cur.close();

		return vecContact;
	}

	/**
	 * Builds one batch for a new raw contact and its data rows, then applies it. It returns the
	 * new raw contact id as a string and also writes it into contactDO.contactIdInDevice. If the
	 * batch fails or returns no results, it returns null and leaves the field unchanged.
	 */
	public String insertContactInDevice(ContactDO contactDO, String serverId) {

		String contactId = null;

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		// This must stay at index 0, because every save helper fills RAW_CONTACT_ID by back
		// reference to operation 0. A null account type and name create a raw contact that belongs
		// to no account.
		operationList.add(ContentProviderOperation
				.newInsert(
						android.provider.ContactsContract.RawContacts.CONTENT_URI)
				.withValue(
						android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE,
						null)
				.withValue(
						android.provider.ContactsContract.RawContacts.ACCOUNT_NAME,
						null)
				.withValue(
						ContactsContract.RawContacts.AGGREGATION_MODE,
						ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)
				.build());

		// A field is saved only when it is non-null and non-empty; equalsIgnoreCase("") is just an
		// emptiness test.
		if (contactDO.fullName != null
				&& !contactDO.fullName.equalsIgnoreCase(""))
			saveName(operationList, contactDO.fullName);

		if (contactDO.homeEmail != null
				&& !contactDO.homeEmail.equalsIgnoreCase(""))
			saveHomeEmailId(operationList, contactDO.homeEmail);

		// homeEmail2 is saved as a second home-typed email, which is the row layout that
		// updateHomeEmail2 and the email loop in getAllContactsData expect.
		if (contactDO.homeEmail2 != null
				&& !contactDO.homeEmail2.equalsIgnoreCase(""))
			saveHomeEmailId(operationList, contactDO.homeEmail2);

		if (contactDO.homePhone != null
				&& !contactDO.homePhone.equalsIgnoreCase(""))
			saveHomeNumber(operationList, contactDO.homePhone);

		if (contactDO.mobilePhone != null
				&& !contactDO.mobilePhone.equalsIgnoreCase(""))
			saveMobileNumber(operationList, contactDO.mobilePhone);

		if (contactDO.homeFax != null
				&& !contactDO.homeFax.equalsIgnoreCase(""))
			saveHomeFaxNumber(operationList, contactDO.homeFax);

		// An address is saved whenever the Address object exists, even if all five of its fields
		// are empty.
		if (contactDO.homeAddress != null)
			saveHomeAddress(operationList, contactDO.homeAddress);

		if (contactDO.workEmail != null
				&& !contactDO.workEmail.equalsIgnoreCase(""))
			saveWorkEmailId(operationList, contactDO.workEmail);

		if (contactDO.workPhone != null
				&& !contactDO.workPhone.equalsIgnoreCase(""))
			saveWorkNumber(operationList, contactDO.workPhone);

		if (contactDO.workMobile != null
				&& !contactDO.workMobile.equalsIgnoreCase(""))
			saveWorkMobile(operationList, contactDO.workMobile);

		if (contactDO.workFax != null
				&& !contactDO.workFax.equalsIgnoreCase(""))
			saveWorkFaxNumber(operationList, contactDO.workFax);

		if (contactDO.workAddress != null)
			saveWorkAddress(operationList, contactDO.workAddress);

		// The job title is saved only together with a non-empty company name.
		if (contactDO.organisationName != null
				&& !contactDO.organisationName.equalsIgnoreCase(""))
			saveOrganisationNameAndTitle(operationList,
					contactDO.organisationName, contactDO.jobTitle);

		if (contactDO.website != null
				&& !contactDO.website.equalsIgnoreCase(""))
			saveWebsite(operationList, contactDO.website);
		
		if (contactDO.notes != null
				&& !contactDO.notes.equalsIgnoreCase(""))
			saveNotes(operationList, contactDO.notes);
		
		if (contactDO.nickName != null
				&& !contactDO.nickName.equalsIgnoreCase(""))
			saveNickName(operationList, contactDO.nickName);

		// The server-id row is always appended, even when serverId is null or empty.
		saveServerId(operationList, serverId);

		ContentProviderResult[] results = excuteContacyList(context,
				operationList);

		if (results != null && results.length > 0) {
			// results[0] belongs to the RawContacts insert, so its URI ends in the raw contact id:
			// a URI ending in raw_contacts/42 gives "42".
			contactDO.contactIdInDevice = results[0].uri.getLastPathSegment();
			contactId = contactDO.contactIdInDevice;
		}
		return contactId;
	}

	/**
	 * Maps a raw contact _ID to its aggregate CONTACT_ID. If no raw contact row matches, the input
	 * id is returned unchanged.
	 */
	public static String getContactIdOfRawContact(Context context,
			String rawContactId) {
		String contactId = rawContactId;

		Cursor cursor = context.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts.CONTACT_ID },
				ContactsContract.RawContacts._ID + "=?",
				new String[] { rawContactId }, null);

		if (cursor.moveToFirst()) {
			contactId = cursor.getString(0);
		}
		cursor.close();
		return contactId;
	}

	/**
	 * Each non-empty field is upserted by its own immediate provider call, not in a batch, so an
	 * exception partway through leaves the earlier fields already changed. contactIdInDevice is
	 * used as a raw contact id, since every helper filters on RAW_CONTACT_ID. Empty or null fields
	 * are skipped, so existing device rows for them are left as they are.
	 */
	public void updateContactInDevice(ContactDO contact) {
		if (contact.fullName != null && !contact.fullName.equalsIgnoreCase(""))
			updateName(contact.contactIdInDevice, contact.fullName);

		if (contact.homeEmail != null
				&& !contact.homeEmail.equalsIgnoreCase(""))
			updateHomeEmailId(contact.contactIdInDevice, contact.homeEmail);

		if (contact.homeEmail2 != null
				&& !contact.homeEmail2.equalsIgnoreCase(""))
			updateHomeEmail2(contact.contactIdInDevice, contact.homeEmail2);

		if (contact.homePhone != null
				&& !contact.homePhone.equalsIgnoreCase(""))
			updateHomePhone(contact.contactIdInDevice, contact.homePhone);

		if (contact.mobilePhone != null
				&& !contact.mobilePhone.equalsIgnoreCase(""))
			updateMobile(contact.contactIdInDevice, contact.mobilePhone);

		if (contact.homeFax != null && !contact.homeFax.equalsIgnoreCase(""))
			updateHomeFax(contact.contactIdInDevice, contact.homeFax);

		// As on insert, the address update runs whenever the Address object exists, and its null
		// fields overwrite the stored columns with null.
		if (contact.homeAddress != null)
			updateHomeAddress(contact.contactIdInDevice, contact.homeAddress);

		if (contact.workEmail != null
				&& !contact.workEmail.equalsIgnoreCase(""))
			updateWorkEmailId(contact.contactIdInDevice, contact.workEmail);

		if (contact.workPhone != null
				&& !contact.workPhone.equalsIgnoreCase(""))
			updateWorkPhone(contact.contactIdInDevice, contact.workPhone);

		if (contact.workMobile != null
				&& !contact.workMobile.equalsIgnoreCase(""))
			updateWorkMobile(contact.contactIdInDevice, contact.workMobile);

		if (contact.workFax != null && !contact.workFax.equalsIgnoreCase(""))
			updateWorkFaxNumber(contact.contactIdInDevice, contact.workFax);

		if (contact.workAddress != null)
			updateWorkAddress(contact.contactIdInDevice, contact.workAddress);

		if (contact.organisationName != null
				&& !contact.organisationName.equalsIgnoreCase(""))
			updateOrganisationName(contact.contactIdInDevice,
					contact.organisationName, contact.jobTitle);

		if (contact.website != null
				&& !contact.website.equalsIgnoreCase(""))
			updateWebSite(contact.contactIdInDevice, contact.website);
		
		if (contact.notes != null
				&& !contact.notes.equalsIgnoreCase(""))
			updateNotes(contact.contactIdInDevice, contact.notes);
	}

	/**
	 * Looks up the app's own contacts table rows whose server_id is in the given list, then
	 * deletes each matching device contact. Any exception is reported and stops the whole pass.
	 */
	public void deleteContactsFromDevice(Vector<ContactStatusDao> vecContactStatus) {
		
		try {
			// Server ids are bound as selection arguments, one placeholder each
			StringBuilder str = new StringBuilder();
			// The placeholder count matches the array length. Example: three statuses give
			// "?,?,?,", which is trimmed below to "?,?,?" for the clause "server_id in (?,?,?)".
			String[] serverIds = new String[vecContactStatus.size()];
			for(int i = 0; i < vecContactStatus.size();i++){
				str.append("?,");
				serverIds[i] = String.valueOf(vecContactStatus.get(i).serverId);
			}
			String s = "";
			// This drops the trailing comma. With an empty vector, s stays "" and the clause
			// becomes "server_id in ()".
			if (str.length() > 0) {
				s = str.substring(0, str.length() - 1);
			}
	    Cursor cursor = context.getContentResolver().query(ContactsTable.getContentUri(), 
				new String[]{"contact_id"},
				 "server_id"
				
				+" in (" + s + ")", serverIds, null);
	    
	    ContentResolver cr = context.getContentResolver();
	    
	    if(cursor.moveToFirst()){
	    	do{
	    		// Each contact_id found is a raw contact id. Its aggregate contact id is looked up
	    		// for the data rows by CONTACT_ID and the aggregate contact; the raw contact is
	    		// deleted by its own id.
	    		String contactId = getContactIdOfRawContact(context, cursor.getString(0));
	    		// Deletes every Data row of the aggregate contact, including rows belonging to
	    		// other raw contacts joined into it.
	    		String noteWhere = Data.CONTACT_ID + " = ?  ";
	         	
	    		String[] noteWhereParams = new String[]{contactId};
	    		cr.delete(Data.CONTENT_URI, noteWhere, noteWhereParams);
	    		
	    		// Deletes the aggregate contact by its id, which was looked up before any delete
	    		// ran.
	    		cr.delete(
	    				
	    				Uri.withAppendedPath(
	    						ContactsContract.Contacts.CONTENT_URI, contactId),
	    						null,
	    						null
	    						);
	    		
	    		// Deletes the raw contact by the id stored in the app table, not by the aggregate
	    		// contact id used above.
	    		cr.delete(Uri.withAppendedPath(
	    				ContactsContract.RawContacts.CONTENT_URI, cursor.getString(0)),
	    				null,
	    				null);
	    	}while(cursor.moveToNext());
	    }
	    // The cursor is closed only when no exception is thrown; the catch path does not close it.
	    cursor.close();
	    
		} catch (Exception e) {
			// An exception ends the loop, so contacts after the failing row are not deleted, while
			// those already processed stay deleted.
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "deleteContactsFromDevice");
			e.printStackTrace();
		}
	    		
	 }
	
	/**
	 * Runs the same three deletes for one raw contact id.
	 */
	public void deleteContactFromDe(String rawContactId){
		ContentResolver cr = context.getContentResolver();
		// The aggregate id must be looked up first: once the raw contact is gone, the lookup finds
		// no row and falls back to returning the raw id itself.
		String contactId = getContactIdOfRawContact(context, rawContactId);
		String noteWhere = Data.CONTACT_ID + " = ?  ";
     	
		String[] noteWhereParams = new String[]{contactId};
		// Like the batch delete, this removes Data rows by aggregate CONTACT_ID, so rows of other
		// raw contacts joined into the same contact go too.
		cr.delete(Data.CONTENT_URI, noteWhere, noteWhereParams);
			
		cr.delete(
				
				Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_URI, contactId),
						null,
						null
						);
		
		// The raw contact is removed last, by its own id, after the aggregate contact delete.
		cr.delete(Uri.withAppendedPath(
				ContactsContract.RawContacts.CONTENT_URI, rawContactId),
				null,
				null);
	}
	
		
	}

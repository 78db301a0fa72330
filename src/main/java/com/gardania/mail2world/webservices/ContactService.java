/*
 * Moves contact records between the app's local contacts table, the device address book and the
 * server sync data. getValues maps a ContactDO onto named table columns for inserts and updates.
 * The readers take cursor columns 1 to 21 by position, in the same order getValues lists its keys,
 * so they depend on the table's column layout. Rows are keyed two ways: server_id for deletes,
 * existence checks and full updates, and contact_id for lookups and for attaching server ids after
 * a push. The email readers filter addresses through one pattern before building display strings
 * or PersonDO lists, and createContactObjFromDeviceAndDB merges a device contact with its stored
 * copy.
 */
package com.gardania.mail2world.webservices;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.gardania.mail2world.businesslayer.DeviceContactsBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.content.ContactsTable;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.ApplyModificationsDao;
import com.gardania.mail2world.dao.ContactDO;
import com.gardania.mail2world.dao.ContactStatusDao;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.util.Tools;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactService {

	public static final String CONTCATS_UPDATED = "com.gardania.mail2world.webservices.CONTACTS_UPDATED";

	/**
	 * Only deleteContactsFromDB uses this field; every other method is static and takes its own
	 * Context.
	 */
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ContactService(Context context) {
		this.context = context;
	}

	/**
	 * Keys are the table's column names, and every field is written, so a null field is stored as
	 * null in both insert and full update.
	 */
	public static ContentValues getValues(ContactDO contactDO) {

		ContentValues values = new ContentValues();
		values.put("server_id", contactDO.serverId);
		values.put("server_client_id",
				contactDO.serverClientId);
		values.put("contact_id", contactDO.contactIdInDevice);
		values.put("account_id", contactDO.accountId);
		values.put("full_name", contactDO.fullName);
		values.put("nick_name", contactDO.nickName);
		values.put("home_mail", contactDO.homeEmail);
		values.put("home_mail2", contactDO.homeEmail2);
		values.put("home_phone", contactDO.homePhone);
		values.put("home_fax", contactDO.homeFax);
		values.put("home_address", contactDO.add_Home);
		values.put("work_mail", contactDO.workEmail);
		values.put("work_phone", contactDO.workPhone);
		values.put("work_fax", contactDO.workFax);
		values.put("work_address", contactDO.add_Work);
		values.put("org_name", contactDO.organisationName);
		values.put("mobile_phone", contactDO.mobilePhone);
		values.put("job_title", contactDO.jobTitle);
		values.put("website", contactDO.website);
		values.put("notes", contactDO.notes);
		values.put("work_mobile", contactDO.workMobile);

		return values;
	}

	/**
	 * Delete contacts from DB for the given array of IDs
	 * 
	 * @param vecContact
	 */
	public void deleteContactsFromDB(Vector<ContactStatusDao> vecContact) {

		// Builds one "?" placeholder per entry and binds each serverId as a string argument, so no
		// id is concatenated into the SQL.
		StringBuilder str = new StringBuilder();
		String[] args = new String[vecContact.size()];
		for (int i = 0; i < vecContact.size(); i++) {

			str.append("?,");
			args[i] = String.valueOf(vecContact.get(i).serverId);
		}

		String s = "";
		// Drops the trailing comma: three entries give "?,?,?," and then "?,?,?". With an empty
		// vector s stays empty and the clause becomes "server_id in ()" with no arguments.
		if (str.length() > 0) {
			s = str.substring(0, str.length() - 1);
		}

		context.getContentResolver().delete(ContactsTable.getContentUri(),
				"server_id in (" + s + ")", args);
	}

	/**
	 * Delete contact from the local DB for the given contact ID
	 * 
	 * @param context
	 * @param serverID
	 *            - server contact ID
	 */
	public static void deleteContactFromDB(Context context, String serverID) {

		context.getContentResolver().delete(ContactsTable.getContentUri(),
				"server_id=?", new String[] { serverID });
	}

	/**
	 * Check if contact exists in DB for the given ID
	 * 
	 * @param context
	 * @param serverID
	 * @return true if contact exists else false
	 */
	public static boolean isContactAvailableInDB(Context context,
			String serverID) {

		boolean result = false;
		// A null or empty id returns false without querying the provider.
		if (serverID == null || serverID.equalsIgnoreCase("")) {
			result = false;
		} else {
			Cursor cursor = context.getContentResolver()
					.query(ContactsTable.getContentUri(), null,
							"server_id=? ",
							new String[] { serverID }, null);

			// Any number of matching rows above zero counts as present; the cursor is closed
			// before returning.
			result = cursor.getCount() > 0;
			cursor.close();
		}
		return result;
	}

	/**
	 * Insert contact into DB
	 * 
	 * @param context
	 * @param contactDO
	 */
	public static void insertContactInDB(Context context, ContactDO contactDO) {

		context.getContentResolver().insert(ContactsTable.getContentUri(),
				getValues(contactDO));
	}

	/**
	 * Update client contact Id of the contact with the given server Id
	 * 
	 * @param context
	 * @param clientId
	 * @param serverId
	 */
	public static void updateContactInDB(Context context, String clientId,
			String serverId) {

		ContentValues cv = new ContentValues();
		cv.put("contact_id", clientId);
		context.getContentResolver().update(ContactsTable.getContentUri(), cv,
				"server_id=?", new String[] { String.valueOf(serverId) });
	}

	/**
	 * Compare two contacts by Home Email
	 * 
	 * @param oContactDO1
	 * @param oContactDO2
	 * @return true if both are equal
	 */
	public static boolean compareTwoContacts(ContactDO oContactDO1,
			ContactDO oContactDO2) {

		// Two contacts match only if the first has a non-empty home email and both emails are
		// equal ignoring case, so two contacts with empty emails never match.
		return !oContactDO1.homeEmail.equalsIgnoreCase("")
				&& (oContactDO1.homeEmail.equalsIgnoreCase(oContactDO2.homeEmail));
	}

	/**
	 * Compare two contacts against all data
	 * 
	 * @param contactDO1
	 * @param contactDO2
	 * @return true if all data in both objects are equal
	 */
	public static boolean compareTwoContactsWithAllData(ContactDO contactDO1,
			ContactDO contactDO2) {

		// Compares every field ignoring case, with fullName trimmed and addresses stripped of
		// their semicolons before comparison, so "12 Elm;Leeds;;;" and "12 Elm;Leeds;;;;" both
		// become "12 ElmLeeds" and count as equal. nickName and the id fields are not compared.
		return (contactDO1.fullName.trim()
				.equalsIgnoreCase(contactDO2.fullName.trim())
				&& contactDO1.homeEmail.equalsIgnoreCase(contactDO2.homeEmail)
				&& contactDO1.homeEmail2
						.equalsIgnoreCase(contactDO2.homeEmail2)
				&& contactDO1.homePhone
						.equalsIgnoreCase(contactDO2.homePhone)
				&& contactDO1.homeFax
						.equalsIgnoreCase(contactDO2.homeFax)
				&& contactDO1.add_Home
						.replace(";", "")
						.equalsIgnoreCase(contactDO2.add_Home.replace(";", ""))
				&& contactDO1.workEmail
						.equalsIgnoreCase(contactDO2.workEmail)
				&& contactDO1.workPhone
						.equalsIgnoreCase(contactDO2.workPhone)
				&& contactDO1.workFax
						.equalsIgnoreCase(contactDO2.workFax)
				&& contactDO1.add_Work
						.replace(";", "")
						.equalsIgnoreCase(contactDO2.add_Work.replace(";", ""))
				&& contactDO1.organisationName
						.equalsIgnoreCase(contactDO2.organisationName)
				&& contactDO1.mobilePhone
						.equalsIgnoreCase(contactDO2.mobilePhone)
				&& contactDO1.jobTitle
						.equalsIgnoreCase(contactDO2.jobTitle)
				&& contactDO1.website.equalsIgnoreCase(contactDO2.website)
				&& contactDO1.notes.equalsIgnoreCase(contactDO2.notes) && contactDO1.workMobile
				.equalsIgnoreCase(contactDO2.workMobile));
	}

	/**
	 * Get contact from DB with client contact ID
	 * 
	 * @param context
	 * @param clientId
	 * @return contact object, or null if not found
	 */
	public static ContactDO getContactFromDB(Context context, String clientId) {

		ContactDO cdo = null;
		// Looks the row up by device contact id and reads only the first match; returns null when
		// there is none.
		Cursor cursor = context.getContentResolver().query(
				ContactsTable.getContentUri(), null,
				"contact_id=?", new String[] { String.valueOf(clientId) },
				null);
		if (cursor.moveToFirst()) {

			cdo = new ContactDO();
			// Columns are read by position, starting at 1, in the order getValues names them.
			cdo.serverId = cursor.getString(1);
			cdo.serverClientId = cursor.getString(2);
			cdo.contactIdInDevice = cursor.getString(3);
			cdo.accountId = cursor.getString(4);
			cdo.fullName = cursor.getString(5);
			cdo.nickName = cursor.getString(6);
			cdo.homeEmail = cursor.getString(7);
			cdo.homeEmail2 = cursor.getString(8);
			cdo.homePhone = cursor.getString(9);
			cdo.homeFax = cursor.getString(10);
			cdo.add_Home = cursor.getString(11);
			cdo.workEmail = cursor.getString(12);
			cdo.workPhone = cursor.getString(13);
			cdo.workFax = cursor.getString(14);
			cdo.add_Work = cursor.getString(15);
			cdo.organisationName = cursor.getString(16);
			cdo.mobilePhone = cursor.getString(17);
			cdo.jobTitle = cursor.getString(18);
			cdo.website = cursor.getString(19);
			cdo.notes = cursor.getString(20);
			cdo.workMobile = cursor.getString(21);

			if (cdo.add_Home != null) {
				// The limit of -1 keeps trailing empty parts, so ";;;;" splits into five empty
				// strings. The stored string needs at least four semicolons, because parts 0 to 4
				// are read.
				String addhome[] = cdo.add_Home.split(";", -1);
				cdo.homeAddress.address1 = addhome[0];
				cdo.homeAddress.city = addhome[1];
				cdo.homeAddress.state = addhome[2];
				cdo.homeAddress.pin = addhome[3];
				cdo.homeAddress.country = addhome[4];
			}

			if (cdo.add_Work != null) {
				String addhome[] = cdo.add_Work.split(";", -1);
				cdo.workAddress.address1 = addhome[0];
				cdo.workAddress.city = addhome[1];
				cdo.workAddress.state = addhome[2];
				cdo.workAddress.pin = addhome[3];
				cdo.workAddress.country = addhome[4];
			}
			// The cursor is closed on both branches before returning.
			cursor.close();
		} else {
			cursor.close();
			cdo = null;
		}

		return cdo;
	}

	public static Vector<ContactDO> getAllContactsFromDB(Context context) {

		Vector<ContactDO> vecContacts = new Vector<ContactDO>();

		Cursor cursor = ContactsTable.getContacts(context);
		// Rows are walked by count, moving forward once per pass; an empty table leaves the loop
		// unrun and returns an empty vector.
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {

			ContactDO contact = new ContactDO();
			contact.serverId = cursor.getString(1);
			contact.serverClientId = cursor.getString(2);
			contact.contactIdInDevice = cursor.getString(3);
			contact.accountId = cursor.getString(4);
			contact.fullName = cursor.getString(5);
			contact.nickName = cursor.getString(6);
			contact.homeEmail = cursor.getString(7);
			contact.homeEmail2 = cursor.getString(8);
			contact.homePhone = cursor.getString(9);
			contact.homeFax = cursor.getString(10);
			contact.add_Home = cursor.getString(11);
			contact.workEmail = cursor.getString(12);
			contact.workPhone = cursor.getString(13);
			contact.workFax = cursor.getString(14);
			contact.add_Work = cursor.getString(15);
			contact.organisationName = cursor.getString(16);
			contact.mobilePhone = cursor.getString(17);
			contact.jobTitle = cursor.getString(18);
			contact.website = cursor.getString(19);
			contact.notes = cursor.getString(20);
			contact.workMobile = cursor.getString(21);

			// Splits the home address the same way as getContactFromDB, into address1, city,
			// state, pin and country.
			if (contact.add_Home != null) {
				String addhome[] = contact.add_Home.split(";", -1);
				contact.homeAddress.address1 = addhome[0];
				contact.homeAddress.city = addhome[1];
				contact.homeAddress.state = addhome[2];
				contact.homeAddress.pin = addhome[3];
				contact.homeAddress.country = addhome[4];
			}

			if (contact.add_Work != null) {
				String addhome[] = contact.add_Work.split(";", -1);
				contact.workAddress.address1 = addhome[0];
				contact.workAddress.city = addhome[1];
				contact.workAddress.state = addhome[2];
				contact.workAddress.pin = addhome[3];
				contact.workAddress.country = addhome[4];
			}

			vecContacts.add(contact);
			cursor.moveToNext();
		}
		cursor.close();
		return vecContacts;
	}

	/**
	 * Get list of valid email IDs from the local contacts table
	 * 
	 * @param context
	 * @return vector Containing email IDs
	 */
	public static ArrayList<String> getAllValidEmailFromDB(Context context) {

		ArrayList<String> vecEmails = new ArrayList<String>();

		String strQuery = "SELECT "
				+ "home_mail"
				+ " , (("
				+ "CASE WHEN "
				+ "full_name"
				+ " ='' THEN "
				+ "home_mail"
				+ " ELSE full_name END) || '<' || "
				+ "home_mail"
				+ " || '>') FROM "
				+ "tbl_contacts"
				+ " UNION "
				+ "SELECT "
				+ "home_mail2"
				+ ", (("
				+ "CASE WHEN "
				+ "full_name"
				+ " ='' THEN "
				+ "home_mail2"
				+ " ELSE full_name END) || '<' || "
				+ "home_mail2"
				+ " || '>') FROM "
				+ "tbl_contacts"
				+ " UNION "
				+ "SELECT "
				+ "work_mail"
				+ ",("
				+ "(CASE WHEN "
				+ "full_name"
				+ " ='' THEN "
				+ "work_mail"
				+ " ELSE full_name END) || '<' || "
				+ "work_mail"
				+ " || '>') FROM "
				+ "tbl_contacts";

		// Runs the raw SQL on the provider's shared database handle, so the table name is written
		// into the query rather than taken from the content URI.
		Cursor cursor = Mail2WorldContentProvider.database.rawQuery(strQuery,
				null);

		String EMAIL_PATTERN = "^[\\w\\.-]{2,}+@([\\ww\\-]{2,}+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		if (cursor.moveToFirst()) {
			do {
				// The pattern is checked against column 0, the raw address, but column 1, the
				// display string, is what gets added; rows from empty address columns come back
				// null and are skipped.
				if (cursor.getString(0) != null) {
					/*
				 * Check Email Pattern
				 */
					Matcher matcher = pattern.matcher(cursor.getString(0).trim());
					if (matcher.matches()) {
						/*
					 * Add email in to vector if pattern is matched
					 */
						vecEmails.add(cursor.getString(1).trim());
					}
				}
			} while (cursor.moveToNext());
		}
		// Closes the cursor if it is still open before returning the list.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return vecEmails;
	}

	/**
	 * Get email ID of contacts from device contacts
	 * 
	 * @param context
	 * @return vector contains email IDs
	 */
	public static ArrayList<String> getEmailsFromDeviceContact(Context context) {

		String EMAIL_PATTERN = "^[\\w\\.-]{2,}+@([\\ww\\-]{2,}+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);

		ContentResolver cr = context.getContentResolver();
		// Queries every device contact, then runs a separate email query for each one, so the work
		// grows with contact count times email count.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		ArrayList<String> vecContact = new ArrayList<String>();

		if (cur.getCount() > 0) {
			// A fresh cursor sits before its first row, so moveToNext starts at the first contact.
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				/*
				 * Get the Email of the Contact through Contact ID
				 */
				Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
				if (emailCur != null) {
					
					while (emailCur.moveToNext()) {
						String email = emailCur.getString(emailCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						/*
						 * Add Contact name and email id
						 */
				Matcher matcher = pattern.matcher(email.trim());
				// Entries take the form "Name\n<email>", with a newline between name and address
				// rather than the DB reader's format; a null display name gives "\n<email>".
				if (matcher.matches()) {

					/*
					 * Add email Id with Contacts Display Name
					 */
					String emailIdOfContact = ((name == null ? "" : name.trim())+ "\n<"+ email.trim()+ ">");
					vecContact.add(emailIdOfContact);
				}
			}
					// Each contact's email cursor is closed before moving to the next contact.
					emailCur.close();
				}
			}
		}
		cur.close();
		return vecContact;
	}

	/**
	 * Get persons with a valid email ID from device contacts
	 * 
	 * @param context
	 * @return vector contains persons
	 */
	public static Vector<PersonDO> getPersonsFromDeviceContact(Context context) {

		Log.e("getPersonsFromDeviceContact", "Start");

		String EMAIL_PATTERN = "^[\\w\\.-]{2,}+@([\\ww\\-]{2,}+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);

		ContentResolver cr = context.getContentResolver();

		Vector<PersonDO> vecContact = new Vector<PersonDO>();
		// Any exception is reported through Tools.errorReport, and the persons collected so far
		// are returned.
		try {
			/*
			 * query directly on Email table
			 */
			Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Email.DATA,
					ContactsContract.CommonDataKinds.Email.DISPLAY_NAME }, null, null, null);

			if (emailCur != null) {

				while (emailCur.moveToNext()) {

					// Index 1 is the display name and index 0 the address, following the
					// projection order above.
					String name = emailCur.getString(1);
					if (name == null) {
						name = "";
					}
					String email = emailCur.getString(0);
					if (email != null) {
						Matcher matcher = pattern.matcher(email.trim());
						if (matcher.matches()) {

							/*
							 * check whether name = email or it contains space
							 */
							String firstName = "";
							String latsName = "";

							// When the display name equals the address, ignoring case, both names
							// stay empty. Otherwise only the first two space-separated words are
							// used: "Mary Ann Smith" gives first "Mary" and last "Ann", and "Cher"
							// gives first "Cher" with an empty last name.
							if (!name.equalsIgnoreCase(email)) {

								firstName = name;

								/*
								 * split only if you contain the delimiter
								 * otherwise use the full string as firstName
								 */
								if (name.contains(" ")
										&& name.split(" ").length > 1) {
									firstName = name.split(" ")[0];
									latsName = name.split(" ")[1];
								}

							}
							boolean isThere = false;

							// Linear scan over the persons collected so far; the first occurrence
							// of an address, compared trimmed and ignoring case, wins and later
							// ones are dropped.
							for (PersonDO personDO : vecContact) {
								if (personDO.getEmail().equalsIgnoreCase(
										email.trim())) {
									isThere = true;
									break;
								}
							}

							if (!isThere) {
								vecContact.add(new PersonDO(firstName,
										latsName, email.trim()));
							}
						}
					}
				}
				emailCur.close();
			}

		} catch (Exception e) {
			Tools.errorReport(e, Constants.IN_APP_EXCEPTION,
					"ContactService", "getPersonsFromDeviceContact");
			e.printStackTrace();

		}
		Log.e("getPersonsFromDeviceContact", "end " + vecContact.size());
		return vecContact;
	}

	/**
	 * Create contact object from device contacts and DB contacts
	 * 
	 * @param deviceContactDO
	 *            - Contact from device conatcts
	 * @param dbContactDO
	 *            - Contact from DB
	 * @return contact object
	 */
	public static ContactDO createContactObjFromDeviceAndDB(
			ContactDO deviceContactDO, ContactDO dbContactDO) {

		// Starts from a copy of the device contact. Each field is then replaced by the stored
		// value only when the stored value is non-empty and differs ignoring case. For example, a
		// device homePhone of "555" stays when the stored one is "", but becomes "777" when the
		// stored one is "777".
		ContactDO resContactDO = new ContactDO(deviceContactDO);

		if (!dbContactDO.firstname.equalsIgnoreCase("")
				&& !dbContactDO.firstname
						.equalsIgnoreCase(deviceContactDO.firstname)) {
			resContactDO.firstname = dbContactDO.firstname;
		}

		if (!dbContactDO.lastName.equalsIgnoreCase("")
				&& !dbContactDO.lastName
						.equalsIgnoreCase(deviceContactDO.lastName)) {
			resContactDO.lastName = dbContactDO.lastName;
		}

		if (!dbContactDO.fullName.equalsIgnoreCase("")
				&& !dbContactDO.fullName
						.equalsIgnoreCase(deviceContactDO.fullName)) {
			resContactDO.fullName = dbContactDO.fullName;
		}

		if (!dbContactDO.nickName.equalsIgnoreCase("")
				&& !dbContactDO.nickName
						.equalsIgnoreCase(deviceContactDO.nickName)) {
			resContactDO.nickName = dbContactDO.nickName;
		}

		if (!dbContactDO.homeEmail.equalsIgnoreCase("")
				&& !dbContactDO.homeEmail
						.equalsIgnoreCase(deviceContactDO.homeEmail)) {
			resContactDO.homeEmail = dbContactDO.homeEmail;
		}

		if (!dbContactDO.homeEmail2.equalsIgnoreCase("")
				&& !dbContactDO.homeEmail2
						.equalsIgnoreCase(deviceContactDO.homeEmail2)) {
			resContactDO.homeEmail2 = dbContactDO.homeEmail2;
		}

		if (!dbContactDO.homePhone.equalsIgnoreCase("")
				&& !dbContactDO.homePhone
						.equalsIgnoreCase(deviceContactDO.homePhone)) {
			resContactDO.homePhone = dbContactDO.homePhone;
		}

		if (!dbContactDO.homeFax.equalsIgnoreCase("")
				&& !dbContactDO.homeFax
						.equalsIgnoreCase(deviceContactDO.homeFax)) {
			resContactDO.homeFax = dbContactDO.homeFax;
		}

		/*
		 * address
		 */
		if (!dbContactDO.add_Home.equalsIgnoreCase(";;;;")
				&& !dbContactDO.add_Home
						.equalsIgnoreCase(deviceContactDO.add_Home)) {
			// For addresses, ";;;;" rather than "" is the empty marker, since it is five empty
			// parts. The joined string and the parsed address object are replaced together, so the
			// result shares the stored contact's address object.
			resContactDO.add_Home = dbContactDO.add_Home;
			resContactDO.homeAddress = dbContactDO.homeAddress;
		}

		if (!dbContactDO.workEmail.equalsIgnoreCase("")
				&& !dbContactDO.workEmail
						.equalsIgnoreCase(deviceContactDO.workEmail)) {
			resContactDO.workEmail = dbContactDO.workEmail;
		}

		if (!dbContactDO.workPhone.equalsIgnoreCase("")
				&& !dbContactDO.workPhone
						.equalsIgnoreCase(deviceContactDO.workPhone)) {
			resContactDO.workPhone = dbContactDO.workPhone;
		}

		if (!dbContactDO.workFax.equalsIgnoreCase("")
				&& !dbContactDO.workFax
						.equalsIgnoreCase(deviceContactDO.workFax)) {
			resContactDO.workFax = dbContactDO.workFax;
		}

		/*
		 * add_work
		 */
		if (!dbContactDO.add_Work.equalsIgnoreCase(";;;;")
				&& !dbContactDO.add_Work
						.equalsIgnoreCase(deviceContactDO.add_Work)) {
			// Same rule as the home address: the joined work address and its parsed object are
			// taken from the stored contact together.
			resContactDO.add_Work = dbContactDO.add_Work;
			resContactDO.workAddress = dbContactDO.workAddress;
		}

		if (!dbContactDO.organisationName.equalsIgnoreCase("")
				&& !dbContactDO.organisationName
						.equalsIgnoreCase(deviceContactDO.organisationName)) {
			resContactDO.organisationName = dbContactDO.organisationName;
		}

		if (!dbContactDO.mobilePhone.equalsIgnoreCase("")
				&& !dbContactDO.mobilePhone
						.equalsIgnoreCase(deviceContactDO.mobilePhone)) {
			resContactDO.mobilePhone = dbContactDO.mobilePhone;
		}

		if (!dbContactDO.jobTitle.equalsIgnoreCase("")
				&& !dbContactDO.jobTitle
						.equalsIgnoreCase(deviceContactDO.jobTitle)) {
			resContactDO.jobTitle = dbContactDO.jobTitle;
		}

		if (!dbContactDO.notes.equalsIgnoreCase("")
				&& !dbContactDO.notes.equalsIgnoreCase(deviceContactDO.notes)) {
			resContactDO.notes = dbContactDO.notes;
		}

		if (!dbContactDO.website.equalsIgnoreCase("")
				&& !dbContactDO.website
						.equalsIgnoreCase(deviceContactDO.website)) {
			resContactDO.website = dbContactDO.website;
		}

		if (!dbContactDO.workMobile.equalsIgnoreCase("")
				&& !dbContactDO.workMobile
						.equalsIgnoreCase(deviceContactDO.workMobile)) {
			resContactDO.workMobile = dbContactDO.workMobile;
		}

		return resContactDO;
	}

	/**
	 * Update contact into DB on server ID
	 * 
	 * @param context
	 * @param contact
	 */
	public static void updateContactInDB(Context context, ContactDO contact) {

		// Rewrites every column from the contact, matched on its serverId, including fields that
		// are null.
		ContentValues cv = getValues(contact);
		context.getContentResolver().update(
				ContactsTable.getContentUri(),
				cv,
				"server_id=?",
				new String[] { contact.serverId });
	}

	/**
	 * Update contact Id coming from the server in local DB
	 * 
	 * @param context
	 * @param vecModifiacation
	 *            of contact modifications
	 */

	public static void updateContactsContactIdInDB(Context context,
			Vector<ApplyModificationsDao> vecModifiacation) {

		// For each server reply, finds the local row by its client id, stores the server id on it
		// and passes the same pair to DeviceContactsBL. Entries with no matching local row are
		// skipped.
		for (ApplyModificationsDao modifiedObj : vecModifiacation) {

			DeviceContactsBL deviceBL = new DeviceContactsBL(context);

			Cursor cursor = context.getContentResolver()
					.query(ContactsTable.getContentUri(), null,
							"contact_id=?",
							new String[] { modifiedObj.clientId }, null);

			if (cursor.moveToFirst()) {

				StringBuilder where = new StringBuilder();
				where.append("contact_id").append("=?");
				ContentValues cv = new ContentValues();
				cv.put("server_id", modifiedObj.serverId);
				context.getContentResolver().update(
						ContactsTable.getContentUri(), cv, where.toString(),
						new String[] { modifiedObj.clientId });

				deviceBL.updateServerId(modifiedObj.clientId,
						modifiedObj.serverId);
			}
			// The lookup cursor is closed whether or not a row was found.
			cursor.close();
		}
	}
}

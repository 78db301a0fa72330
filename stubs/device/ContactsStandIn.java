// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// lacks. Written from the app's callers (DeviceContactsBL, ContactVCard, ContactService): raw
// contacts and their data rows in an in-memory SQLite store, batches with back references (the
// framework's applyBatch), the contacts, data, phone and e-mail views those callers query, and
// the vCard export of one contact. Each raw contact is its own aggregate contact (same id).
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

	public static final String AUTHORITY = "com.android.contacts";
	private static final String NAME = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id=%s"
			+ " AND n.mimetype='vnd.android.cursor.item/name' LIMIT 1)";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder cols = new StringBuilder();
		for (int i = 1; i <= 15; i++) {
			cols.append(", data").append(i).append(" TEXT");
		}
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
				+ " account_name TEXT, aggregation_mode INTEGER, deleted INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT" + cols + ")");
		db.execSQL("CREATE VIEW raw_v AS SELECT *, _id AS contact_id FROM raw_contacts");
		db.execSQL("CREATE VIEW data_v AS SELECT d.*, d.raw_contact_id AS contact_id, "
				+ String.format(NAME, "d.raw_contact_id") + " AS display_name FROM data d");
		// The lookup column is just the row id here, whereas the real provider's lookup key is its
		// own opaque string.
		db.execSQL("CREATE VIEW contacts_v AS SELECT _id, _id AS lookup, _id AS name_raw_contact_id, "
				+ String.format(NAME, "raw_contacts._id") + " AS display_name FROM raw_contacts WHERE deleted=0");
		return true;
	}

	/** The view for a URI and the extra condition its path adds: {view, where, arg}, or {view, null}. */
	private static String[] target(Uri uri) {
		List<String> p = uri.getPathSegments();
		// Any first segment other than contacts or raw_contacts falls through to the data view,
		// whereas the real provider rejects an unknown URI.
		String view = p.get(0).equals("contacts") ? "contacts_v" : p.get(0).equals("raw_contacts") ? "raw_v" : "data_v";
		String last = p.size() > 1 ? p.get(p.size() - 1) : null;
		if ("phones".equals(last)) {
			return new String[] { view, "mimetype=?", "vnd.android.cursor.item/phone_v2" };
		}
		if ("emails".equals(last)) {
			return new String[] { view, "mimetype=?", "vnd.android.cursor.item/email_v2" };
		}
		return last == null ? new String[] { view, null } : new String[] { view, "_id=?", last };
	}

	private static String where(String[] t, String selection) {
		return Selection.and(t[1], selection);
	}

	private static String[] args(String[] t, String[] selectionArgs) {
		return Selection.args(Arrays.asList(t).subList(2, t.length), selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] t = target(uri);
		return db.query(t[0], projection, where(t, selection), args(t, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0).equals("raw_contacts") ? "raw_contacts" : "data";
		return ContentUris.withAppendedId(uri, db.insert(table, table.equals("data") ? "mimetype" : "account_type", values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// This always writes the data table, so a contacts or raw_contacts update changes no raw
		// contact row, unlike the real provider; no change notification is sent.
		String[] t = target(uri);
		return db.update("data", values, "_id IN (SELECT _id FROM data_v WHERE " + all(where(t, selection)) + ")",
				args(t, selectionArgs));
	}

	/** Data rows by their view's selection; a contact or raw contact with its data rows. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] t = target(uri);
		if (t[0].equals("data_v")) {
			return db.delete("data", "_id IN (SELECT _id FROM data_v WHERE " + all(where(t, selection)) + ")",
					args(t, selectionArgs));
		}
		// Raw contacts are removed outright with their data rows, whereas the real provider only
		// sets the deleted flag for a caller that is not a sync adapter.
		String ids = "(SELECT _id FROM " + t[0] + " WHERE " + all(where(t, selection)) + ")";
		db.delete("data", "raw_contact_id IN " + ids, args(t, selectionArgs));
		return db.delete("raw_contacts", "_id IN " + ids, args(t, selectionArgs));
	}

	private static String all(String where) {
		return where == null ? "1" : where;
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, unlike the real provider, which reports a MIME type.
		return null;
	}

	/** contacts/as_vcard/{lookup}: the contact as a vCard 3.0, with two TYPEs on TEL and EMAIL. */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		StringBuilder v = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		Cursor c = db.query("data", null, "raw_contact_id=?", new String[] { uri.getLastPathSegment() }, null, null, "_id");
		while (c.moveToNext()) {
			String mime = c.getString(c.getColumnIndex("mimetype"));
			String d1 = esc(c.getString(c.getColumnIndex("data1")));
			String type = nz(c.getString(c.getColumnIndex("data2")));
			switch (mime.substring(mime.lastIndexOf('/') + 1)) {
			case "name":
				int sp = d1.lastIndexOf(' ');
				v.append("N:").append(sp < 0 ? d1 : d1.substring(sp + 1)).append(';').append(sp < 0 ? "" : d1.substring(0, sp))
						.append(";;;\r\nFN:").append(d1).append("\r\n");
				break;
			case "phone_v2":
				String[] tel = { "", "HOME;TYPE=VOICE", "HOME;TYPE=CELL", "WORK;TYPE=VOICE", "WORK;TYPE=FAX", "HOME;TYPE=FAX" };
				v.append("TEL;TYPE=").append(type.equals("17") ? "WORK;TYPE=CELL" : tel[type.isEmpty() ? 2 : Math.min(Integer.parseInt(type), 5)])
						.append(':').append(d1).append("\r\n");
				break;
			case "email_v2":
				v.append("EMAIL;TYPE=INTERNET;TYPE=").append(type.equals("1") ? "HOME" : type.equals("2") ? "WORK" : "OTHER")
						.append(':').append(d1).append("\r\n");
				break;
			case "postal-address_v2":
				v.append("ADR;TYPE=").append(type.equals("1") ? "HOME" : "WORK").append(':')
						.append(esc(c.getString(c.getColumnIndex("data5")))).append(";;");
				for (String col : new String[] { "data4", "data7", "data8", "data9", "data10" }) {
					v.append(esc(c.getString(c.getColumnIndex(col)))).append(col.equals("data10") ? "\r\n" : ";");
				}
				break;
			case "organization":
				v.append("ORG:").append(d1).append("\r\nTITLE:").append(esc(c.getString(c.getColumnIndex("data4")))).append("\r\n");
				break;
			case "note":
				v.append("NOTE:").append(d1).append("\r\n");
				break;
			case "website":
				v.append("URL:").append(d1).append("\r\n");
				break;
			case "nickname":
				v.append("NICKNAME:").append(d1).append("\r\n");
				break;
			default:
				break;
			}
		}
		c.close();
		byte[] bytes = v.append("END:VCARD\r\n").toString().getBytes(StandardCharsets.UTF_8);
		try {
			File f = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(bytes);
			}
			return new AssetFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY), 0, bytes.length);
		} catch (IOException e) {
			throw new java.io.FileNotFoundException(e.toString());
		}
	}

	private static String esc(String s) {
		return nz(s).replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
	}

	private static String nz(Object s) {
		return s == null ? "" : s.toString();
	}
}

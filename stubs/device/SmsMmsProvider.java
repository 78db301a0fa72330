// Stand-in for the phone's SMS and MMS providers (content://sms and content://mms), which
// Robolectric lacks; written from what the app's DeviceSmsMmsSyncBL calls. One instance serves
// one authority on an in-memory SQLite store:
//   content://sms/inbox|sent[/id]                  messages of one box (type 1 or 2)
//   content://mms, content://mms/{id}/addr|part    messages (date in seconds, msg_box), addresses, parts
//   content://mms/part/{id}                        a part's bytes, read from the file its _data names
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class SmsMmsProvider extends ContentProvider {

	/** SMS boxes by their type number. */
	private static final List<String> BOXES = Arrays.asList("", "inbox", "sent");

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, person TEXT, date INTEGER,"
				+ " read INTEGER DEFAULT 0, type INTEGER, subject TEXT, body TEXT)");
		db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, sub TEXT, msg_box INTEGER)");
		db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT, type INTEGER)");
		// The platform's part columns, in its order: the app reads them by position.
		db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER, ct TEXT, name TEXT,"
				+ " chset TEXT, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s TEXT, ctt_t TEXT, _data TEXT, text TEXT)");
		return true;
	}

	/**
	 * The table, the row filter, the column the path fixes (sms type, or mms message id) and its
	 * value, then the filter's parameters.
	 */
	private String[] target(Uri uri) {
		List<String> p = uri.getPathSegments();
		if (uri.getAuthority().equals("sms")) {
			String box = "" + BOXES.indexOf(p.get(0));
			return p.size() > 1 ? new String[] { "sms", "type = ? AND _id = ?", "type", box, box, p.get(1) }
					: new String[] { "sms", "type = ?", "type", box, box };
		}
		if (p.isEmpty()) {
			return new String[] { "pdu", null, null, null };
		}
		if (p.get(0).equals("part")) {
			return new String[] { "part", "_id = ?", null, null, p.get(1) };
		}
		String id = p.get(0);
		return p.get(1).equals("addr") ? new String[] { "addr", "msg_id = ?", "msg_id", id, id }
				: new String[] { "part", "mid = ?", "mid", id, id };
	}

	private static String[] args(String[] t, String[] selectionArgs) {
		return Selection.args(Arrays.asList(t).subList(4, t.length), selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] t = target(uri);
		return db.query(t[0], projection, Selection.and(t[1], selection), args(t, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] t = target(uri);
		ContentValues v = new ContentValues(values);
		if (t[2] != null) {
			v.put(t[2], Long.parseLong(t[3]));
		}
		return ContentUris.withAppendedId(uri, db.insert(t[0], null, v));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] t = target(uri);
		return db.delete(t[0], Selection.and(t[1], selection), args(t, selectionArgs));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] { "_data" }, null, null, null)) {
			if (!c.moveToFirst() || c.getString(0) == null) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

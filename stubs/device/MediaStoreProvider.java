// Plain stand-in for the device's media store (the "media" content provider a phone has and
// Robolectric lacks), written from the app's callers: util.MediaFiles reads the external images,
// video and audio tables; VideoFileBL (and the image and audio ones) register the files they
// download and delete rows by path; ComposeMail reads the path of the row a picker hands back.
// One in-memory SQLite table per kind, with the columns those callers name; a device's scanner
// (or a test) adds the rows of the files on the storage.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String kind : new String[] { "images", "video", "audio" }) {
			db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
					+ " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, datetaken INTEGER, bucket_id TEXT,"
					+ " bucket_display_name TEXT, album TEXT, album_id TEXT)");
		}
		return true;
	}

	/** content://media/external/{images|video|audio}/media: the kind names the table. */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// one row: content://media/external/{kind}/media/{_id}, as a picker hands it back
		boolean row = uri.getPathSegments().size() > 3;
		return db.query(table(uri), projection, Selection.and(row ? "_id = ?" : null, selection),
				Selection.args(row ? Arrays.asList(uri.getLastPathSegment()) : new ArrayList<String>(), selectionArgs),
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

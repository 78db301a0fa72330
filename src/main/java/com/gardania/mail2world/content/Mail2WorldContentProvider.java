/*
 * Exposes one SQLite database of mail, contact, calendar, SMS, search-history and sync tables to
 * the rest of the app through a ContentProvider whose URIs end in a table name. The constructor
 * registers each table path with an integer code. Query, insert, update, delete and getType map
 * that code back to a table name and act on the static database field, which onCreate fills by
 * building a DatabaseHelper. DatabaseHelper opens or creates the database file, creating every
 * table on a fresh file and adding two tables when it upgrades to version 3. Its batch methods
 * turn collections of model objects into insert operations that go back through the content
 * resolver into this provider.
 */
package com.gardania.mail2world.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.gardania.mail2world.businesslayer.SearchHistoryBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.dao.CalenderEventDao;
import com.gardania.mail2world.dao.ContactDO;
import com.gardania.mail2world.dao.SearchDO;
import com.gardania.mail2world.dao.SmsDao;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.CalendarService;
import com.gardania.mail2world.webservices.ContactService;
import com.gardania.mail2world.webservices.SmsService;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class Mail2WorldContentProvider extends ContentProvider
{

	private static final int USER = 0;
	private static final int INBOX = 1;
	private static final int OUTBOX = 2;
	private static final int MAIL = 3;
	private static final int DRAFTS = 4;
	private static final int SPAM = 5;
	private static final int TRSH = 6;
	private static final int CONTACTS = 7;
	private static final int MAIL_ENTRY = 8;
	private static final int MESSAGE = 9;
	private static final int FOLDER = 10;
	private static final int CALENDER=11;
	private static final int MEDIA_FILES = 12;
	private static final int SEARCH_HISTORY = 13;
	private static final int SMS_FOLDER = 14;
	private static final int SMS = 15;
	private static final int ATTACHMENT = 16;
	private static final int OFFLINE_DELETE = 17;
	private static final int OPERATION_TABLE = 18;
	public static final String DATABASE_NAME = "mail2world.db";

	/**
	 * Directory DatabaseHelper tries first. If it cannot be created or written, the database is
	 * opened instead wherever SQLiteOpenHelper places it for the context.
	 */
	public static final String DB_PATH = "/data/data/com.gardania.infinitum/databases/";
	/**
	 * Static, so every provider instance and any outside caller share one handle. It is null until
	 * onCreate runs, and the CRUD methods below use it without a null check.
	 */
	public static	SQLiteDatabase database;
	/**
	 * Both paths in DatabaseHelper depend on this staying 3. The direct-open path hardcodes 3 as
	 * its upgrade target, and onUpgrade throws for any newVersion other than 3. Raising it to 4
	 * would make SQLiteOpenHelper call onUpgrade(db, 3, 4), which ends in IllegalStateException.
	 */
	private static final int DATABASE_VERSION = 3;//Do not modify this

	/**
	 * Built in the constructor, so it is ready before onCreate. Paths that were not registered
	 * match as UriMatcher.NO_MATCH, and every switch below sends that to its default branch, which
	 * throws.
	 */
	private UriMatcher mUriMatcher;

	 /**
	  * Builds a CREATE TABLE statement from parallel name and type arrays. For example, table "t"
	  * with names {"a","b"} and types {"TEXT","INTEGER"} gives "CREATE TABLE t (a TEXT, b
	  * INTEGER);". Null arrays, empty arrays or arrays of different lengths throw
	  * IllegalArgumentException before any SQL is produced.
	  */
	 public static String createTable(String tableName, String[] columnNames, String[] columnTypes)
	{
		if (tableName == null || columnNames == null || columnTypes == null || columnTypes.length != columnNames.length || columnTypes.length == 0)
		{
			throw new IllegalArgumentException("Invalid parameters for creating table " + tableName);
		} else
		{
			StringBuilder stringbuilder = new StringBuilder("CREATE TABLE ");
			stringbuilder.append(tableName);
			stringbuilder.append(" (");
			int count = 0;
			for (String columnName : columnNames)
			{
				// The post-increment tests the old count, so only the first column is written
				// without a leading comma. Afterwards count is one past the current position, so
				// count - 1 indexes the matching type.
				if (count++ > 0)
				{
					stringbuilder.append(", ");
				}
				stringbuilder.append(columnName).append(' ').append(columnTypes[count - 1]);
			}
			stringbuilder.append(");");
			return stringbuilder.toString();
		}

	}

	/**
	 * Every path is registered under the same authority string that the batch insert methods pass
	 * to applyBatch, so those batches come back into this provider. Path names such as
	 * "tbl_opeartion" must match the table names used in the switches exactly, or the URI will not
	 * resolve.
	 */
	public Mail2WorldContentProvider()
	{

		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_account", USER);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_inbox", INBOX);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_outbox", OUTBOX);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_draft", DRAFTS);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_mail", MAIL);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_spam", SPAM);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_trash", TRSH);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_contacts", CONTACTS);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_mailentry", MAIL_ENTRY);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_message", MESSAGE);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_folder", FOLDER);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tblFileDetails", MEDIA_FILES);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_search", SEARCH_HISTORY);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_calender", CALENDER);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_sms_folder", SMS_FOLDER);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_sms", SMS);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_attachment", ATTACHMENT);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_offlinesync", OFFLINE_DELETE);
		mUriMatcher.addURI("com.gardania.infinitum.content.mail2worldcontentprovider", "tbl_opeartion", OPERATION_TABLE);
			
	}

	@Override
	public boolean onCreate() {

			// Opening happens here, eagerly and on the calling thread, rather than lazily on first
			// query. Every later call can then use the static field directly.
			final DatabaseHelper databaseHelper = new DatabaseHelper(getContext(), DATABASE_NAME, DATABASE_VERSION);
			database = databaseHelper.getWritableDatabase();

			// Reports success only when DatabaseHelper produced a handle. Failures inside the
			// helper surface as exceptions rather than a false return.
			return (database != null);

	}

	/**
	 * Only the codes listed here can be deleted from. Outbox, draft, spam and trash URIs reach the
	 * default branch and throw IllegalArgumentException, even though query accepts them.
	 */
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {

		String tableName = null;

		switch (mUriMatcher.match(uri)) {

			case USER: {
				tableName = "tbl_account";
				break;
			}
			case INBOX: {
				tableName = "tbl_inbox";
				break;
			}
			case MAIL: {
				tableName = "tbl_mail";
				break;
			}
			case CONTACTS: {
				tableName = "tbl_contacts";
				break;
			}
			case MAIL_ENTRY: {
				tableName = "tbl_mailentry";
				break;
			}

			case MESSAGE: {
				tableName = "tbl_message";
				break;
			}
			case FOLDER: {
				tableName = "tbl_folder";
				break;
			}
			case CALENDER: {
				tableName = "tbl_calender";
				break;
			}
			case MEDIA_FILES: {
				tableName = "tblFileDetails";
				break;
			}
			case SEARCH_HISTORY: {
				tableName = "tbl_search";
				break;
			}
			case SMS_FOLDER:
			{
				tableName = "tbl_sms_folder";
				break;
			}
			case SMS:
			{
				tableName = "tbl_sms";
				break;
			}
			case ATTACHMENT:
			{
				tableName = "tbl_attachment";
				break;
			}
			case OFFLINE_DELETE:
			{
				tableName = "tbl_offlinesync";
				break;
			}
			case OPERATION_TABLE:
			{
				tableName = "tbl_opeartion";
				break;
			}
				
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}

		// With a null selection, SQLiteDatabase.delete removes every row in the table. Observers
		// are notified only when at least one row went, so a delete that matches nothing triggers
		// no requery.
		int rowsDeleted = database.delete(tableName, selection, selectionArgs);
		if (rowsDeleted > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsDeleted;

	}

	/**
	 * Every matched URI reports a "vnd.android.cursor.dir" type, meaning a set of rows. No
	 * single-row item type is registered. Unmatched URIs throw instead of returning null.
	 */
	@Override
	public String getType(final Uri uri) {
		String uriType = "";
		switch (mUriMatcher.match(uri)) {
			case USER: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_account";
				break;
			}
			case INBOX: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_inbox";
				break;
			}
			case OUTBOX: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_outbox";
				break;
			}
			case MAIL: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_mail";
				break;
			}
			case DRAFTS: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_draft";
				break;
			}
			case SPAM: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_spam";
				break;
			}
			case TRSH: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_trash";
				break;
			}
			case CONTACTS: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_contacts";
				break;
			}
			case MAIL_ENTRY: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_mailentry";
				break;
			}
			case MESSAGE: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_message";
				break;
			}
			case FOLDER: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_folder";
				break;
			}
			case CALENDER: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_calender";
				break;
			}
			case MEDIA_FILES: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tblFileDetails";
				break;
			}
			case SEARCH_HISTORY: {
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_search";
				break;
			}
			case SMS_FOLDER:
			{
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_sms_folder";
				break;
			}
			case SMS:
			{
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_sms";
				break;
			}
			case ATTACHMENT:
			{
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_attachement";
				break;
			}
			case OFFLINE_DELETE:
			{
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_offlinedeletesync";
				break;
			}
			case OPERATION_TABLE:
			{
				uriType = "vnd.android.cursor.dir/vnd.mail2world.tbl_opeartion";
				
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

		}
		return uriType;
	}

	/**
	 * Accepts the draft table in addition to the codes delete and update allow. Outbox, spam and
	 * trash URIs still throw here.
	 */
	@Override
	public Uri insert(final Uri uri, final ContentValues contentValues) {

		String tableName = "";

		switch (mUriMatcher.match(uri)) {

			case USER: {
				tableName = "tbl_account";
				break;
			}
			case INBOX: {
				tableName = "tbl_inbox";
				break;
			}

			case DRAFTS: {
				tableName = "tbl_draft";
				break;
			}
			case MAIL: {
				tableName = "tbl_mail";
				break;
			}
			case CONTACTS: {
				tableName = "tbl_contacts";
				break;
			}
			case MAIL_ENTRY: {
				tableName = "tbl_mailentry";
				break;
			}
			case MESSAGE: {
				tableName = "tbl_message";
				break;
			}
			case FOLDER: {
				tableName = "tbl_folder";
				break;
			}
			case CALENDER: {
				tableName = "tbl_calender";
				break;
			}
			case MEDIA_FILES: {
				tableName = "tblFileDetails";
				break;
			}
			case SEARCH_HISTORY: {
				tableName = "tbl_search";
				break;
			}
			case SMS_FOLDER:
			{
				tableName = "tbl_sms_folder";
				break;
			}
			case SMS:
			{
				tableName = "tbl_sms";
				break;
			}
			
			case ATTACHMENT:
			{
				tableName = "tbl_attachment";
				break;
			}
			case OFFLINE_DELETE:
			{
				tableName = "tbl_offlinesync";
				break;
			}
			case OPERATION_TABLE:
			{
				tableName = "tbl_opeartion";
				break;
			}
			
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}
		// CONFLICT_REPLACE means a row that clashes with an existing unique or primary key deletes
		// the old row and inserts the new one. Re-inserting the same records therefore refreshes
		// them instead of failing.
		database.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		// Notification is sent whatever insertWithOnConflict returned, including -1 on failure.
		// Each row inserted through a batch triggers its own notification.
		getContext().getContentResolver().notifyChange(uri, null);
		// Callers always get null instead of a row URI, so they cannot learn the new row id from
		// this method.
		return null;
	}


	/**
	 * Unlike delete, insert and update, every registered code, including outbox, draft, spam and
	 * trash, can be read.
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		int uriType = mUriMatcher.match(uri);

		switch (uriType) {
			case USER:
				queryBuilder.setTables("tbl_account");
				break;
			case INBOX:
				queryBuilder.setTables("tbl_inbox");
				break;
			case OUTBOX:
				queryBuilder.setTables("tbl_outbox");
				break;
			case MAIL:
				queryBuilder.setTables("tbl_mail");
				break;
			case DRAFTS:
				queryBuilder.setTables("tbl_draft");
				break;
			case SPAM:
				queryBuilder.setTables("tbl_spam");
				break;
			case TRSH:
				queryBuilder.setTables("tbl_trash");
				break;
			case CONTACTS:
				queryBuilder.setTables("tbl_contacts");
				break;
			case MAIL_ENTRY:
				queryBuilder.setTables("tbl_mailentry");
				break;
			case MESSAGE:
				queryBuilder.setTables("tbl_message");
				break;
			case FOLDER:
				queryBuilder.setTables("tbl_folder");
				break;
			case CALENDER:
				queryBuilder.setTables("tbl_calender");
				break;
			case MEDIA_FILES:
				queryBuilder.setTables("tblFileDetails");
				break;
			case SEARCH_HISTORY:
				queryBuilder.setTables("tbl_search");
				break;
			case SMS_FOLDER:
			{
				queryBuilder.setTables("tbl_sms_folder");
				break;
			}
			case SMS:
			{
				queryBuilder.setTables("tbl_sms");
				break;
			}
			case ATTACHMENT:
			{
				queryBuilder.setTables("tbl_attachment");
				break;
			}
			case OFFLINE_DELETE:
			{
				queryBuilder.setTables("tbl_offlinesync");
				break;
			}
			case OPERATION_TABLE:
			{
				queryBuilder.setTables("tbl_opeartion");
				
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}

		// No grouping or having clause is applied. Projection, selection and sort order pass
		// straight to SQLite, and a null sortOrder leaves row order to SQLite.
		Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
		// Binding the cursor to the request URI lets the notifyChange calls in insert, update and
		// delete tell loaders holding this cursor to reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;

	}

	/**
	 * Accepts the same codes as delete. A null selection updates every row in the table, and
	 * observers are notified only if at least one row changed.
	 */
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
	{

		String tableName = "";

		switch (mUriMatcher.match(uri)) {

			case USER: {
				tableName = "tbl_account";
				break;
			}
			case INBOX: {
				tableName = "tbl_inbox";
				break;
			}
			case MAIL: {
				tableName = "tbl_mail";
				break;
			}
			case CONTACTS: {
				tableName = "tbl_contacts";
				break;
			}

			case MAIL_ENTRY: {
				tableName = "tbl_mailentry";
				break;
			}
			case MESSAGE: {
				tableName = "tbl_message";
				break;
			}
			case FOLDER: {
				tableName = "tbl_folder";
				break;
			}
			case CALENDER: {
				tableName = "tbl_calender";
				break;
			}
			case MEDIA_FILES: {
				tableName = "tblFileDetails";
				break;
			}
			case SEARCH_HISTORY: {
				tableName = "tbl_search";
				break;
			}
			case SMS_FOLDER:
			{
				tableName = "tbl_sms_folder";
				break;
			}
			case SMS:
			{
				tableName = "tbl_sms";
				break;
			}
			case ATTACHMENT:
			{
				tableName = "tbl_attachment";
				break;
			}
			case OFFLINE_DELETE:
			{
				tableName = "tbl_offlinesync";
				break;
			}
			case OPERATION_TABLE:
			{
				tableName = "tbl_opeartion";
				
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}

		int rowsUpdated = database.update(tableName, values, selection, selectionArgs);
		if (rowsUpdated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsUpdated;
	}

	/**
	 * Not a SQLiteOpenHelper subclass. It wraps one only on its fallback paths and otherwise opens
	 * the database file itself, so version handling differs between the two routes described in
	 * the constructor.
	 */
	public static class DatabaseHelper {

		//member initialized at runtime
		public SQLiteDatabase database;

		Context context;

		/**
		 * Chooses between two ways of opening. The direct route opens DB_PATH plus the name when
		 * that directory exists, or can be made, and is writable. Otherwise the database comes
		 * from an anonymous SQLiteOpenHelper that forwards onCreate and onUpgrade to this class.
		 * Whichever route runs, the database field is assigned before the constructor returns,
		 * unless opening itself throws.
		 */
		public DatabaseHelper(final Context context, final String databaseName, final int databaseVersion) {
			this.context = context;
			File dir = new File(DB_PATH);
			// mkdir creates only the last path segment. If the parent is missing or not writable,
			// it returns false and the helper-managed location is used instead.
			if (!(dir.exists() && dir.isDirectory())) {
				if(!dir.mkdir())
				{
					database = new SQLiteOpenHelper(context, databaseName, null, databaseVersion) {

						@Override
						public void onCreate(final SQLiteDatabase database) {
							DatabaseHelper.this.onCreate(database);
						}

						@Override
						public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
							DatabaseHelper.this.onUpgrade(database, oldVersion, newVersion);
						}

					}.getWritableDatabase();

					return;
				}
			}
			// Reached when the directory already existed or mkdir just created it. Writability is
			// checked separately because an existing directory may still refuse writes.
			if (dir.canWrite()) {

				try {
					// CREATE_IF_NECESSARY creates an empty file whose user_version is 0. The
					// version check below relies on that to spot a fresh database.
					database = SQLiteDatabase.openDatabase(DB_PATH + databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
					// A fresh file gets every table. Unlike the upgrade branch, this runs outside
					// a transaction, so a failure midway leaves some tables created.
					if (database.getVersion() == 0) {
						onCreate(database);
					} else {
						// Older files are upgraded inside a transaction, so the two new tables and
						// the version bump commit together or not at all. For example, a file at
						// version 2 receives tbl_offlinesync and tbl_opeartion and then reads 3.
						if (database.getVersion() < 3) {

							database.beginTransaction();
							try {
								onUpgrade(database, database.getVersion(), 3);
								database.setVersion(3);
								database.setTransactionSuccessful();
							} finally {
								database.endTransaction();
							}
						}
					}

					// Stamps the version after both branches. A freshly created file therefore
					// reads 3 on the next launch and skips onCreate and onUpgrade.
					database.setVersion(DATABASE_VERSION);
				} catch (SQLException ex) {
					// Any SQLException on the direct route, including CREATE TABLE failing on an
					// existing table during upgrade, falls back to a helper-managed database. That
					// database is a separate file from the one at DB_PATH.
					database = new SQLiteOpenHelper(context, databaseName, null, databaseVersion) {

						@Override
						public void onCreate(final SQLiteDatabase database) {
							DatabaseHelper.this.onCreate(database);
						}

						@Override
						public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
							DatabaseHelper.this.onUpgrade(database, oldVersion, newVersion);
						}

					}.getWritableDatabase();
				}
			} else {
				// An unwritable directory uses the same fallback as the catch block above, with
				// identical forwarding of the create and upgrade callbacks.
				database = new SQLiteOpenHelper(context, databaseName, null, databaseVersion) {

					@Override
					public void onCreate(final SQLiteDatabase database) {
						DatabaseHelper.this.onCreate(database);
					}

					@Override
					public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
						DatabaseHelper.this.onUpgrade(database, oldVersion, newVersion);
					}

				}.getWritableDatabase();
			}
			

		}
		
		/**
		 * Called by the direct route for a version-0 file and by SQLiteOpenHelper the first time
		 * it creates its own database.
		 */
		public void onCreate(SQLiteDatabase database) {

			createAllTables(database);
		}

		/**
		 * Each drop uses IF EXISTS, so running it against a partly built database does not fail on
		 * tables that are absent.
		 */
		private void dropAllTables(final SQLiteDatabase database) {

			database.execSQL("DROP TABLE IF EXISTS tbl_account");
			database.execSQL("DROP TABLE IF EXISTS tbl_draft");
			database.execSQL("DROP TABLE IF EXISTS tbl_inbox");
			database.execSQL("DROP TABLE IF EXISTS tbl_mail");
			database.execSQL("DROP TABLE IF EXISTS tbl_outbox");
			database.execSQL("DROP TABLE IF EXISTS tbl_spam");
			database.execSQL("DROP TABLE IF EXISTS tbl_trash");
			database.execSQL("DROP TABLE IF EXISTS tbl_contacts");
			database.execSQL("DROP TABLE IF EXISTS tbl_mailentry");
			database.execSQL("DROP TABLE IF EXISTS tbl_message");
			database.execSQL("DROP TABLE IF EXISTS tbl_folder");
			database.execSQL("DROP TABLE IF EXISTS tblFileDetails");
			database.execSQL("DROP TABLE IF EXISTS tbl_search");
			database.execSQL("DROP TABLE IF EXISTS tbl_calender");
			database.execSQL("DROP TABLE IF EXISTS tbl_sms_folder");
			database.execSQL("DROP TABLE IF EXISTS tbl_sms");
			database.execSQL("DROP TABLE IF EXISTS tbl_offlinesync");
			database.execSQL("DROP TABLE IF EXISTS tbl_opeartion");
		}

		/**
		 * Plain CREATE TABLE without IF NOT EXISTS. The database must not already contain any of
		 * these tables, or the first duplicate throws SQLException and the tables after it are not
		 * created.
		 */
		private void createAllTables(final SQLiteDatabase database) {

			database.execSQL(createTable("tbl_account", AccountTable.COLUMNS, AccountTable.TYPES));
			database.execSQL(createTable("tbl_draft", DraftTable.COLUMNS, DraftTable.TYPES));
			database.execSQL(createTable("tbl_inbox", InboxTable.COLUMNS, InboxTable.TYPES));
			database.execSQL(createTable("tbl_mail", MailTable.COLUMNS, MailTable.TYPES));
			database.execSQL(createTable("tbl_outbox", OutboxTable.COLUMNS, OutboxTable.TYPES));
			database.execSQL(createTable("tbl_spam", SpamTable.COLUMNS, SpamTable.TYPES));
			database.execSQL(createTable("tbl_trash", TrashTable.COLUMNS, TrashTable.TYPES));
			database.execSQL(createTable("tbl_contacts", ContactsTable.COLUMNS, ContactsTable.TYPES));
			database.execSQL(createTable("tbl_mailentry", MailEntryTable.COLUMNS, MailEntryTable.TYPES));
			database.execSQL(createTable("tbl_message", MessageTable.COLUMNS, MessageTable.TYPES));
			database.execSQL(createTable("tbl_folder", FolderTable.COLUMNS, FolderTable.TYPES));
			database.execSQL(createTable("tblFileDetails", MediaFileTable.COLUMNS, MediaFileTable.TYPES));
			database.execSQL(createTable("tbl_search", SearhHistoryTable.COLUMNS, SearhHistoryTable.TYPES));
			database.execSQL(createTable("tbl_calender", CalenderTable.COLUMNS, CalenderTable.TYPES));
			database.execSQL(createTable("tbl_sms_folder", SMSFolderTable.COLUMNS, SMSFolderTable.TYPES));
			database.execSQL(createTable("tbl_sms", SMSTable.COLUMNS, SMSTable.TYPES));
			database.execSQL(createTable("tbl_attachment", AttachmentTable.COLUMNS, AttachmentTable.TYPES));
			database.execSQL(createTable("tbl_offlinesync", OfflineSyncTable.COLUMNS, OfflineSyncTable.TYPES));
			database.execSQL(createTable("tbl_opeartion", OperationTable.COLUMNS, OperationTable.TYPES));
		
		}

		/**
		 * Same logic as the outer static createTable. Inside DatabaseHelper calls resolve to this
		 * private copy, so changing only the outer one does not affect the schema built here.
		 */
		private String createTable(final String tableName, final String[] columnNames, final String[] columnTypes) {
			if (tableName == null || columnNames == null || columnTypes == null || columnTypes.length != columnNames.length || columnTypes.length == 0) {
				throw new IllegalArgumentException("Invalid parameters for creating table " + tableName);
			} else {
				final StringBuilder stringbuilder = new StringBuilder("CREATE TABLE ");
				stringbuilder.append(tableName);
				stringbuilder.append(" (");
				int count = 0;
				for (String columnName : columnNames) {
					if (count++ > 0) {
						stringbuilder.append(", ");
					}
					stringbuilder.append(columnName).append(' ').append(columnTypes[count - 1]);
				}
				stringbuilder.append(");");
				return stringbuilder.toString();
			}
		}

		/**
		 * The branch depends only on newVersion, and oldVersion is ignored. Moving from 1 or 2 to
		 * 3 therefore runs the same two statements, and any other target version throws
		 * IllegalStateException. The new tables must not already exist, since createTable emits
		 * plain CREATE TABLE.
		 */
		public void onUpgrade(SQLiteDatabase database, int oldVersion,
				int newVersion) {
			switch (newVersion) {

			case 3:
			{
				Log.d("TAG", "Adding Symphony Table");
				database.execSQL(createTable("tbl_offlinesync", OfflineSyncTable.COLUMNS,
						OfflineSyncTable.TYPES));

				database.execSQL(createTable("tbl_opeartion", OperationTable.COLUMNS, OperationTable.TYPES));
				break;
			}
			default:
					throw new IllegalStateException("onUpgrade() with unknown newVersion" + newVersion);
			}

			
		}
		/**
		 * Turns each calendar event into one insert operation on the calendar table URI, in the
		 * collection's order. An empty vector gives an empty batch, and a null vector throws
		 * NullPointerException in the loop.
		 */
		public void insertAllValuesCal(final Vector<CalenderEventDao> vecCalendar) 
		{
			CalenderEventDao entryCal;
			ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation> ();
			ContentProviderOperation.Builder builder;
			for(CalenderEventDao entrys : vecCalendar)
			{
				entryCal = entrys;
				builder = ContentProviderOperation.newInsert(CalenderTable.getContentUri());
				builder.withValues(CalendarService.getValues(entryCal));
				// Yield points let the applier release the database lock between operations during
				// a long batch, if the receiving provider supports yielding.
				builder.withYieldAllowed(true);
				list.add(builder.build()); 
			}
			try {
				// The batch goes to the authority this provider's matcher registers, so each
				// operation runs through insert above and replaces conflicting rows. Failures are
				// reported through Tools.errorReport and printed, and are not rethrown, so callers
				// cannot tell whether the batch applied.
				context.getContentResolver().applyBatch("com.gardania.infinitum.content.mail2worldcontentprovider", list);
	
			} catch (RemoteException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesCal1");
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesCal2");
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Same batch pattern as insertAllValuesCal, applied to contacts through
		 * ContactService.getValues and the contacts table URI. Errors are reported under distinct
		 * tags and swallowed.
		 */
		public void insertAllValuesContacts(final Vector<ContactDO> vecContacts) 
		{
			ContactDO entryCal;
			ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation> ();
			ContentProviderOperation.Builder builder;
			for(ContactDO entrys : vecContacts)
			{
				entryCal = entrys;
				builder = ContentProviderOperation.newInsert(ContactsTable.getContentUri());
				builder.withValues(ContactService.getValues(entryCal));
				builder.withYieldAllowed(true);
				list.add(builder.build()); 
			}
			try {
				context.getContentResolver().applyBatch("com.gardania.infinitum.content.mail2worldcontentprovider", list);
	
			} catch (RemoteException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesContacts1");
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesContacts2");
				e.printStackTrace();
			}
		}
		
		/**
		 * Same batch pattern for SMS records through SmsService.getValues and the SMS table URI. A
		 * failed batch is logged, not propagated.
		 */
		public void insertAllValuesSms(final Vector<SmsDao> vecAllSmsDromDB) 
		{
			SmsDao entryCal;
			ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation> ();
			ContentProviderOperation.Builder builder;
			for(SmsDao entrys : vecAllSmsDromDB)
			{
				entryCal = entrys;
				builder = ContentProviderOperation.newInsert(SMSTable.getContentUri());
				builder.withValues(SmsService.getValues(entryCal));
				builder.withYieldAllowed(true);
				list.add(builder.build()); 
			}
			try {
				context.getContentResolver().applyBatch("com.gardania.infinitum.content.mail2worldcontentprovider", list);
	
			} catch (RemoteException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesSms1");
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesSms2");
				e.printStackTrace();
			}
			
		}
		/**
		 * Same batch pattern for search-history entries through SearchHistoryBL.getValues and the
		 * search-history table URI.
		 */
		public void insertAllValuesSearch(Vector<SearchDO> vecSearchDO) {
			SearchDO entryCal;
			ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation> ();
			ContentProviderOperation.Builder builder;
			for(SearchDO entrys : vecSearchDO)
			{
				entryCal = entrys;
				builder = ContentProviderOperation.newInsert(SearhHistoryTable.getContentUri());
				builder.withValues(SearchHistoryBL.getValues(entryCal));
				builder.withYieldAllowed(true);
				list.add(builder.build()); 
			}
			try {
				context.getContentResolver().applyBatch("com.gardania.infinitum.content.mail2worldcontentprovider", list);
	
			} catch (RemoteException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesSearch1");
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				Tools.errorReport(e, Constants.IN_APP_EXCEPTION, getClass().getSimpleName(), "insertAllValuesSearch2");
				e.printStackTrace();
			}
		}

		/**
		 * Returns the handle the constructor opened, whichever route it took. It does not reopen
		 * the database and does not pass through SQLiteOpenHelper's version checks.
		 */
		public SQLiteDatabase getWritableDatabase() {
			return database;
		}
	}
}

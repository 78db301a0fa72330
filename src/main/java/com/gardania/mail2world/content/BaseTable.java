/*
 * Holds constants shared by every table class. getContentUri methods join the provider scheme and
 * authority with a table name, subclasses list the SQL type strings in TYPES, and the remaining
 * fragments build selections. Through BaseColumns, each subclass inherits _ID.
 */
package com.gardania.mail2world.content;

import android.provider.BaseColumns;

public class BaseTable implements BaseColumns {
	public final static String AUTHORITY = "com.gardania.infinitum.content.mail2worldcontentprovider";
	public final static String CONTENT = "content://";
	/**
	 * A column declared with this type must be an integer, and it is numbered automatically on
	 * insert.
	 */
	public static final String TYPE_PRIMARY_KEY = "INTEGER PRIMARY KEY AUTOINCREMENT";
	public static final String TYPE_INT = "INTEGER";
	public static final String TYPE_BOOLEAN = "BOOL";
	public static final String TYPE_TEXT = "TEXT";
	public static final String TYPE_BLOB = "BLOB";
	public static final String TYPE_DATETIME = "DATETIME";

	public static final String TYPE_AUTOINCRENEBT = " AUTOINCREMENT";
	/**
	 * Appended to a column name to make a bound selection, for example NAME + DB_ARG gives
	 * "name=?".
	 */
	public static final String DB_ARG = "=?";
	public static final String DB_EQUAL = "=";

	
}

/*
 * Keeps a search history through the content resolver, with each row holding a search type and a
 * search text. insertSearch skips a row that already exists, getSearchHistory returns the texts
 * for one type, and the static helpers read every row or build insert values.
 */
package com.gardania.mail2world.businesslayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gardania.mail2world.content.SearhHistoryTable;
import com.gardania.mail2world.dao.SearchDO;

import java.util.ArrayList;
import java.util.Vector;

public class SearchHistoryBL extends BaseBL {

	public SearchHistoryBL(Context context) {
		super(context);
	}

	public void insertSearch(String search_type, String search_text) {
		ContentValues values = new ContentValues();
		values.put("serach_type", search_type);
		values.put("search_text", search_text);

		// Checks for a row with the same type and text and inserts only when none is found, so
		// repeats are skipped. A null cursor falls through to an insert without that check.
		Cursor cur = context.getContentResolver().query(SearhHistoryTable.getContentUri(), null, "serach_type=? And search_text=?",
				new String[] { search_type, search_text }, null);
		if (cur != null) {
			if (cur.getCount() == 0)
				context.getContentResolver().insert(SearhHistoryTable.getContentUri(), values);
			cur.close();
		} else
			context.getContentResolver().insert(SearhHistoryTable.getContentUri(), values);
	}

	public ArrayList<String> getSearchHistory(String search_type) {
		Cursor cursor = context.getContentResolver().query(SearhHistoryTable.getContentUri(), null, "serach_type=?",
				new String[] { search_type }, null);
		ArrayList<String> list = new ArrayList<String>();
		if (cursor != null) {
			// Column index 2 is read as the search text, as in getAllSearchFromDB.
			while (cursor.moveToNext())
				list.add(cursor.getString(2));
			cursor.close();
			return list;
		} else
			return list;
	}

	public void deleteAllHistory() {
		// A null selection removes rows of every search type.
		context.getContentResolver().delete(SearhHistoryTable.getContentUri(), null, null);
	}

	public static Vector<SearchDO> getAllSearchFromDB(Context context) {
		Vector<SearchDO> vecAllSearchDB = new Vector<SearchDO>();

		Cursor cursor = SearhHistoryTable.getSearchNames(context);
		// The loop runs getCount times, so an empty table adds nothing.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			SearchDO objFileDO = new SearchDO();
			objFileDO.search_type = cursor.getString(1);
			objFileDO.search_text = cursor.getString(2);

			vecAllSearchDB.add(objFileDO);
			cursor.moveToNext();
		}
		cursor.close();
		return vecAllSearchDB;

	}

	/**
	 * The keys match insertSearch, including the spelling "serach_type".
	 */
	public static ContentValues getValues(SearchDO searchDO) {
		ContentValues values = new ContentValues();
		values.put("serach_type", searchDO.search_type);
		values.put("search_text", searchDO.search_text);
		return values;
	}

}

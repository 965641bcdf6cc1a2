/*
 * Reads a province, city and town address hierarchy and a tag-keyed text cache from the SQLite
 * database that DBHelper opens under CITY_LIST_DB at version CITY_LIST_VER. Each public method
 * asks the helper for the database itself and stores the handle in the shared sqliteDB field. It
 * then runs one query or write. Every query method then closes both the cursor and the database
 * through closeDB. The list methods return parallel id and name arrays in _id order, and those ids
 * feed the next level's query or the getAddressName overloads.
 */
package com.example.panpass.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelperManager {

	/**
	 * Owned for the life of this manager; each method calls it again for a database handle after
	 * closeDB has closed the previous one.
	 */
	private DBHelper dbHelper;
	/**
	 * Overwritten by every method call, so it only refers to the handle opened by the method
	 * currently running.
	 */
	private SQLiteDatabase sqliteDB;
	/**
	 * Passed to DBHelper as the database name and version.
	 */
	public final static String CITY_LIST_DB = "adresslist.db";
	public final static int CITY_LIST_VER = 10;

	public DBHelperManager(Context mContext) {
		dbHelper = new DBHelper(mContext, CITY_LIST_DB, null, CITY_LIST_VER);
	}

	/**
	 * Reads all province rows ordered by _id and returns a map whose "proindex" key holds the ids
	 * and "proname" key the names, with index i of one array matching index i of the other. For
	 * example, rows (_id 1, "11", "A") and (_id 2, "12", "B") give proindex ["11","12"] and
	 * proname ["A","B"]. With no rows both arrays are empty, not null.
	 */
	public HashMap<String, String[]> getProStringArray() {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> dataID = new ArrayList<String>();
		HashMap<String, String[]> hsArray = new HashMap<String, String[]>();
		sqliteDB = dbHelper.getWritableDatabase();
		// The column array holds one comma-joined string, which lands verbatim in the SELECT list,
		// so both getColumnIndex lookups below find their columns.
		Cursor cursor = sqliteDB.query("province", new String[] { "proindex,proname" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			String proindex = cursor.getString(cursor.getColumnIndex("proindex"));
			String proname = cursor.getString(cursor.getColumnIndex("proname"));
			data.add(proname);
			dataID.add(proindex);
		}
		String[] dataString = new String[data.size()];
		String[] dataStringID = new String[dataID.size()];
		// The two lists always have equal length because each row adds to both, so one index walks
		// both.
		for (int i = 0; i < data.size(); i++) {
			dataString[i] = data.get(i);
			dataStringID[i] = dataID.get(i);
		}
		
		hsArray.put("proindex", dataStringID);
		hsArray.put("proname", dataString);
		// Closing comes only after the arrays are filled, since the cursor cannot be read once
		// closed.
		closeDB(sqliteDB, cursor);
		return hsArray;
	}

	/**
	 * Same result shape as getProStringArray, limited to cities whose proindex equals proID, under
	 * the keys "cityindex" and "cityname".
	 */
	public HashMap<String, String[]> getCityStringArray(String proID) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> dataID = new ArrayList<String>();
		HashMap<String, String[]> hsArray = new HashMap<String, String[]>();
		sqliteDB = dbHelper.getWritableDatabase();
		// proID is bound as a ? argument rather than spliced into the WHERE text.
		Cursor cursor = sqliteDB.query("city", new String[] { "cityindex,cityname" }, "proindex = ?", new String[] { proID }, null, null, "_id");
		while (cursor.moveToNext()) {
			String cityindex = cursor.getString(cursor.getColumnIndex("cityindex"));
			String cityname = cursor.getString(cursor.getColumnIndex("cityname"));
			data.add(cityname);
			dataID.add(cityindex);
		}
		String[] dataString = new String[data.size()];
		String[] dataStringID = new String[dataID.size()];
		for (int i = 0; i < data.size(); i++) {
			dataString[i] = data.get(i);
			dataStringID[i] = dataID.get(i);
		}
		hsArray.put("cityindex", dataStringID);
		hsArray.put("cityname", dataString);
		closeDB(sqliteDB, cursor);
		return hsArray;
	}

	/**
	 * Both parent ids are required because the WHERE matches proindex and cityindex together; the
	 * keys are "townindex" and "townname".
	 */
	public HashMap<String, String[]> getTwonStringArray(String proID, String cityID) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> dataID = new ArrayList<String>();
		HashMap<String, String[]> hsArray = new HashMap<String, String[]>();
		sqliteDB = dbHelper.getWritableDatabase();
		Cursor cursor = sqliteDB.query("town", new String[] { "townindex,townname" }, "proindex = ? and cityindex = ?", new String[] { proID, cityID }, null, null, "_id");
		while (cursor.moveToNext()) {
			String townindex = cursor.getString(cursor.getColumnIndex("townindex"));
			String townname = cursor.getString(cursor.getColumnIndex("townname"));
			data.add(townname);
			dataID.add(townindex);
		}
		String[] dataString = new String[data.size()];
		String[] dataStringID = new String[dataID.size()];
		for (int i = 0; i < data.size(); i++) {
			dataString[i] = data.get(i);
			dataStringID[i] = dataID.get(i);
		}
		hsArray.put("townindex", dataStringID);
		hsArray.put("townname", dataString);
		closeDB(sqliteDB, cursor);
		return hsArray;
	}

	/**
	 * Returns the first matching proname, or "" when none matches. The cursor and database are
	 * closed here either way.
	 */
	public String getAddressName(String proindex) {
		sqliteDB = dbHelper.getWritableDatabase();
		String name = "";
		Cursor cursor = sqliteDB.query("province", new String[] { "proname" }, "proindex = ?", new String[] { proindex }, null, null, "_id");
		if (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("proname"));
			closeDB(sqliteDB, cursor);
		} else {
			closeDB(sqliteDB, cursor);
		}
		return name;
	}

	/**
	 * Returns the first city name matching both ids in _id order, or "" when none matches.
	 */
	public String getAddressName(String proindex, String cityindex) {
		sqliteDB = dbHelper.getWritableDatabase();
		String name = "";
		Cursor cursor = sqliteDB.query("city", new String[] { "cityname" }, "proindex = ? and cityindex = ?", new String[] { proindex, cityindex }, null, null, "_id");
		if (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("cityname"));
			closeDB(sqliteDB, cursor);
		} else {
			// On no match the cursor and database are closed here first, and closeDB below then
			// gets a null cursor and only closes the database if it is still open.
			if (cursor != null && (!cursor.isClosed())) {
				cursor.close();
				cursor = null;
				if (sqliteDB != null && sqliteDB.isOpen()) {
					sqliteDB.close();
				}
			}
			closeDB(sqliteDB, cursor);
		}
		return name;
	}

	/**
	 * Resolves one town name from the full province, city and town id triple, returning "" when no
	 * row matches.
	 */
	public String getAddressName(String proindex, String cityindex, String townindex) {
		sqliteDB = dbHelper.getWritableDatabase();
		String name = "";
		Cursor cursor = sqliteDB.query("town", new String[] { "townname" }, "proindex = ? and cityindex = ? and townindex = ?", new String[] { proindex, cityindex, townindex }, null, null,
				"_id");
		if (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("townname"));
			closeDB(sqliteDB, cursor);
		} else {
			closeDB(sqliteDB, cursor);
		}
		return name;
	}

	/**
	 * Adds a row without looking for an existing tag, so two calls with one tag leave two rows,
	 * and getContent returns whichever the unordered query yields first. Unlike the query methods,
	 * it does not call closeDB.
	 */
	public void insertCache(String tag, String content) {
		sqliteDB = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tag", tag);
		values.put("content", content);
		sqliteDB.insert("cache", "", values);
	}

	/**
	 * Rewrites content on every row whose tag matches, and inserts nothing when none matches, so
	 * the tag must first be added with insertCache.
	 */
	public void upDateCache(String tag, String content) {
		sqliteDB = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content", content);
		sqliteDB.update("cache", values, "tag = ?", new String[] { tag });
	}

	/**
	 * Returns the content of the first row with this tag, or "" when the tag is absent. It is the
	 * only method here that opens the database with getReadableDatabase.
	 */
	public String getContent(String tag) {
		sqliteDB = dbHelper.getReadableDatabase();
		String name = "";
		Cursor cursor = sqliteDB.query("cache", new String[] { "content" }, "tag = ?", new String[] { tag }, null, null, null);
		if (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("content"));
			closeDB(sqliteDB, cursor);
		} else {
			closeDB(sqliteDB, cursor);
		}
		return name;
	}

	/**
	 * Closes the cursor if it is open, then the database if it is open; either argument may be
	 * null, and both branches reach the database close.
	 */
	private void closeDB(SQLiteDatabase db, Cursor cr) {
		if (cr != null && (!cr.isClosed())) {
			cr.close();
			if (db != null && db.isOpen()) {
				db.close();
			}
		} else {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}

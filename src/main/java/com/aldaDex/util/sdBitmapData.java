/*
 * Stores name and tag pairs in the SQLite table "bitmap" of the database "sdpirture". A caller
 * opens it with open or openReadable before any query. helper and database are static, so the
 * latest open replaces the handle for every instance. insert closes the database after writing, so
 * another open is needed before the next call. The caller owns and must close each returned
 * Cursor.
 */
package com.aldaDex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class sdBitmapData {
	private static final String database_name = "sdpirture";
	private static final int version = 1;
	private static final String table_name = "bitmap";

	private static Database helper;
	private static SQLiteDatabase database;

	public sdBitmapData open(Context context) {
		helper = new Database(context);
		database = helper.getWritableDatabase();
		return this;
	}

	public sdBitmapData openReadable(Context context) {
		helper = new Database(context);
		database = helper.getReadableDatabase();
		return this;
	}

	public void close() {
		helper.close();
		// The helper is closed before the database handle it produced.
		database.close();
	}

	public boolean insert(String name, String tag) {
		ContentValues values = new ContentValues();
		values.put(TableRow.name, name);
		values.put(TableRow.tag, tag);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so a positive id means
		// success.
		final boolean success = database.insert(table_name, null, values) > 0;
		close();
		return success;
	}

	public Cursor getTable() {
		return database.query(table_name, null, null, null, null, null, null);
	}

	/**
	 * Removes every row whose name equals the argument exactly.
	 */
	public void delete(String name) {
		LOGUtil.LOGD("delete:" + name);
		database.delete(table_name, TableRow.name + " = ?",
				new String[] { String.valueOf(name) });
	}

	/**
	 * Substring match: tag "sea" finds "seaside" and "deep sea". A % or _ inside tag acts as a
	 * LIKE wildcard.
	 */
	public Cursor getByTag(String tag) {
		String[] columns = new String[] { TableRow.name, TableRow.tag };
		Cursor cursor = database.query(table_name, columns, TableRow.tag
				+ " LIKE ?", new String[] { "%" + tag + "%" }, null, null,
				null);
		return cursor;
	}

	public Cursor getTagByName(String name) {
		String[] columns = new String[] { TableRow.name, TableRow.tag };
		Cursor cursor = database.query(table_name, columns, TableRow.name
				+ " = ?", new String[] { String.valueOf(name) }, null, null,
				null);
		return cursor;
	}

	/**
	 * _ID comes from BaseColumns and is the "_id" integer primary key created in onCreate.
	 */
	static final class TableRow implements BaseColumns {
		static final String name = "name";
		static final String tag = "tag";
	}

	class Database extends SQLiteOpenHelper {

		public Database(Context context) {
			super(context, database_name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "create table " + table_name + " (" + TableRow._ID
					+ " INTEGER PRIMARY KEY, " + TableRow.name + " text, "
					+ TableRow.tag + " text" + ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table and every stored row, then recreates it empty.
			db.execSQL("drop table if exists " + table_name);
			onCreate(db);
		}
	}
}

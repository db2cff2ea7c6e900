/*
 * Stores keywords in a one-table SQLite database with a UNIQUE keyword column. The connection and
 * helper are static, so all instances share the one opened last; open must run before any other
 * call, and insert closes the connection when it ends, so open has to be called again after it.
 */
package com.norvavel.ule.lifepay.ule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class KeyWordData {
	private static SQLiteDatabase database;
	private static final String database_name = "com.norvavel.ule.database";
	private static final String table_name = "keyword_table";
	private static final int invertion = 1;
	private static Database helper;

	public KeyWordData open(Context context) {
		// Each call makes a new helper and replaces the shared one.
		helper = new Database(context);
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the helper and then the database it handed out.
		helper.close();
		database.close();
	}

	public boolean insert(String number) {
		ContentValues values = new ContentValues();
		values.put(TableRow.keywordString, number);
		// Because keyword is UNIQUE, inserting an existing keyword replaces that row instead of
		// adding a second; replace returns -1 on failure, so the check yields false then.
		boolean a = database.replace(table_name, null, values) > 0;
		this.close();
		return a;
	}

	public Cursor getTable() {

		return database.query(table_name, null, null, null, null, null, null);
	}

	public void delete(String number) {
		database.delete(table_name, TableRow.keywordString + " = ?",
				new String[] { String.valueOf(number) });
	}

	/**
	 * Returns null when the table is missing, so callers must check for null before using the
	 * cursor.
	 */
	public Cursor getAllDataByTable() {// 查询数据库一个表的全部数据
		Cursor cursor = null;
		// 先判断表是否存在，存在才查询

		boolean isExist = tabbleIsExist(table_name);

		if (isExist) {
			cursor = database.query(table_name, new String[] { "*" }, null,
					null, null, null, null);
		}
		return cursor;
	}

	public boolean tabbleIsExist(String tableName) {// 这个方法是检查数据库中有没有这个表，tableName表名
		boolean result = false;
		// A null name returns false without querying.
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// 这个SQL语句是查询表
			String sql = "select count(*) as c from " + " sqlite_master "
					+ "where type ='" + "table" + "' and name = ?;";
			cursor = database.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	class Database extends SQLiteOpenHelper {
		public Database(Context context) {
			super(context, database_name, null, invertion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates _id as the integer primary key and keyword as unique text.
			String sql = "create table if not exists " + table_name + " ("
					+ TableRow._ID + " INTEGER PRIMARY KEY, "
					+ TableRow.keywordString + " text, " + "UNIQUE ("
					+ TableRow.keywordString + "));";
			db.execSQL(sql);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exist " + table_name);
		}

	}

	/**
	 * Column names; _ID comes from BaseColumns.
	 */
	static final class TableRow implements BaseColumns {
		static final String keywordString = "keyword";

	}
}

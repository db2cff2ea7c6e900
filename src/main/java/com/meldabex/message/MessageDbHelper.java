/*
 * Opens the message.db SQLite database and defines its only table, message_list, keyed by msgid.
 * Creation and upgrade build the same schema, so any change to the columns must be made in both
 * statements.
 */
package com.meldabex.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
	 * opened.
	 */
	private static int DB_VERSION = 8;

	public MessageDbHelper(Context context) {
		super(context, "message.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failure here is only logged, and the database is left without the table.
		try {
			db.execSQL("CREATE TABLE  IF NOT EXISTS message_list(" + " msgid INT," + " msggroup VARCHAR(8)," + " subtype VARCHAR(8),"
					+ " target VARCHAR(8)," + " summary VARCHAR(1024)," + " title VARCHAR(1024)," + " url VARCHAR(1024)," + " isread INT," + " PRIMARY KEY(msgid)"
					+ " )");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards the stored messages and recreates the table
		try {
			db.execSQL("DROP TABLE IF EXISTS message_list");
			db.execSQL("CREATE TABLE  IF NOT EXISTS message_list(" + " msgid INT," + " msggroup VARCHAR(8)," + " subtype VARCHAR(8),"
					+ " target VARCHAR(8)," + " summary VARCHAR(1024)," + " title VARCHAR(1024)," + " url VARCHAR(1024)," + " isread INT," + " PRIMARY KEY(msgid)"
					+ " )");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

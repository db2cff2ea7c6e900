/*
 * Opens the local message.db SQLite file holding one table, message_list, keyed by msgid. A fresh
 * install creates the table, and any version change drops it and creates it again, so stored
 * messages are lost on upgrade.
 */
package com.meldabex.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDatabase extends SQLiteOpenHelper {

	private final static String DB_NAME = "message.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static int VERSION = 7;
	
	private final static String SQL_DROP = "DROP TABLE IF EXISTS message_list";
	private final static String SQL_CREATE = "CREATE TABLE  IF NOT EXISTS message_list( msgid INT, msggroup VARCHAR(8), subtype VARCHAR(8), target VARCHAR(8), summary VARCHAR(1024), title VARCHAR(1024), url VARCHAR(1024), isread INT, PRIMARY KEY(msgid) )";
	public MessageDatabase(Context context)
	{
		super(context, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			db.execSQL(SQL_CREATE);
		}
		catch(Exception e)
		{
			// Errors are only printed, so opening carries on even if the table was not made.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL(SQL_DROP);
			db.execSQL(SQL_CREATE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}

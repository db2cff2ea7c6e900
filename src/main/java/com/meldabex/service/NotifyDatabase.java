/*
 * Opens or creates notify.db and keeps the notify_list table, keyed by nid, that NotifyDao reads
 * and writes.
 */
package com.meldabex.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotifyDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "notify.db";
	/**
	 * When this number is higher than the one recorded in an existing file, onUpgrade runs,
	 * dropping and recreating the table, so every stored notification is lost.
	 */
	private static int VERSION = 5;
	private static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS notify_list( nid INT, title VARCHAR(256), pubdate VARCHAR(64), type VARCHAR(32), pubcorpname VARCHAR(1024), isread INT, PRIMARY KEY(nid) )";
	private static final String SQL_DROP = "DROP TABLE IF EXISTS notify_list";

	public NotifyDatabase(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(SQL_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL(SQL_DROP);
			db.execSQL(SQL_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

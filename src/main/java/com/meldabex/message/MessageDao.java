/*
 * Stores and reads MessageRecord rows in the message_list table, which is opened through
 * MessageDbHelper. insert writes one record, queryByGroup rebuilds the records of one group, and
 * updateReadStatus sets the read flag by message id. Each method catches its own exceptions and
 * reports failure through its return value instead of throwing.
 */
package com.meldabex.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	private MessageDbHelper dbHelper;

	public MessageDao(Context context) {
		this.dbHelper = new MessageDbHelper(context);
	}

	/**
	 * Returns false on any failure. This includes inserting an msgid that is already stored,
	 * because msgid is the table's primary key.
	 */
	public boolean insert(MessageRecord record) {
		try {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();

			db.execSQL(
					"INSERT INTO message_list(msgid, msggroup, subtype, target, summary, title, url, isread) VALUES(?,?,?,?,?,?,?,?)",
					new Object[] { record.msgId, record.msgGroup, record.subtype, record.target, record.summary, record.title, record.url, record.isRead });

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns an empty list when nothing matches and null when the query fails, so callers must
	 * handle both cases.
	 */
	public List<MessageRecord> queryByGroup(String group) {
		List<MessageRecord> list = new ArrayList<MessageRecord>();

		try {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();

			// Title is selected before summary so the columns match the argument order of the
			// MessageRecord constructor used below.
			Cursor c = db
					.rawQuery(
							"SELECT msgid, msggroup, subtype, target, title, summary, url, isread FROM message_list WHERE msggroup=?",
							new String[] { group });

			while (c.moveToNext()) {
				MessageRecord item = new MessageRecord(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
						c.getInt(7));
				list.add(item);
			}
			c.close();

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns true even when no row has the id, because zero updated rows is not an error.
	 */
	public boolean updateReadStatus(int msgId, int isRead) {
		try {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();

			db.execSQL("UPDATE message_list SET isread=? WHERE msgid=?", new Object[] { isRead, msgId });

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}

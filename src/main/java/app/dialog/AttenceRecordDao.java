/*
 * Stores and reads attendance punches in a per-user SQLite file through the nested
 * SQLiteOpenHelper, and keeps a server and device clock pair in SharedPreferences named after the
 * same user. insert and its alias saveRecord write a row; findRecord and query read rows back
 * through read, which depends on the shared SELECT column order. The database methods catch their
 * own exceptions and answer false, null or a possibly partial list instead of throwing.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldabex.attendance.WorkGSAttenceEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The user's own sign-in/sign-out records (签到表), one database per psncode
 * (attence_<psncode>.db, shared with {@link AttenceTimeDao}), plus the last server time the
 * attendance screens received.
 */
public class AttenceRecordDao {
	private final Database dbhelper;
	private final SharedPreferences prefs;

	public AttenceRecordDao(Context context, String psnCode) {
		dbhelper = new Database(context, psnCode);
		// A null psncode gives the preference name "attence_", matching the database file
		// "attence_.db" that Database chooses the same way.
		prefs = context.getSharedPreferences("attence_" + (psnCode == null ? "" : psnCode), Context.MODE_PRIVATE);
	}

	/** One record per section id and type (1 sign-in, 2 sign-out); a later punch replaces it. */
	public boolean insert(WorkGSAttenceEntity entity) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put("id", entity.id);
			v.put("type", entity.type);
			v.put("jd", entity.jd);
			v.put("wd", entity.wd);
			v.put("stime", entity.stime);
			v.put("result", entity.result);
			v.put("reason", entity.reason);
			// replace deletes any row with the same (id, type) key before inserting, so a second
			// sign-in for a section overwrites the first; -1 from a failed write becomes false.
			return db.replace("attence_record", null, v) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean saveRecord(WorkGSAttenceEntity entity) {
		return insert(entity);
	}

	/**
	 * Returns null when no row matches or the query throws; the (id, type) primary key allows at
	 * most one row.
	 */
	public WorkGSAttenceEntity findRecord(String id, int type) {
		WorkGSAttenceEntity info = null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT id, type, jd, wd, stime, result, reason FROM attence_record WHERE id=? AND type=?",
					new String[] { id, String.valueOf(type) });
			if (cursor.moveToNext()) {
				info = read(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/** Every stored record, newest first. */
	public List<WorkGSAttenceEntity> query() {
		List<WorkGSAttenceEntity> list = new ArrayList<WorkGSAttenceEntity>();
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			// stime is an INTEGER column, so it sorts numerically and the latest punch comes
			// first.
			Cursor cursor = db.rawQuery("SELECT id, type, jd, wd, stime, result, reason FROM attence_record ORDER BY stime DESC", null);
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void saveServerTime(Date time) {
		// Saving the device clock beside the server time lets a reader derive the offset later;
		// commit writes synchronously. A null time throws NullPointerException, which this method
		// does not catch.
		prefs.edit().putLong("server_time", time.getTime()).putLong("local_time", System.currentTimeMillis()).commit();
	}

	public void saveSyncTime(Date time) {
		saveServerTime(time);
	}


	/**
	 * Indexes 0 to 6 follow the column order of both SELECT statements; reordering a SELECT needs
	 * the same change here.
	 */
	private static WorkGSAttenceEntity read(Cursor c) {
		return new WorkGSAttenceEntity(c.getString(0), c.getInt(1), c.getDouble(2), c.getDouble(3), c.getLong(4), c.getInt(5), c.getInt(6));
	}

	/** The per-user attendance database holding both the records and the reminder times. */
	static class Database extends SQLiteOpenHelper {
		/**
		 * Raising VERSION makes existing databases run onUpgrade on next open.
		 */
		private static final int VERSION = 1;

		Database(Context context, String psnCode) {
			super(context, "attence_" + (psnCode == null ? "" : psnCode) + ".db", null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS attence_record( id VARCHAR(128), type INTEGER, jd REAL, wd REAL, stime INTEGER, result INTEGER, reason INTEGER, PRIMARY KEY(id, type) )");
			// The reminder-time table lives in the same file, keyed by (id, type, stime) so one
			// section can hold several times; notified starts at 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS attence_time( id VARCHAR(128), type INTEGER, time INTEGER, stime INTEGER, result INTEGER, auto INTEGER, notified INTEGER DEFAULT 0, PRIMARY KEY(id, type, stime) )");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops both tables, losing every stored punch and reminder time, then
			// recreates them empty.
			db.execSQL("DROP TABLE IF EXISTS attence_record");
			db.execSQL("DROP TABLE IF EXISTS attence_time");
			onCreate(db);
		}
	}
}

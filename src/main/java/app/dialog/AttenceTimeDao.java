package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldabex.attendance.WorkGSAttenceTimeEntity;

import java.util.Date;

/**
 * Sign-in/sign-out reminder times (时间表): the attendance screens store three reminders per
 * section and type, and MessageService asks for the next one that is due.
 */
public class AttenceTimeDao {
	private final AttenceRecordDao.Database dbhelper;

	public AttenceTimeDao(Context context, String psnCode) {
		dbhelper = new AttenceRecordDao.Database(context, psnCode);
	}

	/** Opens (and creates when needed) the database. */
	public void open() {
		try {
			dbhelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load() {
		open();
	}

	/** A reminder already stored (same id, type and time) keeps its notified state. */
	public boolean insert(WorkGSAttenceTimeEntity entity) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put("id", entity.id);
			v.put("type", entity.type);
			v.put("time", entity.time);
			v.put("stime", entity.stime);
			v.put("result", entity.result);
			v.put("auto", entity.auto);
			v.put("notified", 0);
			return db.insertWithOnConflict("attence_time", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The earliest reminder not yet notified whose time is at or before the given time, or null. */
	public WorkGSAttenceTimeEntity findDue(Date time) {
		WorkGSAttenceTimeEntity info = null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT id, type, time, stime, result, auto FROM attence_time WHERE notified=0 AND stime<=? ORDER BY stime ASC LIMIT 1",
					new String[] { String.valueOf(time.getTime()) });
			if (c.moveToNext()) {
				info = new WorkGSAttenceTimeEntity(c.getString(0), c.getInt(1), c.getLong(2), c.getLong(3), c.getInt(4), c.getInt(5));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/** Removes every reminder of the section and type. */
	public boolean delete(String id, int type) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			db.execSQL("DELETE FROM attence_time WHERE id=? AND type=?", new Object[] { id, type });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean markNotified(String id, int type, long stime) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			db.execSQL("UPDATE attence_time SET notified=1 WHERE id=? AND type=? AND stime=?", new Object[] { id, type, stime });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Stores notification records in the local SQLite table notify_list and reads them back. Each
 * method gets the database from the helper built in the constructor, runs one statement and
 * catches every exception itself. On failure, writes return false, counts and the highest id
 * return 0, find returns null and both list queries return null, so callers check return values
 * rather than catching.
 */
package com.meldabex.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotifyDao {
	private NotifyDatabase dbhelper = null;

	public NotifyDao(Context context)
	{
		dbhelper = new NotifyDatabase(context);
	}

	/**
	 * nid is the table's primary key, so inserting an id already stored makes execSQL throw; the
	 * stored row stays as it was and false is returned.
	 */
	public boolean insert(NotifyEntity entity)
	{
		boolean bRetValue = true;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			db.execSQL("INSERT INTO notify_list(nid, title, pubdate, type, pubcorpname, isread) VALUES(?,?,?,?,?,?)", 
					new Object[] { entity.nid, entity.title, entity.pubdate, entity.type, entity.pubcorpname, entity.isread });
		}
		catch(Exception e)
		{
			e.printStackTrace();
			bRetValue = false;
		}
		return bRetValue;
	}

	/**
	 * Returns true whenever the statement runs, even if no row had that nid.
	 */
	public boolean delete(int nid)
	{
		boolean bRetValue = false;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			db.execSQL("DELETE FROM notify_list WHERE nid=?", 
					new Object[] { nid });
			bRetValue = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bRetValue;
	}

	public boolean clear()
	{
		boolean bRetValue = false;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			db.execSQL("DELETE FROM notify_list");
			bRetValue = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bRetValue;
	}

	/**
	 * 0 is returned both for an empty table and when the query fails.
	 */
	public int query_count()
	{
		int iRetValue = 0;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT count(*) FROM notify_list", null);
			if(cursor.moveToNext())
			{
				iRetValue = cursor.getInt(0);
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return iRetValue;
	}

	public int query_count(int isread)
	{
		int iRetValue = 0;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT count(*) FROM notify_list WHERE isread=?", 
					new String[] { String.valueOf(isread) });
			if(cursor.moveToNext())
			{
				iRetValue = cursor.getInt(0);
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return iRetValue;
	}

	/**
	 * Returns true even when no row matches nid, since an UPDATE touching no rows is not an error.
	 */
	public boolean set_isread(int nid, int isread)
	{
		boolean bRetValue = true;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			db.execSQL("UPDATE notify_list SET isread=? WHERE nid=?", new Object[] { isread, nid });
		}
		catch(Exception e)
		{
			e.printStackTrace();
			bRetValue = false;
		}
		return bRetValue;
	}

	/**
	 * Columns are read by position in SELECT order; null means either no such nid or a failed
	 * query.
	 */
	public NotifyEntity find(int nid)
	{
		NotifyEntity info = null;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT nid, title, pubdate, type, pubcorpname, isread FROM notify_list WHERE nid=?", 
					new String[] { String.valueOf(nid) } );
			if(cursor.moveToNext())
			{
				info = new NotifyEntity(
						cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3), 
						cursor.getString(4), 
						cursor.getInt(5));
			}
			cursor.close();
		}
		catch(Exception e)
		{
			info = null;
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * On an empty table max(nid) yields one NULL row, which getInt reads as 0, so an empty table
	 * returns 0, not -1.
	 */
	public int query_max_nid()
	{
		int iRetValue = 0;
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT max(nid) FROM notify_list", null);
			if(cursor.moveToNext())
			{
				iRetValue = cursor.getInt(0);
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return iRetValue;
	}

	public List<NotifyEntity> query()
	{
		NotifyEntity info;
		List<NotifyEntity> infolist = new ArrayList<NotifyEntity>();
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT nid, title, pubdate, type, pubcorpname, isread FROM notify_list", new String[] {});
			while(cursor.moveToNext())
			{
				info = new NotifyEntity(
						cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3), 
						cursor.getString(4), 
						cursor.getInt(5));
				if(info != null)
				{
					infolist.add(info);
				}
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			infolist = null;
		}
		return infolist;
	}

	/**
	 * Direction 0 fetches rows newer than nid in ascending order, any other value fetches older
	 * rows in descending order, and a negative nid with a nonzero direction fetches the newest
	 * rows. Example: nid 50, count 20, direction 1 builds WHERE nid<50 ORDER BY nid DESC LIMIT 0,
	 * 20, giving ids 49 downward.
	 */
	public List<NotifyEntity> query(int nid, int count, int direction)
	{
		// A negative nid has no point to count newer rows from, so an empty list is returned
		// without opening the database.
		if(nid < 0 && direction == 0)
		{
			return new ArrayList<NotifyEntity>();
		}
		List<NotifyEntity> infolist = new ArrayList<NotifyEntity>();
		int iRecordCount = count;
		String wherestring = "ORDER BY nid DESC";
		if(nid >= 0)
		{
			if(direction == 0)
			{
				wherestring = String.format("WHERE nid>%d ORDER BY nid ASC", nid);
			}
			else
			{
				wherestring = String.format("WHERE nid<%d ORDER BY nid DESC", nid);
			}
		}
		// LIMIT 0, count skips no rows and keeps at most count; SQLite treats a negative count as
		// no limit.
		String sql = String.format("SELECT nid, title, pubdate, type, pubcorpname, isread FROM notify_list %s LIMIT 0, %d", wherestring, iRecordCount);
		try
		{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				NotifyEntity info = new NotifyEntity(
						cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3), 
						cursor.getString(4), 
						cursor.getInt(5));
				if(info != null)
				{
					infolist.add(info);
				}
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			infolist = null;
		}
		return infolist;
	}
}

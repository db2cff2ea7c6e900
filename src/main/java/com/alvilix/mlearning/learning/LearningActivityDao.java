/*
 * Stores learning activities in the activity_list table of LearningDatabase, keyed by the pair rid
 * and aid. Each method opens the database itself and catches every exception. It prints the
 * exception and reports failure as false, null or an empty list instead of throwing.
 */
package com.alvilix.mlearning.learning;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LearningActivityDao {

	private LearningDatabase dbhelper;
	
	public LearningActivityDao( Context context ){
		dbhelper = new LearningDatabase( context );
	}
	
	/**
	 * Values are bound as parameters in column order rid, aid, tid, name, image, tags; returns
	 * false if the insert throws.
	 */
	public boolean insert(LearningActivityEntity activityEntity) {
		boolean result = true;
		
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			
			db.execSQL( "INSERT INTO activity_list( rid, aid, tid, name, image, tags ) VALUES(?,?,?,?,?,?)" ,
	                new Object[]{ 
					activityEntity.rid, activityEntity.aid, activityEntity.tid, activityEntity.name, activityEntity.image, activityEntity.tags });
		} catch ( Exception e) {
			// 出错
			e.printStackTrace();
			
			result  = false;
		}
		return result;
	}
	
	public boolean delete(int rid, int aid) {
		boolean result = true;
		
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			
			// Removes every row matching both ids; when nothing matches it still returns true.
			db.execSQL( "DELETE FROM activity_list WHERE rid=? AND aid=?", new Object[]{ rid, aid } );
		} catch ( Exception e) {
			// 出错
			e.printStackTrace();
			
			result  = false;
		}
		return result;
	}
	
	public boolean delete_all() {
		boolean result = true;
		
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			
			db.execSQL( "DELETE FROM activity_list" );
		} catch ( Exception e) {
			// 出错
			e.printStackTrace();
			
			result  = false;
		}
		return result;
	}
	
	/**
	 * Returns null both when no row matches and when the query fails, so callers cannot tell the
	 * two apart.
	 */
	public LearningActivityEntity find(int rid, int aid)
	{
		LearningActivityEntity info = null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
				
			Cursor c = db.rawQuery("SELECT tid, name, image, tags FROM activity_list WHERE rid=? AND aid=?", new String[]{String.valueOf(rid), String.valueOf(aid)});
			// Only the first matching row is read; rid and aid come from the arguments, the other
			// fields from columns 0 to 3.
			if (c.moveToNext()){
				info = new LearningActivityEntity(rid, aid, c.getInt(0), c.getString(1), c.getString(2), c.getString(3) );
			}
			c.close();
		} catch ( Exception e) {
			// 出错
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public List<LearningActivityEntity> query()
	{
		List<LearningActivityEntity> infolist = new ArrayList<LearningActivityEntity>();
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			
			// Rows come back in no declared order, since the query has no ORDER BY.
			Cursor c = db.rawQuery("SELECT rid, aid, tid, name, image, tags FROM activity_list", null );
			while ( c.moveToNext() ) {
				LearningActivityEntity info = new LearningActivityEntity( c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getString(4), c.getString(5) );
				infolist.add(info);
			}
			c.close();
		} catch ( Exception e) {
			// 出错
			e.printStackTrace();
		}
		
		// If reading fails partway, the rows collected before the failure are still returned, so a
		// partial list looks like success.
		return infolist;
	}
}

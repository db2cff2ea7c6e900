/*
 * SQLite helper for a local store of learning activities and courses in learning.db. onCreate
 * builds both tables. onUpgrade drops and rebuilds them, so any version bump discards every stored
 * row.
 */
package com.alvilix.mlearning.learning;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LearningDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "learning.db";
    /**
     * Raising this on an installed app triggers onUpgrade, which wipes both tables.
     */
    private static int VERSION = 5;
 
    /**
     * The composite key (rid, aid) allows one row per aid for each rid.
     */
    private static final String SQL_CERATE_ACTIVITY = "CREATE TABLE IF NOT EXISTS activity_list( rid INTEGER, aid INTEGER, tid, INTEGER, name VARCHAR(256), image VARCHAR(256), tags TEXT, PRIMARY KEY(rid,aid) )";
    private static final String SQL_DROP_ACTIVITY = "DROP TABLE IF EXISTS activity_list";
    /**
     * Courses are keyed by the string cid alone, so a second insert with the same cid conflicts
     * with the first.
     */
    private static final String SQL_CERATE_COURSE = "CREATE TABLE IF NOT EXISTS course_list( cid VARCHAR(32), name VARCHAR(128), desc VARCHAR(1024), type VARCHAR(32), imgurl VARCHAR(256), path VARCHAR(256), label VARCHAR(64), nodeid INTEGER, dcount INTEGER, cmtcount INTEGER, lovecount INTEGER, duration INTEGER, tid INTEGER, created INTEGER, PRIMARY KEY(cid) )";
    private static final String SQL_DROP_COURSE = "DROP TABLE IF EXISTS course_list";
    
    public LearningDatabase(Context context) {
        super(context, DB_NAME, null, VERSION);
    }
 
    //创建活动表和课程表
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// SQL errors are caught and printed, so a failed statement leaves its table missing
    	// instead of crashing the open.
    	try {
    		db.execSQL(SQL_CERATE_ACTIVITY);
    		db.execSQL(SQL_CERATE_COURSE);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
 
    //更新版本时删除旧表并重建
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	try {
    		// The drops must run first, because CREATE TABLE IF NOT EXISTS would otherwise keep
    		// the old schema.
    		db.execSQL(SQL_DROP_ACTIVITY);
    		db.execSQL(SQL_DROP_COURSE);

    		db.execSQL(SQL_CERATE_ACTIVITY);
        	db.execSQL(SQL_CERATE_COURSE);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
}

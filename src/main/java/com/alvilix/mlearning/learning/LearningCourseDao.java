/*
 * Reads and writes the course_list SQLite table through a LearningDatabase helper. Each method
 * gets the database from the helper, runs one statement, and catches any exception. Failures show
 * up as a false return, a null from find, or a list with fewer rows from query. Rows go in and out
 * as LearningCourseEntity, with the column order matching the entity's full constructor.
 */
package com.alvilix.mlearning.learning;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LearningCourseDao 
{
	private LearningDatabase dbhelper;
	
	public LearningCourseDao( Context context ) 
	{
		dbhelper = new LearningDatabase( context );
	}
	
	public boolean insert( LearningCourseEntity entity )
	{
		boolean ret = true;
		
		try 
		{
            // getReadableDatabase is used for writes as well; SQLiteOpenHelper normally hands back
            // the same writable database here.
            SQLiteDatabase db = dbhelper.getReadableDatabase();
          
        	// Values are bound in the same order as the column list. Any SQL error, such as a
        	// constraint failure, is caught and reported as false.
        	db.execSQL( "INSERT INTO course_list( cid, name, desc, type, imgurl, path, dcount, cmtcount, lovecount, duration, created ) "
        			  + "VALUES(?,?,?,?,?,?,?,?,?,?,?)",
        			  new Object[] { entity.cid, entity.name, entity.desc, entity.type, entity.imgurl, entity.path,
        			  				 entity.dcount, entity.cmtcount, entity.lovecount, entity.duration, entity.created}
        	);
            
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	public boolean delete( String cid )
	{
		boolean ret = true;
		try 
		{
            SQLiteDatabase db = dbhelper.getReadableDatabase();
        	// Deleting a cid that is not in the table is not an error and still returns true.
        	db.execSQL( "DELETE FROM course_list WHERE cid=?", new Object[] { cid } );
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	public boolean delete_all()
	{
		// Starts as false and turns true only after execSQL returns without throwing.
		boolean ret = false;
		try 
		{
            SQLiteDatabase db = dbhelper.getReadableDatabase();
        	db.execSQL( "DELETE FROM course_list", new Object[] {} );
			ret = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}	
	
	public LearningCourseEntity find( String cid )
	{
		LearningCourseEntity info = null;
		try 
		{
            SQLiteDatabase db = dbhelper.getReadableDatabase();
        	Cursor c = db.rawQuery( 
        			"SELECT name, desc, type, imgurl, path, dcount, cmtcount, lovecount, duration, created FROM course_list WHERE cid=?", 
        			new String[] { cid }
        	);
        	
        	// Only the first matching row is used, and cid is passed in from the argument rather
        	// than read back. Columns 0 to 9 follow the constructor order from name to created.
        	if( c.moveToNext() )
        	{
        		info = new LearningCourseEntity(
        				cid, c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
        				c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)	
        		);       		
        	}
            c.close();
      
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}
	
	public List<LearningCourseEntity> query()
	{
		LearningCourseEntity entity;
		List<LearningCourseEntity> infolist = new ArrayList<LearningCourseEntity>();
		
		try 
		{
            SQLiteDatabase db = dbhelper.getReadableDatabase();
        	// No WHERE clause and no ORDER BY, so every row comes back in whatever order SQLite
        	// returns it. Column 0 is cid here, which moves every other index up by one compared
        	// with find.
        	Cursor c = db.rawQuery( "SELECT cid, name, desc, type, imgurl, path, dcount, cmtcount, lovecount, duration, created FROM course_list", null );
        	while (c.moveToNext())
        	{
        		entity = new LearningCourseEntity(
        				c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
        				c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10)	
        		);       		
        		infolist.add( entity );
        	}
            c.close();
			return infolist;
            
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Reached only after an exception, and it returns the rows that were collected before the
		// error.
		return infolist;
	}
	
}

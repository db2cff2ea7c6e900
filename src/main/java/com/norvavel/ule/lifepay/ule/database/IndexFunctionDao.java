/*
 * Stores and queries IndexFunctionItem rows in one SQLite table through IndexFunctionDbHelper.
 * Every database call runs inside the helper's monitor, so calls from several threads on the same
 * DAO run one at a time. The write methods turn SQLite's return value into a boolean. Reads go
 * through listCache, which viewCache reuses. Each row is copied into a map of column name to
 * string, so the cursor can be closed before the method returns.
 */
package com.norvavel.ule.lifepay.ule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavel.ule.common.ule.domain.IndexFunctionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home-page functions stored in the table of IndexFunctionDbHelper. listCache and viewCache
 * take a selection ("col = ?") and its arguments; rows come back as column-to-text maps.
 */
public class IndexFunctionDao implements IndexFunctionDaoInface {

	/**
	 * The lock for all database access in this class; each DAO builds its own helper, so two DAO
	 * instances do not lock against each other.
	 */
	private final IndexFunctionDbHelper helper;

	public IndexFunctionDao(Context context) {
		helper = new IndexFunctionDbHelper(context);
	}

	@Override
	public boolean addCache(IndexFunctionItem item) {
		ContentValues values = new ContentValues();
		values.put(IndexFunctionDbHelper.DEFAULT_FUNCTION, item.default_function);
		values.put(IndexFunctionDbHelper.DEVICE_TYPE, item.device_type);
		values.put(IndexFunctionDbHelper.LINK, item.link);
		values.put(IndexFunctionDbHelper.LOG_TITLE, item.log_title);
		values.put(IndexFunctionDbHelper.IS_NEW, item.is_new);
		values.put(IndexFunctionDbHelper.IMGURL, item.imgUrl);
		values.put(IndexFunctionDbHelper.ID, item.id);
		values.put(IndexFunctionDbHelper.TITLE, item.title);
		values.put(IndexFunctionDbHelper.SECTIONID, item.sectionId);
		values.put(IndexFunctionDbHelper.NEED_LOGIN, item.need_login);
		values.put(IndexFunctionDbHelper.MIN_VERSION, item.min_version);
		values.put(IndexFunctionDbHelper.PRIORITY, item.priority);
		values.put(IndexFunctionDbHelper.MAX_VERSION, item.max_version);
		values.put(IndexFunctionDbHelper.ANDROID_ACTION, item.android_action);
		values.put(IndexFunctionDbHelper.KEY, item.key);
		values.put(IndexFunctionDbHelper.DELETE_FLAG, item.delete_flag);
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// insert returns the new row id, or -1 on error, hence the comparison.
			return db.insert(IndexFunctionDbHelper.TABLE_FUNCTION, null, values) != -1;
		}
	}

	@Override
	public boolean updateCache(ContentValues cv, String where, String[] params) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// True only when at least one row changed; a where clause that matches nothing returns
			// false, not an error.
			return db.update(IndexFunctionDbHelper.TABLE_FUNCTION, cv, where, params) > 0;
		}
	}

	@Override
	public boolean deleteCache(String where, String[] params) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// As with update, false means no row matched the where clause.
			return db.delete(IndexFunctionDbHelper.TABLE_FUNCTION, where, params) > 0;
		}
	}

	/** Rows matching the selection, in insertion order. */
	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (helper) {
			SQLiteDatabase db = helper.getReadableDatabase();
			// A null projection returns every column, and the rows are ordered by the _id column.
			Cursor c = db.query(IndexFunctionDbHelper.TABLE_FUNCTION, null, selection, selectionArgs, null, null, "_id");
			try {
				while (c.moveToNext()) {
					list.add(row(c));
				}
			} finally {
				// Closed in finally, so the cursor is released even if reading a row throws.
				c.close();
			}
		}
		return list;
	}

	/** The first row matching the selection, or an empty map. */
	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = listCache(selection, selectionArgs);
		// No match gives an empty map rather than null, so callers test for a missing key, not for
		// null.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public void clearFeedTable() {
		synchronized (helper) {
			// A null where clause deletes every row but keeps the table.
			helper.getWritableDatabase().delete(IndexFunctionDbHelper.TABLE_FUNCTION, null, null);
		}
	}

	private static Map<String, String> row(Cursor c) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < c.getColumnCount(); i++) {
			// SQL NULL becomes a null map value, not text; every other value is stored as the
			// string getString returns.
			map.put(c.getColumnName(i), c.isNull(i) ? null : c.getString(i));
		}
		return map;
	}
}

/*
 * Caches API responses as rows in a private SQLite table, keyed by the key column, through one
 * static database handle shared by every method. init must run first: it opens the database,
 * creates the table and starts a background purge of rows past their retention; clearCahce can
 * also reopen the handle. Database calls run inside a shared lock, and a failed insert, update or
 * read wipes the whole table as recovery. After release the handle is null, so operations do
 * nothing or return null.
 */
package com.norvavel.ule.api.base.cache.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavel.ule.api.base.util.UleLog;

/**
 * <p>
 * Title: 数据数据库缓存管理类
 * </p>
 * <p>
 * Description: 数据数据库缓存管理类
 * </p>
 * 
 */
public class DataDbCacheProvider {

	private static final String ULE_API_DATABASE_NAME = "ule_api_database_name.db";

	/**
	 * Guards the handle and every statement run through it.
	 */
	private static final Object lock = new Object();

	private static final String TABLE = "api_data_cache";

	/**
	 * Null until init or clearCahce opens it, and null again after release.
	 */
	private static SQLiteDatabase dataBase;

	/**
	 * 初始化
	 * 
	 * @param context
	 */

	public static void init(Context context) {
		// Runs without the lock, so it is expected to happen before other threads use the cache.
		dataBase = context.openOrCreateDatabase(ULE_API_DATABASE_NAME,
				Context.MODE_PRIVATE, null);
		dataBase.execSQL("" + "create table if not exists " + TABLE
				+ "(" + "id Integer primary key autoincrement," + "name char("
				+ 80 + ")," + "key text," + "data text," + "expired long,"
				+ "ret_code int," + "msg char(" + 64 + ")," + "length int,"
				+ "type char(" + 20 + ")," + "encode char(" + 20 + ")" + ")");

		// The purge runs on its own thread, so init returns before old rows are gone.
		deleteDeprecatedData();
	}

	/**
	 * 存数据库
	 * 
	 * @param data
	 */
	public static void put(CacheDatabaseObj data) {
		// Inserts a new row without replacing one, so a repeated key gives duplicate rows and get
		// returns whichever the query yields first. ret keeps its -1 when the handle is closed,
		// which also leads to clear().
		boolean clear = false;
		long ret = -1;
		synchronized (lock) {
			if (dataBase != null && dataBase.isOpen()) {
				ContentValues value = new ContentValues();
				value.put("name", data.name);
				value.put("key", data.key);
				value.put("data", data.data);
				value.put("expired", Long.valueOf(data.expired));
				value.put("ret_code", Integer.valueOf(data.ret_code));
				value.put("msg", data.msg);
				value.put("length", Integer.valueOf(data.length));
				value.put("type", data.type);
				value.put("encode", data.encode);
				try {
					ret = dataBase.insert(TABLE, null, value);
				} catch (Exception e) {
					UleLog.excaption(e);
					clear = true;
				}
			}
		}

		// The wipe takes the lock again after it was released, so other threads may run between
		// the failed insert and the clear.
		if (clear || ret == -1) {
			synchronized (lock) {
				clear();
			}
		}
		return;
	}

	/**
	 * 删除缓存
	 * 
	 * @param key
	 */
	public static void remove(String key) {

		// The open check happens under the lock, so release() on another thread cannot close the
		// handle in between.
		synchronized (lock) {
			if (dataBase != null && dataBase.isOpen()) {
				dataBase.delete(TABLE, "key=?", new String[] { key });
			}
		}
		return;
	}

	/**
	 * 根据key值获取唯一的CacheDatabaseObj对象
	 * 
	 * @param key
	 * @return
	 */
	public static CacheDatabaseObj get(String key) {
		Cursor c = null;
		CacheDatabaseObj obj = null;

		// Returns null when no row matches, when the database is closed, or when any read fails. A
		// read failure also empties the whole cache.
		// Only the query holds the lock. Rows are read from the cursor afterwards without it.
		synchronized (lock) {
			if (dataBase == null || !dataBase.isOpen())
				return null;
			c = dataBase.query(TABLE, new String[] { "*" }, "key=?",
					new String[] { key }, null, null, null);
		}

		try {
			c.moveToFirst();
			if (c.isAfterLast()) {
				c.close();
				obj = null;
			} else {
				obj = new CacheDatabaseObj();
				obj.name = c.getString(c.getColumnIndex("name"));
				obj.key = c.getString(c.getColumnIndex("key"));
				obj.data = c.getString(c.getColumnIndex("data"));
				obj.expired = c.getLong(c.getColumnIndex("expired"));
				obj.id = c.getInt(c.getColumnIndex("id"));
				obj.ret_code = c.getInt(c.getColumnIndex("ret_code"));
				obj.msg = c.getString(c.getColumnIndex("msg"));
				obj.length = c.getInt(c.getColumnIndex("length"));
				obj.type = c.getString(c.getColumnIndex("type"));
				obj.encode = c.getString(c.getColumnIndex("encode"));
				c.close();
			}
		} catch (Exception e) {
			UleLog.excaption(e);

			if (c != null)
				c.close();

			obj = null;
			synchronized (lock) {
				clear();
			}
		}

		return obj;
	}

	/**
	 * Rewrites every row with a matching key; when none match nothing is inserted and this is not
	 * treated as a failure.
	 */
	public static void update(CacheDatabaseObj data) {
		boolean clear = false;
		synchronized (lock) {
			if (dataBase != null && dataBase.isOpen()) {
				ContentValues value = new ContentValues();
				value.put("name", data.name);
				value.put("key", data.key);
				value.put("data", data.data);
				value.put("expired", Long.valueOf(data.expired));
				value.put("ret_code", Integer.valueOf(data.ret_code));
				value.put("msg", data.msg);
				value.put("length", Integer.valueOf(data.length));
				value.put("type", data.type);
				value.put("encode", data.encode);

				try {
					dataBase.update(TABLE, value, "key=?",
							new String[] { data.key });
				} catch (Exception e) {
					UleLog.excaption(e);
					clear = true;
				}
			}
		}

		if (clear) {
			synchronized (lock) {
				clear();
			}
		}

		return;
	}

	/**
	 * A row is deleted once now minus its expired time exceeds the retention for its name. With
	 * the default and expired = 1000, it goes once now passes 432,001,000 ms. The query and each
	 * delete take the lock separately, while the cursor is walked without it.
	 */
	public static void deleteDeprecatedData() {
		Thread t = new Thread() {
			@Override
			public void run() {
				Cursor c = null;

				try {
					synchronized (DataDbCacheProvider.lock) {
						c = dataBase.query(DataDbCacheProvider.TABLE,
								new String[] { "*" }, null, null, null, null, null);
					}

					c.moveToFirst();

					while (!c.isAfterLast()) {
						long now = System.currentTimeMillis();
						long expiredTime = c
								.getLong(c.getColumnIndex("expired"));
						String name = c.getString(c.getColumnIndex("name"));
						CacheConfig cacheConfig = UleApiForAndroidConfig.cacheConfigs
								.get(name);
						// default retention: 5 days
						long deprecated = 5L * 24L * 60L * 60L * 1000L;

						if (cacheConfig != null)
							deprecated = cacheConfig.deprecated;

						if (now - expiredTime > deprecated) {
							String key = c.getString(c.getColumnIndex("key"));
							synchronized (DataDbCacheProvider.lock) {
								dataBase.delete(TABLE, "key=?",
										new String[] { key });
							}
						}

						c.moveToNext();
					}

					c.close();
				} catch (Exception e) {
					UleLog.excaption(e);
					// If the query itself threw, c is null here, so it is only closed when set.
					if (c != null)
						c.close();
				}
			}
		};
		t.start();
	}

	/**
	 * The handle is nulled only when it was open; later calls then skip their work.
	 */
	public static void release() {
		synchronized (lock) {
			if (dataBase != null && dataBase.isOpen()) {
				dataBase.close();
				dataBase = null;
			}
		}
		return;
	}

	/**
	 * Callers hold the lock. Deletes every row, then recreates the table if it is missing; any
	 * exception, including one from a null handle, is swallowed.
	 */
	private static void clear() {
		try {
			dataBase.delete(TABLE, null, null);
			dataBase.execSQL("" + "create table if not exists " + TABLE
					+ "(" + "id Integer primary key autoincrement,"
					+ "name char(" + 80 + ")," + "key text," + "data text,"
					+ "expired long," + "ret_code int," + "msg char(" + 64
					+ ")," + "length int," + "type char(" + 20 + "),"
					+ "encode char(" + 20 + ")" + ")");
		} catch (Exception e) {
		}

	}

	/**
	 * 清除所有缓存
	 */
	public static void clearCahce(Context context) {
		// Reopens the database outside the lock when the handle is missing or closed, so clearing
		// also works after release.
		if (dataBase == null || !dataBase.isOpen()) {
			dataBase = context.openOrCreateDatabase(ULE_API_DATABASE_NAME,
					Context.MODE_PRIVATE, null);
		}
		synchronized (lock) {
			clear();
		}
	}
}

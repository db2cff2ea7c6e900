/*
 * Opens the ORMLite database for chat and share-listing objects, using a table config from a raw
 * resource. On first creation it builds one table per class listed in clazzes. getDataDao gives
 * one RuntimeExceptionDao per model class and keeps it in a map, so repeated calls for the same
 * class return the cached DAO.
 */
package com.norvavel.ule.lifepay.ule.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.obj.ShareListingObj;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChatMessage;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChatterObj;
import com.norvavel.ule.lifepay.ule.xmpp.obj.TempChatMessage;

import java.sql.SQLException;
import java.util.HashMap;

public class UleXmppDatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file for your application
	private static final String DATABASE_NAME = "com_norvavel_ule_orm.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	private HashMap<Class<?>, RuntimeExceptionDao<?, Integer>> runtimeDaos;

	/**
	 * Tables are created for exactly these four classes, in this order.
	 */
	Class<?>[] clazzes = { ChatMessage.class, TempChatMessage.class,
			ChatterObj.class, ShareListingObj.class };

	/**
	 * R.raw.ulife_ormlite_config supplies the table config that ORMLite reads for the model
	 * classes.
	 */
	public UleXmppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ulife_ormlite_config);
		runtimeDaos = new HashMap<Class<?>, RuntimeExceptionDao<?, Integer>>();

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> RuntimeExceptionDao<T, Integer> getDataDao(Class<T> modelClass) {
		// Looks up a cached DAO first; only on a miss is a new one created and stored for the
		// class.
		RuntimeExceptionDao<T, Integer> targetDao = (RuntimeExceptionDao<T, Integer>) this.runtimeDaos
				.get(modelClass);
		if (targetDao == null) {
			targetDao = (RuntimeExceptionDao) getRuntimeExceptionDao(modelClass);
			this.runtimeDaos.put(modelClass, targetDao);
		}
		return targetDao;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			for (int i = 0; i < clazzes.length; i++) {
				// A failure on any class stops the loop, so the classes after it get no table.
				TableUtils.createTable(connectionSource, clazzes[i]);
			}

		} catch (SQLException e) {
			e.printStackTrace();

			// Rethrown unchecked so database creation fails rather than leaving tables missing.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

	@Override
	public void close() {
		super.close();

	}

}

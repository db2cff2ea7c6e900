/*
 * Creates and opens the SQLite database that stores index function entries; the constants name the
 * database, the table, its columns and the string values used for its flag columns.
 */
package com.norvavel.ule.lifepay.ule.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IndexFunctionDbHelper extends SQLiteOpenHelper {

	/*
	 * key : 服务键值 title : 服务显示的名字 link :要跳转到的具体链接地址 min_version :
	 * //服务的最底版本
	 */

	private Context context;
	/**
	 * Version 1; raising it makes the platform call onUpgrade on existing installs.
	 */
	public final static int VERSION = 1;
	public final static String DB_NAME = "com.norvavel.ule.database_v2";

	public final static String TABLE_FUNCTION = "index_function_v2";
	public final static String ID = "id";
	public final static String KEY = "key";
	public final static String TITLE = "title";
	public final static String SECTIONID = "sectionId";
	public final static String NEED_LOGIN = "need_login";
	public final static String IMGURL = "imgUrl";
	public final static String IS_NEW = "is_new";
	public final static String LOG_TITLE = "log_title";

	public final static String LINK = "link";
	public final static String DEFAULT_FUNCTION = "default_function";
	public final static String DEVICE_TYPE = "device_type";

	public final static String MIN_VERSION = "min_version";
	public final static String MAX_VERSION = "max_version";

	public final static String DELETE_FLAG = "delete_flag";

	public final static String PRIORITY = "priority";

	public final static String ANDROID_ACTION = "android_action";

	/**
	 * Flag values are stored as text "1" or "0", because every column except _id is TEXT.
	 */
	public final static String DEFAULT_FUNCTION_COMMON = "1";
	public final static String DEFAULT_FUNCTION_HIDDEN = "0";
	public final static String DELETE_FLAG_VALUE = "1";
	public final static String DELETE_FLAG_DEFAULE_VALUE = "0";
	public static final String MORE_FLAG = "MORE";

	public IndexFunctionDbHelper(Context context) {
		super(context, IndexFunctionDbHelper.DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表格
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists " + TABLE_FUNCTION + "(");
		// The autoincrement _id is the row key; the separate id column is plain text and has no
		// uniqueness rule.
		sql.append("_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append(DEFAULT_FUNCTION + " TEXT , ");
		// 区分此项为iosService和androidService
		sql.append(DEVICE_TYPE + " TEXT , ");
		sql.append(LINK + " TEXT , ");
		sql.append(LOG_TITLE + " TEXT , ");
		sql.append(IS_NEW + " TEXT , ");

		sql.append(IMGURL + " TEXT , ");
		sql.append(ID + " TEXT , ");
		sql.append(TITLE + " TEXT , ");
		sql.append(SECTIONID + " TEXT , ");

		sql.append(NEED_LOGIN + " TEXT , ");
		sql.append(MIN_VERSION + " TEXT , ");
		sql.append(PRIORITY + " TEXT , ");
		sql.append(MAX_VERSION + " TEXT , ");

		sql.append(ANDROID_ACTION + " TEXT , ");
		// Same column name as the KEY constant.
		sql.append("key" + " TEXT , ");
		sql.append(DELETE_FLAG + " TEXT)");

		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running onCreate uses "if not exists", so an existing table is left as it is and no
		// columns are added or dropped.
		this.onCreate(db);
	}

}

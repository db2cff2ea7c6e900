/*
 * Reads and writes the home-page function entries held by IndexFunctionDao, matching rows by
 * log_title for updates. The default_function column sorts rows: "1" marks a common function, "0"
 * a hidden one, and getAllFunction returns any row whose value is not the empty string. Query
 * results come back from the DAO as a list of column-name-to-string maps, which addListData turns
 * into IndexFunctionItem objects. One shared instance is reached through getManage, and it also
 * holds a refresh Handler that callers set and read.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.text.TextUtils;

import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.lifepay.ule.database.IndexFunctionDao;
import com.norvavel.ule.lifepay.ule.database.IndexFunctionDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexFunctionInfoManager {

	private IndexFunctionDao indexFunctionDao;
	/**
	 * Created on the first getManage call; later calls return it and ignore the helper they pass.
	 */
	public static IndexFunctionInfoManager indexFunctionInfoManager;
	/**
	 * 空白框
	 */
	public static String BLANK_LOG_TITLE = "空白框";
	public static IndexFunctionInfoManager getManage(IndexFunctionDbHelper paramDBHelper) throws SQLException {
		if (indexFunctionInfoManager == null) {
			indexFunctionInfoManager = new IndexFunctionInfoManager(paramDBHelper);
		}
		return indexFunctionInfoManager;
	}

	private IndexFunctionInfoManager(IndexFunctionDbHelper paramDBHelper) throws SQLException {
		// The field is null on a fresh object, so this branch runs each time; the DAO is built
		// from the helper's Context.
		if (indexFunctionDao == null) {
			indexFunctionDao = new IndexFunctionDao(paramDBHelper.getContext());
		}
	}

	/**
	 * 升级功能表
	 */
	public void updateFunction(IndexFunctionItem indexFunctionItem, String exist_default_function, String exist_is_new) {
		// Writes every column except is_new, overwriting the row whose log_title matches;
		// default_function is written only when the caller's current value is null or empty, so an
		// existing common or hidden choice survives the update.
		ContentValues values = new ContentValues();
		// 首页下面
		if (TextUtils.isEmpty(exist_default_function)) {
			values.put("default_function", indexFunctionItem.default_function);
		}
		values.put("device_type", indexFunctionItem.device_type);
		values.put("link", indexFunctionItem.link);
		values.put("log_title", indexFunctionItem.log_title);
		values.put("imgUrl", indexFunctionItem.imgUrl);
		values.put("id", indexFunctionItem.id);
		values.put("title", indexFunctionItem.title);
		values.put("sectionId", indexFunctionItem.sectionId);
		values.put("need_login", indexFunctionItem.need_login);
		values.put("min_version", indexFunctionItem.min_version);
		values.put("priority", indexFunctionItem.priority);
		values.put("max_version", indexFunctionItem.max_version);
		values.put("android_action", indexFunctionItem.android_action);
		values.put("key", indexFunctionItem.key);
		values.put("delete_flag", indexFunctionItem.delete_flag);
		indexFunctionDao.updateCache(values, "log_title = ?", new String[] { indexFunctionItem.getLog_title() });
	}

	/**
	 * Same as the three-argument form, but always overwrites default_function too.
	 */
	public void updateFunction(IndexFunctionItem indexFunctionItem) {
		ContentValues values = new ContentValues();
		values.put("default_function", indexFunctionItem.default_function);
		values.put("device_type", indexFunctionItem.device_type);
		values.put("link", indexFunctionItem.link);
		values.put("log_title", indexFunctionItem.log_title);
		values.put("imgUrl", indexFunctionItem.imgUrl);
		values.put("id", indexFunctionItem.id);
		values.put("title", indexFunctionItem.title);
		values.put("sectionId", indexFunctionItem.sectionId);
		values.put("need_login", indexFunctionItem.need_login);
		values.put("min_version", indexFunctionItem.min_version);
		values.put("priority", indexFunctionItem.priority);
		values.put("max_version", indexFunctionItem.max_version);
		values.put("android_action", indexFunctionItem.android_action);
		values.put("key", indexFunctionItem.key);
		values.put("delete_flag", indexFunctionItem.delete_flag);
		indexFunctionDao.updateCache(values, "log_title = ?", new String[] { indexFunctionItem.getLog_title() });
	}
	/**
	 * 更新使用标志
	 */
	public void updateFunctionIsNew(IndexFunctionItem indexFunctionItem) {
		// Only is_new changes; the row is found by log_title.
		ContentValues values = new ContentValues();
		values.put("is_new", indexFunctionItem.is_new);
		indexFunctionDao.updateCache(values, "log_title = ?", new String[] { indexFunctionItem.getLog_title() });
	}
	/**
	 * Removes every row except the one whose log_title is "MORE".
	 */
	public void deleteFunction() {
		indexFunctionDao.deleteCache("log_title != ?", new String[] { "MORE" });
	}

	/**
	 * Keeps rows whose delete_flag is "1" and removes those with any other value.
	 */
	public void deleteFunctionByDeleteFlag() {
		indexFunctionDao.deleteCache("delete_flag != ?", new String[] { "1" });
	}

	public void deleteAllFunction() {
		indexFunctionDao.clearFeedTable();
	}

	/**
	 * Moves the row into the common set by setting default_function to "1".
	 */
	public void updateFunction2Common(IndexFunctionItem indexFunctionItem) {
		ContentValues values = new ContentValues();
		values.put("default_function", "1");
		indexFunctionDao.updateCache(values, "log_title = ?", new String[] { indexFunctionItem.getLog_title() });
	}

	/**
	 * Moves the row into the hidden set by setting default_function to "0".
	 */
	public void updateFunction2Hidden(IndexFunctionItem indexFunctionItem) {
		ContentValues values = new ContentValues();
		values.put("default_function", "0");
		indexFunctionDao.updateCache(values, "log_title = ?", new String[] { indexFunctionItem.getLog_title() });
	}

	/**
	 * Returns the first matching row, or a freshly constructed IndexFunctionItem when nothing
	 * matches.
	 */
	public IndexFunctionItem getFunctionItem(Context context ,String selection, String[] selectionArgs) {
		IndexFunctionItem indexFunctionItem = new IndexFunctionItem();
		List<IndexFunctionItem> list = new ArrayList<IndexFunctionItem>();
		Object object = indexFunctionDao.listCache(selection, selectionArgs);
		// A null result and an empty list both fall through to the fresh item.
		if (null != object && !((List<Map<String, String>>) object).isEmpty()) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> maplist = (List<Map<String, String>>) object;
			list = this.addListData(maplist );;
			indexFunctionItem = list.get(0);
		}
		return indexFunctionItem;
	}

	@SuppressWarnings("unchecked")
	public List<IndexFunctionItem> getAllFunction(Context context) {
		List<IndexFunctionItem> list = new ArrayList<IndexFunctionItem>();
		// 所有的功能
		Object object = indexFunctionDao.listCache("default_function != ?", new String[] { "" });
		// Rows with any non-empty default_function are included, so both common and hidden entries
		// come back; with none, an empty list is returned.
		if (null != object && !((List<Map<String, String>>) object).isEmpty()) {
			List<Map<String, String>> maplist = (List<Map<String, String>>) object;
			list = this.addListData(maplist );
		}
		return list;
	}

	/**
	 * 获取常用功能
	 */

	public List<IndexFunctionItem> getCommonFunction(Context context) {
		List<IndexFunctionItem> list = new ArrayList<IndexFunctionItem>();
		// 获取常用功能

		Object object = indexFunctionDao.listCache("default_function= ?", new String[] { "1" });
		// Only rows with default_function "1" are kept; with none, an empty list is returned.
		if (null != object && !((List<Map<String, String>>) object).isEmpty()) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> maplist = (List<Map<String, String>>) object;
			list = this.addListData(maplist);
		}
		
		return list;
	}

	/**
	 * Stored for callers only; nothing in this class posts to it.
	 */
	public Handler handlerRefresh;

	public void setHandler(Handler h) {
		handlerRefresh = h;
	}

	public Handler getHandler() {
		return handlerRefresh;
	}

	/**
	 * 隐藏功能
	 */
	public List<IndexFunctionItem> getHideFunction(Context context) {
		// Only rows with default_function "0"; the result is an empty list when there are none.
		Object object = indexFunctionDao.listCache("default_function= ?", new String[] { "0" });
		List<IndexFunctionItem> list = new ArrayList<IndexFunctionItem>();
		if (null != object && !((List<Map<String, String>>) object).isEmpty()) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> maplist = (List<Map<String, String>>) object;
			list = this.addListData(maplist);
		}
		
		return list;
	}
	
	/**
	 * 保存常用功能
	 * 
	 */
	public void saveCommonFunction(List<IndexFunctionItem> userList) {
		// Items whose log_title equals BLANK_LOG_TITLE are skipped; each other item is added with
		// the default_function it already carries.
		for (int i = 0; i < userList.size(); i++) {
			IndexFunctionItem indexFunctionItem = userList.get(i);
			if(!BLANK_LOG_TITLE.equals(indexFunctionItem.log_title)){
				indexFunctionDao.addCache(indexFunctionItem);
			}
			
		}
	}

	/**
	 * 保存隐藏功能
	 * 
	 */
	public void saveHideFunction(List<IndexFunctionItem> otherList) {
		// Same loop as saveCommonFunction; whether a row ends up hidden depends on the item's own
		// default_function, not on this method.
		for (int i = 0; i < otherList.size(); i++) {
			IndexFunctionItem indexFunctionItem = otherList.get(i);
			if(!BLANK_LOG_TITLE.equals(indexFunctionItem.log_title)){
				indexFunctionDao.addCache(indexFunctionItem);
				}
		}
	}

	/**
	 * Adds the item with no log_title check.
	 */
	public void addFunction(IndexFunctionItem indexFunctionItem) {
		indexFunctionDao.addCache(indexFunctionItem);

	}

	/**
	 * 保存indexFunctionItem
	 */
	private List<IndexFunctionItem> addListData(List<Map<String, String>> maplist) {
		List<IndexFunctionItem> list = new ArrayList<IndexFunctionItem>();
		int count = maplist.size();
		for (int i = 0; i < count; i++) {
			// Arguments follow the constructor's order; a column missing from the map gives null
			// for that field.
			IndexFunctionItem navigate = new IndexFunctionItem(maplist.get(i).get("default_function"),
					maplist.get(i).get("device_type")
					, maplist.get(i).get("link")
					, maplist.get(i).get("log_title"),
					maplist.get(i).get("is_new"),
					maplist.get(i).get("imgUrl"),
					maplist.get(i).get("id"),
					maplist.get(i).get("title"),
					maplist.get(i).get("sectionId"),
					maplist.get(i).get("need_login"), 
					maplist.get(i).get("min_version"),
					maplist.get(i).get("priority"), 
					maplist.get(i).get("max_version"),
					maplist.get(i).get("android_action"),
					maplist.get(i).get("key"),
					maplist.get(i).get("delete_flag"));
			list.add(navigate);
			
			
		}
		return list;
	}

}

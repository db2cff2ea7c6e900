/*
 * Declares the cache operations for index function items: add one item, update or delete rows
 * chosen by a where clause with bound parameters, list or view rows by order and columns, and
 * clear the table.
 */
package com.norvavel.ule.lifepay.ule.database;

import android.content.ContentValues;

import com.norvavel.ule.common.ule.domain.IndexFunctionItem;

import java.util.List;
import java.util.Map;

/**
 * IndexFunction接口
 *
 */
public interface IndexFunctionDaoInface {

	public boolean addCache(IndexFunctionItem cache);

	/**
	 * The params array fills the placeholders in the where string in order.
	 */
	public boolean updateCache(ContentValues cv, String where, String[] params);

	public boolean deleteCache(String where, String[] params);

	public List<Map<String, String>> listCache(String order, String[] columns);

	public Map<String, String> viewCache(String order, String[] columns);

	public void clearFeedTable();
}

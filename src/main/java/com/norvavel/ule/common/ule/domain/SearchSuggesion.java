/*
 * Collects every key of a search response into Map as string values, except returnCode and
 * returnMessage. The base class reads those two result fields itself.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪购搜索返回数据实体
 * 
 * 
 */
public class SearchSuggesion extends ResultViewModle implements Serializable {
	private final static String RETURCODE = "returnCode";
	private final static String RETURNMESSAGE = "returnMessage";

	/**
	 * 构造方法，返回码和返回信息以外的键值都放入Map
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public SearchSuggesion(JSONObject jsn) throws JSONException {
		super(jsn);

		Iterator<String> it = jsn.keys();
		while (it.hasNext()) {
			String tempKeys = it.next();
			// Skipping the two result keys keeps Map to the payload. For a response with
			// returnCode, returnMessage, a and b, Map ends up holding only a and b.
			if (RETURCODE.equals(tempKeys)||RETURNMESSAGE.equals(tempKeys))
				continue;
			Map.put(tempKeys, jsn.getString(tempKeys));
		}
	}

	private static final long serialVersionUID = 1L;


	public String keyWords = "";// 搜索关键字
	public HashMap<String, String> Map = new HashMap<String, String>();
}

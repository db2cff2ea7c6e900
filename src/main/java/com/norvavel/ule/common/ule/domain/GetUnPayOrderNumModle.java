/*
 * Reads the "unPayOrderCountInfos" array of a JSON response into a list of UnPayOrderCountInfo
 * objects, one per element and in array order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付订单数-实体类
 * 
 */
public class GetUnPayOrderNumModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	/**
	 * Empty, not null, when the key is absent.
	 */
	public List<UnPayOrderCountInfo> unPayOrderCountInfos = new ArrayList<UnPayOrderCountInfo>();

	public GetUnPayOrderNumModle(JSONObject jo) throws JSONException {
		super(jo);
		// If one entry fails to parse, a JSONException is thrown to the caller.
		try {
			if (jo.has("unPayOrderCountInfos")){
				JSONArray ja = jo.getJSONArray("unPayOrderCountInfos");
				int size = ja.length();
				for (int i=0; i<size; i++){
					unPayOrderCountInfos.add(new UnPayOrderCountInfo(ja.getJSONObject(i)));
				}
			}
		}catch (Exception e) {
			JSONException je = new JSONException(String.valueOf(e.getMessage()));
			// initCause keeps the original exception as the cause, so its stack trace survives the
			// rethrow.
			je.initCause(e);
			throw je;
		}
	}

}

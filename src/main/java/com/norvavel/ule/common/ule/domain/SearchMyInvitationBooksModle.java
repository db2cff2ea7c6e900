/*
 * Reads a success flag from a book query response after the base class parses the shared result.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询图书详情Model
 * 
 * 
 */
public class SearchMyInvitationBooksModle extends ResultViewModle {
	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public SearchMyInvitationBooksModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// When the key is absent, success keeps its default "0", which its own comment defines as
		// failure.
		if (jsn.has("success")) {
			success = jsn.optString("success");
		}
	}

	/** 是否成功（1：成功；0：失败） **/
	public String success = "0";

	/** 序列化 **/
	private static final long serialVersionUID = 1L;

}

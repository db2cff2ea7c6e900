/*
 * Parses the response's ad object into a TomAD. If the key is missing or building the TomAD
 * throws, the exception is printed and TomAd stays null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class TomADView extends ResultViewModle {
	private static final long serialVersionUID = -7634595275236187938L;

	public TomADView(JSONObject jsn) throws JSONException {
		super(jsn);
		try {
			TomAd =new TomAD(jsn.getJSONObject("ad"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static and non-final, so a change to it is seen by every user of the class.
	 */
	public static String PID="20454";
	public TomAD TomAd;//广告对象
	
}

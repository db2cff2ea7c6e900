/*
 * Reads one fee line, a kind code and an amount, from JSON. Both fields start as empty strings, so
 * a missing key leaves "" rather than null.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class FeeListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ioKindCode="";//t_c_io_kind.ioKindCode --基本保费：00097 --车船税：00096
	public String nPrmFee="";//保额

	public FeeListInfo(JSONObject jsn) {
		super();
		if(jsn.has("ioKindCode"))
		ioKindCode = jsn.optString("ioKindCode");
		if(jsn.has("nPrmFee"))
		nPrmFee = jsn.optString("nPrmFee");
	}

}

/*
 * Holds one insurance kind line read from a JSON object: its codes, name, selection flag, seat
 * count, amounts and display label, all as strings.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class VciItem implements Serializable {

	public static final long serialVersionUID = 1L;
	/**
	 * Only the two amounts default to "0.00". The other fields stay null when their keys are
	 * absent, so callers must null-check the codes, names and label.
	 */
	public String vciRealAmount = "0.00";// 商业险金额
	public String subKindCode;// 险种编码
	public String subRealAmount = "0.00";// 险种金额
	public String ioKindCode;// 标准字典代码
	public String ioKindName;// 险种名称
	public String insureFlag;// 选中标识
	public String seatNum;// 座位
	public String kindValue;// 主键
	public String kindLabel;// 用作显示标签
	public VciItem(JSONObject jsn) {

		// Keys are copied one by one and only when present, so a partial object yields a partly
		// filled item rather than an error.
		if (jsn.has("vciRealAmount")) {
			this.vciRealAmount = jsn.optString("vciRealAmount");
		}

		if (jsn.has("subKindCode")) {
			this.subKindCode = jsn.optString("subKindCode");
		}
		if (jsn.has("subRealAmount")) {
			this.subRealAmount = jsn.optString("subRealAmount");
		}

		if (jsn.has("ioKindCode")) {
			this.ioKindCode = jsn.optString("ioKindCode");
		}
		if (jsn.has("ioKindName")) {
			this.ioKindName = jsn.optString("ioKindName");
		}
		if (jsn.has("insureFlag")) {
			this.insureFlag = jsn.optString("insureFlag");
		}
		if (jsn.has("seatNum")) {
			this.seatNum = jsn.optString("seatNum");
		}
		if (jsn.has("kindValue")) {
			this.kindValue = jsn.optString("kindValue");
		}
		if (jsn.has("kindLabel")) {
			this.kindLabel = jsn.optString("kindLabel");
		}

	}

}

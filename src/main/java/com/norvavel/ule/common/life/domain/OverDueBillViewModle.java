/*
 * Wraps a result response describing an overdue bill, copying each known key as a string. Several
 * JSON keys differ from the field names; for example, balance_amt fills balanceAmt and tot_amt
 * fills totalAmount.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class OverDueBillViewModle extends ResultViewModle {
    /** 余额 */
    public String balanceAmt;
    
    /** 欠费编号 */
    public String oweId;
    
    /** 客户名称 */
    public String cstm_name;
    
    /**
     * Copied unchanged from the record_rec key; null when absent.
     */
    public String record_rec;
    
    /** 总金额 */
    public String totalAmount;
    
    /** 欠费金额 */
    public String oweAmount1;

    /** 客户地址 */
    public String cstm_addr;

    public OverDueBillViewModle(JSONObject jsn) throws JSONException {
	super(jsn);
	
	if (jsn.has("balance_amt")) {
	    balanceAmt = jsn.optString("balance_amt");
	}
	if (jsn.has("oweId")) {
	    oweId = jsn.optString("oweId");
	}
	if (jsn.has("cstm_name")) {
	    cstm_name = jsn.optString("cstm_name");
	}
	if (jsn.has("record_rec")) {
	    record_rec = jsn.optString("record_rec");
	}

	if (jsn.has("tot_amt")) {
	    totalAmount = jsn.optString("tot_amt");
	}
	   
	// The owe_amt1 key fills oweAmount1; as with every field here, a missing key leaves it null.
	if (jsn.has("owe_amt1")) {
	    oweAmount1 = jsn.optString("owe_amt1");
	}
	   
	if (jsn.has("cstm_addr")) {
	    cstm_addr = jsn.optString("cstm_addr");
	}
	
    }

}

/*
 * Maps one JSON object onto the public fields of a payment request so the request can be
 * serialized and passed on as a unit. Every value is read with getInt or getString, so a single
 * missing key makes construction fail with JSONException.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentLink implements Serializable {
	public int MERID;
	public String ORDERID;/*订单id*/
	public String MERDATE;/*订单时间*/
	public String AMOUNT;/*总金额*/
	public int AMTTYPE;/*支付币种*/
	public String RETURL;/*返回url*/
	public String VERSION;/*当前版本号*/
	public String MOBILEID;/*mobileid*/
	public String GOODSID;/*商品id*/
	public String GOODSINF;/*商品信息*/
	public String NOTIFYURL;/*通知url*/
	public String MERPRIV;/*privid*/
	public String EXPAND;/*扩展字段*/
	public String BACKURL;/*后台服务*/
	public String umpayUrl;
	public String  wapUrl;

	
	private static final long serialVersionUID = 5440454587653956235L;

	/**
	 * MERID and AMTTYPE must be convertible to int. AMOUNT and MERDATE are kept as the raw strings
	 * from the JSON, with no number or date parsing.
	 */
	public PaymentLink(JSONObject jsn) throws JSONException {
		this.MERID = jsn.getInt("MERID");
		this.ORDERID = jsn.getString("ORDERID");
		this.MERDATE = jsn.getString("MERDATE");
		this.AMOUNT = jsn.getString("AMOUNT");
		this.AMTTYPE = jsn.getInt("AMTTYPE");
		this.RETURL = jsn.getString("RETURL");
		this.VERSION = jsn.getString("VERSION");
		this.MOBILEID = jsn.getString("MOBILEID");
		this.GOODSID = jsn.getString("GOODSID");
		this.GOODSINF = jsn.getString("GOODSINF");
		this.NOTIFYURL = jsn.getString("NOTIFYURL");
		this.MERPRIV = jsn.getString("MERPRIV");
		this.EXPAND = jsn.getString("EXPAND");
		this.BACKURL = jsn.getString("BACKURL");
		this.umpayUrl = jsn.getString("umpayUrl");
		this.wapUrl = jsn.getString("wapUrl");
	}
}

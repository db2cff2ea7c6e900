/*
 * Parses an insurance plan: amounts, previous policy end dates, an order number, a driver count
 * and a flag, all as strings, plus the list of insurance kinds. The scalar fields stay null when
 * their key is absent.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险保障方案（insuranceScheme 节点）
 */
public class CarInsuranceScheme implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<CarInsuranceKind> kindList = new ArrayList<CarInsuranceKind>();
	public String actualAmt;
	public String vhlNewCarAmt;
	public String lastVciEnd;
	public String orderNo;
	public String driverNum;
	public String lastTciEnd;
	public String ysFlag;

	public CarInsuranceScheme(JSONObject jsn) throws JSONException{
		if(jsn.has("actualAmt")){
			actualAmt = jsn.optString("actualAmt");
		}
		if(jsn.has("vhlNewCarAmt")){
			vhlNewCarAmt = jsn.optString("vhlNewCarAmt");
		}
		if(jsn.has("lastVciEnd")){
			lastVciEnd = jsn.optString("lastVciEnd");
		}
		if(jsn.has("orderNo")){
			orderNo = jsn.optString("orderNo");
		}
		if(jsn.has("driverNum")){
			driverNum = jsn.optString("driverNum");
		}
		if(jsn.has("lastTciEnd")){
			lastTciEnd = jsn.optString("lastTciEnd");
		}
		if(jsn.has("ysFlag")){
			ysFlag = jsn.optString("ysFlag");
		}
		if(jsn.has("kindList")){
			JSONArray ja = jsn.optJSONArray("kindList");
			for(int i=0;i<ja.length();i++){
				try {
					// Each kind is built inside its own try. A kind whose subInsInfor has a
					// non-numeric subInsureFlag is printed and skipped, and the rest of kindList
					// still loads in array order.
					kindList.add(new CarInsuranceKind(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

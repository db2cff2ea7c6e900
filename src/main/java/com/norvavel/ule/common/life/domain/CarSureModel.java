/*
 * Turns one JSON response into a model with an order, vehicle, TCI item and policy object, plus
 * lists of persons, VCI items and fees. Each of these is built by passing the matching JSON object
 * to that type's constructor. A single object stays null when its key is absent. The three lists
 * start empty and are appended to in array order.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSureModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public CarOrder order;
	public VehicleInfo vehicleInfo;
	public TciItem tciItemInfo;
	public PolicyInfo policyInfo;
	public List<PersonInfo> personList = new ArrayList<PersonInfo>();
	public List<VciItem> vciItemList = new ArrayList<VciItem>();
	public List<CarFee> feeList = new ArrayList<CarFee>();

	public CarSureModel(JSONObject jsn) throws JSONException {
		super(jsn);

		// All three list sections share this one array variable, and each section reassigns it
		// before its loop.
		JSONArray ja;
		if (jsn.has("order")) {
			order = new CarOrder(jsn.optJSONObject("order"));
		}
		if (jsn.has("vehicleInfo")) {
			vehicleInfo = new VehicleInfo(jsn.optJSONObject("vehicleInfo"));
		}
		if (jsn.has("tciItemInfo")) {
			tciItemInfo = new TciItem(jsn.optJSONObject("tciItemInfo"));
		}
		if (jsn.has("policyInfo")) {
			policyInfo = new PolicyInfo(jsn.optJSONObject("policyInfo"));
		}
		if (jsn.has("personList")) {
			ja = jsn.optJSONArray("personList");
			for (int i = 0; i < ja.length(); i++) {
				personList.add(new PersonInfo(ja.optJSONObject(i)));
			}
		}
		if (jsn.has("vciItemList")) {
			ja = jsn.optJSONArray("vciItemList");
			for (int i = 0; i < ja.length(); i++) {
				vciItemList.add(new VciItem(ja.optJSONObject(i)));
			}
		}
		if (jsn.has("feeList")) {
			ja = jsn.optJSONArray("feeList");
			for (int i = 0; i < ja.length(); i++) {
				feeList.add(new CarFee(ja.optJSONObject(i)));
			}
		}
	}

}

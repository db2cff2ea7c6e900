/*
 * Serializable time filter option pairing a shown label with the value actually used, plus a
 * factory for the default options; FilterHelper passes lists of these between screens.
 */
package com.norvavel.ule.lifepay.flightbooking.obj;

import android.content.Context;

import com.norvavel.ule.lifepay.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间筛选的实体类
 */
public class FilterTimeObj implements Serializable {
	private static final long serialVersionUID = 7465974471588343718L;
	
	/** 时间段的显示值 **/
	public String showTime = "";
	/** 时间段的实际选择值 **/
	public String actTime = "";

	public FilterTimeObj(String show, String act) {
		this.showTime = show;
		this.actTime = act;
	}
	
	/**
	 * Returns a fresh list of three entries, a, b and c in that order, each built from a pair of
	 * string resources resolved through the context.
	 */
	public static List<FilterTimeObj> getDefault(Context context){
		List<FilterTimeObj> defaultDatas = new ArrayList<FilterTimeObj>();
		FilterTimeObj obj = new FilterTimeObj(context.getString(R.string.time_show_a), context.getString(R.string.time_act_a));
		defaultDatas.add(obj);
		FilterTimeObj obj1 = new FilterTimeObj(context.getString(R.string.time_show_b), context.getString(R.string.time_act_b));
		defaultDatas.add(obj1);
		FilterTimeObj obj2 = new FilterTimeObj(context.getString(R.string.time_show_c), context.getString(R.string.time_act_c));
		defaultDatas.add(obj2);
		return defaultDatas;
	}

}

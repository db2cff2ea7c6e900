/*
 * Serializable seat filter option pairing a display name with a seat type value, plus a factory
 * for the default options.
 */
package com.norvavel.ule.lifepay.flightbooking.obj;

import android.content.Context;

import com.norvavel.ule.lifepay.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterSeatObj implements Serializable{
	private static final long serialVersionUID = -306216753337899541L;
	public String seatName="";
	public String seatType="";
	public FilterSeatObj(String seat_name,String seat_type) {
		this.seatName=seat_name;
		this.seatType=seat_type;
	}
	
	/**
	 * Builds a new list on each call with two entries, taken from string resources in the order a
	 * then b; the context is needed only to resolve those strings.
	 */
	public static List<FilterSeatObj> getDefault(Context context){
		List<FilterSeatObj> objs = new ArrayList<FilterSeatObj>();
		FilterSeatObj obj = new FilterSeatObj(context.getString(R.string.seat_name_a), context.getString(R.string.seat_type_a));
		objs.add(obj);
		FilterSeatObj obj1 = new FilterSeatObj(context.getString(R.string.seat_name_b), context.getString(R.string.seat_type_b));
		objs.add(obj1);
		return objs;
	}
	
}

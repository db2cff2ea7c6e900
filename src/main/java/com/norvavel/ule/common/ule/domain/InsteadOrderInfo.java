/*
 * Parses an order list: order_count as text (empty when absent, since optString defaults to an
 * empty string) and each object in the optional order array as an InsteadOrder.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsteadOrderInfo 
{
	
	public String order_count;
	public List<InsteadOrder> orders = new ArrayList<InsteadOrder>();
	
public InsteadOrderInfo(JSONObject jsn) throws JSONException {
		
		// A failing order is printed and swallowed, keeping the orders parsed before it.
		try
		{
			this.order_count = jsn.optString("order_count");
			if(jsn.has("order"))
			{
				JSONArray list = jsn.getJSONArray("order");
				for (int i = 0; i < list.length(); i++) 
				{
					this.orders.add( new InsteadOrder(list.getJSONObject(i)));	
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}

/*
 * Parses an order-list response. The base class reads the envelope, then OrderInfo reads the count
 * and builds one Order per element of the "order" array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListViewModle extends ResultViewModle {
	
	private static final long serialVersionUID = 6507816256748902827L;
	
    public OrderInfo orderInfo;

    public OrderListViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // A missing orderInfo object is printed and swallowed, leaving orderInfo null.
        try {
            orderInfo = new OrderInfo(jsn.getJSONObject("orderInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Non-static inner class, so it is created only through an enclosing OrderListViewModle.
     */
    public class OrderInfo {

        public String order_count;
        public List<Order> orders = new ArrayList<Order>();

		public OrderInfo(JSONObject jsn) throws JSONException {

			// Errors in the loop are caught here, so orders keeps the entries parsed before the
			// failing element instead of being emptied; order_count is "" when absent.
			try {
				order_count = jsn.optString("order_count");
				if (jsn.has("order")) {
					JSONArray data = jsn.getJSONArray("order");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obJson = data.getJSONObject(i);
						orders.add(new Order(obJson));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
    }

}

/*
 * Wraps a single-order response, parsing its "order" object into an Order after the base class
 * reads the envelope.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderViewModle extends ResultViewModle {

	private static final long serialVersionUID = -951998143425759037L;
	public Order order;

    public OrderViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // A missing or malformed "order" is printed and ignored, so order can be null.
        try {
            order = new Order(jsn.getJSONObject("order"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

   
}

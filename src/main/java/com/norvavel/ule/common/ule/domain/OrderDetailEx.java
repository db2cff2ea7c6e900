/*
 * Parses a restricted order-detail JSON with camelCase keys into string fields and a prd list.
 * Unlike OrderDetail, every value is kept as a string, and the list holds the nested
 * OrderDetailEx.OrderItem, not the top-level OrderItem. Sixteen scalar keys and "prd" are
 * required, so a missing one throws JSONException out of the constructor. order_type,
 * isUsedCoupon, supportedCod and supportBuyType are optional and stay null when absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailEx  implements Serializable {

	private static final long serialVersionUID = 1345671353899802116L;
    public String escOrderid;
    public String transName;
    public String payAmount;
    public String transAmount;
    public String subOrderStatus;
    public String invoiceTitle;
    public String payType;
    public String transAddress;
    public String transPhone;
    public String orderStatus;
    public String transMobile;
    public String orderAmount;
    public String orderId;
    public String createTime;
    public String transType;
    public String invoiceContent;
    public String order_type;
    public String isUsedCoupon;  //是否使用了优惠券
    public String supportedCod;   //是否支持货到付款，0：否，1：是
    /**
     * Inside this class the name OrderItem resolves to the member class below, so elements are
     * parsed with camelCase keys such as itemNum and listingId.
     */
    public List<OrderItem> prd = new ArrayList<OrderItem>();
    public String supportBuyType;

	public OrderDetailEx(JSONObject jsn) throws JSONException {

		escOrderid = jsn.getString("escOrderid");
		transName = jsn.getString("transName");
		payAmount = jsn.getString("payAmount");
		transAmount = jsn.getString("transAmount");
		subOrderStatus = jsn.getString("subOrderStatus");
		invoiceTitle = jsn.getString("invoiceTitle");
		payType = jsn.getString("payType");
		transAddress = jsn.getString("transAddress");
		transPhone = jsn.getString("transPhone");
		orderStatus = jsn.getString("orderStatus");
		transMobile = jsn.getString("transMobile");
		orderAmount = jsn.getString("orderAmount");
		orderId = jsn.getString("orderId");
		createTime = jsn.getString("createTime");
		transType = jsn.getString("transType");
		invoiceContent = jsn.getString("invoiceContent");
        // A missing order_type key is swallowed here, leaving the field null instead of failing
        // the parse.
        try {
            order_type = jsn.getString("order_type");
		} catch (JSONException e) {
		}
		if(jsn.has("isUsedCoupon")){		
			isUsedCoupon = jsn.getString("isUsedCoupon");
		}
		if(jsn.has("supportedCod")){		
			supportedCod = jsn.getString("supportedCod");
		}
		if(jsn.has("supportBuyType")){		
			supportBuyType = jsn.getString("supportBuyType");
		}

		// prd must be present and hold objects; elements are added in array order.
		JSONArray data = jsn.getJSONArray("prd");
		for (int i = 0; i < data.length(); i++) {
			JSONObject obJson = data.getJSONObject(i);
			prd.add(new OrderItem(obJson));
		}

	}
	
	

	/**
	 * Item line of the restricted detail. All eleven of its keys are required, and a missing one
	 * throws JSONException, which passes up through OrderDetailEx. As a non-static inner class it
	 * is built from an OrderDetailEx instance.
	 */
	public class OrderItem  implements Serializable {
		private static final long serialVersionUID = 1928711353899802911L;
        public String itemNum;
        public String itemSpecification;
        public String itemPrice;
        public String itemWeight;
        public String itemName;
        public String itemSkuDesc;
        public String listingId;
        public String itemId;
        public String itemColor;
        public String itemAttributes;
        public String itemPic;
		public  OrderItem(JSONObject jsn) throws JSONException {

			itemNum = jsn.getString("itemNum");
			itemSpecification = jsn.getString("itemSpecification");
			itemPrice = jsn.getString("itemPrice");
			itemWeight =  jsn.getString("itemWeight");
			itemName = jsn.getString("itemName");
			itemSkuDesc = jsn.getString("itemSkuDesc");
			listingId = jsn.getString("listingId");
			itemId = jsn.getString("itemId");
			itemColor = jsn.getString("itemColor");
			itemAttributes = jsn.getString("itemAttributes");
			itemPic = jsn.getString("itemPic");
		}
	}
}

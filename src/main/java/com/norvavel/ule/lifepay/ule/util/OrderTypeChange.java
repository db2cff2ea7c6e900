/*
 * Maps a BigOrderDetail and its nested delivery and item lists onto the Order model field by
 * field. BigOrder2Order copies the header fields and converts the deliveries with
 * BigDelevery2Delevery, which converts each delivery's items with BigPrd2Prd. The order's shipping
 * fields come from the first delivery only. Numeric ids and statuses become text through
 * String.valueOf. Both list converters return a new empty list for null or empty input, never
 * null.
 */
package com.norvavel.ule.lifepay.ule.util;

import com.norvavel.ule.common.ule.domain.BigOrderDetail;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 将大订单需要的类型转换为小订单的类型
 */
public class OrderTypeChange {

	public static Order BigOrder2Order(BigOrderDetail big) {
		Order order = new Order();
		order.activityUrl = big.activityUrl;
		// For example an order_id of 1024 becomes "1024"; order_status takes the big-order status,
		// not a delivery status.
		order.order_id = String.valueOf(big.order_id);
		order.isConfirmOrder = big.isOrderComment;
		order.feedback = big.feedback;
		order.supportBuyType = big.supportBuyType;
		order.order_status = String.valueOf(big.big_order_status);
		order.esc_orderid = big.esc_orderid;
		order.activityDesc = big.activityDesc;
		order.pay_amount = big.pay_amount;
		order.orderType = big.order_type;
		order.create_time = big.create_time;
		order.order_amount = big.big_order_amount;
		order.isCanCancel = big.isCanCancel;

		List<BigOrderDetail.Delevery> deleverys = big.delevery;
		List<Order.Delevery> deleveryList = BigDelevery2Delevery(deleverys);
		order.delevery = deleveryList;
		// With no deliveries the shipping fields keep Order's defaults; with several, only the
		// first supplies them, and both phone fields get the same trans_phone.
		if (deleverys != null && deleverys.size() > 0) {
			BigOrderDetail.Delevery delevery = deleverys.get(0);
			order.transMobile = delevery.trans_phone;
			order.transUsrPhone = delevery.trans_phone;
			order.transAddress = delevery.trans_address;
			order.transAmount = delevery.trans_amount;
			order.transName = delevery.trans_name;
			order.transType = Integer.valueOf(delevery.trans_type);
		}
		return order;
	}

	public static List<Order.Delevery> BigDelevery2Delevery(
			List<BigOrderDetail.Delevery> deleverys) {
		List<Order.Delevery> deleveryList = new ArrayList<Order.Delevery>();
		if (deleverys == null || deleverys.size() <= 0) {
			return deleveryList;
		}
		int length = deleverys.size();
		for (int i = 0; i < length; i++) {
			// Order.Delevery is an inner class, so a throwaway Order is made only as its enclosing
			// instance; it is not the order built by BigOrder2Order.
			Order order = new Order();
			Order.Delevery delevery = order.new Delevery();
			BigOrderDetail.Delevery big = deleverys.get(i);
			delevery.prd = BigPrd2Prd(big.prd);
			delevery.order_sub_status = String.valueOf(big.order_sub_status);
			delevery.order_status = String.valueOf(big.order_status);
			delevery.sale_type = big.sale_type;
			delevery.delevery_order_id = big.delevery_order_id;
			delevery.package_id = big.package_id;
			delevery.storage_name = big.storage_name;
			delevery.complete_time = big.complete_time;

			deleveryList.add(delevery);
		}

		return deleveryList;
	}

	public static List<Order.Prd> BigPrd2Prd(List<OrderItem> prds) {
		List<Order.Prd> prdList = new ArrayList<Order.Prd>();
		if (prds == null || prds.size() <= 0) {
			return prdList;
		}
		int length = prds.size();
		for (int i = 0; i < length; i++) {
			Order order = new Order();
			Order.Prd prd = order.new Prd();
			OrderItem big = prds.get(i);
			prd.product_num = String.valueOf(big.product_num);
			prd.product_pic = big.product_pic;
			prd.is_comment = big.is_comment;
			prd.sal_price = big.sal_price;
			prd.listing_id = String.valueOf(big.listing_id);
			prd.buyer_comment = big.buyer_comment;
			prd.item_id = String.valueOf(big.item_id);
			prd.product_name = big.product_name;
			prd.attributes = big.attributes;
			prd.sku_desc = big.sku_desc;
			prd.item_weight = big.item_weight;

			prdList.add(prd);
		}

		return prdList;
	}

}

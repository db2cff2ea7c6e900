/*
 * Pairs an order item with a delivery index that starts at -1.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import com.norvavel.ule.common.ule.domain.OrderItem;

public class OrderItemWraper {
	public int delevery_index = -1;
	public OrderItem orderitem = null;
}

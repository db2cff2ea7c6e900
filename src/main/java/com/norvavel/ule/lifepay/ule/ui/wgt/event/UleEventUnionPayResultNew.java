/*
 * Carries a payment result string in an event with a fixed id.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventUnionPayResultNew extends UleEvent {

	public String payResult;
	public UleEventUnionPayResultNew(String result) {
		super(4098);
		payResult = result;
	}
}

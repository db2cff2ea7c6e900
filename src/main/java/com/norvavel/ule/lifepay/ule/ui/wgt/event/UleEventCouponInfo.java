/*
 * Builds an event with a fixed id and three string fields that start empty; the constructor sets
 * none of them, so the caller fills them in after construction.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventCouponInfo extends UleEvent {
	private static final long serialVersionUID = 1L;
	
	public UleEventCouponInfo(){
		super(16384);
	}
	public String codeInfo="";
	public String storid="";
	public String amount="";
	
}

/*
 * Carries one AddressInfo in an event with a fixed id; the constructor stores the argument as
 * given and does not check it for null.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;

public class UleEventArea extends UleEvent {
	private static final long serialVersionUID = 1L;
	
	public AddressInfo mAddressArea;
	public UleEventArea(AddressInfo addressArea){
		super(1542);
		mAddressArea=addressArea;
	}
}

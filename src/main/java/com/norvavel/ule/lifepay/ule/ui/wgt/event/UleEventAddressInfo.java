/*
 * Builds an event with a fixed id that holds an Address, but the constructor does not set that
 * Address.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.common.base.domain.Address;

public class UleEventAddressInfo extends UleEvent {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null after construction until a caller assigns it.
	 */
	public Address mAddress;
	public UleEventAddressInfo(){
		super(1543);
	}
}

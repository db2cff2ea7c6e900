/*
 * Builds an event with a fixed id and an int total that starts at zero; the constructor does not
 * set it, so the caller assigns it afterward.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventShoppingCart extends UleEvent {
	
	private static final long serialVersionUID = 2479589950393979367L;

	public UleEventShoppingCart(){
		super(257);
	}
	
	public int total = 0;

}

/*
 * Carries an order id string in an event whose id the caller picks, and one of the two
 * constructors leaves the order id unset.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventExpireWgt extends UleEvent {
	/**
	 * 过期码进行更改
	 */
	private static final long serialVersionUID = 1L;
	public String mEsOrderId;
	public UleEventExpireWgt(int Event_id,String EsOrderId) {
		super(Event_id);
		mEsOrderId = EsOrderId;
	}

	/**
	 * Leaves mEsOrderId null.
	 */
	public UleEventExpireWgt(int Event_id) {
		super(Event_id);
	}

}

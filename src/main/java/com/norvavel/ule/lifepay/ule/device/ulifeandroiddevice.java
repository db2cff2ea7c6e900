/*
 * Adds nothing to androiddevice; its Context constructor loads all device state at once.
 */
package com.norvavel.ule.lifepay.ule.device;

import android.content.Context;

/**
 * The device of the life-pay module.
 */
public class ulifeandroiddevice extends androiddevice {

	private static final long serialVersionUID = 1L;

	public ulifeandroiddevice() {
	}

	public ulifeandroiddevice(Context context) {
		super(context);
	}
}

/*
 * Carries an Intent in an event with a fixed id; the field holds a reference to the same Intent
 * object that was passed in.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import android.content.Intent;

public class UleEventContactPick extends UleEvent {

	public Intent data;
	
	public UleEventContactPick(Intent data) {
		super(8192);
		this.data = data;
	}

}

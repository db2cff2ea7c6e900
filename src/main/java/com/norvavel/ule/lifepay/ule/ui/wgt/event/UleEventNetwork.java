/*
 * Reports network availability through the event id alone, with no other data.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

/**
 * 网络变化
 * 
 */
public class UleEventNetwork extends UleEvent {

	public UleEventNetwork(boolean avaliable) {
		// The flag chooses between two ids, 5121 when true and 5120 when false, so listeners tell
		// the two states apart by id.
		super(avaliable ? 5121 : 5120);
	}

}

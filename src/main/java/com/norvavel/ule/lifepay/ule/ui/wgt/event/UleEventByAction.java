/*
 * Carries one Action in an event whose id the caller chooses, unlike UleEventAction, whose
 * constructor always passes the same id.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.lifepay.ule.ui.Action;

public class UleEventByAction extends UleEvent {
	/**
	 * 携带一个动作的事件
	 * 
	 */
	private static final long serialVersionUID = 1L;
	
	public Action action;
	
	public UleEventByAction(int Event_id,Action action){
		super(Event_id);
		this.action=action;
	}
	
}

/*
 * Carries one string in an event with a fixed id. The field's empty default is declared after the
 * constructor but is set before the constructor body runs, which then replaces it with the
 * argument.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventManageInfo extends UleEvent {
	private static final long serialVersionUID = 1L;
	
	public UleEventManageInfo(String data){
		super(5633);
		manageinfo=data;
	}
	public String manageinfo="";
	
}

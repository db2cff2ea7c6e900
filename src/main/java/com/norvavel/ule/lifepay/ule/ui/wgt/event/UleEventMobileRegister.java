/*
 * Carries a phone number string in an event with a fixed id.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventMobileRegister extends UleEvent {
	
	/**
	 * 注册帐号设置
	 */
	private static final long serialVersionUID = 1L;
	public String phoneNum = "";
	
	public UleEventMobileRegister(String num) {
		super(5381);
		phoneNum = num;
	}

}

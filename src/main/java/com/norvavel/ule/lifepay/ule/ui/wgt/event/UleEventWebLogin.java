/*
 * Carries a result type string in an event with a fixed id.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventWebLogin extends UleEvent {
	/**
	 * 用于webView 登陆成功后返回string
	 */
	private static final long serialVersionUID = 1L;
	public String resultType = "";
	
	public UleEventWebLogin(String resultType){
		super(5383);
		this.resultType = resultType;
	}
}

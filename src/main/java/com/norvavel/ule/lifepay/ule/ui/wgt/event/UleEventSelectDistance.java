/*
 * Carries a range string in an event with a fixed id; the field's empty default is set before the
 * constructor body runs and is then replaced by the argument.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventSelectDistance extends UleEvent {
	/**
	 * 选择距离
	 */
	private static final long serialVersionUID = 1L;
	
	public UleEventSelectDistance(String range){
		super(3841);
		mRange = range;  
	}
	
	
	public String mRange = "";

}

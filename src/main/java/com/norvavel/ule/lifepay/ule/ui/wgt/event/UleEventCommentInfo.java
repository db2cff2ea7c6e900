/*
 * Carries an item id and two quality ratings as strings in an event with a fixed id.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventCommentInfo extends UleEvent {
	private static final long serialVersionUID = 1L;
	
	public UleEventCommentInfo(String itemId,String serviceQuality,String logisticsQuality){
		super(24577);
		this.itemId=itemId;
		this.serviceQuality=serviceQuality;
		this.logisticsQuality=logisticsQuality;
	}
	/**
	 * These fields are declared after the constructor, but their initializers run before its body,
	 * so the constructor's arguments always replace the empty defaults.
	 */
	public String itemId="";
	public String serviceQuality="";
	public String logisticsQuality="";
	
}

/*
 * Carries one ListPromotionInfo in an event whose id the caller chooses.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.common.ule.domain.ListPromotionInfo;

public class UleEventFilterPromotion extends UleEvent {
	/**
	 * 返回一个Promotion（促销参数）
	 * 
	 */
	private static final long serialVersionUID = 1L;
	public ListPromotionInfo mPromotionInfo;

	public UleEventFilterPromotion(int Event_id, ListPromotionInfo PromotionInfo) {
		super(Event_id);
		mPromotionInfo = PromotionInfo;		
	}

	

}

/*
 * Carries one BrandInfo in an event whose id the caller chooses.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.common.ule.domain.BrandInfo;

public class UleEventFilterBrand extends UleEvent {
	/**
	 * 筛选品牌的事件
	 * 
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The null initializer runs first, and the constructor then replaces it with the argument.
	 */
	public BrandInfo eventBrandInfo=null;
	
	public UleEventFilterBrand(int Event_id,BrandInfo brandInfo) {
		super(Event_id);
		eventBrandInfo=brandInfo;
	}

	

}

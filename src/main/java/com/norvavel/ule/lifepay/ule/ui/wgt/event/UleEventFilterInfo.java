/*
 * Bundles a full set of filter choices into one event whose id the caller picks: a promotion, a
 * brand, a city, a price range and a service value. The constructor stores each argument as given
 * and does not check any of them for null.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.common.ule.domain.ListPromotionInfo;

public class UleEventFilterInfo extends UleEvent { 
	/**
	 * 返回过滤window中的最终的过滤条件
	 * 
	 */
	private static final long serialVersionUID = 1L;
	
	public ListPromotionInfo mPromotionInfo;
	public BrandInfo 		mBrandInfo;
	public String 			mCity;
	/**
	 * Prices are kept as strings, and nothing here parses them or checks that the minimum does not
	 * exceed the maximum. Code that reads them must handle empty, null or non-numeric text.
	 */
	public String 			mMinPrice;
	public String 			mMaxPrice;
	public String 			service;
	
	public UleEventFilterInfo(int Event_id, ListPromotionInfo PromotionInfo,
			BrandInfo BrandInfo, String City, String MinPrice, String MaxPrice, String service) {
		super(Event_id);
		mPromotionInfo = PromotionInfo;
		mBrandInfo = BrandInfo;
		mCity = City;
		mMinPrice = MinPrice;
		mMaxPrice = MaxPrice;
		this.service = service;
	}

}

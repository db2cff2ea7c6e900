/*
 * Plain holder of a commodity name and a price as strings, both starting empty.
 */
package com.norvavel.ule.common.ule.domain;

public class TradaInfo {
	/**
	 * 商品名称
	 */
	public String commodityName = "";
	
	/**
	 * 商品价格
	 */
	public String price = "";
}

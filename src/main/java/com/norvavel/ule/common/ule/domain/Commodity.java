package com.norvavel.ule.common.ule.domain;

public class Commodity {
	public int image;//图片
	
	/**
	 * Defaults are an empty info and price and a zero number, so unset values are never null.
	 */
	public String info="";//商品信息
	
	public int number=0;//商品数量
	public String Price="";//商品价格
	public int top;

}

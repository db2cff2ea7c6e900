/*
 * Carries an item count in an event with a fixed id; the constructor stores the given number in
 * mNum.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventAddToCarNum extends UleEvent {
	/**
	 * 在添加进购物车成功后，用于更新购物车的数量显示
	 */
	private static final long serialVersionUID = 1L;

	public int mNum = 0;
	
	public UleEventAddToCarNum(int inum){
		super(3847);
		mNum = inum;  
	}
}

/*
 * Reports through update whether the value given to setOldValue matches the value seen at the
 * previous update.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

public abstract class BaseAdapterCache {
	private int oldValue=-1;
	private int tempValue=0;
	public void setOldValue(int value){
		tempValue=value;
	}
	/**
	 * The first call returns false unless setOldValue(-1) was called; each call then records the
	 * current value.
	 */
	public boolean update(){
		boolean bl=oldValue==tempValue;
		oldValue=tempValue;
		return bl;
	}
}

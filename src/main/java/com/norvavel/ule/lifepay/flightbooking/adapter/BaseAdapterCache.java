package com.norvavel.ule.lifepay.flightbooking.adapter;

/**
 * Tracks whether an int value changed between successive update calls.
 */
public abstract class BaseAdapterCache {
	private int oldValue = -1;
	private int tempValue;

	/**
	 * Only stages the value; oldValue moves only when update runs.
	 */
	public void setOldValue(int val) {
		tempValue = val;
	}

	/**
	 * The first call returns false unless the staged value is -1.
	 */
	public boolean update() {
		// true when the value has not changed since the previous call
		boolean result = (oldValue == tempValue) ? true : false;
		oldValue = tempValue;
		return result;
	}
}

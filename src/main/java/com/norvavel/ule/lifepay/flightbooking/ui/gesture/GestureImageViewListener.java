/*
 * Callback contract for position, scale and touch values as floats.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.gesture;

public interface GestureImageViewListener {

	public void onPosition(float x, float y);

	public void onScale(float scale);

	public void onTouch(float x, float y);

}

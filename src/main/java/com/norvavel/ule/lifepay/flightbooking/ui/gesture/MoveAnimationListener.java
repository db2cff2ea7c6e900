/*
 * Single callback receiving the x and y offset of a move.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.gesture;

public interface MoveAnimationListener {

	void onMove(float offsetX, float offsetY);
}

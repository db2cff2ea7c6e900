/*
 * Callbacks from FlingAnimation: each step's offset, then completion when stopping.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.gesture;

public interface FlingAnimationListener {

	void onMove(float offsetX, float offsetY);

	void onComplete();
}

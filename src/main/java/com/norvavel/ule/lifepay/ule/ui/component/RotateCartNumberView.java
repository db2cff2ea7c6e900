/*
 * Shows the cart count as a red badge with white text, capped at "99+" and hidden for zero or
 * less. current keeps the last count shown and starts at -1, so the first count never spins; after
 * that, any different positive count spins the badge once around its center.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * The number of items in the cart, as a small red badge that turns once when the number changes;
 * hidden while the cart is empty.
 */
public class RotateCartNumberView extends TextView {

	private int current = -1;

	public RotateCartNumberView(Context context) {
		super(context);
		init();
	}

	public RotateCartNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RotateCartNumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setBackgroundColor(Color.parseColor("#E8380D"));
	}

	public void showCarItems(int number) {
		if (number <= 0) {
			setVisibility(GONE);
			current = 0;
			return;
		}
		setText(number > 99 ? "99+" : String.valueOf(number));
		setVisibility(VISIBLE);
		// After an empty cart, current is 0 rather than -1, so the next positive count does spin.
		if (current >= 0 && current != number) {
			RotateAnimation r = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			r.setDuration(400);
			startAnimation(r);
		}
		current = number;
	}
}

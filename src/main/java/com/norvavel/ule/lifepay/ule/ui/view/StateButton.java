/*
 * Flips a boolean on each click and shows one of two image resources for it, also mirroring it in
 * the view's selected state. The constructors register the view as its own click listener.
 * setState changes the picture without telling the listener, while a click does both.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An on/off switch drawn with two images (setDrawable {off, on}); a tap toggles it and tells the
 * listener.
 */
public class StateButton extends ImageView implements View.OnClickListener {

	public interface OnStateChangeListener {
		void onStateChange(StateButton view, boolean state);
	}

	private boolean state = false;
	private int[] drawables;
	private OnStateChangeListener listener;

	public StateButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public StateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public StateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	/** The images for off (index 0) and on (index 1). */
	public void setDrawable(int[] drawables) {
		this.drawables = drawables;
		refresh();
	}

	public void setState(boolean on) {
		this.state = on;
		refresh();
	}

	public boolean getState() {
		return state;
	}

	public void setOnStateChangeListener(OnStateChangeListener l) {
		this.listener = l;
	}

	private void refresh() {
		// Images are set only when at least two are given; the selected flag is set either way.
		if (drawables != null && drawables.length >= 2) {
			setImageResource(drawables[state ? 1 : 0]);
		}
		setSelected(state);
	}

	@Override
	public void onClick(View v) {
		// The listener is told after the new image is set, and it gets the new state.
		setState(!state);
		if (listener != null) {
			listener.onStateChange(this, state);
		}
	}
}

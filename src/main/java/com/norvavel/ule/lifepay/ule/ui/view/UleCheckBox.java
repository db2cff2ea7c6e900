/*
 * An image view that acts as a checkbox by switching between a checked and an unchecked drawable.
 * Each click flips the state, redraws the image, and then calls the optional listener.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.R;

public class UleCheckBox extends ImageView {

	private int checkRes = R.drawable.ulife_flight_widget_enter_press;
	private int unCheckRes = R.drawable.ulife_flight_widget_enter_no;
	private boolean state = false;

	/**
	 * Called after the state and image have already changed, so getCheckedState inside it gives
	 * the new value.
	 */
	private onClickListener mClickListener;

	public interface onClickListener {
		public void onClick(View v);
	}

	public UleCheckBox(Context context) {
		super(context);
		initView(context);
	}

	public UleCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UleCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				state = !state;
				setImage();
				if (mClickListener != null) {
					mClickListener.onClick(v);
				}
			}
		});
		setImage();
	}

	private void setImage() {
		if (state) {
			setImageResource(checkRes);
		} else {
			setImageResource(unCheckRes);
		}
	}

	/**
	 * Updates the image only when the state really changes, and does not call the click listener.
	 */
	public void setChecked(boolean state) {
		if (this.state != state) {
			this.state = state;
			setImage();
		}
	}

	public boolean getCheckedState() {
		return state;
	}

	public void setListener(onClickListener clickListener) {
		this.mClickListener = clickListener;
	}

}

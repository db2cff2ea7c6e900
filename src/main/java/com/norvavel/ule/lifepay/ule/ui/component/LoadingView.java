/*
 * A white, centered, horizontal LinearLayout whose content is inflated from the toast background
 * layout.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class LoadingView extends LinearLayout {
	private TextView _loadingText;
	private ImageView _loading;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.iniView(context);
	}

	public LoadingView(Context context) {
		super(context);
		this.iniView(context);
	}

	/**
	 * Inflating with this view as the root adds the layout's views as children. Both constructors
	 * call it, so views created from XML and views created in code get the same content.
	 */
	private void iniView(Context context) {
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(HORIZONTAL);
		inflate(getContext(), R.layout.ulife_toastbackground, this);
	}

	/**
	 * The attach and detach overrides only call the superclass.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}

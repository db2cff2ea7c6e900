/*
 * Abstract BaseWgt that gives every lifecycle and layout hook an empty or fixed default, so
 * subclasses override only what they need. By default, the back control is visible, there is no
 * right view, no title string, no title area and no login requirement, and getLifeCycle returns 0.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public abstract class BaseWgtAdapter extends BaseWgt {

	public BaseWgtAdapter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseWgtAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWgtAdapter(Context context) {
		super(context);
	}

	/**
	 * Inflates nothing, so a subclass that does not override this shows no content of its own.
	 */
	@Override
	protected void initView(Context context) {

	}

	@Override
	public void onBringToFront() {

	}

	@Override
	public void onSentToBack() {

	}

	@Override
	public void onAddToStack() {

	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onDispose() {

	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 0;
	}
	
	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {

	}

	@Override
	protected String getTitleString() {
		return null;
	}

	@Override
	protected boolean needTitle() {
		return false;
	}


}

package com.norvavel.ule.lifepay.ule.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A widget host whose container can be partly covered by a panel sliding in from the right (the
 * product filter). slide shows a panel, restore hides it again.
 */
public abstract class SlideActivity extends Base {

	protected WGTContainer container;
	private FrameLayout root;
	private View shade;
	private FrameLayout panelHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new FrameLayout(this);
		container = new WGTContainer(this);
		root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		shade = new View(this);
		shade.setBackgroundColor(Color.parseColor("#80000000"));
		shade.setVisibility(View.GONE);
		shade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restore();
			}
		});
		root.addView(shade, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		panelHolder = new FrameLayout(this);
		panelHolder.setBackgroundColor(Color.WHITE);
		panelHolder.setClickable(true);
		panelHolder.setVisibility(View.GONE);
		int width = getResources().getDisplayMetrics().widthPixels * 5 / 6;
		root.addView(panelHolder, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		setContentView(root);
		if (!goByAction()) {
			normalLaunch();
		}
	}

	@Override
	protected void jumpInner(Action act) {
		com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt wgt = container.switchView(act.wgtClass);
		if (wgt != null) {
			wgt.setLaunchParams(act.parameters);
		}
	}

	/** Start without a launch Action. */
	protected abstract void normalLaunch();

	/**
	 * Shows the panel over the right part of the screen.
	 *
	 * @param left true to open it from the left side instead
	 */
	public void slide(View panel, boolean left) {
		panelHolder.removeAllViews();
		if (panel.getParent() instanceof ViewGroup) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
		panelHolder.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelHolder.getLayoutParams();
		lp.gravity = left ? Gravity.LEFT : Gravity.RIGHT;
		panelHolder.setLayoutParams(lp);
		shade.setVisibility(View.VISIBLE);
		panelHolder.setVisibility(View.VISIBLE);
	}

	/** Hides the sliding panel. */
	public void restore() {
		shade.setVisibility(View.GONE);
		panelHolder.setVisibility(View.GONE);
		panelHolder.removeAllViews();
	}

	public boolean isSlided() {
		return panelHolder != null && panelHolder.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onBackPressed() {
		if (isSlided()) {
			restore();
			return;
		}
		if (!container.back()) {
			super.onBackPressed();
		}
	}
}

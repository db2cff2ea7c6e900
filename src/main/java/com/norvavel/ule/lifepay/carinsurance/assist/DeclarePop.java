/*
 * Shows a full-screen popup with one text field whose top margin comes from an anchor view's
 * on-screen position, so the text sits just below that anchor. The constructor sets up the popup's
 * behaviour, and setTextAndPop fills in the text, positions it and shows the popup.
 */
package com.norvavel.ule.lifepay.carinsurance.assist;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * 费用申报 -- 相关说明
 */
public class DeclarePop extends PopupWindow {

	private TextView content;
	private final int yOffset = 50;

	public DeclarePop(View conentView) {
		super(conentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		content = (TextView) conentView.findViewById(R.id.content);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.declare_pop_anim_style);
	}

	public void setTextAndPop(String str, View anchor) {

		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		content.setText(str);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
		// Takes the anchor's screen y plus 50 px, so an anchor at y 300 puts the text at 350.
		lp.topMargin = loc[1] + yOffset;

		super.showAtLocation(anchor, 0, 0, 0);
	}
}

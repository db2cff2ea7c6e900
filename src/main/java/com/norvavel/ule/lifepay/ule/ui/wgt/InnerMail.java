/*
 * Shows unread and read mail in two stacked InnerMailList views under a row of two tabs, one
 * visible at a time. showTab is the single path for tab changes, whether from a click, a launch
 * parameter or the first bring-to-front. It recolours the tabs, swaps visibility and loads a list
 * only when the chosen tab differs from the one recorded in tab.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.ule.ui.component.InnerMailList;

import java.util.Map;

/**
 * 站内信: two tabs, unread (0) and read (1) messages, each an InnerMailList; the launch parameter
 * "@which_tab_inner" chooses the tab shown first.
 */
public class InnerMail extends BaseWgt implements View.OnClickListener {

	private TextView unreadTab;
	private TextView readTab;
	private FrameLayout pages;
	private InnerMailList unreadList;
	private InnerMailList readList;
	/**
	 * The last tab passed to showTab; -1 until then, which onBringToFront uses to load the unread
	 * tab once.
	 */
	private int tab = -1;

	public InnerMail(Context context) {
		super(context);
	}

	public InnerMail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerMail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		unreadTab = tab(context, "未读消息");
		readTab = tab(context, "已读消息");
		tabs.addView(unreadTab, new LinearLayout.LayoutParams(0, (int) (44 * d), 1));
		tabs.addView(readTab, new LinearLayout.LayoutParams(0, (int) (44 * d), 1));
		root.addView(tabs);
		pages = new FrameLayout(context);
		unreadList = new InnerMailList(context, this);
		readList = new InnerMailList(context, this);
		pages.addView(unreadList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pages.addView(readList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the lists all the height below the 44 dp tabs.
		root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private TextView tab(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setOnClickListener(this);
		return tv;
	}

	private void showTab(int which) {
		boolean unread = which == 0;
		unreadTab.setTextColor(Color.parseColor(unread ? "#F7642B" : "#3D3D3D"));
		readTab.setTextColor(Color.parseColor(unread ? "#3D3D3D" : "#F7642B"));
		unreadList.setVisibility(unread ? VISIBLE : GONE);
		readList.setVisibility(unread ? GONE : VISIBLE);
		// Tapping the tab already shown reloads nothing. Going from 0 to 1 and back to 0 loads
		// each list again, since tab records only the last one.
		if (tab != which) {
			tab = which;
			if (unread) {
				unreadList.setData(InnerMailList.NOREAD);
			} else {
				readList.setData(InnerMailList.READ);
			}
		}
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		Object which = params.get("@which_tab_inner");
		int t = 0;
		if (which != null) {
			try {
				// Only 1 selects the read tab; a missing, non-numeric or other value gives the
				// unread tab.
				t = Integer.parseInt(which.toString());
			} catch (NumberFormatException e) {
				t = 0;
			}
		}
		showTab(t == 1 ? 1 : 0); // onBringToFront has already loaded tab 0 when the container showed this page
	}

	@Override
	public void onBringToFront() {
		if (tab < 0) {
			showTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than readTab counts as the unread tab.
		showTab(v == readTab ? 1 : 0);
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "站内信";
	}

	@Override
	public String getPageName() {
		return "站内信";
	}
}

/*
 * Builds its whole view in code: a body with the WGTContainer under a dimming guide image, above a
 * 50dp footer of four equal cells. Tab clicks switch widgets in the container, except the cart
 * tab, which jumps to another activity. Each widget change recolours the matching tab. Container
 * events and activity results (delivered through ActivityResultTransfer between onCreate and
 * onDestroy) become jumps, the footer cart count, or UleEvents sent to all stacked widgets.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.norvavel.ule.lifepay.ule.OnActivityResultCallBack;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.Cart;
import com.norvavel.ule.lifepay.ule.ui.wgt.Index;
import com.norvavel.ule.lifepay.ule.ui.wgt.PersonalCenter;
import com.norvavel.ule.lifepay.ule.ui.wgt.Search;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddToCarNum;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventBarCode;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventOpenFile;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventUnionPayResultNew;
import com.norvavel.ule.log.UleMobileLog;

import java.io.Serializable;

/**
 * The main widget host of the shop: a WGTContainer above a footer with the tabs home, category,
 * cart and "mine". Widgets hide and show the footer with footerVisibility.
 */
public class WorkingActivity extends Base implements WGTContainer.OnContainerEventListener, OnActivityResultCallBack {

	private WGTContainer container;
	private LinearLayout footer;
	private ImageView imageView;
	private TextView cartNumber;
	/**
	 * Indexes 0 to 3 line up with TAB_NAMES, the cases of onTabClick and the values markTab picks;
	 * index 2 is the only cell with a count badge.
	 */
	private final TextView[] tabs = new TextView[4];
	private static final String[] TAB_NAMES = { "首页", "分类", "购物车", "我的" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns dp into pixels: at density 2 the 4dp badge padding is 8px and the 50dp footer is
		// 100px.
		float d = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout body = new FrameLayout(this);
		container = new WGTContainer(this);
		body.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.parseColor("#99000000"));
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView.setVisibility(View.GONE);
			}
		});
		body.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the body whatever the footer leaves, so a GONE footer lets
		// the body fill the screen.
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		footer = new LinearLayout(this);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setBackgroundColor(Color.parseColor("#F5F5F5"));
		for (int i = 0; i < tabs.length; i++) {
			FrameLayout cell = new FrameLayout(this);
			TextView tab = new TextView(this);
			tab.setText(TAB_NAMES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.parseColor("#3D3D3D"));
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(index);
				}
			});
			cell.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (i == 2) {
				cartNumber = new TextView(this);
				cartNumber.setTextColor(Color.WHITE);
				cartNumber.setTextSize(10);
				cartNumber.setBackgroundColor(Color.parseColor("#E8380D"));
				cartNumber.setPadding((int) (4 * d), 0, (int) (4 * d), 0);
				cartNumber.setVisibility(View.GONE);
				cell.addView(cartNumber, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			tabs[i] = tab;
			footer.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		root.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d)));
		setContentView(root);

		container.setOnContainerEventListener(this);
		ActivityResultTransfer.INSTANCE.registerActivityResultCallback(this);
		// With no usable launch Action, the Index widget is shown.
		if (!goByAction()) {
			normalLaunch();
		}
	}

	protected void normalLaunch() {
		container.switchView(Index.class);
	}

	private void onTabClick(int index) {
		switch (index) {
		case 0:
			container.switchView(Index.class);
			break;
		case 1:
			container.switchView(Search.class);
			break;
		// An Action naming ShoppingActivity and Cart goes through Base.jump. That class is in the
		// module and is not this activity, so it is started with the Action as its launch extra.
		case 2: {
			Action act = new Action();
			act.actyName = ShoppingActivity.class.getName();
			act.wgtClass = Cart.class.getName();
			jump(act);
			break;
		}
		case 3:
			container.switchView(PersonalCenter.class);
			break;
		}
	}

	private void markTab(BaseWgt wgt) {
		// Stays -1 for any other widget, Cart included, so no tab is highlighted.
		int selected = -1;
		if (wgt instanceof Index) {
			selected = 0;
		} else if (wgt instanceof Search) {
			selected = 1;
		} else if (wgt instanceof PersonalCenter) {
			selected = 3;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == selected ? "#F7642B" : "#3D3D3D"));
		}
	}

	public WGTContainer getContainer() {
		return container;
	}

	/** Shows (VISIBLE) or hides (GONE) the footer tabs. */
	public void footerVisibility(int visibility) {
		footer.setVisibility(visibility);
	}

	/** Shows or hides the guide image laid over the page. */
	public void imageViewVisibility(int visibility) {
		imageView.setVisibility(visibility);
	}

	/** Hides the cart count on the footer. */
	public void dismissCartNumber() {
		cartNumber.setVisibility(View.GONE);
	}

	private void showCartNumber(int n) {
		// Zero or less hides the badge; text is capped, so 150 shows "99+" and 7 shows "7".
		if (n > 0) {
			cartNumber.setText(n > 99 ? "99+" : String.valueOf(n));
			cartNumber.setVisibility(View.VISIBLE);
		} else {
			cartNumber.setVisibility(View.GONE);
		}
	}

	public void gotoJump(Action act) {
		jump(act);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the new intent, so later reads see it rather than the first one.
		setIntent(intent);
		if (intent.hasExtra(INTENT_LAUNCH_ACTION)) {
			Serializable obj = intent.getSerializableExtra(INTENT_LAUNCH_ACTION);
			if (obj instanceof Action) {
				jumpInner((Action) obj);
			}
		}
	}

	@Override
	protected void jumpInner(Action act) {
		BaseWgt wgt = container.switchView(act.wgtClass);
		if (wgt != null) {
			wgt.setLaunchParams(act.parameters);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		container.onResume();
		// The count is read from the application's static field on every resume, so changes made
		// in another activity show on return.
		showCartNumber(PostLifeApplication.cartNumber);
		// The first resume only sets the flag; later ones log a page change with the current
		// widget's page name.
		if (!isFirst) {
			isFirst = true;
		} else if (container.getCurrentWgt() != null) {
			UleMobileLog.onPageChange(this, PostLifeApplication.domainUser.userID, container.getCurrentWgt().getPageName(), PostLifeApplication.MSGID, "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		container.removeAllViews();
		ActivityResultTransfer.INSTANCE.unregisterActivityResultCallback(this);
	}

	@Override
	public void onTitleBackClick() {
		if (!container.back()) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (!container.back()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onWgtChange(BaseWgt wgt) {
		markTab(wgt);
	}

	@Override
	public void onBackToEnd() {
		finish();
	}

	@Override
	public boolean onUleEvent(WGTContainer container, UleEvent event) {
		switch (event.Event) {
		case 4608:
			jump(((UleEventAction) event).act);
			return true;
		// An event with this code is read as a UleEventAddToCarNum, and its mNum sets the badge.
		case 3847:
			showCartNumber(((UleEventAddToCarNum) event).mNum);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
		// Request codes 1 to 7 all give a UleEventBarCode carrying the code and the "SCAN_RESULT"
		// extra; a result without data is dropped.
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			if (data != null) {
				container.alertUleEvent(new UleEventBarCode(requestCode, data.getStringExtra("SCAN_RESULT")));
			}
			break;
		case 0x11:
			if (data != null && data.getExtras() != null) {
				container.alertUleEvent(new UleEventUnionPayResultNew(data.getExtras().getString("pay_result")));
			}
			break;
		case 33: {
			Uri uri = null;
			// This case always raises an event: a cancelled pick or missing data sends a null Uri.
			if (data != null && resultCode == RESULT_OK) {
				uri = data.getData();
			}
			container.alertUleEvent(new UleEventOpenFile(5384, uri));
			break;
		}
		}
	}

	@Override
	protected void notifyNetworkChange(boolean available) {
		if (container != null) {
			// The event reaches every stacked widget, then onUleEvent here, which returns false
			// for it.
			container.alertUleEvent(new UleEventNetwork(available));
		}
	}
}

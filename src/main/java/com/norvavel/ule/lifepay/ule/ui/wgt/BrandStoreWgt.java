/*
 * Shows a brand store page as a titled widget whose body is an image scroll view, loaded as soon
 * as the view is built. Actions from the scroll view's children are forwarded to the hosting
 * container as UleEventAction events; a null action is ignored. The lifecycle hooks do nothing,
 * the back button is visible and no login is required.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.view.ImageScrollView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;

import java.util.Map;

/**品牌推广商户主页
 *
 */
public class BrandStoreWgt extends BaseWgt
{
	
	private ImageScrollView images;

	public BrandStoreWgt(Context context) {
		super(context);
	}


	public BrandStoreWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BrandStoreWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.ulife_brand_store_layout, this);
		images = (ImageScrollView) findViewById(R.id.brand_store_layout_scrollview);
		images.loadData();
		// Logs the target widget class and activity name before forwarding. The inherited
		// container is read when a child action fires, not when the view is built.
		images.setOnChildViewAction(new Index.OnChildViewAction() {
			
			@Override
			public void onAction(Action action) {
				if(action!=null){
					UleLog.error("BrandStoreWgt----3", action.wgtClass+action.actyName);
					container.alertUleEvent(new UleEventAction(action));
				}
			}
		});
		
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
	protected String getTitleString() {
		return getResources().getString(R.string.brand_street_tile);
	}

	@Override
	protected void startFromAction(
			Map<String, Object> params) {
	}

	@Override
	public String getPageName() {
		return "BRANDSTREET";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}


}

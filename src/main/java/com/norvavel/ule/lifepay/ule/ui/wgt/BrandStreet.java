/*
 * Builds a brand street picture wall that opens a store page when a picture is clicked. Every
 * constructor runs init, which sets a white background, inflates the layout, logs a page view and
 * wires the picture click handler. A click becomes an Action for StoreWgt inside ProductActivity
 * and goes to the listener set through setOnChildViewAction. Without a listener, clicks do
 * nothing.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.view.IndexWaterFall;
import com.norvavel.ule.log.UleMobileLog;

public class BrandStreet extends RelativeLayout {
	private IndexWaterFall pictureWall;
	private PostLifeApplication uleappcontext;
	private Index.OnChildViewAction childViewActionListener;

	public BrandStreet(Context context) {
		super(context);
		init(context);
	}

	public BrandStreet(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BrandStreet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		setBackgroundColor(Color.WHITE);
		inflate(context, R.layout.ulife_brand_street_new, this);
		
		UleMobileLog.onPageChange(getContext(),
				PostLifeApplication.domainUser.userID, "BRANDSTREET",
				PostLifeApplication.MSGID, "");

		pictureWall = (IndexWaterFall) findViewById(R.id.picture_wall);
		pictureWall
				.setIndexWaterFallImageClickLinstener(new IndexWaterFall.IndexWaterFallImageClickLinstener() {

					@Override
					public void onImageClick(IndexItemInfo item) {
						// Clicks are dropped until a listener is set. The store id comes from the
						// item's attribute3, which also feeds the click log and ITEM_TRACK; for
						// example, attribute3 of 123 gives BRAND_STREET#123.
						if (childViewActionListener != null) {
							Action action = new Action();
							action.actyName = ProductActivity.class.getName();
							action.wgtClass = StoreWgt.class.getName();
							action.parameters.put("storeId", item.attribute3);
							action.parameters.put("clmId", "BrandStreet");
							
							UleMobileLog.onClick(getContext(),item.attribute3,"品牌街",item.attribute4,
									PostLifeApplication.domainUser.userID);
							
							PostLifeApplication.ITEM_TRACK="BRAND_STREET#"+item.attribute3;

							childViewActionListener.onAction(action);
						}
					}
				});
		// Data loading is posted to the view's message queue, so it starts after the constructor
		// returns rather than during inflation.
		post(new Runnable() {
			public void run() {
				pictureWall.getData(PostLifeApplication.config.PPJ_KEY, "");
			}
		});

		resizeDummyFoot(context);
	}

	private void resizeDummyFoot(Context context) {
	}

	public void setOnChildViewAction(Index.OnChildViewAction listener) {
		this.childViewActionListener = listener;
	}

}

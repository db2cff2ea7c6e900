/*
 * Combines a category panel and a product list in a sliding layout, with the CategoryWgt in the
 * left pane and the PrdList in the center pane. Picking a category or submitting a keyword in the
 * left pane closes the pane and asks the list to load matching products. Touching the list opens
 * the pane again. The list can open a product detail view or a filter panel. Filter events that
 * arrive through onUleEvent are passed back to the list, and startFromAction loads the same
 * category into both panes from the incoming map.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.common.ule.domain.ListPromotionInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.component.SlidingMain;
import com.norvavel.ule.lifepay.ule.ui.component.SlidingView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.List;
import java.util.Map;

public class CategoryView extends BaseWgt {
	private SlidingMain slidingMain;
	private PrdList mPrdList;
	private CategoryWgt mCategoryWgt;
	private SlidingView slidingView;
	private PostLifeApplication uleappcontext;

	public CategoryView(Context context) {
		super(context);
	}

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Connects the two child widgets to each other. It runs from the task that initView posts, so
	 * these listeners are not in place until that task has run.
	 */
	private void setHandle() {
		mCategoryWgt.setListener(new CategoryWgt.categoryListener() {
			@Override
			public void getKeyWordInfo(String keyWord, String clmId) {
				slidingView.closeLeftView();
				PostLifeApplication.ITEM_TRACK = "SEARCH#" + keyWord;
				UleMobileLog.onClick(getContext(), keyWord, "分类搜索",
						"", PostLifeApplication.domainUser.userID);
				mPrdList.getKeyWordData(keyWord, clmId);
			}


			@Override
			public void getCategoryInfo(String categoryId,
										String categoryName, String clmId) {
				slidingView.closeLeftView();
				mPrdList.getCategoryData(categoryId, categoryName, clmId);
			}

		});
		mPrdList.setLitener(new PrdList.prdListener() {

			@Override
			public void gotoVi(String clmid, String listID) {
				// Asks the container to bring a PrdDetail view forward. A null result means no
				// view was switched in, so no data is requested.
				PrdDetail view = (PrdDetail) container.switchView(PrdDetail.class);
				if(view!=null){
					view.getdata(clmid, listID);	
				}
			}

			@Override
			public void filter(List<ListPromotionInfo> mPromotionInfos,
					ListPromotionInfo mPromotionInfo, List<BrandInfo> mBrandInfos,
					BrandInfo mBrandInfo, String mMinMaxInfo) {
				// The cast requires this view's context to be a ProductActivity. The filter panel
				// is built from the current promotion, brand and price choices and then slid in
				// over the activity.
				ProductActivity detail = (ProductActivity) getContext();
				if (detail != null) {
					FilterList mFilterList = new FilterList(detail);
					if (mFilterList != null) {
						mFilterList.setData(mPromotionInfos, mPromotionInfo,
								mBrandInfos, mBrandInfo, mMinMaxInfo);
					}
					detail.slide(mFilterList, false);
				}
			}

			@Override
			public void viewTouch(View v, MotionEvent event) {
				// Any touch on the product list slides the category pane back open.
				slidingView.showLeftView();
			}
		});
	}
	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		// The left pane gets 370/480 of the screen width, computed in integer math with the
		// multiplication first: a 1080 px wide screen gives 370*1080/480 = 832 px.
		int left_W = 370 * UtilTools.getDisplayWidth(getContext()) / 480;
		mCategoryWgt = new CategoryWgt(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(left_W,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		WGTContainer layout=new WGTContainer(getContext());
		layout.addView(mCategoryWgt,layoutParams);

		mPrdList = new PrdList(getContext());

		slidingMain = new SlidingMain(getContext());

		addView(slidingMain);
		// The category panel goes in the left pane and the product list in the center pane. The
		// SlidingView is fetched only after both panes are set.
		slidingMain.setLeftView(layout);;
		slidingMain.setCenterView(mPrdList);
		slidingView = slidingMain.getSlidingView();

		slidingView
				.setOnSlidingViewScrollChangedLinstener(new SlidingView.OnSlidingViewScrollChangedLinstener() {
					@Override
					public void OnRightViewOpen() {
					}

					@Override
					public void OnRightViewClose() {
					}

					@Override
					public void OnLeftViewOpen() {
					}

					@Override
					public void OnLeftViewClose() {
					}

				});
		// Posting defers this to a later pass of the UI message loop, after initView returns. The
		// pane opens first, and the callbacks are attached after that.
		post(new Runnable() {

			@Override
			public void run() {
				slidingView.showLeftView();
				setHandle();
			}
		});
	}


	@Override
	public boolean onBackKeyDown() {
		// Back is consumed in two cases: when the list's search frame is visible, the list handles
		// it; when the sliding view reports state 0, the left pane is reopened. Otherwise false
		// lets the caller handle the key.
		boolean result=false;
		if (mPrdList.getSearchFrame()!=null&&mPrdList.getSearchFrame().getVisibility() == View.VISIBLE) {
			mPrdList.back();
			result = true;
		} else if (slidingView.getCurrentState() == 0) {
			slidingView.showLeftView();
			result = true;
		} 
		return result;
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
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	protected String getTitleString() {
		return null;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	protected void startFromAction(Map<String, Object> map) {
		// Both panes use the same category id and name from the map. The left pane keeps the map's
		// clmid, while the list is tagged with the fixed value CategoryWgt, the same tag the left
		// pane sends on a child click.
		mCategoryWgt.getdata((String)map.get("search_category_id"),(String)map.get("searchClmid"),(String)map.get("search_category_name"));
		mPrdList.getCategoryData((String)map.get("search_category_id"), (String)map.get("search_category_name"), "CategoryWgt");
		
	}

	@Override
	protected boolean needTitle() {
		return false;
	}
	
	@Override
	public boolean onUleEvent(UleEvent uleEvent, BaseWgt sourceVI,
			WGTContainer container) {	
		// Only event 4360, delivered as a UleEventFilterInfo, changes the list here. Every event,
		// handled or not, is still passed to the superclass, and that result is returned.
		switch (uleEvent.Event) {
		case 4360:
		{
			UleEventFilterInfo mFilterInfo = (UleEventFilterInfo) uleEvent;

			if (mFilterInfo != null) {
				mPrdList.setFilterEventInfo(mFilterInfo.mPromotionInfo,
						mFilterInfo.mBrandInfo, mFilterInfo.mCity,
						mFilterInfo.mMinPrice, mFilterInfo.mMaxPrice,
						mFilterInfo.service);
			}
		}
			break;
		default:
			break;
		}
		return super.onUleEvent(uleEvent, sourceVI, container);
	}
	@Override
	public String getPageName() {
		return "CATEGORY";
	}
}

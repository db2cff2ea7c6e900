/*
 * Shows a paged grid of products for the friend-pay area, loaded through
 * AsyncShoppingListingIndexGetService. startFromAction loads the first page, pull-to-refresh
 * resets the page and replaces the grid's data, and scrolling near the end advances the page and
 * appends. isLoadingData keeps requests from overlapping, and page is stepped back when a request
 * fails so the next scroll asks for the same page again. Tapping a product opens PrdDetail for its
 * listing id, and the empty-state button raises an event to open Index.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingListingIndexGetService;
import com.norvavel.ule.common.ule.domain.ListingIndexViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.FriendPayItemAdpater;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class FriendsPaidItem extends BaseWgt implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
	private GridView gridView;
	private FriendPayItemAdpater adapter;
	/**
	 * Paging state shared by the scroll listener, the request builder and the callbacks; start is
	 * 1-based.
	 */
	private Page page;
	private boolean isLoadingData = false;
	private PostLifeApplication app;
	/**
	 * 下拉刷新组件
	 * */
	private PullToRefreshView mPullToRefreshView;
	
	private Button goIndex;
	private ScrollView emptyLayout;

	public FriendsPaidItem(Context context) {
		super(context);
	}

	public FriendsPaidItem(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public FriendsPaidItem(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	/**
	 * A refresh resets the page before requesting; otherwise the current page is requested as is.
	 */
	public void getData(boolean isFresh) {
		if (page == null) {
			page = new Page();
		}
		if (isFresh) {
			page.reset();
		}
		getListData(page, isFresh);
	}
	
	
	 private void getListData( Page mPage,final boolean isRefresh){
		 // The offset sent is start - 1, so a start of 1 requests offset 0, with PageSize rows.
		 AsyncShoppingListingIndexGetService service=new AsyncShoppingListingIndexGetService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,"", PostLifeApplication.config.marketId,"",PostLifeApplication.config.INVITE_FRIEND_PRODLIST,"1",String.valueOf(mPage.start-1),String.valueOf(mPage.PageSize));
		 service.setListingIndexGetServiceLinstener(new AsyncShoppingListingIndexGetService.ListingIndexGetServiceLinstener() {
			@Override
			public void Success(httptaskresult result,
					ListingIndexViewModle item) {
				app.endLoading();
				// A null model counts as a network error; the empty layout is shown only when the
				// first page was requested.
				if (item==null) {
					app.openToast(getContext(), getContext().getString(R.string.net_error));
					isLoadingData = false;
					mPullToRefreshView.setVisibility(View.GONE);
					if(isRefresh)referenceComplete(-1);
					if (page.start==1) {
					  emptyLayout.setVisibility(View.VISIBLE);
					}
					return;
				}
				// On "0000" the total is stored for page counting and the rows replace the grid's
				// data on refresh or are appended otherwise.
				if (item.returnCode.equals("0000")&&item.listingIndexInfos.size()>=0) {
					if(isRefresh)referenceComplete(0);
					page.total = item.total;
					mPullToRefreshView.setVisibility(View.VISIBLE);
					setData(item.listingIndexInfos,isRefresh);
					isLoadingData = false;
				}else {
					app.openToast(getContext(), item.returnMessage);
					isLoadingData = false;
					emptyLayout.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);
					if(isRefresh)referenceComplete(-1);
					// On any other return code the error message is shown and the page is stepped
					// back.
					page.decrease();
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getContext().getString(R.string.net_error));
				isLoadingData = false;
				if(isRefresh)referenceComplete(-1);
				// Stepping back lets the next scroll near the end request the same page again.
				page.decrease();
			}});
		 // blocks further paging requests until a callback resets it
		 isLoadingData = true;
		 // If the request throws before any callback, the flag and the page are undone here
		 // because no callback will do it.
		 try {
			 service.getData();
		} catch (Exception e) {
			isLoadingData = false;
			page.decrease();
			e.printStackTrace();
		}
	 }
	

	private void setData(List<ListingIndexViewModle.ListingIndexItem> datas,boolean isReFresh) {
		// Creates the adapter only if initView has not already done so.
		if (adapter == null) {
			adapter = new FriendPayItemAdpater(getContext());
			gridView.setAdapter(adapter);
		}
		if(isReFresh){
			adapter.setDatas(datas);
		}else{
			adapter.addDatas(datas);
		}
	}

	@Override
	protected void initView(Context context) {
		app=PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wgt_friend_pay_item, this);
		page = new Page();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.friend_pay_pulltorefresh);
		gridView = (GridView) findViewById(R.id.friend_pay_item_gv);
		gridView.setVerticalFadingEdgeEnabled(false);
		gridView.setOnScrollListener(this);
		adapter = new FriendPayItemAdpater(getContext());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		emptyLayout=(ScrollView) findViewById(R.id.friend_pay_empty_layout);
		goIndex=(Button) findViewById(R.id.mycollection_empty_button);
		// Does nothing until a container is attached; otherwise asks it to open Index inside
		// WorkingActivity.
		goIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(container!=null){
					Action act = new Action();
					act.wgtClass = Index.class.getName();
					act.actyName = WorkingActivity.class.getName();
					UleEventAction uleEventAction = new UleEventAction(act);
					container.alertUleEvent(uleEventAction);
				}
			}
		});
		
		
		// Pulling down reloads from the first page and replaces the grid's data.
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getData(true);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public void referenceComplete(int new_count) {
		String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		String updatePrefix = getResources().getString(R.string.pull_to_refresh_last_update);
		mPullToRefreshView.onHeaderRefreshComplete(updatePrefix+now);
		if (new_count == 0){
			app.openToast(getContext(), getResources().getString(R.string.refresh_success));
		}else if(new_count<0){
			app.openToast(getContext(), getResources().getString(R.string.refresh_failed));
		}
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
		return 2;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.special_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
			// The first load is not a refresh, so its rows are appended to the empty adapter and
			// no refresh toast is shown.
			getData(false);
			changeTitleText(getResources().getString(R.string.friend_pay_area));
	}

	@Override
	public String getPageName() {
		return "FRIENDSPAYLIST";
	}
	
	
	/***** 上拉获取后续 ******/

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more when the grid overflows the screen, at most 3 items remain past the visible
		// ones, no request is running, and pages remain. For example, 20 items with 6 visible from
		// position 11 leave 20 - 6 - 11 = 3, so the next page is requested.
		if (totalItemCount>visibleItemCount&&(totalItemCount-visibleItemCount-firstVisibleItem <= 3 && !isLoadingData)
				&& page.PageIndex < page.PageCount()) {
			page.increase();
			getData(false);
		}
	}
	
	
	/**跳转到产品详情**/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Reads the item from the grid's adapter by position; only a non-null item opens
		// PrdDetail.
		ListingIndexViewModle.ListingIndexItem product = (ListingIndexViewModle.ListingIndexItem) ((Adapter) parent.getAdapter()).getItem(position);
		if (product != null) {
			PrdDetail pd = (PrdDetail) container.switchView(PrdDetail.class.getName());
			if (pd != null){
				// The detail page is loaded from the listing id alone, with an empty first
				// argument.
				pd.getdata("", String.valueOf(product.listingId), true);
			}
		}
	}
}

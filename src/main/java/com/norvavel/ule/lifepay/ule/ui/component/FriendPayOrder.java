/*
 * A list of orders paid on behalf of friends, fetched page by page from
 * AsyncGetInsteadPayOrdersService. It adds pull-to-refresh at the top, loads the next page when
 * scrolled near the end, and can search by an invited code. loadOrderdata is the single path to
 * the service. Its flags decide whether a result is appended, replaces the list, is compared with
 * the cached first page, or brings up the empty layout. The shared state is mPage as the scroll
 * paging cursor, the adapter, isLoadingData as a guard against overlapping scroll loads, isFirst,
 * and cachedFirstItem. The first load starts from getOrderdata, and user actions go out through
 * the host's FriendPaidOrderItemListener.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncGetInsteadPayOrdersService;
import com.norvavel.ule.common.ule.domain.InsteadOrder;
import com.norvavel.ule.common.ule.domain.InsteadOrdersModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.FriendPaidOrderAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FriendPayOrder extends RelativeLayout implements FriendPaidOrderAdapter.FriendPaidOrderAdapterListener, AbsListView.OnScrollListener{

	private PullToRefreshView mPullToRefreshView;
	private PostLifeApplication mApp;
	private BaseWgt mContainer;

	private ListView mListView;
	private FriendPaidOrderAdapter adapter;
	/**
	 * Stays true until a non-empty page arrives and is set back by bindNoOrderInfo. getOrderdata
	 * loads only while it is true.
	 */
	public boolean isFirst = true;
	/**
	 * Set by getNextPage and cleared when Success, Failure or a throwing getData finishes, so
	 * onScroll cannot start a second page request while one is pending.
	 */
	private boolean isLoadingData = false;
	/**
	 * Baseline that checkReferesh compares a refreshed page against. It is set from page 1 loads
	 * and replaced after a refresh that finds changes.
	 */
	private InsteadOrdersModle cachedFirstItem;
	private Page mPage = new Page();
    /**
     * The list position and pixel offset are saved on detach and restored on attach.
     */
    private int position = 0;
    private int scrollTop = 0;
	private Button getOrder;
	private EditText invitedCode;
	private LinearLayout emptyLayout;

	public FriendPayOrder(Context context) {
		super(context);
	}

	public FriendPayOrder(Context context, AttributeSet attrs, int defStyle, BaseWgt container) {
		super(context, attrs, defStyle);
		initView(context,container);
	}

	public FriendPayOrder(Context context, AttributeSet attrs, BaseWgt container) {
		super(context, attrs);
		initView(context,container);
	}

	public FriendPayOrder(Context context, BaseWgt container) {
		super(context);
		initView(context,container);
	}

	private void initView(Context context ,BaseWgt container){

		mApp = PostLifeApplication.getApp(context);
		mContainer = container;

		inflate(context, R.layout.ulife_friend_paid_order_layout,this);

		getOrder = (Button) findViewById(R.id.get_friend_order);
		invitedCode = (EditText) findViewById(R.id.input_invited_code_text);
		mListView = (ListView) findViewById(R.id.friend_pay_listview);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setOnScrollListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.friend_pay_pulltorefresh);
		emptyLayout = (LinearLayout) findViewById(R.id.no_instead_order);

		// The button hands the typed code to the host listener and does not query anything itself.
		getOrder.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mFriendPaidOrderItemListener != null){
					mFriendPaidOrderItemListener.getOrderByInvitedCode(invitedCode.getText().toString());
				}
			}
			
		});
		
		// A separate Page is built for the refresh, so mPage is left alone and a failed refresh
		// rolls back no page index. isReferesh routes the result through checkReferesh.
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				Page page = new Page();
				UleLog.error("page",page.start+"***");
				page.reset();
				loadOrderdata(page,false,true,"",false);
			}

		});

	}
	
	@SuppressLint("SimpleDateFormat")
	private void referenceComplete(int new_count){
		String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		String updatePrefix = getResources().getString(R.string.pull_to_refresh_last_update);
		mPullToRefreshView.onHeaderRefreshComplete(updatePrefix+now);
		// -1 comes from Failure and 0 from an empty or unchanged refresh. A positive count such as
		// 3 is shown in the toast with the count in front.
		if(new_count<0){
			mApp.openToast(getContext(), "刷新失败");
		} else if(new_count==0){    				
			mApp.openToast(getContext(), "无新数据");
		}else if(new_count>0){
			mApp.openToast(getContext(), new_count+"条新数据");
		}
	}

	/**
	 * When something changed, the list is rebuilt from this page alone and the page becomes the
	 * new baseline. Otherwise the list is left as it was and only the finished refresh is
	 * reported.
	 */
	private void showRefereshResult(int referesh_result,InsteadOrdersModle item) {
		if(referesh_result>0) {
			reset();
			binddata(item);
			cachedFirstItem= item;
			referenceComplete(referesh_result);
		} else {
			referenceComplete(0);
		}
	}
	/**
	 * needLoading shows a loading indicator and, on success, makes the result append. isReferesh
	 * sends the result through the refresh comparison. isClick marks an invited-code search, whose
	 * results replace the list and whose server message is shown.
	 */
	public void loadOrderdata(final Page page, final boolean needLoading, final boolean isReferesh, String invitedCode , final boolean isClick) {
		AsyncGetInsteadPayOrdersService service = new AsyncGetInsteadPayOrdersService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"", "", "", PostLifeApplication.domainUser.userID,
				invitedCode, "android",
				PostLifeApplication.domainUser.userMobile,
				page.PageIndex + "", page.PageSize + "");


		service.setHttps(true);
		service.setGetInsteadPayOrdersServiceLinstener(new AsyncGetInsteadPayOrdersService.onGetInsteadPayOrdersServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, InsteadOrdersModle item) {
				// This counts as success only with return code "0000" and at least one order.
				// Error codes and empty pages both take the else branch.
				if(item.returnCode.equals("0000") && item.orderInfo != null  && item.orderInfo.orders != null && item.orderInfo.orders.size() >0){
					isFirst =false;
					if(isReferesh){
						int refereshResult = checkReferesh(item);
						showRefereshResult(refereshResult,item);
					}else{
						// Page 1 of a normal load becomes the refresh baseline.
						if(page.PageIndex == 1){
							cachedFirstItem = item;
						}
						String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA));
						String updatePrefix = getResources().getString(R.string.pull_to_refresh_last_update);
						emptyLayout.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						mPullToRefreshView.setLastUpdated(updatePrefix+now);
						// Example: a scroll load has needLoading true and appends. A click search
						// without needLoading replaces the list and shows the server message.
						if(needLoading || !isClick){
							binddata(item);
						}else{
							bindSearchData(item);
							mApp.openToast(getContext(), item.returnMessage);
						}
					}
				}else{
					// A search shows only the message. A refresh or the first load shows the empty
					// layout. A later empty page leaves the list as it is. In every case the
					// result is handed to the container.
					if(isClick){
						mApp.openToast(getContext(), item.returnMessage);
					}else if(isReferesh){
						bindNoOrderInfo();
						referenceComplete(0);
					}else if(isFirst) {
						bindNoOrderInfo();
					}
					mContainer.handleResult(item);
				}
				// The indicator is closed only when Start opened it.
				if(needLoading) {
					mApp.endLoading();
				}
				isLoadingData = false;
				
			}
			
			@Override
			public void Start(httptaskresult result) {
				if (needLoading) {
					mApp.startLoading(getContext());
				}				
			}
			
			@Override
			public void Failure(httptaskresult result) {
				if(needLoading) {
					mApp.endLoading();
				}
				if(isReferesh){
					referenceComplete(-1);
				}
				// This undoes the increment made by getNextPage so the next scroll retries the
				// same page. For example, a move from 2 to 3 falls back to 2. Only mPage past page
				// 1 is touched.
				if(page == mPage && page.PageIndex > 1){
					page.PageIndex--;
				}
				isLoadingData = false;
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
			// A request that throws before starting gets the same rollback and guard release as
			// Failure.
			if(page == mPage && page.PageIndex > 1){
				page.PageIndex--;
			}
			isLoadingData = false;
		}

	}


	/**
	 * The first page is loaded with a loading indicator only while isFirst holds. Once orders
	 * arrive, further calls do nothing until bindNoOrderInfo sets isFirst again.
	 */
	public void getOrderdata(String co_order_status,String dlo_order_status,String ship_item_notify_email,String orderStatus) {
		if(isFirst){
			Log.d("orderlist", "First is true");
			reset();
			loadOrderdata(mPage,true,false,"",false);
		}
	}

	/**
	 * A new Page and a new adapter empty the list and restart paging from the beginning.
	 */
	public void reset(){
		mPage = new Page();
		adapter =new FriendPaidOrderAdapter(getContext());
		adapter.setFriendOrderItemActionListener(this);
		mListView.setDivider(null);
		mListView.setAdapter(adapter);

	}
	

	private void binddata(InsteadOrdersModle item) {
		// The total comes from order_count and feeds the PageCount check in getNextPage.
		mPage.total = Integer.valueOf(item.orderInfo.order_count);
		UleLog.error("bindadata", item.orderInfo.orders.size()+"");
		// The adapter is created here when reset has not yet run.
		if (adapter == null) {
			adapter = new FriendPaidOrderAdapter(getContext());
			adapter.setFriendOrderItemActionListener(this);
			mListView.setAdapter(adapter);
		}
		adapter.addDatas(item.orderInfo.orders);
	}
	
	private void bindSearchData(InsteadOrdersModle item){
		mPage.total = Integer.valueOf(item.orderInfo.order_count);
		UleLog.error("bindadata", item.orderInfo.orders.size()+"");
		if (adapter == null) {
			adapter = new FriendPaidOrderAdapter(getContext());
			adapter.setFriendOrderItemActionListener(this);
			mListView.setAdapter(adapter);
		}
		// Differs from binddata only in calling setDatas instead of addDatas.
		adapter.setDatas(item.orderInfo.orders);
	}
	

	private void bindNoOrderInfo(){
		isFirst =true;
		emptyLayout.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
		
		Button  noOrder_Button = (Button)findViewById(R.id.instead_orderempty_goPrd_btn);
		noOrder_Button.setText("去购物");
		TextView mTextView = (TextView)findViewById(R.id.instead_order_empty_tv);
		mTextView.setText("暂无订单!");
		// Each call replaces the button's previous click listener.
		noOrder_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFriendPaidOrderItemListener != null){
					mFriendPaidOrderItemListener.goIndex();
				}
			}
		});
	}
	

	// Counts orders that are new compared to the cached first page, or whose comment state changed
	private int checkReferesh(InsteadOrdersModle item) {
		UleLog.error("item",item+";;;"+cachedFirstItem);
		// Without a baseline, a refresh reports no changes.
		if(item ==null || cachedFirstItem ==null){
			return 0;
		}
		int newOrderCount =0;		
		int cutNum=0;	
		try {
			for (int i = 0; i < item.orderInfo.orders.size(); i++) {
				
				// Each order is looked up by ID in the cached page. Fresh orders are each counted
				// once, and an order gone from the cached page shifts nothing.
				InsteadOrder odr = item.orderInfo.orders.get(i);
				InsteadOrder orgFirstOrder = null;
				for (InsteadOrder old : cachedFirstItem.orderInfo.orders) {
					if (odr.order_id.equals(old.order_id)) {
						orgFirstOrder = old;
						break;
					}
				}
				if (orgFirstOrder != null) {
					List<InsteadOrder.InsteadDelevery> mDeleveryList = odr.delevery;
					List<InsteadOrder.InsteadDelevery> mOldDeleveryList = orgFirstOrder.delevery;
					if (mDeleveryList != null && mDeleveryList.size() > 0) {
						int isNeedRef=0;
						for (int j = 0; j < mDeleveryList.size(); j++) {
							List<InsteadOrder.InsteadPrd> mPrdList = mDeleveryList.get(j).prd;
							// Products are compared by delivery index and then product index. A
							// delivery or product with no old counterpart counts as changed.
							List<InsteadOrder.InsteadPrd> mOldPrdList = (mOldDeleveryList != null && j < mOldDeleveryList.size()) ? mOldDeleveryList.get(j).prd : null;
							if (mPrdList != null && mPrdList.size() > 0) {
								for (int k = 0; k < mPrdList.size(); k++) {
									if (mOldPrdList == null || k >= mOldPrdList.size() || !mPrdList.get(k).is_comment.equals(mOldPrdList.get(k).is_comment)) {
										isNeedRef=1;
									}
									// This check runs after the comparison and overrides it. If
									// the old is_comment was "false" and the new one is "true",
									// the order is counted. If the new one is "false", scanning
									// stops with 2 and the order is not counted.
									if (mPrdList.get(k).is_comment.equals("false")) {
										isNeedRef=2;
										break;
									}
								}
							}
							if (isNeedRef==2) {
								break;
							}
						}
						if (isNeedRef==1) {
							newOrderCount ++;
						}
					}
					cutNum++;
				} else {
					newOrderCount ++;
				}
			}
		} catch (Exception e) {}
		return newOrderCount;
	}

	public interface FriendPaidOrderItemListener{

		public void goIndex();
		
		public void goFriendOrderDetail(InsteadOrder co_order);
		
		public void getOrderByInvitedCode(String invitedCode);
	}

	private FriendPaidOrderItemListener mFriendPaidOrderItemListener;

	public void setFriendPaidOrderItemListener(FriendPaidOrderItemListener listener) {
		this.mFriendPaidOrderItemListener = listener;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 items, 8 visible and the first visible at 10, 2 rows remain below the
		// window, which is fewer than 3, so the next page loads. The list must overflow the screen
		// first.
		if (!isLoadingData
				&& totalItemCount > visibleItemCount
				&& totalItemCount - visibleItemCount - firstVisibleItem < 3) {
			getNextPage();
		}
	}

	private void getNextPage() {
		// Paging stops once PageIndex reaches PageCount. The toast shows progress such as 2/5.
		if(mPage.PageIndex<(int) mPage.PageCount()){
			mPage.increase();
			mApp.openToast(getContext(), mPage.PageIndex + "/" + mPage.PageCount());
			isLoadingData = true;
			loadOrderdata(mPage,true,false,"",false);
		}
	}


	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Restores the list only when a non-zero position was saved on detach.
		if(position>0||scrollTop>0){
	        mListView.setSelectionFromTop(position, scrollTop);
		}
	}
	
	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		scrollTop = ViewUtils.getListViewScrollY(mListView);
		position = mListView.getFirstVisiblePosition();
	}

	@Override 
	public void goDetail(InsteadOrder order) {
		if(mFriendPaidOrderItemListener != null){
			mFriendPaidOrderItemListener.goFriendOrderDetail(order);
		}
	}

}

/*
 * Shows the signed-in user's favorite stores in a pull-to-refresh list that loads page by page,
 * and lets a long press open a dialog to view or delete a store. initData, a pull-down or a
 * finished delete calls getData. Its Success callback either shows the list and hands the result
 * to binddata, or shows the empty layout and passes the result to the listener. The adapter calls
 * back NextPage, which moves the shared page forward and fetches with nextpage true, so binddata
 * feeds the existing adapter instead of replacing it. Navigation and error handling go to a
 * FavoriteStoreEventListener, and each of those calls is skipped while no listener is set.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingStoreFavoriteDelService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStoreFavoriteQueryService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.StoreFavoriteViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.HeartGoodsDialog;
import com.norvavel.ule.lifepay.ule.ui.adapter.FavoriteStoreAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;

public class FavoriteStore extends RelativeLayout implements onNextPagerListener{

	public final static String DES = "FavoriteStore";
	public final static int ID = 901037;

	/**
	 * Shared paging state. It is replaced by initData, by each full rebind in binddata, and by
	 * NextPage with the Page the adapter passes back.
	 */
	private Page page = null;
	private PostLifeApplication uleappcontext;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private ScrollView layout_2;
	private Button goIndex;
	private Context mContext;
	/**
	 * The store last picked by click, long press or the delete dialog. delData reads its storeId,
	 * so it must be set before delData runs.
	 */
	private StoreFavoriteViewModle.FavoriteStoreItem item = null;
	private FavoriteStoreAdapter adapter = null;
	private boolean isDelStatus = false;
	/**
	 * Stays true until the first successful bind, so initData(false) loads once and later calls do
	 * nothing.
	 */
	private boolean isFirstLoad = true;
	private String clmId = "favoritestore";
	private final String TAG = DES;
	
	
	private FavoriteStoreEventListener listener;
	
	
	public FavoriteStore(Context context) {
		super(context);
		initView(context);
	}

	public FavoriteStore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public FavoriteStore(Context context, AttributeSet attrs) {
		super(context, attrs);	
		initView(context);
	}
	
	/**
	 * Clears any children before inflating the layout into this view. setHandler must come after
	 * the findViewById lookups because it attaches listeners to those views.
	 */
	private void initView(Context context) {
		
		uleappcontext = PostLifeApplication.getApp(context);

		mContext = context;
		
		this.removeAllViews();
		this.inflate(context, R.layout.ulife_favoritestore_layout, this);

		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.favoritestore_pulltorefresh);
		listView = (ListView) findViewById(R.id.favoritestore_list);
		layout_2 = (ScrollView) findViewById(R.id.favoritestore_empty_layout);
		goIndex = (Button) findViewById(R.id.mycollection_empty_button);
		setHandler();

	}
	public void initData(boolean isChangeData) {
		// Dropping the adapter makes the next binddata build a new one. For example,
		// initData(false) after a successful load makes no request, while initData(true) always
		// reloads from a fresh Page.
		if (isChangeData || isFirstLoad) {
			page = new Page();
			adapter = null;
			getData(page, false, false);//没操作 是首次加载调用
		}
	}
	/**
	 * 更改删除状态
	 * @param setDelStatus
	 */
	public void setDelStatus(boolean setDelStatus) {
		// The flag is pushed to the adapter and redrawn only when it changes. With no adapter yet,
		// the value is kept and binddata applies it when it creates the adapter.
		if(setDelStatus !=isDelStatus){
			isDelStatus = setDelStatus;
			if(adapter !=null){
				adapter.setDelStatus(isDelStatus);
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * A next-page result with an existing adapter goes to adapter.setData and only updates the
	 * total. Any other result builds a new Page and a new adapter, registers this view as its
	 * next-page listener with that page, and applies the current delete mode. totalCount must
	 * parse as an int or parseInt throws NumberFormatException.
	 */
	private void binddata(StoreFavoriteViewModle viewModel, boolean nextpage) {
			listView.setVisibility(View.VISIBLE);
		if( nextpage && adapter !=null){
				page.total = Integer.parseInt(viewModel.totalCount);
				adapter.setData(viewModel.favoriteInfo);
		}else{
			isFirstLoad = false;
				page = new Page();
				page.total = Integer.parseInt(viewModel.totalCount);
				adapter = new FavoriteStoreAdapter( getContext(), viewModel.favoriteInfo, R.layout.ulife_list_favoritestore_item);
				adapter.setOnNextPageListener(FavoriteStore.this, page);
				adapter.setDelStatus(isDelStatus);
				listView.setAdapter(adapter);
		}
	 }
	private void setHandler() {
		// 下拉刷新一个View
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(PullToRefreshView view) {
					// A pull-down always reloads from a fresh Page with isRefresh true, so the
					// header is closed through referenceComplete. nextpage false makes binddata
					// replace the adapter.
					Page page = new Page();
					getData(page, true,false);
				}
			});
		
		listView.setOnItemClickListener(mOnItemClickListener);
		listView.setOnItemLongClickListener(mOnItemLongClickListener);
		goIndex.setOnClickListener(mOnClickListener);
	}
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener =new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so the item-click listener does not also
			// fire for it. Returning false lets the press fall through.
			if(adapter!=null
					&&position<=adapter.getCount()){
                item = adapter.getItem(position);
                final HeartGoodsDialog dialog = new HeartGoodsDialog(mContext,item);
                dialog.setHeartStoresDialogLisenter(new HeartGoodsDialog.HeartStoresDialogLisenter() {
					
					@Override
					public void HeartStoresDetail(String listId) {
						dialog.dismiss();
						if (listener != null) {
							// The detail path uses the pressed item's storeId rather than the
							// listId the dialog passes in.
							listener.gotoStoreInfo(String.valueOf(item.storeId));
						}
					}
					
					@Override
					public void HeartStoresDelete(StoreFavoriteViewModle.FavoriteStoreItem Storeitem) {	
						dialog.dismiss();
						// The dialog's store is kept in item because delData takes its id from
						// that field.
						item=Storeitem;
						delData();
					}
				});
                dialog.show();
				return true;
			}else {
				return false;
			}
		}
	};
	private OnClickListener mOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			  if (listener != null) {
				  UleLog.debug(TAG, "mOnClickListener");
				  listener.GoIndex();
			  }
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 // Forwards the tapped store's id as a string. Nothing happens while no listener or
			 // adapter is set.
			 if (listener != null 
					 && adapter!=null 
					 && position <=adapter.getCount()) {
				  item = adapter.getItem(position);
				  listener.gotoStoreInfo(String.valueOf(item.storeId));
			 }
		}
	};
	/**
	 * 获取数据
	 * @param mPage
	 * @param isRefresh
	 */
	private void getData(final Page mPage,final boolean isRefresh,final boolean nextpage) {
		// Requests one page of favorites using the session, the user and the page's start to end
		// range. isRefresh decides whether the pull header is closed and a toast shown. nextpage
		// is passed through to binddata to choose between appending and rebuilding.
		AsyncShoppingStoreFavoriteQueryService aService = new AsyncShoppingStoreFavoriteQueryService(
				PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				clmId+PostLifeApplication.MSGID, 
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,uleappcontext.getSessionID(),
				mPage.start, mPage.end);
		aService.setHttps(true);
		aService.setStoreFavoriteQueryServiceLinstener(new AsyncShoppingStoreFavoriteQueryService.StoreFavoriteQueryServiceLinstener() {

			@Override
			public void Success(httptaskresult httpResult, StoreFavoriteViewModle viewModel) {
				uleappcontext.endLoading();
				// A null model only stops the loader and, on refresh, closes the header. The
				// visible layout is left as it was.
				if (viewModel == null) {
					if (isRefresh) {
						referenceComplete(-1);
					}
				} else {
					// Only returnCode "0000" together with a non-empty list counts as data. For
					// example, "0000" with zero items still shows the empty layout and is passed
					// to handlerError.
					if (viewModel.returnCode.equals("0000")
							&& viewModel.favoriteInfo != null
							&& viewModel.favoriteInfo.size() > 0) {
						if (isRefresh) {
							referenceComplete(0);
						}
						mPullToRefreshView.setVisibility(View.VISIBLE);
						layout_2.setVisibility(View.GONE);
						binddata(viewModel,nextpage);
					} else {
						// 抛给上级错误处理
						if (listener != null) {
							listener.handlerError(viewModel);
						}
						mPullToRefreshView.setVisibility(View.GONE);
						layout_2.setVisibility(View.VISIBLE);
						if (isRefresh) {
							referenceComplete(-1);
						}
					}
				}
			}

			@Override
			public void Start(httptaskresult httpResult) {
				uleappcontext.startLoading(getContext());//小圈圈开始转
			}

			@Override
			public void Failure(httptaskresult httpResult) {
				uleappcontext.endLoading();//小圈圈停止转动
				uleappcontext.openToast(getContext(),getResources().getString(R.string.net_error));
				if (isRefresh) {
					referenceComplete(-1);
				}
			}

		});

		// Exceptions thrown while starting the request are only logged, so the view carries on.
		try {
			aService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}
	/**
	 * 删除数据
	 */
	public void delData(){
		// Deletes the favorite for item.storeId. A "0000" result reloads the list through
		// deleteSuccess. Any other code goes to the listener and shows the server's returnMessage.
		AsyncShoppingStoreFavoriteDelService aService = new AsyncShoppingStoreFavoriteDelService(
				PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				clmId+PostLifeApplication.MSGID, 
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,uleappcontext.getSessionID(),String.valueOf(item.storeId));
		aService.setHttps(true);
		aService.setStoreFavoriteDelServiceLinstener(new AsyncShoppingStoreFavoriteDelService.StoreFavoriteDelServiceLinstener() {
					
					@Override
					public void Success(httptaskresult httpResult, ResultViewModle result) {
						uleappcontext.endLoading();
						if( result.returnCode.equals("0000")){
							 deleteSuccess();
						}else{
							if (listener != null) {
								listener.handlerError(result);
							}
							uleappcontext.openToast(getContext(), result.returnMessage);
						}
					}

					@Override
					public void Start(httptaskresult httpResult) {
						uleappcontext.startLoading(getContext());
					}
					
					@Override
					public void Failure(httptaskresult httpResult) {
						uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
						uleappcontext.endLoading();
					}
				});	
			try {
				aService.getData();
			} catch (Exception e) {
				UleLog.excaption(e);
			}
	}
	/**
	 * 删除数据成功的回调
	 */
	private void deleteSuccess(){
		uleappcontext.openToast(getContext(), "删除成功!");
		// Reloads from the first page with isRefresh false, so no refresh toast appears. nextpage
		// false rebuilds the adapter.
		Page page = new Page();
		getData(page, false,false);
	}
	
	
	
	
	
    @SuppressLint("SimpleDateFormat")
	public void referenceComplete(final int new_count) {
    	// Stamps the pull header with the last-update label plus the current time as yyyy-MM-dd
    	// HH:mm. The toast depends on the count: 0 means success, a negative value means failure,
    	// and a positive value shows no toast.
    	String  now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")); 
    	String Lastupdate = getResources().getString( R.string.pull_to_refresh_last_update);
    	mPullToRefreshView.onHeaderRefreshComplete(Lastupdate+ now);
    	
		if(new_count ==0){
			uleappcontext.openToast(getContext(), "刷新成功");
		}else if(new_count<0){
			uleappcontext.openToast(getContext(), "刷新失败，请再试一次~");
		}
	}
	@Override
	public void NextPage(Page tempPage) {
		page = tempPage;
		// Adopts the adapter's page, moves it forward and fetches with nextpage true, then toasts
		// the new index over the page count. For example, PageIndex 3 with PageCount 3 sends no
		// request and shows the no-more-data toast.
		if (page.PageIndex < page.PageCount()) {
			page.increase();
			uleappcontext.openToast(getContext(), page.PageIndex + "/"
					+ page.PageCount());
			getData(page, false,true);
		} else {
			uleappcontext.openToast(getContext(), "没有更多数据");
		}
	}
	public void setFavoriteStoreEventListener(FavoriteStoreEventListener listener) {
		this.listener = listener;
	}
	/**
	 * Events this view cannot handle itself. gotoStoreInfo gets a store id as a string.
	 * handlerError gets any failed query or delete result. GoIndex fires from the empty-state
	 * button.
	 */
	public  interface FavoriteStoreEventListener{
		
		public void gotoStoreInfo(String storeId);
		public void handlerError(ResultViewModle result);
		public void GoIndex();
	}
	
}

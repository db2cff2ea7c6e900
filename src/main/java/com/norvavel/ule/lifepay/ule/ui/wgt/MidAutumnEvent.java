/*
 * Loads the flash-sale activities for a channel, merges each activity's start header row with its
 * goods into one list sorted by start time, and shows it with a countdown per row. startFromAction
 * starts a chained flow: the activity request builds the list, a second request fetches the server
 * time, and only then bindData sorts the list, builds the adapter and starts one timer per row.
 * The server time and the elapsed-realtime mark taken when it arrives form the shared clock that
 * the buy button is checked against. isLoadingData keeps loadData from starting overlapping loads,
 * and timerList holds the running timers that a refresh and onDestory cancel. For logged-in users
 * an address is fetched ahead of time and passed to the order confirmation widget.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.api.ule.service.AsyncMidAutumnEventGoodDetailService;
import com.norvavel.ule.api.ule.service.AsyncMidAutumnEventService;
import com.norvavel.ule.api.ule.service.AsyncMinAutumnGetCurrentTimeService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.GoodInfo;
import com.norvavel.ule.common.ule.domain.MidAutmnEventGoodDetailResultViewModel;
import com.norvavel.ule.common.ule.domain.MidAutumnEventListResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.MidAutumnEventAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.LoadingView;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddressInfo;
import com.norvavel.ule.lifepay.ule.util.MidAutumnCountDownTimer;
import com.norvavel.ule.lifepay.ule.util.MidAutumnCreateOrderInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 秒杀活动主页面  功能：商品类型展示，倒计时控件，秒杀按钮切换商品详情
 *
 */
public class MidAutumnEvent extends BaseWgt{
	
		private PostLifeApplication app;
		private ListView mList;
		private PullToRefreshView mid_autumn_event_pulltorefresh;
		private LoadingView loading;
		/**
		 * Set by loadData and cleared on every end of the load chain (failure, empty list, null
		 * reply or a bound list), so loadData ignores calls while a request is in flight.
		 */
		private boolean isLoadingData = false;
		/**
		 * One timer per row of the last bound list, started with the row index as position;
		 * cancelled and emptied on refresh and in onDestory.
		 */
		private ArrayList<MidAutumnCountDownTimer> timerList = new ArrayList<MidAutumnCountDownTimer>();
		private TextView no_login_text;
		private RelativeLayout noLogin;
		
		private MidAutumnEventAdapter mAdapter;
		
		/**
		 * The share fields keep their empty defaults unless startFromAction receives a non-empty
		 * value for each one.
		 */
		public String mShareTitle = "";
		public String mShareContent = "";
		public String mShareImageUrl = "";
		public String mShareLinkUrl = "";
		
		private String channel = "";
		
		private String title = "";
		
		/**
		 * Address handed to the order confirmation widget; stays null for guests or until the
		 * address request succeeds with at least one address.
		 */
		private Address tempaddress = null;
		/**
		 * 服务器获取的系统时间,单位：毫秒
		 */
		private long currentTime;
		/**
		 * SystemClock.elapsedRealtime() taken when currentTime arrived. It is monotonic since
		 * boot, so currentTime + (elapsedRealtime() - currentTimeElapsed) estimates the server's
		 * current time without trusting the device wall clock.
		 */
		private long currentTimeElapsed;
		long millionSeconds;
	public MidAutumnEvent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MidAutumnEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MidAutumnEvent(Context context) {
		super(context);
	}
	@Override
	protected String getTitleString() {
		return title;
	}
	
	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		// The layout must be inflated before the findViewById calls below; the loading view is
		// then added on top of it at full size.
		inflate(context, R.layout.ulife_wgt_mid_autumn_event, this);
		mid_autumn_event_pulltorefresh = (PullToRefreshView) findViewById(R.id.mid_autumn_event_pulltorefresh);
		mList = (ListView) findViewById(R.id.mid_autumn_event_list);
		noLogin = (RelativeLayout) findViewById(R.id.no_login);
		// An empty click listener makes the prompt view consume taps so they do not reach the
		// views behind it.
		noLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mid_autumn_event_pulltorefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Refresh calls the request directly, bypassing the isLoadingData guard that
				// loadData applies, and passes true so the header gets completed with a result.
				getMidAutmnEventData(true);
			}
		});
		loading = new LoadingView(context);
		FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		this.addView(loading, loadingLayoutParams);
		
		// Runs once at init and again from onUleEvent for any event other than 1543, so the layout
		// follows login-state changes.
		setLoginLayout();
	}
	
	private void getAddresses() { 
		AsyncShoppingListAddressService sService = new AsyncShoppingListAddressService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"address" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);

		sService.setHttps(true);
		sService.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {

			@Override
			public void Start(httptaskresult result) {
			}
            
			@Override
			public void Success(httptaskresult result,
					AddressListViewModle item) {
				// The address list is only used when returnCode is "0000" and at least one address
				// is present; otherwise tempaddress keeps its previous value.
				if (item != null && item.returnCode.equals("0000")) {
					if (item.addressInfo != null && item.addressInfo.size() > 0) {
						List<Address> addressInfo = item.addressInfo;
						// 优先使用默认地址，没有则取第一个
						for (Address address : addressInfo) {
							if("1".equals(address.ismyprimaryaddress)){
								tempaddress = address;
								break;
							}
						}
						// Falls back to the first entry when no address has ismyprimaryaddress
						// "1". A value left from an earlier call is kept instead, because the
						// fallback only runs while tempaddress is null.
						if(tempaddress == null){
							tempaddress = addressInfo.get(0);
						}
					}
				}
			}
            
			@Override
			public void Failure(httptaskresult result) {
				
				
			}
		});

		// 执行请求
		try {
			sService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("SimpleDateFormat") public void referenceComplete(int new_count) {
		// reference complete
		String label = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		String pre = getResources().getString(R.string.pull_to_refresh_last_update) ;
		mid_autumn_event_pulltorefresh.onHeaderRefreshComplete(pre + label);
		// 0 is success, less than 0 is failed
		if (new_count == 0) {
			// A positive new_count closes the header without any toast; callers here pass only 0
			// or -1.
			app.openToast(getContext(), getResources().getString(R.string.refresh_success));
		} else if (new_count < 0) {
			app.openToast(getContext(), getResources().getString(R.string.refresh_failed));
		}
	}
	
	private void setLoginLayout(){
		if (app.islogin()){
			noLogin.setVisibility(View.GONE);
			// When logged in, the list is placed below the oc_address_empty view with a 55dp top
			// margin and the address is prefetched for the order page.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.BELOW, R.id.oc_address_empty);
			params.topMargin = UtilTools.dip2Px(context, 55);
			mid_autumn_event_pulltorefresh.setLayoutParams(params);
			getAddresses();
		}else{
			noLogin.setVisibility(View.VISIBLE);
			Drawable d = getResources().getDrawable(R.drawable.ulife_no_login_icon);    
			// Icon bounds must be set explicitly, because setCompoundDrawables, unlike the
			// intrinsic-bounds variant, draws with the bounds the drawable already has.
			d.setBounds(0, 0, UtilTools.dip2Px(context, 24), UtilTools.dip2Px(context, 24));
			no_login_text = (TextView) findViewById(R.id.no_login_text);
			no_login_text.setCompoundDrawablePadding(UtilTools.dip2Px(context, 5));
			no_login_text.setCompoundDrawables(d, null, null, null);
			String text = "立即登录参与秒杀，手快有，手慢无！";
			SpannableString ss = new SpannableString(text);
			ForegroundColorSpan style = new ForegroundColorSpan(getResources().getColor(R.color.ea8a00));
			// Colours characters 0 to 8 of the prompt; the end index 9 is exclusive.
			ss.setSpan(style, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			no_login_text.setText(ss);
			
		}
	}
	
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt,
			WGTContainer container) {
		// Both branches hand the event on to super; only non-1543 events also rebuild the login
		// layout.
		if(event.Event==1543){
			UleEventAddressInfo tempEvent = (UleEventAddressInfo)event;
			if(!tempEvent.mAddress.userAddress.equals("")){
				
			}
			return super.onUleEvent(event, wgt, container);
		}else{
			setLoginLayout();
			return super.onUleEvent(event, wgt, container);
		}
			
		
		
	}
	/**
	 * Second step of the load chain; infos is the merged list from getMidAutmnEventData and is
	 * bound only once a non-empty time reply arrives.
	 */
	private void getSystemTime(final boolean isFresh,final List<GoodInfo> infos){
		AsyncMinAutumnGetCurrentTimeService service = new AsyncMinAutumnGetCurrentTimeService(
				PostLifeApplication.config.MIN_AUTUMN_SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				"");
		service.setOnGetCurrentTimeServiceLinstener(new AsyncMinAutumnGetCurrentTimeService.onGetCurrentTimeServiceLinstener() {

			@Override
			public void Failure(httptaskresult result) {
				// Only a refresh closes the pull header with the failure toast; a first load just
				// hides the loading view.
				if (isFresh) {
					referenceComplete(-1);
				}
				dismissLoading();
				isLoadingData = false;
			}

			@Override
			public void Start(httptaskresult result) {

			}

			@Override
			public void Success(httptaskresult result, String item) {
				dismissLoading();
				if (TextUtils.isEmpty(item)) {
					if (isFresh) {
						referenceComplete(-1);
					}
					app.openToast(context, "获取系统时间失败");
					isLoadingData = false;
				}else {
					// Newlines are stripped before parsing, and the reply is read as milliseconds.
					// currentTimeElapsed is sampled right after, so later clicks measure time
					// since this reply.
					currentTime = Long.parseLong(item.replace("\n", ""));
					currentTimeElapsed = SystemClock.elapsedRealtime();
					if (isFresh) {
						// The header is completed before binding, so the success toast appears
						// even though the list is drawn afterwards.
						referenceComplete(0);
					}
					
					bindData(infos, currentTime, isFresh);
					// isLoadingData is cleared once the time reply has been handled.
					isLoadingData = false;
				}
				
			}
			

		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public void onBringToFront() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onSentToBack() {

	}

	@Override
	public void onAddToStack() {

	}

	@Override
	public void onDestory() {
		// Cancels every countdown so none keeps firing into list rows; getMidAutmnEventData also
		// calls this to stop the timers when the server returns no activities.
		if(timerList.size()>0){
			for (int i = 0; i < timerList.size(); i++) {
				timerList.get(i).cancel();
			}
			timerList.clear();
		}else{
			return;
		}
	}

	@Override
	public void onDispose() {

	}
	private void dismissLoading() {
		if (null != loading) {
			loading.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sorts infos in place by beginTime, builds the adapter once and reuses it later, starts one
	 * timer per row, and moves the list to the adapter's current-event position.
	 */
	private void bindData(final List<GoodInfo> infos,final Long current,boolean isRefresh) {
		/**
		 * 对商品列表进行排序
		 */
		Collections.sort(infos, new Comparator<GoodInfo>() {

			@Override
			public int compare(GoodInfo object1, GoodInfo object2) {
				GoodInfo s1 = object1;
				GoodInfo s2 = object2;
				// The comparator returns 0 when beginTime values are equal, so the stable sort
				// keeps equal start times in list order, with each activity header row ahead of
				// its goods.
				return s1.beginTime > s2.beginTime ? 1: (s1.beginTime == s2.beginTime ? 0 : -1);
			}
		});
		// On refresh the old timers are cancelled before the new ones are added; on a first load
		// nothing is cancelled, so every call adds infos.size() more timers.
		if(isRefresh){
			for (int i = 0; i < timerList.size(); i++) {
				timerList.get(i).cancel();
			}
			timerList.clear();
		}
		if(mAdapter==null){
			// The adapter is created only on the first bind. Later binds feed it new data only
			// through the isRefresh block below, and its listener reads the currentTime and
			// tempaddress fields at click time, not at creation.
			mAdapter = new MidAutumnEventAdapter(context, infos, current);
			mAdapter.setOnMidAutumnEventAdapterLisenter(new MidAutumnEventAdapter.OnMidAutumnEventAdapterLisenter() {
				
				@Override
				public void onGoToPayClickLisenter(GoodInfo info,boolean isCountDown) {
					//倒计时结束或者库存为0则不能下单
				if(isCountDown){
					// Buys only while the estimated server time is before endTime and stock
					// remains. Example: currentTime 1,000,000 with 30,000 ms elapsed since the
					// reply gives 1,030,000; with endTime 1,020,000, or storageNum 10 and
					// sellStorageNum 10, the "ended" toast is shown.
					if (info.endTime > currentTime + (SystemClock.elapsedRealtime() - currentTimeElapsed) && info.storageNum > info.sellStorageNum) {
						UleMobileLog.onClick(context, info.goodsCode, channel, info.activityCode, PostLifeApplication.domainUser.userID);
						MidAutumnCreateOrderInfo mInfo = new MidAutumnCreateOrderInfo(info);
						//跳转至下单页
						if (container != null) {
							Action ac = new Action();
							ac.actyName = ShoppingActivity.class.getName();
							ac.wgtClass = MidAutumnOrderConfirm.class.getName();
							ac.parameters.put("midOrderConfirmInfo", mInfo);
							if(tempaddress!=null){
								ac.parameters.put("address", tempaddress);
							}
							UleEventAction event = new UleEventAction(ac);
							container.alertUleEvent(event);
							
							
						}
					}else{
						app.openToast(context, "秒杀结束");
					}
				}else{
					// Here beginTime is compared with the raw server time from the last reply,
					// without the elapsed-time correction used above; if beginTime has passed,
					// nothing happens.
					if (info.beginTime > currentTime) {
						app.openToast(context, "秒杀还未开始");
					}
				}
					
				}

				@Override
				public void onGoToGoodDetailClickLisenter(GoodInfo info) {
					// Fetches the good's detail by listingId and opens ProductDetail with its
					// description URL.
					AsyncMidAutumnEventGoodDetailService prddetail = new AsyncMidAutumnEventGoodDetailService(
							PostLifeApplication.config.SERVER_ULE,
							PostLifeApplication.domainAppinfo,
							PostLifeApplication.domainUser,
							PostLifeApplication.dev.deviceInfo,
							"" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
							PostLifeApplication.dev.deviceInfo.deviceinfojson(),
							info.listingId);
					
					prddetail.setMidAutumnEventGetGoodDetailServiceLinstener(new AsyncMidAutumnEventGoodDetailService.MidAutumnEventGetGoodDetailServiceLisenter() {
						
						@Override
						public void Success(httptaskresult result,
								MidAutmnEventGoodDetailResultViewModel item) {
							// A null item is treated as a failed reply.
							if(item != null && item.returnCode.equals("0000")){
								if (container != null && item!= null && item.listDescUrl != null) {
									View view = container
											.switchView(ProductDetail.class);
									if (view != null) {
										((ProductDetail) view).getData(item.listDescUrl);
									}
								}
							}else{
								app.openToast(context, item != null ? item.returnMessage : "网络错误");
							}
						}
						
						@Override
						public void Start(httptaskresult result) {
							
						}
						
						@Override
						public void Failure(httptaskresult result) {
							app.openToast(context, "网络错误");
						}
					});
					
					try {
						prddetail.getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// Setting the adapter again on each bind resets the list; mList.setSelection below then
		// scrolls it to the current activity.
		mList.setAdapter(mAdapter);
		
		for (int i = 0; i < infos.size(); i++) {
			// Each timer counts down from its row's start, for example beginTime 1,060,000 minus
			// currentTime 1,000,000 gives 60,000 ms with ticks each 1000 ms; header rows and goods
			// get a timer each.
			timerList.add(new MidAutumnCountDownTimer(infos.get(i).beginTime - currentTime,1000) {
				
				@Override
				public void onTick(long millisUntilFinished, int position) {
					// Finds the row view tagged with this position; rows not currently on screen
					// return null and are skipped until the next tick.
					TextView text = (TextView) mList.findViewWithTag(position);
					if(text!=null){
						String s = "秒杀倒计时  " + UtilTools.returnTimeForMidAutmnEvent(millisUntilFinished);
						SpannableString ss = new SpannableString(s);
						int count_down_text_color = getResources().getColor(R.color.count_down_text);
						ForegroundColorSpan style1 = new ForegroundColorSpan(Color.GRAY);
						// Offsets 0 to 5 grey the label; the prefix plus two spaces is 7
						// characters, so every span from 7 on lies inside the text from
						// returnTimeForMidAutmnEvent. These offsets rely on that text having a
						// fixed layout, and setSpan throws if the result is shorter than 34
						// characters.
						ss.setSpan(style1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new BackgroundColorSpan(count_down_text_color), 7, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new BackgroundColorSpan(count_down_text_color), 11, 14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ForegroundColorSpan style5 = new ForegroundColorSpan(count_down_text_color);
						ss.setSpan(style5, 15, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(count_down_text_color), 25, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new BackgroundColorSpan(count_down_text_color), 17, 20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new BackgroundColorSpan(count_down_text_color), 21, 24,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new BackgroundColorSpan(count_down_text_color), 27, 30,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new BackgroundColorSpan(count_down_text_color), 31, 34,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						text.setText(ss);
					}
					
				}
				
				@Override
				public void onFinish(int position) {
					// Lets the adapter switch the row at this position once its countdown reaches
					// zero.
					mAdapter.setCountDownEnd(position);
				}
			});
			
			// start receives the row index, which comes back as position in onTick and onFinish,
			// so timers stay matched to rows of the sorted list.
			timerList.get(i).start(i);
		}
		if(isRefresh){
			// A refresh gives the existing adapter the new server time and list; a first load
			// already passed them to the constructor.
			mAdapter.setCurrentTime(currentTime);
			mAdapter.setDatas(infos);
			mAdapter.notifyDataSetChanged();
		}
		/**
		 * 列表定位到当前活动所在位置
		 */
		mList.setSelection(mAdapter.getCurrentEventPosition());
		
		// Hiding the loading view again is harmless here, because dismissLoading only changes
		// visibility.
		dismissLoading();
	}

	private void loadData() {
		// Entry point for the first load; a second call while the chain is running is ignored
		// until isLoadingData is cleared.
		if (!isLoadingData) {
			isLoadingData = true;
			getMidAutmnEventData(false);
		}
	}
	
	private void getMidAutmnEventData(final boolean isRefresh) {
		// First step of the load chain, scoped to channel; a non-empty result continues in
		// getSystemTime.
		AsyncMidAutumnEventService midService = new AsyncMidAutumnEventService(
				PostLifeApplication.config.MIN_AUTUMN_SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, "", channel);
		midService.setMidAutumnEventServiceLinstener(new AsyncMidAutumnEventService.MidAutumnEventServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result,
					MidAutumnEventListResultViewModle item) {
				// A null reply is handled like a network error, but the loading view is left
				// showing, unlike the Failure branch.
				if(item == null){
					app.openToast(getContext(), getContext().getString(R.string.net_error));
					isLoadingData = false;
				}else{
					// An empty activity list cancels every running timer through onDestory, and
					// clears isLoadingData so loadData can request again.
					if(item.activity.size()==0){
						
						app.openToast(getContext(), "暂无秒杀商品");
						onDestory();
						isLoadingData = false;
						dismissLoading();
						if (isRefresh) {
							referenceComplete(0);
						}
						return;
					}
					//构造活动列表时间和商品列表
					List<GoodInfo> infos = new ArrayList<GoodInfo>();
					for(int i = 0;i<item.activity.size();i++){
						// Each activity contributes a header row (type 1, beginTime = activity
						// start), followed by its goods. The header copies stock counts from the
						// activity's first good, so an activity with an empty goodInfos list
						// throws here.
						GoodInfo good = new GoodInfo(1,item.activity.get(i).startDate.time);
						good.type = 1;//标记为活动
						good.activityCode = item.activity.get(i).code;
						good.sellStorageNum = item.activity.get(i).goodInfos.get(0).sellStorageNum;
						good.storageNum = item.activity.get(i).goodInfos.get(0).storageNum;
						infos.add(good);
						for(int j = 0;j<item.activity.get(i).goodInfos.size();j++){
							infos.add(item.activity.get(i).goodInfos.get(j));
						}
					}
					getSystemTime(isRefresh, infos);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				
			}
			
			@Override
			public void Failure(httptaskresult result) {
				app.openToast(getContext(), getContext().getString(R.string.net_error));
				isLoadingData = false;
				dismissLoading();
			}
		});
		
		try {
			midService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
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
	/**
	 * Loading starts only with a non-empty channel, which every request includes; share values
	 * replace the defaults only when non-empty.
	 */
	@Override
	protected void startFromAction(Map<String, Object> param) {
		if(!TextUtils.isEmpty((String)param.get("channel"))){//channel 为空不加载秒杀页面
			channel = (String) param.get("channel");
			String shareTitle = (String) param.get("shareTitle");
			if (shareTitle != null && !shareTitle.equals("")) {
				mShareTitle = shareTitle;
			}
			String content = (String) param.get("shareContent");
			if (content != null && !content.equals("")) {
				mShareContent = content;
			}
			String imageUrl = (String) param.get("shareImageUrl");
			if (imageUrl != null && !imageUrl.equals("")) {
				mShareImageUrl = imageUrl;
			}

			String linkUrl = (String) param.get("shareLinkUrl");
			if (linkUrl != null && !linkUrl.equals("")) {
				mShareLinkUrl = linkUrl;
			}
			
			
			// loadData only starts asynchronous requests, so the title below is applied before any
			// reply arrives.
			loadData();
			title = (String) param.get("title");
			if (title != null && !title.equals("")) {
				changeTitleText(title);
			}
			
			// Reports the page change under container.getCurrentWgt().getPageName() along with the
			// user ID, MSGID and channel.
			UleMobileLog.onPageChange(getContext(), PostLifeApplication.domainUser.userID, container.getCurrentWgt().getPageName(),
					PostLifeApplication.MSGID, channel);
		}
		
	}
	/**
	 * 页面统计名称
	 */
	@Override
	public String getPageName() {
		return "MIDAUTUMN";
	}
}

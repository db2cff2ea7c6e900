/*
 * Shows a paged list of the user's recharge orders and lets them pay, cancel, or open an order's
 * details. Each page load sends a list request built from shared application config, the current
 * Page offset and the filter strings; a "0000" reply stores the total and passes the rows to
 * showdata. The adapter calls NextPage for more rows, which advances mPage through haspage before
 * reloading, and a failed load steps it back. First entry, onResume and a successful cancel all
 * call reSet and then getOrderList, so each of them restarts from a fresh Page and a new adapter.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncMobileChargeGetInfoService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCancelRechargeService;
import com.norvavel.ule.api.ule.service.AsyncShoppingListRechargeOrdersService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.RechargeInfoViewModle;
import com.norvavel.ule.common.ule.domain.RechargeOrdersInfo;
import com.norvavel.ule.common.ule.domain.RechargeOrdersModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.CancelMobileOrderDialog;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.MobileListAdapters;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.List;
import java.util.Map;

/**
 * 手机充值订单界面
 */
public class MobileOrderListWgt extends BaseWgt implements onNextPagerListener,
		AdapterView.OnItemClickListener {

	public MobileOrderListWgt(Context context) {
		super(context);
	}


	public MobileOrderListWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public MobileOrderListWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	/**
	 * Requests one page of orders using mPage.start as the offset and mPage.PageSize as the size,
	 * so callers must set mPage first through reSet or haspage. The loading indicator starts in
	 * Start and ends in both Success and Failure.
	 */
	public  void getOrderList(){
		 AsyncShoppingListRechargeOrdersService sv= new AsyncShoppingListRechargeOrdersService(PostLifeApplication.config.SERVER_ULE,
				 PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				 PostLifeApplication.dev.deviceInfo, "paidorderlist" + PostLifeApplication.MSGID,
				 PostLifeApplication.config.marketId, 
				 PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				 PostLifeApplication.domainUser.userID,
				 orderStatus,
				 String.valueOf(mPage.start),
				 String.valueOf(mPage.PageSize),
				 orderBeginTime,
				 orderEndTime,
				 clientName);
		sv.setListRechargeOrdersLinstener(new AsyncShoppingListRechargeOrdersService.ListRechargeOrdersLinstener() {
			
			@Override
			public void Success(httptaskresult result, RechargeOrdersModle item) {
				uleappcontext.endLoading();
				// Only "0000" counts as success; any other code shows the server's returnMessage
				// as a toast and leaves the list untouched.
				if(item.returnCode.equals("0000")){
					// haspage compares this total against mPage.start to decide whether more pages
					// exist; a non-numeric total throws NumberFormatException here.
					mPage.total=Integer.parseInt(item.total);
					// A null or empty page leaves the current adapter as it is, so after reSet an
					// empty result shows an empty list.
					if(item.rechargeOrdersInfos!=null&&item.rechargeOrdersInfos.size()>0){
						showdata(item.rechargeOrdersInfos);
					}
				}else{
					uleappcontext.openToast(getContext(),item.returnMessage);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
				// Undoes the increase that haspage made before this request, so a later NextPage
				// asks for the same page again.
				mPage.decrease();
			}
		});
		// Exceptions thrown while starting the request are only printed, and no listener method is
		// called for them.
		try {
			sv.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the adapter and its callbacks only for the first page after a reset. Later pages
	 * reuse that adapter and pass their rows through setData, so how rows accumulate is up to the
	 * adapter.
	 */
	private void showdata(List<RechargeOrdersInfo> list){
		if(listAdapter==null){
			listAdapter=new MobileListAdapters(getContext(),R.layout.ulife_item_mobile_order_lists,list);
			// Registers this widget, with the current Page, as the adapter's next-page listener;
			// this is how NextPage gets called.
			listAdapter.setOnNextPageListener(this,mPage);
			listAdapter.notifyDataSetChanged();
			mListView.setAdapter(listAdapter);
			listAdapter.setIMobileList(new MobileListAdapters.IMobileList() {
				
				@Override
				public void gotoPay(RechargeOrdersInfo item) {
					// Opens the OrderToPay widget in ShoppingActivity, passing payment parameters
					// built from the tapped order under "orderParam".
					Action a = new Action();
					a.actyName = ShoppingActivity.class.getName();
					a.wgtClass= OrderToPay.class.getName();
					OrderToPay.OrderPayParams po = OrderToPay.OrderPayParams.createPayParams(item);
					a.parameters.put("orderParam",po);
					requestSwitchView(new UleEventAction(a));
				
				}
				
				@Override
				public void cancelOrder(final RechargeOrdersInfo item) {
					// Asks for confirmation first; only the CancelOrder button sends the cancel
					// request, using the order's escOrderid.
					final CancelMobileOrderDialog  dialog = new CancelMobileOrderDialog(getContext());
					dialog.setCancelDialogLisenter(new CancelMobileOrderDialog.CancelDialogLisenter() {
						
						@Override
						public void NotCancelOrder() {
							dialog.dismiss();
						}
						
						@Override
						public void CancelOrder() {
							dialog.dismiss();
							cancelMobileOrder(item.escOrderid);
						}
					});
					dialog.show();
					dialog.setDetailText("如果订单内使用了优惠券，该优惠券将会在取消订单成功后一个小时返还到您的账户", "您确定取消该订单?");
				}
			});
		}else{
			listAdapter.notifyDataSetChanged();
			listAdapter.setData(list);
		}
	}

	/**
	 * 取消订单
	 * @param id
	 */

	private void cancelMobileOrder(String id){
		 // Sends a cancel request for the given order id; a "0000" reply shows a success toast,
		 // and any other code shows a failure toast.
		 AsyncShoppingCancelRechargeService sc= new AsyncShoppingCancelRechargeService(PostLifeApplication.config.SERVER_ULE,
				 PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				 PostLifeApplication.dev.deviceInfo, "paidorderlist" + PostLifeApplication.MSGID,
				 PostLifeApplication.config.marketId, 
				 PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				 PostLifeApplication.domainUser.userID,id);
		 sc.setShoppingCancelRechargeServiceLinstener(new AsyncShoppingCancelRechargeService.ShoppingCancelRechargeServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				uleappcontext.endLoading();
				if(item.returnCode.equals("0000")){
					uleappcontext.openToast(getContext(),"取消订单成功");
					// reSet runs before getOrderList so the reload starts from a fresh Page and
					// builds a new adapter instead of adding to the old one.
					reSet();
					getOrderList();
				}else{
					uleappcontext.openToast(getContext(),"取消订单才失败");
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
			}
		});
		 try {
			sc.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	private MobileListAdapters  listAdapter;
	private ListView   listView,mListView;
	private ImageView   orderListView;
	/**
	 * Paging state shared by getOrderList, haspage and the adapter. reSet replaces it, and the
	 * adapter receives the new Page only when showdata rebuilds it.
	 */
	private Page mPage ;
	private PostLifeApplication uleappcontext;
	/**
	 * Filter values sent with every list request; init sets them all to empty and nothing in this
	 * widget changes them.
	 */
	private String orderStatus="";
	private String orderBeginTime="";
	private String orderEndTime="";
	private String clientName="";
	/**
	 * Static, so every instance shares it. When it is false, the next onResume skips one reload
	 * and sets it back to true.
	 */
	public static boolean ieRefresh = true;
	/**
	 * Ensures the reset and load in startFromAction run only once per instance.
	 */
	private boolean startFromAction = false;
	/**
	 * Runs before inflation in initView because reSet, getOrderList and the callbacks depend on
	 * uleappcontext and mPage.
	 */
	private void init() {
		uleappcontext = PostLifeApplication.getApp(context);
		mPage = new Page();
		orderStatus="";
		orderBeginTime="";
		orderEndTime="";
		clientName="";
	}
	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView(Context context) {
		init();
		inflate(context, R.layout.ulife_wgt_mobile_list, this);
		// mListView comes from the inflated layout and is the list that receives the adapter and
		// item clicks.
		mListView=(ListView)findViewById(R.id.moblie_list);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		listView = new ListView(getContext());
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setLayoutParams(layoutParams);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		listView.setBackgroundColor(R.color.e5e5e5);
		listView.setPadding(UtilTools.dip2Px(context, 5), UtilTools.dip2Px(context, 7), 
				UtilTools.dip2Px(context, 5), UtilTools.dip2Px(context, 5));
		View v = new View(context);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				titleHight);
		v.setLayoutParams(p);
		v.setBackgroundColor(Color.WHITE);
		listView.addHeaderView(v);
		mListView.setOnItemClickListener(this);
	}

	RechargeOrdersInfo ordersInfo;
	@Override
	public boolean onUleEvent(UleEvent e, BaseWgt who, WGTContainer con) {
		return super.onUleEvent(e, who, con);
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onBringToFront() {
		// Hides the activity footer while this widget is in front; onSentToBack shows it again.
		hideFooter();
	}

	private void hideFooter() {
		// The cast assumes the hosting context is a WorkingActivity; any other context throws
		// ClassCastException before the null check is reached.
		WorkingActivity workingAct = (WorkingActivity) getContext();
		if (workingAct != null) {
			workingAct.footerVisibility(View.GONE);
		}
	}

	@Override
	public void onSentToBack() {
		showFooter();
	}

	private void showFooter() {
		WorkingActivity workingAct = (WorkingActivity) getContext();
		if (workingAct != null) {
			workingAct.footerVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onDispose() {
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// On back, focus is cleared from the activity's focused view before the key reaches the
		// input method, then normal dispatch continues.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clearViewFocus();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	private void clearViewFocus() {
		Activity act = (Activity) getContext();
		View view = act.getCurrentFocus();
		if (view != null) {
			view.clearFocus();
		}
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
		return true;
	}

	@Override
	protected String getTitleString() {
		return "充值订单";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> parameters) {
		if (!startFromAction) {
			startFromAction = true;
			reSet();
			getOrderList();
		}
	}

	@Override
	public String getPageName() {
		return "RECHAGELIST";
	}


	/**
	 * Calls increase() before checking, so a true result means mPage already points at the next
	 * page, which the caller must load. It returns false and shows a "last page" toast when
	 * PageIndex exceeds PageCount, when PageCount is zero, or when start exceeds total. A null
	 * mPage is replaced with a new Page and reported as having a next page.
	 */
	protected boolean haspage(){
		boolean hasNext = true;
		if( mPage == null){
			mPage = new Page();
		}else{
			mPage.increase();
			if(mPage.PageIndex>mPage.PageCount()
					||mPage.PageCount()==0
					||mPage.start>mPage.total){
				Toast.makeText(getContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				hasNext = false;
			}
		}
		return hasNext;
	}
	@Override
	public void NextPage(Page p) {
		if(!haspage()){
    		uleappcontext.endLoading();
    		return ;
    	}
		// The reload is posted to the view's queue, so it runs on the UI thread after the
		// adapter's current callback returns.
		post(new Runnable() {
			
			@Override
			public void run() {
				getOrderList();
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on every resume unless ieRefresh was cleared, in which case
		// the current list is kept once.
		if (ieRefresh) {
			reSet();
			getOrderList();
		} else {
			ieRefresh = true;
		}
		hideFooter();
	}
	/**
	 * Drops the paging state and the adapter and clears the list, so the next showdata builds a
	 * new adapter bound to the new Page.
	 */
	private void reSet(){
		mPage = new Page();
		listAdapter = null;
		mListView.setAdapter(listAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is kept in ordersInfo because the asynchronous getInfoData callback and
		// showOrderInfo read it later.
		ordersInfo = listAdapter.getItem(position);
		if(ordersInfo == null||container == null)return;
		// A null or empty modelAddre, or the text "null", means the carrier is unknown, so it is
		// first looked up by mobile number; otherwise the details open at once.
		if(ordersInfo==null||ordersInfo.modelAddre==null||
				ordersInfo.modelAddre.equals("")||ordersInfo.modelAddre.equals("null")){
			getInfoData(ordersInfo.mobile);
		}else{
			showOrderInfo();
		}
	}
	
	private void getInfoData(String mobile){
		// Looks up the number over HTTPS. On success modelAddre becomes "中国" plus the returned
		// operator when prizeInfo is non-empty, and "中国移动" otherwise; both cases then open the
		// details. A failure only ends loading, so the details do not open.
		AsyncMobileChargeGetInfoService service = new AsyncMobileChargeGetInfoService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, ""+PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),mobile,
				PostLifeApplication.ULE_ANDROID_ID,PostLifeApplication.domainUser.userID);
		service.setHttps(true);
		service.setGetInfoServiceLinstener(new AsyncMobileChargeGetInfoService.GetInfoServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, RechargeInfoViewModle infoModle) {
				uleappcontext.endLoading();
				if(infoModle.returnCode.equals("0000")&&infoModle!=null&&infoModle.prizeInfo!=null&&
						infoModle.prizeInfo.size()>0){
					// For example, an operator of "联通" gives "中国联通".
					ordersInfo.modelAddre = "中国"+infoModle.operator;
					showOrderInfo();
				}else{
					ordersInfo.modelAddre = "中国移动";
					showOrderInfo();
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
			}

		});
		
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an action through the container to open MobileRechargeInfo in WorkingActivity, with
	 * the tapped order under "mobile_rechargeinfo". It relies on container being non-null, which
	 * onItemClick checks before calling.
	 */
	private void showOrderInfo(){
		Action a = new Action();
		a.actyName = WorkingActivity.class.getName();
		a.wgtClass = MobileRechargeInfo.class.getName();
		a.parameters.put("mobile_rechargeinfo", ordersInfo);
		UleEventAction event = new UleEventAction(a);
		container.alertUleEvent(event);
	}
}

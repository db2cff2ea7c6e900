/*
 * Drives the shopping cart screen: it loads the cart from the server, shows it in a list or an
 * empty view, and turns user actions (selection, quantity edits, removal, checkout) into server
 * calls. Because the calls are asynchronous, every multi-step action is a chain of Runnables in
 * mTaskQueue. executeFirstQueueTask posts only the head, and each step's success path posts the
 * next, so steps run strictly in order. Failure callbacks never advance the queue: the
 * confirmation step clears it, and the others leave remaining steps waiting until initData clears
 * it. mCartInfo holds the displayed cart and mSettleInfo the latest server pricing for the checked
 * products; the price label and select-all button are recomputed from both.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncPLViewCartService;
import com.norvavel.ule.api.ule.service.AsyncShoppingDelCartService;
import com.norvavel.ule.api.ule.service.AsyncShoppingModifyCartService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderConfirmInfoService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.CartInfo;
import com.norvavel.ule.common.ule.domain.CartInfoViewModle;
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;
import com.norvavel.ule.common.ule.domain.PrdItemInfos;
import com.norvavel.ule.common.ule.domain.StoreInfos;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.CartListAdapter;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Listens to its own buttons and to the CartListAdapter callbacks (store edit, per-product check,
 * per-store check-all, product click), so each user action reaches the task queue through the
 * methods below.
 */
public class Cart extends BaseWgt implements View.OnClickListener,
		CartListAdapter.StoreEditListner, CartListAdapter.OnPrdCheckChanged,
		CartListAdapter.OnPrdAllCheck, CartListAdapter.OnPrdClickListener {

	private ListView mListView;
	private TextView mTotalPrice;
	private Button goOrderConfirm;
	private CartListAdapter mAdapter;
	private LinearLayout mCheckAllBtn;
	/**
	 * Cart being shown; null until the first successful load, then replaced by each refresh after
	 * copyCartStatus carries the old cart's state into the new one. changeSubmitButtonState and
	 * several listeners dereference it without a null check, so they must only run once a cart
	 * exists.
	 */
	private CartInfo mCartInfo;
	/**
	 * Server pricing of the checked products, set by each successful order confirmation and kept
	 * until the next one; changePriceInfo shows its total when only part of the cart is checked.
	 */
	private OrderConfirmInfo mSettleInfo;
	/**
	 * Pending steps of the current action. Only the head is posted at a time, so a step that
	 * finishes asynchronously must call executeFirstQueueTask itself, or later steps never run.
	 */
	private Queue<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private LinearLayout mCartLayout;
	private ScrollView mEmptyLayout;
	private Button goBuy;
	private PostLifeApplication uleappcontext;
	/**
	 * Quantity-update requests still outstanding: set in onEditFinished before ModifyNumTask runs,
	 * and decremented by each success or failure callback; reaching zero ends the loading
	 * indicator.
	 */
	private int mModifyPrdNUM = 0;
	/**
	 * True while a batch of quantity updates is in flight, so only the first request's Start
	 * callback shows the loading indicator.
	 */
	private boolean mIsModifyNum = false;
	/**
	 * Keeps onResume and onBringToFront from starting a second refresh while one is running;
	 * cleared by the load success and failure callbacks.
	 */
	private boolean mIsRefreshNow = false;
	private LinearLayout activityLayout;
	private ImageView activityImageView;
	private TextView activityTextView;
	/**
	 * Sent as the delete flag of every removal request; it is never reassigned, and each request
	 * carries the items string of exactly one product.
	 */
	private String delAllFlag = "0";
	/**
	 * Prefixed to MSGID in every cart request here, and passed as the clmId parameter when a
	 * product page is opened.
	 */
	private String clmId = "cart";
	private final String TAG = "Cart";

	public Cart(Context context) {
		super(context);
	}

	public Cart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Cart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_cart_layout, this);
		mListView = (ListView) findViewById(R.id.cart_list);
		mTotalPrice = (TextView) findViewById(R.id.cart_totalprice_text);
		goOrderConfirm = (Button) findViewById(R.id.goOrderConfirm);
		goBuy = (Button) findViewById(R.id.goBuy_btn);
		mCheckAllBtn = (LinearLayout) findViewById(R.id.cart_checkall_btn);
		mCartLayout = (LinearLayout) findViewById(R.id.cart);
		mEmptyLayout = (ScrollView) findViewById(R.id.cart_empty);

		// Header holding the activity banner, added as a non-selectable list header so it scrolls
		// with the cart; setActivityInfo makes it visible when a load returns an activity name.
		View headview = View.inflate(getContext(), R.layout.ulife_empty_head,
				null);
		headview.findViewById(R.id.empty_head_view).setBackgroundColor(0xffd5d5d5);
		activityLayout = (LinearLayout) headview
				.findViewById(R.id.empty_head_activity);
		activityTextView = (TextView) activityLayout
				.findViewById(R.id.activity_top_layout_tv_activity_name);
		activityImageView = (ImageView) activityLayout
				.findViewById(R.id.activity_top_layout_iv);
		
		// The header must be added before setAdapter below, because older platform versions reject
		// headers added after an adapter is set.
		mListView.addHeaderView(headview, null, false);
		mAdapter = new CartListAdapter(getContext());
		mListView.setAdapter(mAdapter);
		mListView.setVerticalFadingEdgeEnabled(false);

		setHandler();
	}

	private void setHandler() {
		goOrderConfirm.setOnClickListener(this);
		mCheckAllBtn.setOnClickListener(this);
		goBuy.setOnClickListener(this);
		mAdapter.setEditListener(this);
		mAdapter.setOnPrdCheckChanged(this);
		mAdapter.setOnPrdAllCheck(this);
		mAdapter.setOnPrdClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checkout. Login is checked here rather than through needLogin, which returns false; when
		// the user is not logged in, the click only records the log event.
		if (v.getId() == R.id.goOrderConfirm) {
			UleMobileLog.onClick(getContext(), "", "去付款", "",
					PostLifeApplication.domainUser.userID);
			if (uleappcontext.islogin()) {
				// A store still in edit mode may hold quantities not yet sent to the server, so
				// checkout is refused until editing ends.
				if (mCartInfo.hasEditStoreInCart()) {
					uleappcontext.openToast(getContext(),
							getResources().getString(R.string.cart_edit_first));
				} else {
					ArrayList<PrdItemInfos> prds = mCartInfo
							.getAllCartCheckedPrds();
					if (prds.size() > 0) {
						// Two chained steps: confirm the checked products to obtain mSettleInfo,
						// then fetch addresses and open the order screen. SettleSubmitTask runs
						// only after a successful confirmation, since a failure clears the queue.
						ConfirmOrderTask confirmTask = new ConfirmOrderTask(
								prds);
						mTaskQueue.offer(confirmTask);
						SettleSubmitTask settleTask = new SettleSubmitTask();
						mTaskQueue.offer(settleTask);
						executeFirstQueueTask();
					} else {
						uleappcontext
								.openToast(
										getContext(),
										getResources()
												.getString(
														R.string.cart_nummnull_first));
					}
				}
			}
		} else if (v.getId() == R.id.goBuy_btn) {
			UleMobileLog.onClick(getContext(), "", "购物车去购物", "",
					PostLifeApplication.domainUser.userID);
			// Asks the container to open the Index widget in WorkingActivity; without a container
			// the click does nothing beyond logging.
			if (container != null) {
				Action act = new Action();
				act.wgtClass = Index.class.getName();
				act.actyName = WorkingActivity.class.getName();
				UleEventAction uleEventAction = new UleEventAction(act);
				container.alertUleEvent(uleEventAction);
			}
		} else if (v.getId() == R.id.cart_checkall_btn) {
			boolean isChecked;
			// The button's selected state is the current select-all state, so a click inverts it.
			if (mCheckAllBtn.isSelected()) {
				isChecked = false;
			} else {
				isChecked = true;
			}
			int N = mCartInfo.storeInfos.size();
			for (int i = 0; i < N; i++) {
				int PN = mCartInfo.storeInfos.get(i).itemInfos.size();
				for (int j = 0; j < PN; j++) {
					PrdItemInfos pro = mCartInfo.storeInfos.get(i).itemInfos
							.get(j);
					// Only products whose stock covers the requested count get selected. For
					// example, storageNum 3 with itemCount 5 stays unchecked even on select-all,
					// while unchecking clears every product regardless of stock.
					pro.tmpIsChecked = ( pro.storageNum >= pro.itemCount && isChecked);
				}
			}
			// When isCartProductCheckChanged reports a change after selecting, the server prices
			// the new selection and PrdCheckFinishedTask then syncs the state; when unchecking, or
			// when nothing changed, the price is recomputed locally at once.
			if (isChecked) {
				boolean isCheckedChanged = mCartInfo.isCartProductCheckChanged();
				if (isCheckedChanged) {
					ArrayList<PrdItemInfos> changedPrds = mCartInfo
							.getAllCartCheckedPrds();
					ConfirmOrderTask confirmTask = new ConfirmOrderTask(
							changedPrds);
					mTaskQueue.offer(confirmTask);
					PrdCheckFinishedTask confirmFinTask = new PrdCheckFinishedTask();
					mTaskQueue.offer(confirmFinTask);
					executeFirstQueueTask();
				} else {
					changePriceInfo();
				}
			} else {
				changePriceInfo();
			}
			// These run immediately, before the posted confirmation has started; the
			// confirmation's success callback refreshes the price again.
			changeSubmitButtonState();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPrdClick(PrdItemInfos prd) {
		if (container != null) {
			// Marks the product screen as opened from the cart before switching to PrdModify.
			PostLifeApplication.ITEM_TRACK = "CART";
			PrdModify prdModify = (PrdModify) container
					.switchView(PrdModify.class);
			prdModify.setData(prd);
		}
	}

	@Override
	public void gotoPrd(String listId) {
		if (container != null) {
			PostLifeApplication.ITEM_TRACK = "CART";
			Action act = new Action();
			act.wgtClass = PrdDetail.class.getName();
			act.actyName = ProductActivity.class.getName();
			// Passes the fixed "cart" clmId and the product's list id to PrdDetail, hosted in
			// ProductActivity.
			act.parameters.put("clmId", clmId);
			act.parameters.put("listId", listId);
			UleEventAction uleEventAction = new UleEventAction(act);
			container.alertUleEvent(uleEventAction);
		}
	}

	private void initData() {

		// Clearing first drops steps left over from an earlier action that stalled on a failure,
		// so the refresh is not queued behind them.
		mTaskQueue.clear();
		RefreshTask task = new RefreshTask();
		mTaskQueue.offer(task);
		// RefreshNumUnEdit runs only after a load that returns "0000" with at least one store,
		// since only that branch advances the queue.
		RefreshNumUnEdit refresh = new RefreshNumUnEdit();
		mTaskQueue.offer(refresh);
		executeFirstQueueTask();
	}

	/**
	 * post defers the task to the view's message queue, so the caller's remaining statements run
	 * first; an empty queue makes this a no-op.
	 */
	private void executeFirstQueueTask() {
		Runnable r = mTaskQueue.poll();
		if (r != null) {
			post(r);
		}
	}

	private void showCartContent(boolean isShown) {
		if (isShown) {
			mCartLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
		} else {
			mCartLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	class RefreshTask implements Runnable {

		@Override
		public void run() {
			UleLog.debug("Cart", "刷新中");
			loadData();
		}
	}

	/**
	 * Loads the whole cart over HTTPS; the success callback decides between the list, the empty
	 * view, or an error message.
	 */
	private void loadData() {
		AsyncPLViewCartService viewCartService = new AsyncPLViewCartService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				uleappcontext.getSessionID());
		viewCartService.setHttps(true);
		viewCartService
				.setPLViewCartServiceLinstener(new AsyncPLViewCartService.PLViewCartServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							CartInfoViewModle item) {
						UleLog.debug("Cart", "load data success");
						mIsRefreshNow = false;
						uleappcontext.endLoading();
						if (item != null) {
							// Only a non-empty cart with code "0000" is adopted and advances the
							// queue; every other reply leaves queued steps waiting.
							if (item.returnCode.equals("0000")
									&& item.cartInfo != null
									&& item.cartInfo.storeInfos.size() > 0) {
								// Here mCartInfo is still the previous cart (null on the first
								// load); its state is copied into the fresh data before the fresh
								// data replaces it.
								item.cartInfo.copyCartStatus(mCartInfo);
								item.cartInfo.makesureCopyCartStatus();
								mCartInfo = item.cartInfo;
								changePriceInfo();
								changeSubmitButtonState();
								mAdapter.setData(mCartInfo);
								// Advances only after the adapter holds the new cart, so follow-up
								// steps such as RefreshNumUnEdit or EditFinishedTask see the
								// reloaded data.
								executeFirstQueueTask();
								showCartContent(true);
								PostLifeApplication.cartNumber = Integer
										.valueOf(mCartInfo.total);
								
								if(item.cartInfo!=null&&item.cartInfo.activityName!=null&&!item.cartInfo.activityName.equals("")){
									setActivityInfo(item.cartInfo.activityName);
								}
								
							} else if (item.returnCode.equals("0321")) {
								// Code "0321" is treated as an empty cart: the badge count becomes
								// 0 and the empty layout is shown, without advancing the queue.
								PostLifeApplication.cartNumber = 0;
								mCartInfo = item.cartInfo;
								mAdapter.setData(mCartInfo);
								showCartContent(false);
							} else {
								handlerError(item);
								uleappcontext.openToast(getContext(),
										item.returnMessage);
							}
						}

					}

					@Override
					public void Start(httptaskresult result) {
						UleLog.debug("Cart", "load data start");
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult result) {
						UleLog.debug("Cart", "load data failure");
						mIsRefreshNow = false;
						uleappcontext.openToast(getContext(),
								getResources().getString(R.string.net_error));
						uleappcontext.endLoading();
					}
				});
		try {
			viewCartService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the banner with the activity name; tapping its image hides the banner until a later
	 * load sets it visible again.
	 */
	private void setActivityInfo(String activity){
		activityLayout.setVisibility(View.VISIBLE);
		activityTextView.setText(activity);
		activityImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityLayout.setVisibility(View.GONE);				
			}
		});
	}
	
	/**
	 * Builds the items argument of a delete request as listId:shopId:itemId. For example, listId
	 * 12, shopId 5 and itemId 7 give "12:5:7".
	 */
	private String getItems(PrdItemInfos prdItemInfos, String storeId){
		String items = prdItemInfos.listId + ":"
				+ prdItemInfos.shopId + ":"
				+ prdItemInfos.itemId;
		return items;
	}

	/**
	 * Removes one product, identified by the store and product positions chosen in onRemove.
	 */
	class RemoveTask implements Runnable {

		public PrdItemInfos mPrdInfos;
		String mstoreId;

		public RemoveTask(PrdItemInfos prdItemInfos, String storeId) {
			mPrdInfos = prdItemInfos;
			mstoreId = storeId;
		}

		@Override
		public void run() {
			UleLog.debug("Cart", "删除中");
			remove(mPrdInfos, mstoreId);
		}
	}

	private void remove(PrdItemInfos prdItemInfos, String storeId) {
		// With a null product no request is sent and the queue is not advanced.
		if (prdItemInfos != null) {
			AsyncShoppingDelCartService delCartService = new AsyncShoppingDelCartService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					clmId + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(), "", "",
					uleappcontext.getSessionID(),
					PostLifeApplication.domainUser.userID,
					getItems(prdItemInfos, storeId),
					delAllFlag);
			delCartService.setHttps(true);
			delCartService
					.setDelCartServiceLinstener(new AsyncShoppingDelCartService.DelCartServiceLinstener() {

						@Override
						public void Success(httptaskresult result,
								ResultViewModle item) {
							UleLog.debug("Cart", "del prd success");
							uleappcontext.endLoading();
							if (item != null) {
								// Only a "0000" reply advances to the RefreshTask that onRemove
								// queued behind this step, so the list reloads only after a
								// confirmed delete.
								if (item.returnCode.equals("0000")) {
									executeFirstQueueTask();
								} else {
									handlerError(item);
									uleappcontext.openToast(getContext(),
											item.returnMessage);
								}
							}
						}

						@Override
						public void Start(httptaskresult result) {
							UleLog.debug("Cart", "del prd start");
							uleappcontext.startLoading(getContext());
						}

						@Override
						public void Failure(httptaskresult result) {
							UleLog.debug("Cart", "del prd start");
							uleappcontext.openToast(getContext(),
									getResources().getString(R.string.net_error));
							uleappcontext.endLoading();
						}
					});

			try {
				delCartService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 确认订单
	class ConfirmOrderTask implements Runnable {

		/**
		 * Products to price, captured when the task is created, so the request reflects the
		 * selection at that moment.
		 */
		List<PrdItemInfos> prds;

		public ConfirmOrderTask(List<PrdItemInfos> prds) {
			this.prds = prds;
		}

		@Override
		public void run() {
			UleLog.debug("Cart", "确认购物车中");
			confirmOrder(prds);
		}
	}

	/**
	 * Serialises each product as itemId:listId:itemCount:unitPrice, separated by commas. For
	 * example, two products give "7:12:2:9.90,8:13:1:5.00"; the field order differs from getItems.
	 * A null or empty list sends nothing and leaves the queue where it is.
	 */
	private void confirmOrder(List<PrdItemInfos> pros) {
		if (pros != null && pros.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int N = pros.size();

			for (int i = 0; i < N; i++) {
				PrdItemInfos prd = pros.get(i);
				sb.append(prd.itemId).append(":").append(prd.listId)
						.append(":").append(prd.itemCount).append(":")
						.append(prd.unitPrice);
				if (i != N - 1) {
					sb.append(",");
				}
			}
			UleLog.debug("Cart", sb.toString());
			AsyncShoppingOrderConfirmInfoService confirm = new AsyncShoppingOrderConfirmInfoService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					clmId + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					sb.toString(), "");
			confirm.setOnOrderConfirmInfoServiceLinstener(new AsyncShoppingOrderConfirmInfoService.OrderConfirmInfoServiceLinstener() {

				@Override
				public void Success(httptaskresult result, OrderConfirmInfo item) {
					UleLog.debug("Cart", "confirm order success");
					uleappcontext.endLoading();
					// On success the settle info feeds the partial-selection price, then the next
					// step (PrdCheckFinishedTask or SettleSubmitTask) runs; any other code shows
					// the message and stops the chain.
					if (item.returnCode.equals("0000")) {
						mSettleInfo = item;
						changePriceInfo();
						executeFirstQueueTask();
					} else {
						uleappcontext.openToast(getContext(),
								item.returnMessage);

					}
				}

				@Override
				public void Start(httptaskresult result) {
					UleLog.debug("Cart", "confirm order start");
					uleappcontext.startLoading(getContext());
				}

				@Override
				public void Failure(httptaskresult result) {
					UleLog.debug("Cart", "confirm order failure");
					// Clearing drops the dependent steps, so checkout does not go on to addresses
					// and the check-state sync is skipped.
					mTaskQueue.clear();
					uleappcontext.openToast(getContext(),
							getResources().getString(R.string.net_error));
					uleappcontext.endLoading();
				}
			});

			try {
				confirm.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 修改商品数量
	class ModifyNumTask implements Runnable {

		List<PrdItemInfos> mPrds;
		String mstoreId;

		public ModifyNumTask(List<PrdItemInfos> prds, String storeId) {
			mPrds = prds;
			mstoreId = storeId;
		}

		@Override
		public void run() {
			UleLog.debug("Cart", "修改数量中");
			// Each changed product gets its own request, all started without waiting for one
			// another; completion is tracked through mModifyPrdNUM rather than through the queue.
			for (int i = 0; i < mPrds.size(); i++) {
				modifyNum(mPrds.get(i), mstoreId);
			}
		}
	}

	private void modifyNum(PrdItemInfos item, String storeId) {
		// The new quantity sent is tmpNum, the edited value, not itemCount.
		AsyncShoppingModifyCartService modifyService = new AsyncShoppingModifyCartService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				item.listId, item.itemId, String.valueOf(item.tmpNum),
				uleappcontext.getSessionID(), PostLifeApplication.domainUser.userID, storeId);
		modifyService.setHttps(true);
		modifyService
				.setModifyCartServiceLinstener(new AsyncShoppingModifyCartService.ModifyCartServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							ResultViewModle item) {
						UleLog.debug("Cart", "modify num success");
						// For example, with three changed products the counter starts at 3, and
						// only the third completion brings it to 0.
						mModifyPrdNUM--;
						if (item != null && !item.returnCode.equals("0000")) {
							handlerError(item);
							uleappcontext.openToast(getContext(),
									item.returnMessage);
						}
						// The queue advances when the last completion is a success, even if
						// earlier replies carried error codes. If the last to finish is a failure,
						// loading ends but the queued RefreshTask does not run.
						if (mModifyPrdNUM == 0) {
							mIsModifyNum = false;
							uleappcontext.endLoading();
							executeFirstQueueTask();
						}
					}

					@Override
					public void Start(httptaskresult result) {
						UleLog.debug("Cart", "modify num start");
						if (!mIsModifyNum) {
							mIsModifyNum = true;
							uleappcontext.startLoading(getContext());
						}
					}

					@Override
					public void Failure(httptaskresult result) {
						UleLog.debug("Cart", "modify num failure");
						uleappcontext.openToast(getContext(),
								getResources().getString(R.string.net_error));
						mModifyPrdNUM--;
						if (mModifyPrdNUM == 0) {
							mIsModifyNum = false;
							uleappcontext.endLoading();
						}
					}
				});

		try {
			modifyService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 点击结算
	class SettleSubmitTask implements Runnable {
		@Override
		public void run() {
			// Without settle info there is nothing to give the order screen. This is the last step
			// of the checkout chain and does not advance the queue.
			if (mSettleInfo != null) {
				getAddresses();
			}
		}
	}

	/**
	 * Fetches the user's addresses to route checkout: with at least one address it opens
	 * OrderConfirm, otherwise it prompts for an address and opens AddressNew; both receive
	 * mSettleInfo.
	 */
	public void getAddresses() {
		AsyncShoppingListAddressService service = new AsyncShoppingListAddressService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "address"
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);
		service.setHttps(true);
		service.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {

			@Override
			public void Success(httptaskresult result, AddressListViewModle item) {
				uleappcontext.endLoading();
				if (item != null && item.returnCode.equals("0000")
						&& item.addressInfo != null
						&& item.addressInfo.size() > 0) {
					List<Address> addressInfo = item.addressInfo;
					Address tempaddress = null;
					// The first address marked "1" as primary wins; if none is marked, the first
					// entry is used.
					for (Address address : addressInfo) {
						if ("1".equals(address.ismyprimaryaddress)) {
							tempaddress = address;
							break;
						}
					}
					if (tempaddress == null) {
						tempaddress = addressInfo.get(0);
					}
					if (container != null) {
						OrderConfirm orderConfirm = (OrderConfirm) container.switchView(OrderConfirm.class);
						if(orderConfirm!=null){
							orderConfirm.setData(mSettleInfo, tempaddress);
						}
					}

				} else {
					// A "0000" reply with no addresses is an ordinary empty list and skips error
					// handling; any other reply goes through handleResult first.
					if(item != null&&item.returnCode.equals("0000")){
						
					}else{
						handlerError(item);
					}
					uleappcontext.openToast(getContext(), "请填写收货地址");
					if (container != null) {
						AddressNew addressNew = (AddressNew) container.switchView(AddressNew.class);
						if(addressNew!=null){
							addressNew.setData(mSettleInfo);
						}
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.openToast(getContext(),
						getResources().getString(R.string.net_error));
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
	 * Last step of initData: applies asyncPrdNumUnEditStore to the freshly loaded cart and
	 * redraws, without advancing the queue.
	 */
	class RefreshNumUnEdit implements Runnable {

		@Override
		public void run() {
			if (mCartInfo != null) {
				mCartInfo.asyncPrdNumUnEditStore();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs only after a successful confirmation, which advances into it; it syncs the check state
	 * and then posts the next step, if any.
	 */
	class PrdCheckFinishedTask implements Runnable {

		@Override
		public void run() {
			UleLog.debug("Cart", "确认购物车完成中，同步修改状态中");
			confirmFinished();
			executeFirstQueueTask();
		}
	}

	/**
	 * Applies asyncCartCheckedPrdState to the cart once pricing has succeeded, then updates the
	 * select-all button from the result.
	 */
	private void confirmFinished() {
		mCartInfo.asyncCartCheckedPrdState();
		changeSubmitButtonState();
		System.out.println(mCartInfo.toString());
	}

	/**
	 * Picks the total to show: nothing checked gives ￥0.00, everything checked uses the cart's own
	 * totalPrice, and a partial selection uses the server-priced mSettleInfo. For example, 2 of 5
	 * checked shows mSettleInfo.totalPrice, or keeps the previous text if mSettleInfo is still
	 * null.
	 */
	private void changePriceInfo() {
		if (mCartInfo == null) {
			mTotalPrice.setText("￥0.00");
		} else {
			int allCount = mCartInfo.getAllCartProductCount();
			int checkCount = mCartInfo.getAllCartCheckedProductCount();
			if (checkCount == 0) {
				mTotalPrice.setText("￥0.00");
			} else if (allCount == checkCount) {
				mTotalPrice.setText("￥" + UtilTools.formatCurrency(mCartInfo.totalPrice));
			} else if (mSettleInfo != null) {
				mTotalPrice.setText("￥" + UtilTools.formatCurrency(mSettleInfo.totalPrice));
			}
		}
	}

	/**
	 * Selected when the checked count equals getAllCanCheckPrdsNum. For example, 3 checked against
	 * a count of 3 gives selected, and 0 against 0 also gives selected.
	 */
	private void changeSubmitButtonState() {
		int allCanCheckCount = mCartInfo.getAllCanCheckPrdsNum();
		int checkCount = mCartInfo.getAllCartCheckedProductCount();
		if (checkCount == allCanCheckCount) {
			mCheckAllBtn.setSelected(true);
		} else {
			mCheckAllBtn.setSelected(false);
		}
	}

	@Override
	public void onRemove(int storePosition, int prdPosition) {

		// The positions index storeInfos and itemInfos directly; the RefreshTask queued next
		// reloads the cart once the delete succeeds.
		RemoveTask removeTask = new RemoveTask(
				mCartInfo.storeInfos.get(storePosition).itemInfos
						.get(prdPosition),mCartInfo.storeInfos.get(storePosition).storeId );
		mTaskQueue.offer(removeTask);
		RefreshTask refreshTask = new RefreshTask();
		mTaskQueue.offer(refreshTask);
		executeFirstQueueTask();
	}

	@Override
	public void onEditFinished(int storePosition) {
		StoreInfos store = mCartInfo.storeInfos.get(storePosition);
		ArrayList<PrdItemInfos> prds = store.getNumChangedPrds();
		// The counter is set here, before ModifyNumTask runs, because its callbacks count down
		// from this value. The quantities are sent first, then the cart is reloaded, then
		// EditFinishedTask re-prices the selection against the reloaded cart.
		mModifyPrdNUM = prds.size();
		if (mModifyPrdNUM > 0) {
			ModifyNumTask numTask = new ModifyNumTask(prds, store.storeId);
			mTaskQueue.offer(numTask);
			RefreshTask refreshTask = new RefreshTask();
			mTaskQueue.offer(refreshTask);
			EditFinishedTask editFinishTask = new EditFinishedTask(
					store.storeId);
			mTaskQueue.offer(editFinishTask);
		} else {
			// No quantity changed, so a redraw is enough to leave edit mode.
			mAdapter.notifyDataSetChanged();
		}
		hideSoftKeyword();
		// Also runs when nothing was queued here, and then posts whatever step is already at the
		// head.
		executeFirstQueueTask();
	}

	class EditFinishedTask implements Runnable {

		String storeId;

		public EditFinishedTask(String storeId) {
			this.storeId = storeId;
		}

		@Override
		public void run() {
			// After the reload, only a partial selection needs server pricing, because
			// changePriceInfo reads mSettleInfo only in that case. For example, 2 of 5 checked
			// queues a ConfirmOrderTask; 5 of 5 does not.
			int checkedCount = mCartInfo.getAllCartCheckedProductCount();
			int allCount = mCartInfo.getAllCartProductCount();
			if (checkedCount != 0 && checkedCount != allCount) {
				ConfirmOrderTask task = new ConfirmOrderTask(mCartInfo
						.getAllCartCheckedPrds()); // 获取全部选中商品
				mTaskQueue.offer(task);
			}
			// Posts the confirmation just queued when the queue was otherwise empty.
			executeFirstQueueTask();
		}

	}

	@Override
	public boolean onValidateStore(int storePosition) {
		// Returns true after showing the first message ChangeNumLayout.checkPrdNum reports for a
		// product in this store; returns false when every product passes.
		StoreInfos storeInfos = mCartInfo.storeInfos.get(storePosition);
		List<PrdItemInfos> prdInfos = storeInfos.itemInfos;
		int N = prdInfos.size();
		for (int i = 0; i < N; i++) {
			String toaststr = ChangeNumLayout.checkPrdNum(prdInfos.get(i),
					getContext());
			if (!TextUtils.isEmpty(toaststr)) {
				showToast(getContext(), toaststr);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPrdCheckChanged(boolean checked, int storePosition,
			int prdPosition) {
		// The whole checked set across all stores is re-priced, not only the product that changed.
		ArrayList<PrdItemInfos> changedPrds = mCartInfo
				.getAllCartCheckedPrds(); // 获取全部选中商品
		// With nothing checked no pricing is needed, so the price, button and state sync are
		// updated at once.
		if (changedPrds.size() == 0) {
			changePriceInfo();
			changeSubmitButtonState();
			mCartInfo.asyncCartCheckedPrdState();
		} else {
			ConfirmOrderTask confirmTask = new ConfirmOrderTask(changedPrds);
			mTaskQueue.offer(confirmTask);
			PrdCheckFinishedTask confirmFinTask = new PrdCheckFinishedTask();
			mTaskQueue.offer(confirmFinTask);
			executeFirstQueueTask();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPrdAllCheck(boolean check, int storePosition) {
		UleLog.debug("Cart", "check" + check);
		StoreInfos store = mCartInfo.storeInfos.get(storePosition);
		boolean needToChange = false;
		int PN = store.itemInfos.size();
		for (int i = 0; i < PN; i++) {
			PrdItemInfos prd = store.itemInfos.get(i);
			// `check` is the store's current state and gets inverted. With check true, checked
			// in-stock products become unchecked; with false, unchecked in-stock ones become
			// checked. Products whose storageNum is below itemCount are never touched.
			if (prd.storageNum >= prd.itemCount && prd.tmpIsChecked == check) {
				prd.tmpIsChecked = !check;
				needToChange = true;
			}
		}
		if (!needToChange) {
			UleLog.debug("Cart", "本店铺下无商品选中状态可更改");
		} else {
			ArrayList<PrdItemInfos> changedPrds = mCartInfo.getAllCartCheckedPrds(); // 获取全部选中商品
			ConfirmOrderTask confirmTask = new ConfirmOrderTask(changedPrds);
			mTaskQueue.offer(confirmTask);
			PrdCheckFinishedTask confirmFinTask = new PrdCheckFinishedTask();
			mTaskQueue.offer(confirmFinTask);
			executeFirstQueueTask();
			// These run before the posted confirmation, so the label may first show the previous
			// mSettleInfo total; it is refreshed when the confirmation succeeds.
			changePriceInfo();
			changeSubmitButtonState();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Forwards error replies to handleResult from BaseWgt.
	 */
	private void handlerError(ResultViewModle result) {
		handleResult(result);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// The cast assumes this view is hosted directly in an Activity context. Clearing focus
		// before the IME sees a back key lets edit fields lose focus.
		Activity a = (Activity) getContext();
		View fadeView = a.getCurrentFocus();
		if (fadeView != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			fadeView.clearFocus();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onResume() {
		super.onResume();
		UleLog.debug("Cart", "onResume");
		// The flag is set before initData, so a resume and a bring-to-front arriving together
		// start only one load.
		if (!mIsRefreshNow) {
			UleLog.debug("Cart", "onResume mIsRefreshNow false");
			mIsRefreshNow = true;
			initData();
		}
	}

	@Override
	public void onBringToFront() {
		UleLog.debug("Cart", "onBringToFront");
		if (!mIsRefreshNow) {
			UleLog.debug("Cart", "onBringToFront mIsRefreshNow false");
			mIsRefreshNow = true;
			initData();
		}
	}

	@Override
	public void onSentToBack() {
		// Hides the soft keyboard when another widget covers this one.
		hideSoftKeyword();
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
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.cart_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
	}

	@Override
	public String getPageName() {
		return "CART";
	}
}

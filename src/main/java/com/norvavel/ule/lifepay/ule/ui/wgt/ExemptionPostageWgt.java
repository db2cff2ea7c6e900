/*
 * Shows a grid of goods for a promotion, loaded by two chained server calls: first the server
 * time, then the event list whose goods are flattened into the grid. startFromAction only starts
 * loading when a non-empty channel is passed; it also sets the title, the share right view and the
 * share fields. Pull-to-refresh runs the same chain with the refresh flag set, and each outcome
 * ends the header through referenceComplete. The parsed server time is kept in currentTime and
 * shared by the adapter and the buy-button handler, which chooses between a not-started toast, an
 * order-confirm action and an ended toast. Tapping an image fetches product details and switches
 * the container to ProductDetail.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncMidAutumnEventGoodDetailService;
import com.norvavel.ule.api.ule.service.AsyncMidAutumnEventService;
import com.norvavel.ule.api.ule.service.AsyncMinAutumnGetCurrentTimeService;
import com.norvavel.ule.common.base.domain.GoodInfo;
import com.norvavel.ule.common.ule.domain.MidAutmnEventGoodDetailResultViewModel;
import com.norvavel.ule.common.ule.domain.MidAutumnEventListResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.ExemptionPostageAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.MidAutumnCreateOrderInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExemptionPostageWgt extends BaseWgt {

	private PullToRefreshView mid_autumn_event_pulltorefresh;
	private GridView mGridView;
	private PostLifeApplication uleappcontext;
	private ExemptionPostageAdapter mAdapter;
	private List<GoodInfo> goodInfos = new ArrayList<GoodInfo>();
	/**
	 * Server time as parsed in getSystemTime; compared directly with each good's beginTime and
	 * endTime, so it shares their units.
	 */
	private long currentTime;

	public ExemptionPostageWgt(Context context) {
		super(context);
	}

	public ExemptionPostageWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExemptionPostageWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_exemption_postage_layout, this);
		findViews();
		setHandle();
	}

	private void findViews() {
		mid_autumn_event_pulltorefresh = (PullToRefreshView) findViewById(R.id.exemption_postage_pulltorefresh);
		mGridView = (GridView) findViewById(R.id.exemption_postage_item_layout_gv);
	}

	private void setHandle() {
		mid_autumn_event_pulltorefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A pull restarts the full time-then-list chain with isFresh true, so the
						// header is always closed by referenceComplete.
						getSystemTime(true);
					}
				});
	}
	
	/**
	 * Sets the header text to the last-update label plus the local time as yyyy-MM-dd HH:mm. A
	 * count of 0 shows the success toast and a negative count the failure toast; a positive count,
	 * such as the 1 sent after an empty time response, adds no further toast.
	 */
	public void referenceComplete(int new_count) {
		String last_update = getResources().getString(
				R.string.pull_to_refresh_last_update);
		String time = UtilTools.getCurrentTime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm"));
		mid_autumn_event_pulltorefresh.onHeaderRefreshComplete(last_update
				+ time);
		if (new_count == 0) {
			uleappcontext.openToast(getContext(), getResources().getString(
					R.string.refresh_success));
		} else if (new_count < 0) {
			uleappcontext.openToast(getContext(), getResources().getString(
					R.string.refresh_failed));
		}
	}
	
	/**
	 * 获取后台时间
	 * */
	private void getSystemTime(final boolean isFresh) {
		// On an empty response it shows a toast and ends a refresh with 1; on a network failure it
		// ends a refresh with -1. During the first load (isFresh false) neither case touches the
		// header.
		AsyncMinAutumnGetCurrentTimeService service = new AsyncMinAutumnGetCurrentTimeService(
				PostLifeApplication.config.MIN_AUTUMN_SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, "");
		service.setOnGetCurrentTimeServiceLinstener(new AsyncMinAutumnGetCurrentTimeService.onGetCurrentTimeServiceLinstener() {
			@Override
			public void Success(httptaskresult task, String item) {
				if (TextUtils.isEmpty(item)) {
					uleappcontext.openToast(getContext(), "获取系统时间失败");
					if (isFresh) {
						referenceComplete(1);
					}
				} else {
					// Newlines are stripped before parsing, e.g. "12345\n" becomes 12345; the list
					// request starts only after this succeeds.
					currentTime = Long.parseLong(item
							.replace("\n", ""));
					getData(isFresh);
				}
			}

			@Override
			public void Start(httptaskresult task) {
			}

			@Override
			public void Failure(httptaskresult task) {
				if (isFresh) {
					referenceComplete(-1);
				}
			}
		});
		try {
			// An exception thrown when the request is started is only printed; no callback or
			// toast follows.
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set from startFromAction's params and sent with both the event list request and the click
	 * log.
	 */
	private String channel = "";

	private void getData(final boolean isRefresh) {
		AsyncMidAutumnEventService autumnEventService = new AsyncMidAutumnEventService(
				PostLifeApplication.config.MIN_AUTUMN_SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), channel);
		autumnEventService
				.setMidAutumnEventServiceLinstener(new AsyncMidAutumnEventService.MidAutumnEventServiceLinstener() {

					@Override
					public void Success(httptaskresult task,
							MidAutumnEventListResultViewModle item) {
						// Loading is ended before any check, so the spinner started in Start
						// closes on every Success path.
						uleappcontext.endLoading();
						if (item == null || item.equals("")) {
							if (isRefresh) {
								referenceComplete(-1);
							}
							return;
						}

						// Each successful response replaces the list; the button handler and image
						// handler read this field, which matches the adapter's list until the next
						// response.
						goodInfos = new ArrayList<GoodInfo>();
						if (item.activity != null && item.activity.size() > 0) {
							int activitySize = item.activity.size();
							// Goods are appended in activity order, e.g. activities with 2 and 3
							// goods give 5 grid items; activities with null or empty goods add
							// nothing.
							for (int i = 0; i < activitySize; i++) {
								if (item.activity.get(i).goodInfos != null
										&& item.activity.get(i).goodInfos
												.size() > 0) {
									int goodInfosSize = item.activity.get(i).goodInfos
											.size();
									for (int j = 0; j < goodInfosSize; j++) {
										goodInfos.add(item.activity.get(i).goodInfos
												.get(j));
									}
								}
							}
						}

						// With no goods only a toast is shown and the grid keeps whatever adapter
						// it had before.
						if (goodInfos.size() > 0) {
							mAdapter = new ExemptionPostageAdapter(context,
									goodInfos);
							mAdapter.setExemptionPostageAdapterLisenter(new ExemptionPostageAdapter.ExemptionPostageAdapterLisenter() {

								@Override
								public void OnButtonClick(final int position) {
									if (goodInfos.size() > 0) {
										final GoodInfo info = goodInfos
												.get(position);
										// Example: begin 100, end 200 and current 150 with storage
										// 10 and sold 10 falls to the ended toast, since sold-out
										// goods take the same branch as expired ones.
										if (info.beginTime > currentTime) {
											uleappcontext.openToast(
													getContext(), "活动还未开始");
										} else if (info.endTime > currentTime
												&& info.storageNum > info.sellStorageNum) {
											// With no container the tap does nothing beyond the
											// checks above.
											if (container != null) {
												final MidAutumnCreateOrderInfo mInfo = new MidAutumnCreateOrderInfo(
														info);
												UleMobileLog.onClick(
														getContext(),
														info.goodsCode,
														channel,
														info.activityCode,
														PostLifeApplication.domainUser.userID);
												// The order-confirm page is opened by posting an
												// action event naming ShoppingActivity and
												// MidAutumnOrderConfirm, carrying the order info
												// under "midOrderConfirmInfo".
												Action a = new Action();
												a.actyName = ShoppingActivity.class
														.getName();
												a.wgtClass = MidAutumnOrderConfirm.class
														.getName();
												a.parameters
														.put("midOrderConfirmInfo",
																mInfo);
												UleEventAction uea = new UleEventAction(
														a);
												container.alertUleEvent(uea);
											}
										} else {
											uleappcontext.openToast(
													getContext(), "活动结束");
										}
									}
								}

								@Override
								public void OnImageClick(int position) {
									// Uses SERVER_ULE rather than the promotion server, and passes
									// the tapped good's listingId.
									AsyncMidAutumnEventGoodDetailService prddetail = new AsyncMidAutumnEventGoodDetailService(
											PostLifeApplication.config.SERVER_ULE,
											PostLifeApplication.domainAppinfo,
											PostLifeApplication.domainUser,
											PostLifeApplication.dev.deviceInfo,
											PostLifeApplication.MSGID + "",
											PostLifeApplication.config.marketId,
											PostLifeApplication.dev.deviceInfo
													.deviceinfojson(),
											goodInfos.get(position).listingId);
									prddetail
											.setMidAutumnEventGetGoodDetailServiceLinstener(new AsyncMidAutumnEventGoodDetailService.MidAutumnEventGetGoodDetailServiceLisenter() {

												@Override
												public void Start(
														httptaskresult task) {
												}

												@Override
												public void Success(
														httptaskresult task,
														MidAutmnEventGoodDetailResultViewModel item) {
													if (item == null) {
														return;
													}
													// "0000" is treated as success and opens
													// ProductDetail with listDescUrl; any other code
													// shows the server's returnMessage.
													if (item.returnCode
															.equals("0000")) {
														if (container != null
																&& item != null
																&& item.listDescUrl != null) {
															ProductDetail view = (ProductDetail) container
																	.switchView(ProductDetail.class);
															if (view != null) {
																view.getData(item.listDescUrl);
															}
														}
													} else {
														PostLifeApplication.getApp(
																context)
																.openToast(
																		context,
																		item.returnMessage);
													}
												}

												@Override
												public void Failure(
														httptaskresult task) {
													PostLifeApplication.getApp(
															context).openToast(
															context,
															"网络错误");
												}
											});
									try {
										prddetail.getData();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
							// The adapter receives the same server time the button handler
							// compares against.
							mAdapter.setCurrentTime(currentTime);
							mGridView.setAdapter(mAdapter);
							// This listener does nothing; taps on goods are handled only through
							// the adapter's button and image callbacks.
							mGridView.setOnItemClickListener(itemClickListener);
						}else{
							uleappcontext.openToast(
									getContext(), "没有相关数据");
						}
						// A refresh ends with 0, the success toast, even when the empty-data toast
						// was just shown.
						if(isRefresh){
							referenceComplete(0);
						}
					}

					@Override
					public void Start(httptaskresult task) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult task) {
						// Unlike the time request, a failure here always shows a toast, and also
						// ends a refresh with -1.
						uleappcontext.openToast(getContext(), getResources()
								.getString(R.string.net_error));
						uleappcontext.endLoading();
						if (isRefresh) {
							referenceComplete(-1);
						}
					}
				});
		try {
			autumnEventService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};

	/**
	 * Builds a 29dp square share icon with 12dp right padding, but it starts as GONE, so it stays
	 * hidden after changeRightView installs it.
	 */
	public View setRView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.ulife_activity_share);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilTools.dip2Px(
				getContext(), 29f), UtilTools.dip2Px(getContext(), 29f));
		imageView.setPadding(0, 0, UtilTools.dip2Px(getContext(), 12f), 0);
		imageView.setLayoutParams(params);
		imageView.setVisibility(GONE);
		return imageView;
	}

	@Override
	public String getPageName() {
		return "POSTFREE";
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
		return getResources().getString(R.string.exemption_postage);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * Each share field is overwritten only by a non-empty param, so earlier values stay otherwise.
	 */
	public String mShareTitle = "", mShareContent = "", mShareImageUrl = "",
			mShareLinkUrl = "";

	@Override
	protected void startFromAction(Map<String, Object> params) {
		// Without a non-empty channel nothing is set up or loaded; the grid stays empty until a
		// pull-to-refresh.
		if (!TextUtils.isEmpty((String) params.get("channel"))) {
			String title = (String) params.get("title");
			if (title != null && !title.equals("")) {
				changeTitleText(title);
			}
			String need_share = (String) params.get("needShare");
			// Any casing of "true" turns the share view on, since the value is upper-cased with
			// Locale.CHINA before comparing.
			if (need_share != null
					&& need_share.toUpperCase(Locale.CHINA).equals("TRUE")) {
				changeRightView(setRView());
			} else {
				hideRightView(View.GONE);
			}

			String shareTitle = (String) params.get("shareTitle");
			if (shareTitle != null && !shareTitle.equals("")) {
				mShareTitle = shareTitle;
			}

			String shareContent = (String) params.get("shareContent");
			if (shareContent != null && !shareContent.equals("")) {
				mShareContent = shareContent;
			}

			String ShareImageUrl = (String) params.get("shareImageUrl");
			if (ShareImageUrl != null && !ShareImageUrl.equals("")) {
				mShareImageUrl = ShareImageUrl;
			}

			String shareLinkUrl = (String) params.get("shareLinkUrl");
			if (shareLinkUrl != null && !shareLinkUrl.equals("")) {
				mShareLinkUrl = shareLinkUrl;
			}
			
			channel = (String) params.get("channel");
			// isFresh false means a failed or empty time response leaves the refresh header
			// untouched.
			getSystemTime(false);
		}
	}

}

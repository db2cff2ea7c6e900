/*
 * Shows the tracking details of one delivery package: thumbnails of up to four of its products,
 * the package and order numbers, the carrier name and a timeline of tracking events. The base
 * widget's initView(Context) must run first, because it inflates the layout and sets mContext and
 * every view field that the other methods use. Data arrives through loadData, which is given an
 * order's delivery, or through startFromAction, which is given only a package id. Both call
 * getData, whose listener sorts the returned events and turns them into timeline rows. Error
 * replies open a dialog whose button leaves the widget.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetLogisticsService;
import com.norvavel.ule.common.ule.domain.LogisticsViewModle;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.packageinfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LogisticInfo extends BaseWgtAdapter {

	public static final String DES = "LogisticInfo";

	private TextView mLogisticCompayTV;
	private TextView mLogisticPackageIDTV;
	private LinearLayout mLogisticInfoLLy;
	private LinearLayout loadPicLLy;
	private TextView mOrderNumberTV;
	private Context mContext;
	private PostLifeApplication mApp;
	/**
	 * Thumbnail URLs of the current delivery, rebuilt from scratch on each loadImageView call.
	 */
	private ArrayList<String> picList;

	public LogisticInfo(Context context) {
		super(context);
	}

	private void initView() {
		mContext = getContext();
		inflate(mContext, R.layout.ulife_logisticinfo_layout, this);
		// The application object supplies the loading indicator and the dialogs that the service
		// callbacks below use.
		mApp = PostLifeApplication.getApp(context);
		mLogisticCompayTV = (TextView) this.findViewById(R.id.logisticInfo_logisticCompany_TV);
		mLogisticPackageIDTV = (TextView) this.findViewById(R.id.logisticInfo_logisticNumberId_TV);
		mLogisticInfoLLy = (LinearLayout) this.findViewById(R.id.logisticInfo_logisticDetail_lly);
		loadPicLLy = (LinearLayout) this.findViewById(R.id.logisticinfo_loadPic_lly);
		mOrderNumberTV = (TextView) this.findViewById(R.id.logisticinfo_orderNumber_tv);
	}

	/**
	 * Only the carrier name and the timeline depend on the tracking reply; the package number,
	 * order number and thumbnails come straight from the delivery.
	 */
	public void loadData(Order.Delevery order) {
		getData(order.package_id);
		mLogisticPackageIDTV.setText(order.package_id);
		loadImageView(order);
		mOrderNumberTV.setText(order.delevery_order_id);
	}

	/**
	 * 设置图片
	 * 
	 * @param order
	 */
	private void loadImageView(Order.Delevery order) {
		// 删除子view
		if (loadPicLLy.getChildCount() > 0)
			loadPicLLy.removeAllViews();
		String picStr = null;
		// 提取图片地址
		picList = new ArrayList<String>();
		// Each product with a non-empty product_pic adds one URL and products without a picture
		// are skipped, so picList can be shorter than order.prd.
		for (int j = 0; j < order.prd.size(); j++) {
			if (order.prd.get(j).product_pic != null && !"".equals(order.prd.get(j).product_pic)){
				picStr = order.prd.get(j).product_pic;
				// 提取图片小图
				if (picStr != null) {
					// Each symbol sits in its own character class, so the regex matches the
					// literal separator "|*|"; for "a.jpg|*|b.jpg" only "a.jpg" is kept.
					String[] picSplit = picStr.split("[|][*][|]");
					if (picSplit.length > 0)
						picList.add(picSplit[0]);
				}
			}
		}

		// With no URLs the whole thumbnail strip is hidden rather than left empty.
		if (picList.size() == 0) {
			loadPicLLy.setVisibility(View.GONE);
		} else {
			loadPicLLy.setVisibility(View.VISIBLE);

			// At this point picStr holds the picture string of the last product that had one.
			UleLog.debug(this.toString(), picStr);

			if (picList.size() > 0) {
				// 最多显示4张图片
				for (int i = 0; i < picList.size() && i != 4; i++) {
					// Each thumbnail is a 46dp frame with 1dp padding around a 45dp image, so the
					// frame background shows as a thin border; an 11dp right margin separates
					// frames, and the i != 4 bound stops the loop after index 3.
					LinearLayout.LayoutParams picLLyParams = new LinearLayout.LayoutParams(
							UtilTools.dip2Px(mContext, 46), UtilTools.dip2Px(mContext, 46));
					LinearLayout picLLy = new LinearLayout(mContext);
					picLLy.setBackgroundResource(R.drawable.ulife_loadlist_smallicon_bg);
					picLLyParams.rightMargin = UtilTools.dip2Px(mContext, 11);
					picLLy.setGravity(Gravity.CENTER);
					picLLy.setPadding(UtilTools.dip2Px(mContext, 1), UtilTools.dip2Px(mContext, 1),
							UtilTools.dip2Px(mContext, 1), UtilTools.dip2Px(mContext, 1));
					picLLy.setLayoutParams(picLLyParams);

					UleLog.debug(this.toString(), "URL:" + picList.get(i));

					LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
							UtilTools.dip2Px(mContext, 45), UtilTools.dip2Px(mContext, 45));
					picParams.gravity = Gravity.CENTER_VERTICAL;
					UleImageView picImg = new UleImageView(mContext);
					picImg.setAdjustViewBounds(true);
					picImg.setScaleType(ImageView.ScaleType.FIT_XY);
					picImg.setLayoutParams(picParams);
					picImg.setImageUrl(picList.get(i), ImageType.L);
					picLLy.addView(picImg);
					// The image goes into its frame and the frame into the strip, in picList
					// order.
					loadPicLLy.addView(picLLy);
				}
			}
		}
	}

	/**
	 * Builds the service from the application's global server, app, user and device settings plus
	 * the package id, and runs it over HTTPS; results come back only through the listener set
	 * below.
	 */
	public void getData(String mPackage) {
		AsyncShoppingGetLogisticsService mAsyncShoppingGetLogisticsService = new AsyncShoppingGetLogisticsService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "LogisticsStatusDetail"
						+ PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, mPackage);
		mAsyncShoppingGetLogisticsService.setHttps(true);
		mAsyncShoppingGetLogisticsService
				.setGetLogisticsServiceLinstener(new AsyncShoppingGetLogisticsService.GetLogisticsServiceLinstener() {

					@Override
					public void Success(httptaskresult taskResult, LogisticsViewModle viewModel) {
						// The indicator is closed before the reply is inspected, so every success
						// callback closes it, even one with a null model.
						mApp.endLoading();
						// Only return code "0000" with a non-null packageInfo draws the timeline;
						// "0000" without packageInfo draws nothing and opens no dialog.
						if (viewModel != null && viewModel.returnCode.equals("0000")) {
							if (viewModel != null && viewModel.packageInfo != null) {
								setDataToView(viewModel.packageInfo);
							}
						} else {
							// "0507" gets a fixed message, and any other code gets the server's
							// returnMessage; both dialogs call container.back() when clicked, and
							// a null model opens no dialog.
							if (viewModel != null && viewModel.returnCode.equals("0507")) {
								mApp.openOptionsDialog(getContext(), getContext().getString(R.string.prompting), "您暂时未有物流信息",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												sendToBack();// 返回
											}
										});
							} else if (viewModel != null) {
								mApp.openOptionsDialog(getContext(), getContext().getString(R.string.prompting),
										viewModel.returnMessage, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												sendToBack();
											}
										});
							}
						}
					}

					@Override
					public void Start(httptaskresult taskResult) {
						// Start and Failure only toggle the shared loading indicator; on failure
						// the views stay as they were and no message is shown.
						mApp.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult taskResult) {
						mApp.endLoading();
					}
				});

		// An exception while starting the request is printed and otherwise ignored.
		try {
			mAsyncShoppingGetLogisticsService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendToBack() {
		container.back();
	}

	private void setDataToView(packageinfo mPackageinfo) {
		ComparatorPrd comparator = new ComparatorPrd();

		// Sorts the list in place, earliest event first, so the row builder can walk it backwards
		// and put the newest event on top.
		Collections.sort(mPackageinfo.logistics, comparator);
		getView(mPackageinfo.logistics);
		mLogisticCompayTV.setText(mPackageinfo.logisticType);
	}

	/**
	 * Rows are appended newest first. Example: events at 09:00, 12:00 and 18:00 sort as [09:00,
	 * 12:00, 18:00], and the loop adds 18:00 as end (top), 12:00 as normal and 09:00 as start
	 * (bottom). A single event matches the end case first, so it is styled as end. Rows are added
	 * after whatever the layout already holds.
	 */
	private void getView(List<packageinfo.logistic> logistics) {
		for (int i = logistics.size() - 1; i >= 0; i--) {
			if (i == logistics.size() - 1) {
				mLogisticInfoLLy.addView(getView(LogisticType.end, logistics.get(i)));
			} else if (i == 0) {
				mLogisticInfoLLy.addView(getView(LogisticType.start, logistics.get(i)));
			} else {
				mLogisticInfoLLy.addView(getView(LogisticType.normal, logistics.get(i)));
			}
		}
	}

	private View getView(LogisticType logisticType, packageinfo.logistic logistics) {
		// Inflated without a parent, so the layout attributes of the XML root are not applied, and
		// addView gives the row its parent's default params.
		View view = LayoutInflater.from(mContext).inflate(R.layout.ulife_logisticinfo_item, null);
		View viewUp = view.findViewById(R.id.logistic_lineUp_v);
		View viewDown = view.findViewById(R.id.logistic_lineDown_v);
		ImageView viewIcon = (ImageView) view.findViewById(R.id.logistic_itemIcon_IMG);
		TextView contentInfo = (TextView) view.findViewById(R.id.logistic_itemInfo_tv);
		TextView time = (TextView) view.findViewById(R.id.logistic_timeInfo_tv);
		// Row text joins address and status with a comma, for example "Hub A,Dispatched".
		String contentStr = new StringBuilder(String.valueOf(logistics.processAddress)).append(",")
				.append(logistics.packageStatus).toString();
		// The bottom row hides its lower connector line and the top row its upper one, so the
		// drawn line stops at the first and last events.
		switch (logisticType) {
		case start:
			viewDown.setVisibility(View.INVISIBLE);
			contentInfo.setText(contentStr);
			time.setText(logistics.processTime);
			break;
		case end:
			viewUp.setVisibility(View.INVISIBLE);
			// Only the newest event gets the last-event icon and red text.
			viewIcon.setImageResource(R.drawable.ulife_logistic_losgiticlast);
			contentInfo.setTextColor(getResources().getColor(R.color.address_red));
			time.setTextColor(getResources().getColor(R.color.address_red));
			contentInfo.setText(contentStr);
			time.setText(logistics.processTime);
			break;
		case normal:
			contentInfo.setText(contentStr);
			time.setText(logistics.processTime);
			break;
		}
		return view;
	}

	@Override
	protected void initView(Context context) {
		initView();
	}

	@Override
	public int getLifeCycle() {
		return 3;
	}

	@Override
	protected String getTitleString() {
		// Depends on mContext, which only initView sets.
		return mContext.getString(R.string.order_to_pay_logistic_infos);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public String getPageName() {
		return "LOGISTICS";
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		// The "packageId" value is cast to String. A missing or empty id steps the container back
		// without a request. On this path the package number, order number and thumbnails stay
		// unset.
		String tmpPackageId = (String) params.get("packageId");
		if (!TextUtils.isEmpty(tmpPackageId)) {
			getData(tmpPackageId);
		} else {
			container.stepBack();
		}
	}

	/**
	 * A row's place in the timeline: start is the earliest event at the bottom, end is the newest
	 * at the top, and normal is anything between.
	 */
	private enum LogisticType {
		start, end, normal;
	}

	/**
	 * Orders logistic entries by the digits of their parsed epoch milliseconds, earliest first
	 * when the strings have equal length. Entries must use the "yyyy-MM-dd HH:mm:ss" time format;
	 * an entry whose time fails to parse is ordered as if its time were Long.MIN_VALUE.
	 */
	public class ComparatorPrd implements Comparator<Object> {
		@Override
		public int compare(Object lhs, Object rhs) {
			packageinfo.logistic p1 = (packageinfo.logistic) lhs;
			packageinfo.logistic p2 = (packageinfo.logistic) rhs;
			int i = 0;
			// A new formatter is built for each comparison, and times must match this pattern
			// exactly.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds1 = Long.MIN_VALUE;
			long millionSeconds2 = Long.MIN_VALUE;
			try {
				millionSeconds1 = format.parse(p1.processTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				millionSeconds2 = format.parse(p2.processTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			{
				// Compares the decimal strings, not the numbers. flag is rhs against lhs, and
				// negating it gives lhs against rhs; the equal branch yields 0 either way.
				// Example: for lhs "1700000000000" and rhs "1700000060000", flag is positive and i
				// negative, so lhs sorts first. A failed parse gives "-9223372036854775808", whose
				// leading '-' sorts before any digit.
				int flag = String.valueOf(millionSeconds2).compareTo(String.valueOf(millionSeconds1));
				if (flag == 0) {
					i = String.valueOf(millionSeconds2).compareTo(String.valueOf(millionSeconds1));
				} else {
					i = -flag;
				}
			}
			return i;
		}

	}

}

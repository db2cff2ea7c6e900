/*
 * Builds a panel that holds two list views: one for coupons (type 1) and one for deductible
 * vouchers (type 2). It fetches the matching list from the coupon service as soon as it is
 * constructed. The service callbacks show a loading indicator on the application object and hide
 * it again. They then fill the list that matches the requested type, or show an empty-state panel
 * when the call fails, returns a code other than "0000" or returns no items. Only the (Context,
 * int) constructor sets the type; the layout-inflation constructors leave it at 0, so no request
 * is made.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.life.service.AsyncCouponOrDeductibleInfoService;
import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.common.life.domain.CouponModle;
import com.norvavel.ule.common.ule.domain.UserCouponInfoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.CouponListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.CouponType2ListAdapter;

import java.util.List;

/**
 * 显示优惠券列表
 */
public class CouponListItem extends RelativeLayout
{
	public static final int USE_INT = 0;
	public static final int USED_INT = 1;
	public static final int EXPIRED_INT = 2;

	private int STATUS_INT = 0;

	private Context mContext;
	private ListView couponList;
	private CouponListAdapter couponListAdapter;
	private CouponType2ListAdapter couponListAdapter2;
	private CouponListener mCouponListener;
	private CouponResultError mCouponResultError;
	/**
	 * Stays true until getData is called.
	 */
	public boolean isFirst = true;
	private LinearLayout emptyInfo;
	private TextView emptyTv;
	private boolean isPay = false;

	private ScrollView mEmptyLayout;
	private TextView mEmptyTv;
	private ListView mListview;
	private PostLifeApplication uleappcontext;
	
	private boolean isJump = false;
	private String clmId = "couponlist";
	private final String TAG = "CouponListItem";
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			UleLog.debug("CouponListItem", "mOnItemClickListener");
		}
	};
	/**
	 * Selects what initView loads: 1 loads coupons, 2 loads vouchers, and any other value loads
	 * nothing and hides neither list.
	 */
	private int mCouponType;
	private ListView coupon_list_dikou;
	
	public CouponListItem(Context context, int type)
	{
		super(context);
		// Must be assigned before initView, because initView branches on it.
		mCouponType = type;
		initView(context);
	}

	public CouponListItem(Context context, AttributeSet attrs)
	{
		// mCouponType is still 0 here, so initView inflates the layout but requests no data.
		super(context, attrs);
		initView(context);
	}

	public CouponListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		uleappcontext = PostLifeApplication.getApp(context);
		mContext = context;
		// Passing this as root attaches the layout to this view, so the children can be found
		// through the returned view.
		View view = inflate(mContext, R.layout.ulife_couponlistitem_layout, this);
		couponList = (ListView) view.findViewById(R.id.coupon_list);
		couponListAdapter = new CouponListAdapter(mContext);
		couponList.setAdapter(couponListAdapter);
		coupon_list_dikou = (ListView) view.findViewById(R.id.coupon_list_dikou);
		couponListAdapter2 = new CouponType2ListAdapter(mContext);
		coupon_list_dikou.setAdapter(couponListAdapter2);
		emptyInfo = (LinearLayout) view.findViewById(R.id.layout_empty);
		emptyTv = (TextView) view.findViewById(R.id.empty_info);
		// The empty panel stays hidden until a response proves there is nothing to show.
		emptyInfo.setVisibility(View.GONE);
		
		// The type picks both the empty-panel message and the service key ("coupon" or "living"),
		// and hides the list that will not be used.
		if(mCouponType == 1)
		{
			emptyTv.setText("您还没有优惠券");
			getCouponInfoService("coupon");
			coupon_list_dikou.setVisibility(View.GONE);
		}
		else if(mCouponType == 2)
		{
			emptyTv.setText("您还没有抵扣券");
			getCouponInfoService("living");
			couponList.setVisibility(View.GONE);
		}
	}
	
	
	private void getCouponInfoService(final String couponType)
	{
		// Every request parameter comes from global application state: server, app and user info,
		// device info, a message id prefixed with "Coupon", market id and user id, plus the coupon
		// type.
		AsyncCouponOrDeductibleInfoService service = new AsyncCouponOrDeductibleInfoService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "Coupon"+PostLifeApplication.msgid,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, "0",
				couponType);
		
		service.setHttps(true);
		service.setCouponOrDeductibleInfoServiceLinstener(new AsyncCouponOrDeductibleInfoService.CouponOrDeductibleInfoServiceLinstener()
		{

			@Override
			public void Start(httptaskresult result)
			{
				// Each Start is balanced by exactly one endLoading, in either Success or Failure.
				uleappcontext.startLoading(mContext);
			}

			@Override
			public void Success(httptaskresult result, CouponModle item)
			{
				uleappcontext.endLoading();
				// A missing response or a return code other than "0000" is treated the same as an
				// empty list.
				if (null == item || !item.returnCode.equals("0000"))
				{
					showCouponEmptyView();
					return;
				}

				if(null == item.couponInfo || item.couponInfo.size() == 0)
				{
					showCouponEmptyView();
					return;
				}
				
				if(emptyInfo!=null)
					emptyInfo.setVisibility(View.GONE);
				
				// The branch follows the couponType passed to this call, not mCouponType. "living"
				// fills the voucher list; any other key fills the coupon list.
				if("living".equals(couponType))
				{
					couponList.setVisibility(View.GONE);
					coupon_list_dikou.setVisibility(View.VISIBLE);
					couponListAdapter2.setDatas(item.couponInfo);
					// setDatas alone does not redraw; notifyDataSetChanged makes the ListView
					// rebuild its rows.
					couponListAdapter2.notifyDataSetChanged();
				}
				else
				{
					couponList.setVisibility(View.VISIBLE);
					coupon_list_dikou.setVisibility(View.GONE);
					couponListAdapter.setDatas(item.couponInfo);
					couponListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void Failure(httptaskresult result)
			{
				uleappcontext.endLoading();
				showCouponEmptyView();
			}
		});
		// An exception thrown while starting the request is only printed, so construction still
		// completes.
		try
		{
			service.getData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Hides both lists regardless of type and reveals the message chosen in initView.
	 */
	private void showCouponEmptyView()
	{
		couponList.setVisibility(View.GONE);
		coupon_list_dikou.setVisibility(View.GONE);
		emptyInfo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only records the pay flag and clears isFirst; the lists themselves are filled by the service
	 * callback.
	 */
	public void getData(List<CouponInfo> data, boolean isPay)
	{
		this.isPay = isPay;
		isFirst = false;
	}

	public void setCouponListener(CouponListener CouponListener)
	{
		this.mCouponListener = CouponListener;
	}

	public interface CouponListener
	{
		void sendCouponInfo2OrderConfirm(CouponInfo couponInfo);

		void goStoreWgt(String pfId);

		void goPrdDetail(String productID);
	}

	public void setCouponResultError(CouponResultError error)
	{
		this.mCouponResultError = error;
	}

	public interface CouponResultError
	{
		void handlerError(UserCouponInfoViewModle viewmodel);
	}
}

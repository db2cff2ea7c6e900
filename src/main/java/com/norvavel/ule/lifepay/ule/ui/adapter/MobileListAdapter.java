/*
 * Shows recharge orders as list rows and requests further pages as the list is scrolled. getView
 * reads each order through getItem, which calls fatchNextPage when the row sits prenum places
 * before the end. fatchNextPage first moves any orders waiting in mProducts into the adapter, and
 * only if none are waiting asks the listener once for the next page. The caller answers by passing
 * the new orders to setData, which appends them and allows fetching again. Each row keeps an
 * orderListItemcache holder in its tag, and the holder's buttons report cancel and pay clicks to
 * the IMobileList callback.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.RechargeOrdersInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;

public class MobileListAdapter extends ArrayAdapter<RechargeOrdersInfo>
		{
	private Context mContext;
	/**
	 * Orders handed to setData but not yet added to the adapter; installData empties this list, so
	 * the caller's own list ends up drained.
	 */
	private List<RechargeOrdersInfo> mProducts = new ArrayList<RechargeOrdersInfo>();
	private Page page;
	private onNextPagerListener nextpagelistener = null;
	/**
	 * True from the moment a page is requested until setData is next called, so repeated reads at
	 * the trigger row while rows redraw do not ask for the same page again.
	 */
	private boolean loading = false;
	private int resourceXML;
	private IMobileList mList;

	public MobileListAdapter(Context context, int textViewResourceId,
			List<RechargeOrdersInfo> objects) {
		super(context, textViewResourceId, objects);
		this.resourceXML = textViewResourceId;
		this.mContext = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Reading through getItem rather than the backing list is what drives paging.
		RechargeOrdersInfo ordersInfo = getItem(position);
		// The cast below needs the adapter's context to be an Activity; a recycled row keeps the
		// holder it got when first inflated, so only the binding repeats.
		if (convertView == null) {
			// cache the layout
			Activity activity = (Activity) this.getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(resourceXML, null);
			rowView.setTag(new orderListItemcache(rowView));
		}
		orderListItemcache cache = (orderListItemcache) rowView.getTag();
		cache.setInfo(ordersInfo);
		return rowView;
	}
	   
	@Override	
	public RechargeOrdersInfo getItem(int position) {
		// Fires when position is prenum rows short of the last: with 20 rows and prenum 3, reading
		// position 16 asks for more. page is read on every call, so setOnNextPageListener must
		// have set it before any row is read.
		if (position == getCount() - 1 - page.prenum) {
			fatchNextPage();
		}
		return super.getItem(position);
	}
	public void setOnNextPageListener(onNextPagerListener nextpagelistener,
			Page p) {
		// A call with either argument null changes nothing, so listener and page are always set
		// together.
		if (nextpagelistener != null && p != null) {
			this.nextpagelistener = nextpagelistener;
			this.page = p;
		}
	}
	public Page getCurrentPage() {
		return page;
	}
	private void fatchNextPage() {
		// Orders already waiting are shown instead of asking for more; a request goes out only
		// when none are pending and none is in flight.
		if (installData() == false) {
			if (loading == false && nextpagelistener != null) {
				loading = true;
				nextpagelistener.NextPage(page);
			}
		}
	}

	public void setData(List<RechargeOrdersInfo> input) {
		mProducts = input;
		installData();
		// loading is cleared even for a null or empty list, so the next read at the trigger row
		// may request again.
		loading = false;
	}

	private boolean installData() {
		if (mProducts == null || mProducts.size() == 0) {
			return false;
		}
		// Takes items from the front one at a time, keeping their order.
		while (mProducts.size() > 0) {
			super.add(mProducts.remove(0));
		}
		return true;
	}
	
	public void setIMobileList(IMobileList list){
		mList = list;
	}
	
	
	public interface IMobileList{
		public void cancelOrder(RechargeOrdersInfo info);
		
		public void gotoPay(RechargeOrdersInfo info);
	}
	/**
	 * Holds one row's views, looked up once per inflated row, plus the order currently bound to
	 * it.
	 */
	public class orderListItemcache {
		private TextView escOrderid_TextView; // 订单编号
		private TextView orderCreateTime_TextView; // 订单创建时间
		private TextView prdName_TextView; // 订单描述 （订单名称）
		private TextView status_TextView; // 订单状态
		private TextView num_TextView; // 充值数量
		private TextView amount_TextView; //价格
		private TextView status_btn_TextView; //按钮
		private TextView mobile_TextView; //手机号
		private View line2;
		private UleImageView prd_ImageView;
		private TextView cancel_order_button;
		public RechargeOrdersInfo mOrdersInfo;

		public orderListItemcache(View rowView) {
			prd_ImageView = (UleImageView) rowView
					.findViewById(R.id.mobile_order_item_image);
			escOrderid_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_escOrderid);
			orderCreateTime_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_orderCreateTime);

			prdName_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_prdName);
			status_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_status);
			num_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_prdNum);
			amount_TextView = (TextView)rowView
					.findViewById(R.id.mobile_order_item_tv_amount);
			status_btn_TextView = (TextView)rowView
					.findViewById(R.id.mobile_order_item_tv_btn);
			mobile_TextView = (TextView)rowView
					.findViewById(R.id.mobile_order_item_tv_mobile);
			
			line2 = (View)rowView
					.findViewById(R.id.line2);
			cancel_order_button = (TextView) rowView
					.findViewById(R.id.cancel_order_button);

		}

		private void setInfo(final RechargeOrdersInfo info) {
			
			mOrdersInfo = info;
			 // New 85x33 dp params for the cancel button on each bind; where it sits depends on
			 // whether the pay button is shown.
			 RelativeLayout.LayoutParams parms = new  RelativeLayout.LayoutParams(UtilTools.dip2Px(mContext, 85),UtilTools.dip2Px(mContext, 33));
			 
			prd_ImageView.setImageUrl(mOrdersInfo.prdPic, ImageType.L);
			escOrderid_TextView.setText("订单号：  "+mOrdersInfo.escOrderid);
			orderCreateTime_TextView.setText("下单时间：  "+mOrdersInfo.orderCreateTime);
			prdName_TextView.setText(mOrdersInfo.prdName);
			mobile_TextView.setText(mOrdersInfo.mobile);
			// Reset before the status checks so a recycled row drops the previous order's text and
			// pay button; a status code not matched below leaves the text empty and the cancel
			// button where it was last placed.
			status_TextView.setVisibility(View.VISIBLE);
			status_TextView.setText("");
			status_btn_TextView.setVisibility(View.GONE);
			// Status 3 shows the pay button and puts the cancel button 10 dp to its left; the
			// other matched statuses pin the cancel button to the right edge.
			if (mOrdersInfo.status.equals("3")){
				parms.addRule(RelativeLayout.LEFT_OF,R.id.mobile_order_item_tv_btn);
				parms.rightMargin = UtilTools.dip2Px(mContext, 10);
				cancel_order_button.setLayoutParams(parms);  
				//支付按钮 待支付
				status_TextView.setText("待支付");
				status_btn_TextView.setVisibility(View.VISIBLE);
			}else if (mOrdersInfo.status.equals("7")){
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancel_order_button.setLayoutParams(parms);  
				
				status_TextView.setText("充值成功");
			} else if (mOrdersInfo.status.equals("1")){
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancel_order_button.setLayoutParams(parms);  	
				status_TextView.setText("已取消");
			} else if (mOrdersInfo.status.equals("9")){

				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancel_order_button.setLayoutParams(parms);  	
				status_TextView.setText("失败");
			} else if (mOrdersInfo.status.equals("4") || mOrdersInfo.status.equals("5")){

				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancel_order_button.setLayoutParams(parms);  	
				status_TextView.setText("进行中"); 
			}
			// a non-cancellable order hides the cancel button and separator
			if(mOrdersInfo.isCanCancel.equals("1")){
				cancel_order_button.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			}else{
				cancel_order_button.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}
			
			num_TextView.setText(mOrdersInfo.prdNum);
			amount_TextView.setText("￥"+mOrdersInfo.amount);
			
			// Listeners are set on every bind and read mOrdersInfo at click time, so a click
			// reports the order now shown in the row; nothing happens until setIMobileList has
			// been called.
			cancel_order_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mList != null){
						mList.cancelOrder(mOrdersInfo);
					}
				}
			});
			
			status_btn_TextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mList != null){
						mList.gotoPay(mOrdersInfo);
					}
				}
			});

		}
	}
}

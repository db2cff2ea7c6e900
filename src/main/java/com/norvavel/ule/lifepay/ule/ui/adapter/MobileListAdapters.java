/*
 * Shows recharge orders as compact list rows with a day label, a coloured status and a signed
 * amount, and requests further pages as the list is scrolled. getItem calls fatchNextPage when a
 * row prenum places before the end is read; orders pending in mProducts are appended first, and
 * only when none are pending is the listener asked once for the next page. setData then delivers
 * that page and clears loading. Each row stores an orderListItemcache holder in its tag that finds
 * the views once and rebinds them for each order. compare_date is a standalone helper that row
 * binding does not call.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.RechargeOrdersInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MobileListAdapters extends ArrayAdapter<RechargeOrdersInfo>
		{
	private Context mContext;
	/**
	 * Orders given to setData and not yet added; installData empties it, draining the caller's
	 * list.
	 */
	private List<RechargeOrdersInfo> mProducts = new ArrayList<RechargeOrdersInfo>();
	private Page page;
	private onNextPagerListener nextpagelistener = null;
	/**
	 * Set when a page is requested and cleared only by setData, so the trigger row cannot request
	 * twice in between.
	 */
	private boolean loading = false;
	private int resourceXML;
	private IMobileList mList;

	public MobileListAdapters(Context context, int textViewResourceId,
			List<RechargeOrdersInfo> objects) {
		super(context, textViewResourceId, objects);
		this.resourceXML = textViewResourceId;
		this.mContext = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Going through getItem is what triggers paging; the Activity cast below needs an Activity
		// context.
		RechargeOrdersInfo ordersInfo = getItem(position);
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
		// page must be set by setOnNextPageListener before rows are read; with 30 rows and prenum
		// 5, reading position 24 requests the next page.
		if (position == getCount() - 1 - page.prenum) {
			fatchNextPage();
		}
		return super.getItem(position);
	}
	public void setOnNextPageListener(onNextPagerListener nextpagelistener,
			Page p) {
		if (nextpagelistener != null && p != null) {
			this.nextpagelistener = nextpagelistener;
			this.page = p;
		}
	}
	public Page getCurrentPage() {
		return page;
	}
	private void fatchNextPage() {
		// Pending orders are appended instead of requesting; a request is made only when nothing
		// is pending and none is in flight.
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
		// Cleared even for a null or empty list, so fetching can be retried at the trigger row.
		loading = false;
	}

	private boolean installData() {
		if (mProducts == null || mProducts.size() == 0) {
			return false;
		}
		// Moves items from the front one at a time, so their order is kept.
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
	 * Compares only the yyyy-MM-dd part of two strings: 1 when DATE1 is the later day, -1 when
	 * earlier, 0 when equal and also when either fails to parse, so a parse error looks the same
	 * as equal days.
	 */
	public static int compare_date(String DATE1, String DATE2) { 
        
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
        try { 
            Date dt1 = df.parse(DATE1); 
            Date dt2 = df.parse(DATE2); 
            if (dt1.getTime() > dt2.getTime()) { 
                return 1; 
            } else if (dt1.getTime() < dt2.getTime()) {
            	System.out.println("dt1在dt2后");
                return -1; 
            } else { 
                return 0; 
            } 
        } catch (Exception exception) { 
            exception.printStackTrace(); 
        } 
        return 0; 
    } 
	/**
	 * Holds one row's views, looked up once per inflated row, and the order last bound to it.
	 */
	public class orderListItemcache {
		private TextView orderCreateTime_TextView; // 订单创建时间
		private TextView prdName_TextView; // 订单描述 （订单名称）
		private TextView status_TextView; // 订单状态
		private TextView mobile_TextView; //手机号
		private TextView tv_amount; //金额
		private ImageView prd_ImageView;
		public RechargeOrdersInfo mOrdersInfo;

		public orderListItemcache(View rowView) {
			prd_ImageView = (ImageView) rowView
					.findViewById(R.id.mobile_order_item_image);
			orderCreateTime_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_orderCreateTime);

			prdName_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_prdName);
			status_TextView = (TextView) rowView
					.findViewById(R.id.mobile_order_item_tv_status);
			
			mobile_TextView = (TextView)rowView
					.findViewById(R.id.mobile_order_item_tv_mobile);
			tv_amount = (TextView)rowView
					.findViewById(R.id.mobile_order_info_tv_amount);
			
			// Every inflated row gets the same phone drawable sized to 27x43 dp; setInfo never
			// changes the image.
			Drawable draw = mContext.getResources().getDrawable(R.drawable.ulife_bigphone);  
			draw.setBounds(0,0, UtilTools.dip2Px(mContext, 27),UtilTools.dip2Px(mContext, 43));
			prd_ImageView.setImageDrawable(draw); 
		}

		private void setInfo(final RechargeOrdersInfo info) {
			
			mOrdersInfo = info;
			 RelativeLayout.LayoutParams parms = new  RelativeLayout.LayoutParams(UtilTools.dip2Px(mContext, 85),UtilTools.dip2Px(mContext, 33));
			 // Both today and the order time go through yyyy-MM-dd, so only the calendar day
			 // decides the label; parse reads the leading date and ignores the time that follows
			 // in orderCreateTime.
			 DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
			 SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd");       
						Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
						 String    today    =    formatter.format(curDate);     
			 String dt1 = today;
			 String dt2 = mOrdersInfo.orderCreateTime;
			 try {
		            // An earlier day shows characters 5 to 9, the MM-dd of a yyyy-MM-dd HH:mm:ss
		            // string; the same day shows 今天 plus index 10 up to the last three characters,
		            // giving " HH:mm". A later day, a failed parse or a string too short for
		            // substring leaves the text from the row's previous order.
		            if (df.parse(dt1).getTime() > df.parse(dt2).getTime()) { 
		            	orderCreateTime_TextView.setText(mOrdersInfo.orderCreateTime.substring(5,10));
		            } else if (df.parse(dt1).getTime() == df.parse(dt2).getTime()) {
		            	orderCreateTime_TextView.setText("今天"+mOrdersInfo.orderCreateTime.substring((new String("yyyy-MM-dd")).length(),mOrdersInfo.orderCreateTime.length()-3));
		            } 
		        } catch (Exception exception) { 
		            exception.printStackTrace(); 
		        } 
			
			
			
			// The face value prdAmout is shown with a 面值 suffix rather than a product name.
			prdName_TextView.setText(mOrdersInfo.prdAmout+ "面值");
			mobile_TextView.setText(mOrdersInfo.mobile);
			status_TextView.setVisibility(View.VISIBLE);
			// Formatted once and used by every branch below; cancelled and refund statuses (1, 91,
			// 9) show it with a leading minus sign.
			String amount = mOrdersInfo.amount;
			amount = UtilTools.formatCurrency(amount);
			// Only known statuses set the amount text; for unknown codes the
			// row keeps the text and colour of the order shown before.
			if (mOrdersInfo.status.equals("3")){
				parms.addRule(RelativeLayout.LEFT_OF,R.id.mobile_order_item_tv_btn);
				parms.rightMargin = UtilTools.dip2Px(mContext, 10);
				status_TextView.setTextColor(0xfffe0000);  
				//待支付
				status_TextView.setText("未支付");
				tv_amount.setText(amount);
			}else if (mOrdersInfo.status.equals("7")){
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				status_TextView.setText("充值成功");
				status_TextView.setTextColor(0xff29a7dc);
				tv_amount.setText(amount);
			} else if (mOrdersInfo.status.equals("1")){
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				//已取消
				status_TextView.setText("已取消");
				status_TextView.setTextColor(0xff9d9d9d);
				tv_amount.setText("-"+amount);
			} else if (mOrdersInfo.status.equals("91")){
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				//退款处理中
				status_TextView.setText("退款处理");
				status_TextView.setTextColor(0xff29a7dc);
				tv_amount.setText("-"+amount);
			} else if (mOrdersInfo.status.equals("9")){
				//已退款
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				status_TextView.setText("退款成功");
				status_TextView.setTextColor(0xff29a7dc);
				tv_amount.setText("-"+amount);
			} else if (mOrdersInfo.status.equals("5") || mOrdersInfo.status.equals("4")){
				//充值中
				parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				status_TextView.setText("正在充值");
				status_TextView.setTextColor(0xff29a7dc);
				tv_amount.setText(amount);
				

			}else if (mOrdersInfo.status.equals("92") || mOrdersInfo.status.equals("31")){
				// these statuses show no status text
				status_TextView.setText("");
				tv_amount.setText(amount);
			}else if (mOrdersInfo.status.equals("2")){
				status_TextView.setText("");
				tv_amount.setText(amount);
			}
			
		}
	}
}

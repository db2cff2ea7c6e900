/*
 * Shows the user's car insurance orders in a list and sends each one onward. onCreate attaches the
 * adapter to the still-empty orderList and starts requestData. When the request succeeds,
 * orderList is replaced by the server's list, sorted with listComparator, and the adapter is told
 * to redraw. The adapter, row clicks and the pay button all index that same current list by
 * position. A row tap opens CarOrderDetailActivity, and a pay-button tap runs payListener, which
 * picks CarPayActivity or CarRealPayActivity from the order's payment type and status.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncGetCarOrderService;
import com.norvavel.ule.common.life.domain.CarOrder;
import com.norvavel.ule.common.life.domain.CarOrderModel;
import com.norvavel.ule.common.life.domain.InsuranceResultModel;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.util.String2Double;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarOrderSeeActivity extends BaseActivity {
	/**
	 * Weak handle to the current instance, read by CarPayActivity to finish this screen when the
	 * payment flow closes; being weak, it does not keep a destroyed activity alive.
	 */
	public static WeakReference<BaseActivity> carOrderSee;
	private ListView order_list;
	private TextView co_phone;
	/**
	 * Starts empty, so getCount returns 0 until data arrives; requestData swaps in a new list
	 * rather than filling this one.
	 */
	public List<CarOrder> orderList = new ArrayList<CarOrder>();
	/**
	 * A positive String2Double.sub result places o1 first, so if sub returns o1 minus o2, ids
	 * "1002" and "1001" sort as 1002 then 1001, highest first.
	 */
	private Comparator<CarOrder> listComparator = new Comparator<CarOrder>() {
		public int compare(CarOrder o1, CarOrder o2) {
			double temp = String2Double.sub(o1.escOrderid, o2.escOrderid);
			if (temp > 0) {
				return -1;
			} else if (temp == 0) {
				return 0;
			} else {
				return 1;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_car_order);
		carOrderSee=new WeakReference<BaseActivity>(this);
		order_list = (ListView) findViewById(R.id.order_list);
		co_phone = (TextView) findViewById(R.id.co_phone);
		requestTitleBar().setTitle("车险订单");
		// Attached before requestData so the empty list is on screen while loading and picks up
		// notifyDataSetChanged later.
		order_list.setAdapter(adapter);
		requestData();
		setListListener();
		co_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Uri uri = Uri.parse("tel:" + "95585");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}
	
	private void setListListener() {
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CarOrderSeeActivity.this,
						CarOrderDetailActivity.class);
				// position indexes orderList exactly as getItem does, so the detail screen gets
				// the id of the tapped row.
				intent.putExtra("esc_order_id", orderList.get(position).escOrderid);
				CarOrderSeeActivity.this.startActivity(intent);
			}
		});
	}
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(
						R.layout.ulife_car_order_item, null);
				
				holder.order_no = (TextView) convertView
						.findViewById(R.id.order_no);// 订单编号
				holder.vciRealAmt = (TextView) convertView
						.findViewById(R.id.vciRealAmt);
				holder.tciRealAmt = (TextView) convertView
						.findViewById(R.id.tciRealAmt);
				holder.vvtRealAmt = (TextView) convertView
						.findViewById(R.id.vvtRealAmt);
				holder.partnerStatus = (TextView) convertView
						.findViewById(R.id.partnerStatus);// 支付状态
				holder.goStatus = (TextView) convertView
						.findViewById(R.id.goStatus);// 立即支付
				holder.total = (TextView) convertView
						.findViewById(R.id.total);// 支付总额
				holder.orderCreateTime = (TextView) convertView.findViewById(R.id.order_create_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.order_no.setText(getItem(position).escOrderid);
			
			holder.vciRealAmt.setText(getItem(position).vciRealAmt);
			
			String totalValue;
			// With a non-empty tciRealAmt the total is tciRealAmt plus vciRealAmt, then plus
			// vvtRealAmt, each partial sum turned back into a string for the next sum. Otherwise
			// the two extra fields are blanked, because a recycled row may still show an earlier
			// order's values, and the total is vciRealAmt alone.
			if( null != getItem(position).tciRealAmt && !getItem(position).tciRealAmt.equals("")){
				holder.tciRealAmt.setText(getItem(position).tciRealAmt);
				holder.vvtRealAmt.setText(getItem(position).vvtRealAmt);
				//计算总额
				totalValue = new StringBuilder(String.valueOf(String2Double.sum(new StringBuilder(String.valueOf(String2Double.sum(getItem(position).tciRealAmt,getItem(position).vciRealAmt))).toString(), getItem(position).vvtRealAmt))).toString();
			}else{
				holder.tciRealAmt.setText("");
				holder.vvtRealAmt.setText("");
				totalValue = getItem(position).vciRealAmt;
			}
			
			holder.total.setText(totalValue);

			// Only statuses 3, 4 and 7 are mapped. Any other status clears partnerStatus and
			// hides goStatus. A null OrderStatus throws here.
			if (getItem(position).OrderStatus.equals("3")) {
				holder.partnerStatus.setText("未支付");
				holder.goStatus.setVisibility(View.VISIBLE);
			} else if (getItem(position).OrderStatus.equals("4")) {
				holder.partnerStatus.setText("已支付");
				holder.goStatus.setVisibility(View.GONE);
			} else if (getItem(position).OrderStatus.equals("7")) {
				holder.partnerStatus.setText("承保成功");
				holder.goStatus.setVisibility(View.GONE);
			} else {
				holder.partnerStatus.setText("");
				holder.goStatus.setVisibility(View.GONE);
			}
			
			// Runs after the status mapping, so payment type "2" hides the pay button even where
			// status "3" had just made it visible.
			if("2".equals(getItem(position).paymentType)){
				holder.goStatus.setVisibility(View.GONE);
			}
			
			// The shared payListener reads this tag to find its order; it is set on every bind
			// because recycled rows change position.
			holder.goStatus.setTag(position);
			holder.goStatus.setOnClickListener(payListener);
			holder.orderCreateTime.setText(getItem(position).orderCreateTime);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public CarOrder getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public int getCount() {
			return orderList.size();
		}
		class Holder {
			TextView order_no, vciRealAmt, tciRealAmt, vvtRealAmt,
					partnerStatus, total, orderCreateTime;
			TextView goStatus;
		}

	};

	private View.OnClickListener payListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			final CarOrder co = orderList.get(position);
			
			InsuranceResultModel irm = new InsuranceResultModel();
			
			// Orders with no payment type yet go to CarPayActivity. An empty tciAmt means only the
			// vehicle amounts count, so the two prices are vciRealAmt and vciAmt. Otherwise each
			// price is the sum of its three parts.
			if(orderList.get(position).paymentType==null||orderList.get(position).paymentType.equals("")) {
				irm.escOrderid = co.escOrderid;
				irm.tciAmt = co.tciAmt;
				irm.tciRealAmt = co.tciRealAmt;
				irm.vciAmt = co.vciAmt;
				irm.vciRealAmt = co.vciRealAmt;
				irm.vvtAmt = co.vvtAmt;
				irm.vvtRealAmt = co.vvtRealAmt;
				
				String primaryPrice, totalPrice ;
				
				if(!co.tciAmt.equals("")) {
					totalPrice = new StringBuilder(String.valueOf(String2Double.sum(new StringBuilder(String.valueOf(String2Double.sum(co.vciRealAmt,co.vvtRealAmt))).toString(), co.tciRealAmt))).toString();
					primaryPrice = new StringBuilder(String.valueOf(String2Double.sum(new StringBuilder(String.valueOf(String2Double.sum(co.vciAmt,co.vvtAmt))).toString(), co.tciAmt))).toString();
				} else {
					totalPrice = co.vciRealAmt;
					primaryPrice = co.vciAmt;
				}
				// Example: primaryPrice "1000" and totalPrice "900" give a savePrice of "100.0".
				// If either price is empty, nothing opens here and control falls through to the
				// check below.
				if (!primaryPrice.equals("") && !totalPrice.equals("")) {
					BigDecimal bd1 = new BigDecimal(primaryPrice);
					BigDecimal bd2 = new BigDecimal(totalPrice);
					String savePrice = new StringBuilder(String.valueOf(bd1
							.subtract(bd2).doubleValue())).toString();

					Bundle bundle = new Bundle();
					bundle.putSerializable(CarPayActivity.PAYRESULT, irm);
					bundle.putString(CarPayActivity.SAVEPRICE, savePrice);
					bundle.putString(CarPayActivity.TOTALPRICE, totalPrice);
					bundle.putString(CarPayActivity.PRIMARYPRICE, primaryPrice);
					CarOrderSeeActivity.this.goActy(CarPayActivity.class, bundle);
					
					return;
				}
			} 
			
			
			// Only status "3" with payment type "1" goes straight to CarRealPayActivity, using the
			// merchant order number. Any other order that reaches this point does nothing on tap.
			if(orderList.get(position).OrderStatus.equals("3")&&"1".equals(co.paymentType)) {
				Intent intent = new Intent(CarOrderSeeActivity.this, CarRealPayActivity.class);
				intent.putExtra(CarRealPayActivity.ORDERNO, orderList.get(position).merchantOrderId);
				// 从订单列表进入, 为 true
				intent.putExtra(CarRealPayActivity.JUMPTYPE, true);
				startActivity(intent);
			} 
			
			
		}
	};
	/**
	 * 请求数据
	 */
	private void requestData() {
		// Start shows the loading indicator, and both Success and Failure end it.
		AsyncGetCarOrderService service = new AsyncGetCarOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);
		service.setGetCarOrderServiceLinstener(new AsyncGetCarOrderService.GetCarOrderServiceLinstener() {

			@Override
			public void Success(httptaskresult result, CarOrderModel item) {
				app.endLoading();
				if (item != null) {
					// Only return code "0000" replaces the rows. Other codes show the server's
					// message and keep the current list, and a null item changes nothing.
					if (item.returnCode.equals("0000")) {
						orderList = item.orderList;
						Collections.sort(orderList, listComparator);
						adapter.notifyDataSetChanged();
					} else {
						showToast(item.returnMessage, toastLong);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(CarOrderSeeActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return "CarOrderSeeActivity";
	}
}

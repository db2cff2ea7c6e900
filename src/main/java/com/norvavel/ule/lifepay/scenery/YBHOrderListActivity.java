/*
 * Shows the signed-in user's exhibition ticket orders as a paged list that grows as the user
 * scrolls, and lets each row pay, cancel, refund or rebook. getOrderListData requests one page
 * through an async service, and its success callback posts the rows to handler, which appends them
 * to PushMsgListAll and creates or refreshes MyAdapter. onResume and a successful cancelOrder both
 * call resetList before requesting page 1, so the list is rebuilt from scratch. A row's cancel
 * button sets the shared isCancelOrRefund flag and prompt, then showCancleDialog reads them and,
 * on confirm, calls cancelOrder.
 */
package com.norvavel.ule.lifepay.scenery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncCancelYBHTicketOrderService;
import com.norvavel.ule.api.travel.service.AsyncGetYBHOrderListService;
import com.norvavel.ule.common.travel.domain.YBHCancelModle;
import com.norvavel.ule.common.travel.domain.YBHOrderInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;

import java.util.ArrayList;
import java.util.List;

public class YBHOrderListActivity extends BaseActivity {

	private static final String TAG = YBHOrderListActivity.class.getSimpleName();
	private ListView mListView;
	/**
	 * The request sends this string while the scroll check multiplies by pageSize, so both must
	 * hold the same count.
	 */
	private static final String PAGE_SIZE = "10";
	private int pageSize = 10;
	private int mTotalPage;
	private MyAdapter mAdapter;
	/**
	 * Success posts its message with a literal 0, which must stay equal to this value for
	 * handleMessage to pick it up.
	 */
	private final int MSG_LIST = 0;
	private TextView mTvEmpty;
	/**
	 * Static, so one value is shared by every instance of this activity and kept across
	 * recreation; onResume and resetList put it back to 1.
	 */
	private static int pageIndex = 1;
	
	/**
	 * Written while binding rows and again by the clicked row's cancel listener; showCancleDialog
	 * reads both fields, so they must be set just before it is called.
	 */
	private boolean isCancelOrRefund = false;
	private String isCancelOrRefundTxt;	
	
	/**
	 * PushMsgList holds the latest page only; PushMsgListAll accumulates every page loaded since
	 * the last resetList and is the list the adapter shows.
	 */
	private ArrayList<YBHOrderInfo.YBHOrderListInfo> PushMsgList = new ArrayList<YBHOrderInfo.YBHOrderListInfo>();
	private ArrayList<YBHOrderInfo.YBHOrderListInfo> PushMsgListAll = new ArrayList<YBHOrderInfo.YBHOrderListInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_ybh_order);
		requestTitleBar().setTitle("订单列表");
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetList();
		getOrderListData(pageIndex, PAGE_SIZE);
	}


	private void findViews() {
		mListView = (ListView)findViewById(R.id.ybh_order_list);
		mTvEmpty = (TextView) findViewById(R.id.empty_tx);
	}
	
	/**
	 * start is the 1-based page number sent as text; the order id, time range and status filters
	 * are all sent empty.
	 */
	private void getOrderListData(int start,String size){
		String escOrderId = "";//优版汇订单号
		String beginTime = "";//起始时间
		String endTime = "";//结束时间
		String ticketOrderStatus = "";//优版汇订单状态
		AsyncGetYBHOrderListService service = new AsyncGetYBHOrderListService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				escOrderId, beginTime, endTime, ticketOrderStatus,""+start,size);
				// Start shows the loading indicator, Success and Failure close it; a failed
				// request or a code other than "0000" hides the list and puts the message in the
				// empty text view.
				service.setYBHTicketServiceLinstener(new AsyncGetYBHOrderListService.GetYBHTicketServiceLinstener() {
					
					@Override
					public void Start(httptaskresult result) {
						app.startLoading(YBHOrderListActivity.this);
					}
					
					@Override
					public void Success(httptaskresult result, YBHOrderInfo item) {
						app.endLoading();
						if (item == null) {
							Toast.makeText(YBHOrderListActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
						} else {
							if (item.returnCode.equals("0000")) {
								// Only a response with at least one row reaches the handler; with
								// totalRow "0" on page 1 the list is emptied and the empty text
								// shown, and mTotalPage keeps its last value. A non-numeric
								// totalRow throws NumberFormatException here.
								if(item!=null&&item.orderList!=null&&Integer.parseInt(item.totalRow)>0){
									mTotalPage=Integer.parseInt(item.totalRow);
									mTvEmpty.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									// The rows go through handler rather than straight into the
									// adapter, so appending and rebinding happen in handleMessage
									// on the main thread.
									Message msg = new Message();
									msg.what = 0;
									msg.obj = item.orderList;
									handler.sendMessage(msg);
								} else if (pageIndex == 1) {
									// Only on the first page is the list cleared; on a later page
									// an empty answer leaves the rows already shown in place.
									mListView.setAdapter(null);
									mTvEmpty.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
							} else {
								Toast.makeText(YBHOrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
								mTvEmpty.setText(item.returnMessage);
								mTvEmpty.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}
					}
					
					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
						mTvEmpty.setText("获取数据失败");
						mTvEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}


				});
				// An exception from getData is only printed, leaving the screen as it was.
				try {
					service.getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	
	/**
	 * Sends a cancel request for an unpaid order or a refund request for a paid one, with the
	 * user's name added; on code "0000" it toasts the message and reloads from page 1, on failure
	 * it only closes the loading indicator.
	 */
	private void cancleOrder(String escOrderid, String merchantOrder, String productId, String productNum, String userDate,String orderStatus) {
		AsyncCancelYBHTicketOrderService cancleService = new AsyncCancelYBHTicketOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				escOrderid,PostLifeApplication.domainUser.userName,
				merchantOrder,productId,productNum,userDate,orderStatus);		
				
				cancleService.setCancelYBHTicketServiceLinstener(new AsyncCancelYBHTicketOrderService.GetCancelYBHTicketServiceLinstener() {
					
					public void Success(httptaskresult result, YBHCancelModle item) {
						app.endLoading();
						if (item == null) {
							Toast.makeText(YBHOrderListActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
						} else {
							if (item.returnCode.equals("0000")) {
								Toast.makeText(YBHOrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
								resetList();
								getOrderListData(pageIndex, PAGE_SIZE);
							} else {
								Toast.makeText(YBHOrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
							}
						}	
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(YBHOrderListActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}


				});
				try {
					cancleService.getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	
	/**
	 * Setting mAdapter to null makes the next page arrival build a new adapter and reattach the
	 * item click listener instead of updating the old one.
	 */
	private void resetList(){
		pageIndex = 1;
		PushMsgListAll.clear();
		PushMsgList.clear();
		mAdapter = null;
	}

	/**
	 * Created without a looper argument, so it is bound to the thread constructing the activity,
	 * the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LIST:
				if (msg.obj != null) {
					// This clears the previous page's list object, whose rows were already copied
					// into PushMsgListAll by addAll, so the accumulated rows stay.
					PushMsgList.clear();
					PushMsgList = (ArrayList<YBHOrderInfo.YBHOrderListInfo>) msg.obj;
					PushMsgListAll.addAll(PushMsgList);
					// The adapter keeps a reference to PushMsgListAll itself, so later pages reach
					// it through updateListView with the same list.
					initAdapter(PushMsgListAll);
				}
				break;

			default:
				break;
			}
		}

		private void initAdapter(ArrayList<YBHOrderInfo.YBHOrderListInfo> listData) {
			// Empty accumulated data only shows the empty text; a null list goes to the else
			// branch and gets an adapter with zero rows.
			if (listData != null && listData.size() <= 0) {
				// 没有数据
				if (mTvEmpty != null) {
					mTvEmpty.setVisibility(View.VISIBLE);
				}
			} else {
				if (mAdapter == null) {
					mAdapter = new MyAdapter(YBHOrderListActivity.this,listData);
					mListView.setAdapter(mAdapter);
					// 设置数据
					mAdapter.notifyDataSetChanged();
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							// The detail screen gets the row itself as a Serializable extra under
							// "ybh_order_list_info".
							YBHOrderInfo.YBHOrderListInfo info = mAdapter.getItem(position);
							Bundle bundle = new Bundle();
							bundle.putSerializable("ybh_order_list_info", info);
							goActy(SceneryOrderDetailActivity.class, bundle);
						}
					});
				} else {
					mAdapter.updateListView(listData);
				}
				// 加载更多
				// 滑动监听事件
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {
						// A next page is requested only when the last row is visible and scrolling
						// has stopped.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (scrollState == SCROLL_STATE_IDLE) {
								// mTotalPage holds the server's total row count. With 25 rows: on
								// page 1, 10 <= 25 loads page 2; then 20 <= 25 loads page 3; then
								// 30 <= 25 stops.
								if ((pageIndex * pageSize) <= mTotalPage) {
									pageIndex ++;
									getOrderListData(pageIndex, PAGE_SIZE);
								}
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						
					}
				});
				
			}

		}
	};

	/**
	 * Shows rows from mData, which is the caller's list rather than a copy; getCount treats null
	 * data as empty.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		List<YBHOrderInfo.YBHOrderListInfo> mData;

		MyAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(c);
		}

		public MyAdapter(Context context,ArrayList<YBHOrderInfo.YBHOrderListInfo> listData) {
			this.mData = listData;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		public void setData(List<YBHOrderInfo.YBHOrderListInfo> data) {
			mData = data;
		}
		
	    public void updateListView(ArrayList<YBHOrderInfo.YBHOrderListInfo> list){
	    	this.mData = list; 
	        notifyDataSetChanged();
	    }

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public YBHOrderInfo.YBHOrderListInfo getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Each new row view is inflated once and its child views are kept in a ViewHolder
				// tag, so recycled views skip findViewById.
				convertView = mInflater.inflate(R.layout.ulife_activity_ybh_order_item, null);
				holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
				holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
				holder.order_name = (TextView) convertView.findViewById(R.id.order_name);
				holder.order_usedate = (TextView) convertView.findViewById(R.id.order_usedate);
				holder.pay_or_rebook = (TextView) convertView.findViewById(R.id.pay_or_rebook);
				holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final YBHOrderInfo.YBHOrderListInfo info = getItem(position);
			
			holder.order_status.setText(info.orderStatusInfo);		
			// Status "4" draws the status text green, every other status dark grey.
			if ( "4".equals(info.orderStatus)) {
				holder.order_status.setTextColor(0xFF3AB671);
			} else {
				holder.order_status.setTextColor(0xFF424242);
			}
			holder.order_price.setText("￥" + info.orderAmount);
			holder.order_usedate.setText(info.userDate + "使用" + " " + "  " + info.productNum + "张");
			holder.order_name.setText("武汉园博会" + info.productInfo);

			// Reset per row; the values left here come from the last row bound, so the cancel
			// listener sets them again for the row actually clicked.
			isCancelOrRefund = false;
			// Status "3" shows cancel and a pay button that opens payment; a null orderStatus
			// throws NullPointerException here.
			if (info.orderStatus.equals("3")) {
				holder.cancel.setText("取消");
				isCancelOrRefundTxt = "您确定要取消该订单吗？";
				holder.cancel.setVisibility(View.VISIBLE);
				holder.pay_or_rebook.setText("支付");
				holder.pay_or_rebook.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goOrderDetail(info.escOrderId, info.orderAmount,info.supportBuyType);						
					}
				});
			}  else {
				// Hidden first because views are recycled: a row reused from a status "3" order
				// would otherwise keep its cancel button.
				holder.cancel.setVisibility(View.GONE);

				if (info.orderStatus.equals("4")) {
					if (info.merchantOrder != null && !"".equals(info.merchantOrder)) {
						isCancelOrRefund = true;
						isCancelOrRefundTxt = "您确定要退款吗？";
						holder.cancel.setText("退票");
						// The refund button appears only for status "4" with a merchant order
						// number and isButton "0"; otherwise it stays hidden.
						if(info.isButton != null && info.isButton.equals("0")){
							holder.cancel.setVisibility(View.VISIBLE);
						}
					}
				}
				
				holder.pay_or_rebook.setText("再次预定");
				holder.pay_or_rebook.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(YBHOrderListActivity.this,ExhibitionActivity.class);
						YBHOrderListActivity.this.startActivity(i);
					}
				});
			}
			
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 按当前行设置取消或退款的提示
					if (info.orderStatus.equals("3")) {
						isCancelOrRefund = false;
						isCancelOrRefundTxt = "您确定要取消该订单吗？";
					} else {
						isCancelOrRefund = true;
						isCancelOrRefundTxt = "您确定要退款吗？";
					}
					showCancleDialog(info.escOrderId, info.merchantOrder, info.productId, info.productNum, info.userDate,info.orderStatus);									
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView order_price;
			TextView order_status;
			TextView order_name;
			TextView order_usedate;
			TextView pay_or_rebook;
			TextView cancel;
		}

	}
	
	/**
	 * Confirm asks cancelOrder to cancel or refund; for a refund it also shows a notice about the
	 * money returning to the original bank card, while the request is sent at once without waiting
	 * for that notice.
	 */
	private void showCancleDialog(final String escOrderid, final String merchantOrder, final String productId, 
			final String productNum, final String userDate,final String orderStatus) {
		final DoubleButtonDialog dialog = new DoubleButtonDialog(this,"放弃", "确定");
		dialog.setTitleString("提示");
		// Uses the prompt set by the clicked row's cancel listener just before this call.
		dialog.setMessageString(isCancelOrRefundTxt);
		dialog.setLeftButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setRightButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isCancelOrRefund) {
					final SceneryNotBuyDialog noyBuyDialog = new SceneryNotBuyDialog(YBHOrderListActivity.this, "您将在７－１１个工作日后，在原支付银行卡上收到退款", "", true);
					noyBuyDialog.setIClickButtonListener(new SceneryNotBuyDialog.NotBuyButtonListener() {

						@Override
						public void clickOk() {
							noyBuyDialog.dismiss();
						}

						@Override
						public void clickCancel() {
							noyBuyDialog.dismiss();
						}
					});
					noyBuyDialog.show();
				}
				cancleOrder(escOrderid, merchantOrder, productId, productNum, userDate,orderStatus);
			}
		});
		dialog.show();
	}

	@Override
	public String getName() {
		return null;
	}
	
	/**
	 * Opens ShoppingActivity with the OrderToPay widget for this order: the order id is both the
	 * single sub-order and the payment certificate, with nothing prepaid and skipType "YBH_ORDER"
	 * passed on.
	 */
	private void goOrderDetail(String escOrderid ,String orderAmount,String supportBuyType) {
		Action action=new Action();
		action.actyName=ShoppingActivity.class.getName();
		action.wgtClass=OrderToPay.class.getName();
		OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
		params.subOrderList.add(escOrderid);
		params.payCertificate = escOrderid;
		params.orderAmount = orderAmount;
		params.supportPayType = supportBuyType;
		params.prePayAmount = "0";// 预付金额
		params.skipType = "YBH_ORDER";
		action.parameters.put("orderParam", params);	
		jump(action);
	}
}

/*
 * Shows a friend-pay order and lets the viewer pay part of it. loadData shows the pay button only
 * when order_status is "3", then bindData fills the views and computes the amount still payable as
 * order_amount minus pay_amount. The click handler checks the typed amount against that remaining
 * amount and a two-decimal format, then switches the container to OrderToPay with the order and
 * the amount. mOrderDetail and friendOrderAmount are set by bindData and read by the click
 * handler, and initView must have bound the views before loadData runs.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.ule.domain.InsteadOrder;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.FriendOrderDetailAdapter;
import com.norvavel.ule.lifepay.ule.ui.view.ScrollInListView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class FriendPayOrderDetail extends BaseWgtAdapter
{
    private final String TAG = "OrderDetail";
    /**
     * Order last passed to bindData; createDelevery and the pay click read it, so it must be set
     * before either runs.
     */
    private InsteadOrder mOrderDetail;

    private TextView mOrderNumberTV;
    private View mAddressInfoLayout;
    private TextView mAddressInfo;
    private TextView mNmaeInfo;
    private TextView mPhoneInf;
    private TextView mTotalPriceTV;
    /**
     * Remaining payable amount, the upper bound for the typed amount; it stays 0 when the order
     * has no delivery packages, so any positive input is then rejected as too large.
     */
    private float friendOrderAmount;
    private TextView mTotalNumbersTV;
    private TextView mOrderCreateTimeTV;
    private ScrollInListView mListView;
    private Button mGo2Pay;
    private String mBigOrderAmount = "";
    private String RMB;
    public static final String DES = "FriendPayOrderDetail";

    private FriendOrderDetailAdapter orderDetailAdapter;
    private String mCreateTime = "";
    private TextView friendPayNum;
    private EditText friendWantPayNum;
    private PostLifeApplication mApp;

    public FriendPayOrderDetail(Context context, AttributeSet attrs)
    {
	super(context, attrs);
    }

    public FriendPayOrderDetail(Context context)
    {
	super(context);
    }

    @Override
    protected void initView(Context context)
    {

	// Inflates the layout and binds every view field before the base class initialization runs.
	initView();
	super.initView(context);

    }

    private void initView()
    {
	mApp = PostLifeApplication.getApp(context);
	setBackgroundColor(context.getResources().getColor(R.color.total_bg));
	inflate(context, R.layout.ulife_friend_pay_detail_layout, this);
	friendWantPayNum = (EditText) findViewById(R.id.friend_want_to_pay);
	mOrderNumberTV = (TextView) findViewById(R.id.orderDetail_orderNumbers_tv);
	mAddressInfoLayout = findViewById(R.id.address_info_layout);
	friendPayNum = (TextView) findViewById(R.id.friend_pay_amount);
	mAddressInfo = (TextView) findViewById(R.id.orderDetail_addressInfo_tv);
	mNmaeInfo = (TextView) findViewById(R.id.orderDetail_name_tv);
	mPhoneInf = (TextView) findViewById(R.id.orderDetail_phone_tv);
	mOrderCreateTimeTV = (TextView) findViewById(R.id.orderDetail_orderTime_tv);
	mListView = (ScrollInListView) findViewById(R.id.orderDetail_prdList_lv);
	mGo2Pay = (Button) findViewById(R.id.friend_orderDetail_toPay_tv);
	mTotalPriceTV = (TextView) findViewById(R.id.orderDetail_totalPrice_tv);
	mTotalNumbersTV = (TextView) findViewById(R.id.orderDetail_numbers_tv);
	RMB = context.getResources().getString(R.string.RMB_character);
	setHandler();
    }

    private void setHandler()
    {
	mGo2Pay.setOnClickListener(new OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		if (v == mGo2Pay)
		{

		    String payNum = friendWantPayNum.getText().toString();	
		    if(TextUtils.isEmpty(payNum)){
			mApp.openToast(context, "请输入金额");
			return;
		    }
		    // The first parse only rejects non-numeric text; the checks below parse the same
		    // string again.
		    try {
			Float.parseFloat(payNum);
		    } catch (NumberFormatException e) {
			mApp.openToast(context, "请输入合法数字");
			return;
		    }
			// Checks run in order: over the remaining amount, not above zero (written as !(x > 0)
			// so "NaN" is also rejected), then the decimal format.
			if  (Float.parseFloat(payNum)>friendOrderAmount) {
			    mApp.openToast(context, "输入金额已超过订单可支付总额");
			    return; 
			}else if (!(Float.parseFloat(payNum)>0)) {
			    mApp.openToast(context, "请输入正确金额");
			    return; 
			}else if (payNum.split("[.]").length==2) {
			    if (payNum.split("[.]")[1].length()>2) {			
				mApp.openToast(context, "小数点后输入不得超过两位数");
				return; 
			    }else if (TextUtils.isEmpty(payNum.split("[.]")[0])) {
				mApp.openToast(context, "请输入合法数字");
				return; 
			}
		     }else if (payNum.contains(".")&&payNum.split("[.]").length==1) {
			mApp.openToast(context, "请输入完整数字");
			return; 
		}

		    if (mOrderDetail != null)
		    {
			// The amount is normalized through Float, so "12" is sent as "12.0" and "12.50" as
			// "12.5".
			send2OrderToPayLayout(mOrderDetail,String.valueOf(Float.parseFloat(payNum)));
		    }

		}

	    }
	});

    }

    @Override
    protected void onAttachedToWindow()
    {
	// Refreshes the list rows when the widget is attached to a window again after bindData created
	// the adapter.
	if (orderDetailAdapter != null)
	{
	    orderDetailAdapter.notifyDataSetChanged();
	}

	super.onAttachedToWindow();
    }

    public void loadData(InsteadOrder order)
    {
	order.orderType.equals("2601");
	mGo2Pay.setVisibility(order.order_status.equals("3") ? View.VISIBLE : View.GONE);
	bindData(order);
    }

    /**
     * Sums product_num over every product in every delivery package: packages holding counts 2 and
     * 1, 3 give 6. A non-numeric count throws NumberFormatException.
     */
    private int getItemNumers(InsteadOrder order)
    {
	int itemNumber = 0;
	for (int j = 0; j < order.delevery.size(); j++)
	{
	    for (int i = 0; i < order.delevery.get(j).prd.size(); i++)
	    {
		itemNumber += Integer.parseInt(order.delevery.get(j).prd.get(i).product_num);
	    }
	}
	return itemNumber;
    }

    /**
     * Flattens the packages into one product list and modifies each product in place: it gets its
     * package id and, for order type "2601", the order's transMobile as phoneNum. mOrderDetail
     * must already be set.
     */
    private List<InsteadOrder.InsteadPrd> createDelevery(List<InsteadOrder.InsteadDelevery> item)
    {
	List<InsteadOrder.InsteadPrd> tempArray = new ArrayList<InsteadOrder.InsteadPrd>();
	for (int i = 0; i < item.size(); i++)
	{
	    List<InsteadOrder.InsteadPrd> tmpprd = item.get(i).prd;
	    String tempDeleveryOrderId = item.get(i).delevery_order_id;
	    for (InsteadOrder.InsteadPrd orderItem : tmpprd)
	    {
		orderItem.delevery_order_id = tempDeleveryOrderId;
		UleLog.debug(TAG, "" + mOrderDetail.orderType);
		if (mOrderDetail.orderType.equals("2601"))
		{
		    orderItem.phoneNum = mOrderDetail.transMobile;
		}

		tempArray.add(orderItem);
	    }
	}
	// Only the first product's buyer_comment is read: its first two characters become the service
	// and logistics ratings, so "54" gives "5" and "4".
	if (tempArray.size() > 0)
	{
	    if (!TextUtils.isEmpty(tempArray.get(0).buyer_comment))
	    {
		if (tempArray.get(0).buyer_comment.length() >= 2)
		{
		    mOrderDetail.serviceQuality = tempArray.get(0).buyer_comment.substring(0, 1);
		    mOrderDetail.logisticsQuality = tempArray.get(0).buyer_comment.substring(1, 2);
		}
	    }
	}
	return tempArray;
    }

    private void bindData(InsteadOrder order)
    {
	mOrderDetail = order;

	// With no delivery packages nothing is bound and the previous values remain.
	if (order.delevery.size() > 0)
	{
	    // The address block is shown only for orders other than "2601" that have a street address.
	    if (!"2601".equals(order.orderType) && !TextUtils.isEmpty(order.transAddress))
	    {
		mAddressInfoLayout.setVisibility(View.VISIBLE);

	    }

	    else
	    {
		mAddressInfoLayout.setVisibility(View.GONE);
	    }
	    // Remaining amount, e.g. order_amount "100" and pay_amount "30" give 70.
	    friendOrderAmount = (float) String2Double.sub(order.order_amount, order.pay_amount);
	    friendPayNum.setText("￥"+ String2Double.sub(order.order_amount, order.pay_amount));
	    mTotalNumbersTV.setText("共" + getItemNumers(order) + "件");
	    mBigOrderAmount = order.order_amount;
	    mTotalPriceTV.setText(RMB + UtilTools.formatCurrency(mBigOrderAmount));
	    mCreateTime = order.create_time;
	    mOrderCreateTimeTV.setText(mCreateTime);
	    mAddressInfo.setText("收货地址：" + order.transProvince + order.transCity + order.transArea
		    + order.transAddress);
	    mNmaeInfo.setText("好友"+order.transName+"邀请您为他付款");
	    mGo2Pay.setText("赠送给"+order.transName);
	    mPhoneInf.setText(order.transUsrPhone);
	    mOrderNumberTV.setText(order.esc_orderid);

	    orderDetailAdapter = new FriendOrderDetailAdapter(context, 0, createDelevery(order.delevery));
	    // Boolean.valueOf is true only for "true" in any case; otherwise feedback "0" decides
	    // whether the feedback entry is shown.
	    if (Boolean.valueOf(order.isOrderComment))
	    {
		orderDetailAdapter.isShowFeedback = true;
	    }
	    else
	    {
		if (order.feedback.equals("0"))
		{
		    orderDetailAdapter.isShowFeedback = true;
		}
		else
		{
		    orderDetailAdapter.isShowFeedback = false;
		}
	    }

	    boolean isShowFeedback = orderDetailAdapter.isShowFeedback;

	    mListView.setAdapter(orderDetailAdapter);
	}
    }

    private void send2OrderToPayLayout(InsteadOrder item,String amount)
    {
	// switchView returns the shown OrderToPay widget; the pay parameters are passed only when one
	// is returned.
	OrderToPay wgt = (OrderToPay) container.switchView(OrderToPay.class);
	if (wgt != null)
	{
	    wgt.setData(OrderToPay.OrderPayParams.createPayParams(item,amount));
	}
    }

    @Override
    protected String getTitleString()
    {
	return getContext().getString(R.string.order_to_pay_order_detail);
    }

    @Override
    protected boolean needTitle()
    {
	return true;
    }

    @Override
    public int getLifeCycle()
    {
	return 3;
    }

    public enum OrderState
    {
	UnPaid, UnConfirm, UnFeedback
    }

    @Override
    public String getPageName()
    {
	return "FRIENDSPAYMENT";
    }

    @Override
    public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container)
    {
	// Either of these two events expires this widget before the base class handles the event.
	switch (event.Event)
	{
	case 24577:
	case 74597:
	    container.expireWgt(this);
	    break;
	}
	return super.onUleEvent(event, wgt, container);
    }

}

/*
 * Shows the payment-success page for an order and sends the user onward from it. setData must be
 * called before the page is used. It stores the order parameters and skip type, then setMessage
 * picks either the combined or typed-order layout or the mobile top-up layout, and fills in the
 * step times through setPayTime. The stored parameters and skip type are read again by the click
 * and back-key handlers, which start an order-list activity, switch the container to another
 * widget, or post events to the container.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.HotelOrderActivity;
import com.norvavel.ule.lifepay.flightbooking.OrderListActivity;
import com.norvavel.ule.lifepay.scenery.YBHOrderListActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.LifeOrderListActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventExpireWgt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PaySuccess extends BaseWgtAdapter implements View.OnClickListener {
    public final static String DES = "PaySuccess";
    private Button mCheckOrder, mGoBuy;
    private OrderToPay.OrderPayParams mOrderPayParams;
    private ImageView pay_imge;
    private TextView pay_time1, pay_time2, pay_time3;

    private LinearLayout ll_ProgressBar,ll_moblie;
    private TextView mobile_order_info_tv_prdname, mobile_order_info_tv_mobile,
            tv_life_text, tv_moblie_toast;
    
    
    /**
     * Order category copied from the order in setData. It is compared against "LIFE", "FLIGHT",
     * "YBH_ORDER" and "HOTEL_ORDER" to choose the text and the order list to open, and any other
     * value takes the default branch.
     */
    private String mSkipType = ""; // 订单
    
    public PaySuccess(Context context) {
        super(context);
    }

    public PaySuccess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        // Inflating with this widget as the root means the findViewById lookups below resolve
        // inside this widget's own layout.
        inflate(context, R.layout.ulife_paysuccess_layout, this);
        mGoBuy = (Button) findViewById(R.id.paySuccess_reBuy);
        pay_imge = (ImageView) findViewById(R.id.pay_imge);

        pay_time1 = (TextView) findViewById(R.id.pay_time1);
        pay_time2 = (TextView) findViewById(R.id.pay_time2);
        pay_time3 = (TextView) findViewById(R.id.pay_time3);

        ll_moblie = (LinearLayout) findViewById(R.id.ll_moblie);
        mobile_order_info_tv_prdname = (TextView) findViewById(R.id.mobile_order_info_tv_prdname);
        mobile_order_info_tv_mobile = (TextView) findViewById(R.id.mobile_order_info_tv_mobile);

        tv_life_text = (TextView) findViewById(R.id.tv_life_text);
        tv_moblie_toast = (TextView) findViewById(R.id.tv_moblie_toast);
        ll_ProgressBar = (LinearLayout) findViewById(R.id.ll_ProgressBar);

        // Runs after mGoBuy has been looked up, because setHanlder dereferences it.
        setHanlder();
    }

    @Override
    public int getLifeCycle() {
        return 1;
    }

    /**
     * Must run before the page is shown or clicked, since send2OrderCheckLayout and onBackKeyDown
     * later read the parameters stored here.
     */
    public void setData(OrderToPay.OrderPayParams order) {
    	mOrderPayParams = order;
        mSkipType = order.skipType;
    	setMessage(mOrderPayParams);
    }

    /**
     * 判断字符串是否为空
     * 
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Null, zero-length, whitespace-only and the literal text "null" all count as empty; for
        // example "  null " trims to "null" and returns true.
        if (null == str || 0 == str.length())
            return true;
        String s = str.trim();
        if (0 == s.length() || s.equals("null"))
            return true;
        return false;
    }

    /**
     * 设置支付成功界面时间信息
     * 
     * @param order
     */
    private void setPayTime(OrderToPay.OrderPayParams order, int days) {
        String time = order.buyerPayTime;
        Log.e("time", "" + time);
        // A blank pay time falls back to the current device time in the same pattern, so the steps
        // still show a time.
        if (isEmpty(time)) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
            time = formatter.format(curDate);
        }
        // Relies on the yyyy-MM-dd HH:mm:ss layout: the first 10 characters are the date, and
        // characters 10 up to three before the end are " HH:mm", which trims to HH:mm so the
        // seconds are dropped.
        String day = time.substring(0, 10).trim();
        String huors = time.substring(10, time.length() - 3).trim();
        // The third step shows the date the given number of days later: 9 for life payments and 1
        // for mobile orders, labelled as before 00:00 of that day.
        String newyaer = nDaysAfterOneDateString(day, days);

        pay_time1.setText("" + day + "\n" + huors);
        pay_time2.setText("" + day + "\n" + huors);
        pay_time3.setText("预计" + newyaer + "\n" + "00:00前");
    }

    /**
     * 获取一个日期加上若干天后的日期
     * 
     * @param basicDate
     * @param n
     * @return
     */
    public String nDaysAfterOneDateString(String basicDate, int n) {
        // Only the date part is parsed and formatted, so the result is another yyyy-MM-dd string
        // with no time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date tmpDate = null;
        // If parsing fails, the exception is swallowed and tmpDate stays null, so the setTime()
        // call below throws a NullPointerException.
        try {
            tmpDate = df.parse(basicDate);
        } catch (Exception e) {
        }
        // Adds n calendar days to the parsed local date, so with n = 9 the date shown is nine
        // calendar days after the pay date in every time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(tmpDate);
        cal.add(Calendar.DATE, n);
        return df.format(cal.getTime());
    }

    private void setMessage(OrderToPay.OrderPayParams order) {

        // Combined orders take the skip-type layout. All other orders take the mobile top-up
        // layout with product amount and phone number.
        if (mOrderPayParams == null || mOrderPayParams.isCombineOrder()) {
        	if(mSkipType != null){
        		if (mSkipType.equals("LIFE")) {
        			//生活缴费
                    tv_life_text.setVisibility(View.VISIBLE);
                    ll_moblie.setVisibility(View.GONE);
                    tv_moblie_toast.setVisibility(View.GONE);
                    // Only the LIFE branch keeps the progress bar visible and fills the three step
                    // times, estimating completion 9 days after payment.
                    setPayTime(order, 9);
                } else if (mSkipType.equals("FLIGHT")){
                	//机票
                	tv_life_text.setVisibility(View.VISIBLE);
                    ll_moblie.setVisibility(View.GONE);
                    tv_moblie_toast.setVisibility(View.GONE);
                    // Hiding the progress bar here means no step times are filled in for flight or
                    // other orders; both show the same submitted message.
                    ll_ProgressBar.setVisibility(View.GONE);
                    tv_life_text.setText("您的订单提交成功，我们将尽快为您处理。详情可至个人中心-我的订单查看。");
                } else {
                    tv_life_text.setVisibility(View.VISIBLE);
                    ll_moblie.setVisibility(View.GONE);
                    tv_moblie_toast.setVisibility(View.GONE);
                    ll_ProgressBar.setVisibility(View.GONE);
                    tv_life_text.setText("您的订单提交成功，我们将尽快为您处理。详情可至个人中心-我的订单查看。");
                }
        	}
        } else {
            // Mobile orders get their own flow image and a one-day completion estimate.
            pay_imge.setImageResource(R.drawable.ulife_liuchengtu_pay);

            mobile_order_info_tv_prdname.setText(order.prdAmout);
            mobile_order_info_tv_mobile.setText(order.mobile);
            setPayTime(order, 1);
        }
    }

    private void setHanlder() {
        mGoBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mCheckOrder) {
            send2OrderCheckLayout();
        } else if (v == mGoBuy) {
            send2IndexLayout();
        }
    }

    /**
     * 查看订单
     */
    private void send2OrderCheckLayout() {

        // Uses the same test as setMessage, so the order list that opens matches the layout that
        // was shown.
        if(mOrderPayParams == null || mOrderPayParams.isCombineOrder()){
        	if(mSkipType.equals("LIFE")){
        		//生活缴费
        		lifeOrder();
        	} else if (mSkipType.equals("FLIGHT")){
                //机票
                ticketOrder();
            } else if(mSkipType.equals("YBH_ORDER")){
            	YBHOrder();
            } else if(mSkipType.equals("HOTEL_ORDER")){
                        HotelOrder();
            }else{
            	  // Unrecognised skip types post an expire event, switch the container to
            	  // PersonalOrderList and pass selector 2 when that widget is returned.
            	  container.alertUleEvent(new UleEventExpireWgt(74598));
        		  PersonalOrderList wgt = (PersonalOrderList) container.switchView(PersonalOrderList.class.getName());
        		  if(wgt != null){
        			  wgt.setSelector(2);
        		  }
            }
        }else{
            // Non-combined orders open MobileOrderListWgt inside WorkingActivity by posting an
            // action event to the container instead of calling startActivity directly.
            Action act = new Action();
            act.actyName = WorkingActivity.class.getName();
            act.wgtClass = MobileOrderListWgt.class.getName();
            UleEventAction uleEventAction = new UleEventAction(act);
            container.alertUleEvent(uleEventAction);
        }
    }

    /**
     * 生活
     */
    private void lifeOrder()
    {
    	getContext().startActivity(new Intent(getContext(), LifeOrderListActivity.class));
    }
    
    /**
     * 景点
     */
    private void YBHOrder()
    {
    	getContext().startActivity(new Intent(getContext(), YBHOrderListActivity.class));
    }
    
    /**
     * 酒店
     */
    private void HotelOrder()
    {
    	Intent intent = new Intent(getContext(), HotelOrderActivity.class);
    	getContext().startActivity(intent);
    }
    
    
    /**
     * 机票
     */
    private void ticketOrder()
	{
		Intent intent = new Intent(getContext(), OrderListActivity.class);
		// The flight list is opened with order_type set to 1.
		intent.putExtra("order_type", 1);
		getContext().startActivity(intent);
	}

    /**
     * 继续购买，return首页
     */
    private void send2IndexLayout() {
        // Continue buying posts an action that shows the Index widget inside WorkingActivity.
        Action act = new Action();
        act.wgtClass = Index.class.getName();
        act.actyName = WorkingActivity.class.getName();

        UleEventAction uleEventAction = new UleEventAction(act);
        container.alertUleEvent(uleEventAction);
    }

	@Override
	protected String getTitleString() {
		return "支付成功";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public String getPageName() {
		return "PAYSUCCESS";
	}

	@Override
	public void onBringToFront() {
		// Each time the page returns to the front it first posts an expire event, then lets the
		// base class do its own handling.
		container.alertUleEvent(new UleEventExpireWgt(74597));
		super.onBringToFront();
	}

	@Override
	public boolean onBackKeyDown() {
		 // When a PersonalOrderList is already held by the container, back returns to it instead
		 // of leaving this page.
		 if(container.hasWgt(PersonalOrderList.class)){
			container.alertUleEvent(new UleEventExpireWgt(74598));	
    		PersonalOrderList wgt = (PersonalOrderList) container.switchView(PersonalOrderList.class.getName());
    		// An order with no reference order id selects tab 2 and any other order selects tab 0,
    		// then the list reloads its data.
    		if(TextUtils.isEmpty(mOrderPayParams.referceOrderId)){
    			wgt.setSelector(2);
    		}else{
    			wgt.setSelector(0);
    		}
    		wgt.loadData();
    		// Returning true marks the back key as handled here; false leaves it to the caller.
    		return true;
		}
		return false;
	}
}

/*
 * Shows the details of one mobile recharge order as a page widget. initView inflates the layout
 * into this view and binds every field. startFromAction then takes the order from the launch
 * parameters and hands it to initData. initData fills the texts and, based on the order's status
 * string, picks the visible sections, the amount sign, the progress image and the action button.
 * That button either opens the order payment widget (goRecharge) or a fresh recharge widget preset
 * with the same phone (rGoRecharge). Two date helpers compute the expected finish times shown in
 * the progress chart.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.RechargeOrdersInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * @ClassName: MobileRechargeInfo
 * @Description: 充值详情页
 */
public class MobileRechargeInfo extends BaseWgt{
	private PostLifeApplication app;
	private TextView tv_orderType;// 充值类型
	private TextView tv_prdName;// 充值名称
	private TextView tv_status;// 充值状态
	private TextView tv_amount;// 充值金额
	private TextView tv_do;// 操作符
	private RelativeLayout rl_do;// 操作布局
	private LinearLayout ll_drawback_CardNumber;//退款卡号布局
	private TextView tv_mobile;// 充值手机号
	private TextView tv_CouponNum;// 优惠券
	private TextView tv_escOrderid;// 订单号
	private TextView tv_orderCreateTime;// 下单时间
	private TextView tv_orderCreateTime_title;// 下单时间title
	private TextView tv_supportBuyType;// 支付方式
	private TextView tv_prdname;// 流程图充值金额
	private TextView tv_order_title;// 消费/退款
	private TextView tv_drawback_CardNumber; // 退款卡号
	private TextView tv_modelAddre;//充值地
	
	
	
	/**
	 * Its image is replaced only for the refunding and in-progress statuses; every other status
	 * keeps the layout's default drawable.
	 */
	private ImageView iv_ProgressBar;// 流程图
	
	/**
	 * These three labels are filled only in the refunding and in-progress branches of initData;
	 * other statuses hide or leave the chart as inflated.
	 */
	private TextView tv_recharge_start_time;// 开始时间
	private TextView tv_recharge_progress_time;// 处理中时间
	private TextView tv_recharge_finish_time;// 完成时间
	
	private LinearLayout ll_ProgressBar;//充值进度
	private LinearLayout ll_supportBuyType;//支付方式
	private LinearLayout ll_orderCreateTime;//下单时间
	
	private ImageView orderListView;
	public MobileRechargeInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MobileRechargeInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MobileRechargeInfo(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		// Inflates with this view as parent, so the layout's children become this widget's own
		// children. The findViewById calls below must come after the inflate, because initData
		// relies on every field bound here.
		this.app = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_mobilerecharge_info_layout,this);
		ll_drawback_CardNumber = (LinearLayout) findViewById(R.id.ll_drawback_CardNumber);
		rl_do = (RelativeLayout) findViewById(R.id.rl_do);
		ll_ProgressBar = (LinearLayout) findViewById(R.id.ll_ProgressBar);
		ll_supportBuyType = (LinearLayout) findViewById(R.id.ll_supportBuyType);
		ll_orderCreateTime = (LinearLayout) findViewById(R.id.ll_orderCreateTime);
		
		tv_orderType = (TextView) findViewById(R.id.mobile_order_info_tv_orderType);
		tv_prdName = (TextView) findViewById(R.id.mobile_order_info_tv_prdName);
		tv_status = (TextView) findViewById(R.id.mobile_order_info_tv_orderStatus);
		tv_amount = (TextView) findViewById(R.id.mobile_order_info_tv_amount);
		tv_do = (TextView) findViewById(R.id.tv_do);
		tv_mobile = (TextView) findViewById(R.id.mobile_order_info_tv_mobile);
		tv_CouponNum = (TextView) findViewById(R.id.mobile_order_info_tv_CouponNum);
		tv_escOrderid = (TextView) findViewById(R.id.mobile_order_info_tv_escOrderid);
		tv_orderCreateTime = (TextView) findViewById(R.id.mobile_order_info_tv_orderCreateTime);
		tv_supportBuyType = (TextView) findViewById(R.id.mobile_order_info_tv_supportBuyType);
		tv_prdname = (TextView) findViewById(R.id.mobile_order_info_tv_prdname);
		
		iv_ProgressBar=(ImageView) findViewById(R.id.iv_ProgressBar);
		
		tv_recharge_start_time = (TextView) findViewById(R.id.tv_recharge_start_time);
		tv_recharge_progress_time = (TextView) findViewById(R.id.tv_recharge_progress_time);
		tv_recharge_finish_time = (TextView) findViewById(R.id.tv_recharge_finish_time);
		
		tv_order_title = (TextView) findViewById(R.id.tv_order_title);
		tv_orderCreateTime_title=(TextView)findViewById(R.id.mobile_order_info_tv_orderCreateTime_title);
		tv_drawback_CardNumber=(TextView)findViewById(R.id.mobile_order_info_tv_drawback_CardNumber);
		tv_modelAddre=(TextView)findViewById(R.id.mobile_order_item_tv_modelAddre);
		
	}

	/**
	 * A null order leaves the whole page as inflated. Otherwise the branches below read orderType,
	 * orderCreateTime and status without null checks, so those fields must be present.
	 */
	private void initData(final RechargeOrdersInfo rordersInfo) {
		if(rordersInfo != null){
			String  amount=rordersInfo.amount;
			amount=UtilTools.formatCurrency(amount);
		
			// Only this order type gets a type label; any other value keeps the layout's default
			// text.
			if (rordersInfo.orderType.equals("5004")) {
				tv_orderType.setText("手机充值");
			}
			String prdname= rordersInfo.prdAmout+"面值";
			tv_prdName.setText(prdname);//充值名称
			tv_prdname.setText(prdname);
			
			tv_amount.setText(amount);
			tv_modelAddre.setText(rordersInfo.modelAddre);
			tv_mobile.setText(rordersInfo.mobile);
			// A missing or empty coupon amount shows the unused label. With a coupon, the coupon
			// id is appended after " | " unless it is empty or the literal string "null".
			if(rordersInfo.couponAmount!=null&&!rordersInfo.couponAmount.equals("")){
				if(rordersInfo.couponId!=null&&!rordersInfo.couponId.equals("")&&!rordersInfo.couponId.equals("null")){
					tv_CouponNum.setText(rordersInfo.couponAmount+"元手机优惠券"+" | "+rordersInfo.couponId);
				}else{
					tv_CouponNum.setText(rordersInfo.couponAmount+"元手机优惠券");
				}
				
			}else{
				tv_CouponNum.setText("未使用");
			}
			
			tv_escOrderid.setText(rordersInfo.escOrderid);
			// Drops the last three characters, so "2015-03-10 14:25:00" is shown as "2015-03-10
			// 14:25", hiding the seconds.
			tv_orderCreateTime.setText(rordersInfo.orderCreateTime.subSequence(0, rordersInfo.orderCreateTime.length()-3));
			if(rordersInfo.payType!=null&&!rordersInfo.payType.equals("")
					&&!rordersInfo.payType.equals("null")){
				tv_supportBuyType.setText(rordersInfo.payType);
			}else{
				tv_supportBuyType.setText("银联支付");
			}
			// A status not matched by any branch (for example "2") gets no status text and keeps
			// every section's inflated visibility.
			if (rordersInfo.status.equals("3")) {
				tv_status.setText("未支付");
				tv_do.setText("立即支付");
				rl_do.setVisibility(View.VISIBLE);
				ll_ProgressBar.setVisibility(View.GONE);
				ll_supportBuyType.setVisibility(View.GONE);
				ll_orderCreateTime.setVisibility(View.GONE);
				// This is the only status whose button leads to payment. The listener captures the
				// order, so a click pays for the order shown at the time initData ran.
				tv_do.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						goRecharge(rordersInfo);
					}
				});
			} else if(rordersInfo.status.equals("7")){
				tv_status.setText("充值成功");
				ll_ProgressBar.setVisibility(View.GONE);
				rl_do.setVisibility(View.VISIBLE);
				tv_do.setText("再次充值");
				// Replaces any earlier click listener on the button with the recharge-again
				// action.
				rGoRecharge(rordersInfo);
			}else if(rordersInfo.status.equals("1")){
				tv_status.setText("已取消");
				rl_do.setVisibility(View.VISIBLE);
				ll_ProgressBar.setVisibility(View.GONE);
				ll_supportBuyType.setVisibility(View.GONE);
				ll_orderCreateTime.setVisibility(View.GONE);
				tv_do.setText("再次充值");
				rGoRecharge(rordersInfo);
			} else if(rordersInfo.status.equals("91")){
				tv_status.setText("退款中");
				tv_order_title.setText("退款金额");
				// Refund statuses prefix the formatted amount with a minus sign and relabel the
				// amount and time rows.
				tv_amount.setText("-"+amount);
				rl_do.setVisibility(View.GONE);
				ll_drawback_CardNumber.setVisibility(View.VISIBLE);
				tv_orderCreateTime_title.setText("退款时间");
				ll_supportBuyType.setVisibility(View.GONE);
				iv_ProgressBar.setImageResource(R.drawable.ulife_drawback_lct);// 退款流程图
				String time=rordersInfo.orderCreateTime;
				// The time is split into date and clock parts. For "2015-03-10 14:25:00" the date
				// is "2015-03-10" and the clock part is "14:25" (seconds dropped). The finish
				// label then reads the date nine days later, "2015-03-19", followed by "14:25".
				String yaer=time.substring(0,10).trim();
				String day=time.substring(10,time.length()-3).trim();
				String newyaer=nDaysAfterOneDateString(yaer, 9);
				tv_recharge_start_time.setText(yaer + "\n" + day);
				tv_recharge_progress_time.setText(yaer + "\n"+ day);
				tv_recharge_finish_time.setText("预计"+newyaer + "\n" + day + "前");
				if(rordersInfo.cardNum!=null&&!rordersInfo.cardNum.equals("")&&!rordersInfo.cardNum.equals("null")){
					// Shows only the last four characters of the card number; an empty or "null"
					// card number shows a masked placeholder instead.
					tv_drawback_CardNumber.setText(rordersInfo.cardNum.substring(rordersInfo.cardNum.length()-4,rordersInfo.cardNum.length())+"(卡后四位"+")");
				}else{
					tv_drawback_CardNumber.setText("****"+"(保密)");
				}
				
			}else if(rordersInfo.status.equals("9")){
				tv_status.setText("退款成功");
				tv_order_title.setText("退款金额");
				ll_ProgressBar.setVisibility(View.GONE);
				rl_do.setVisibility(View.VISIBLE);
				tv_do.setText("再次充值");
				tv_amount.setText("-"+amount);
				ll_drawback_CardNumber.setVisibility(View.VISIBLE);
				tv_orderCreateTime_title.setText("退款时间");
				ll_supportBuyType.setVisibility(View.GONE);
				if(rordersInfo.cardNum!=null&&!rordersInfo.cardNum.equals("")&&!rordersInfo.cardNum.equals("null")){
					// Math.max keeps the whole card number when it has fewer than four characters.
					tv_drawback_CardNumber.setText(rordersInfo.cardNum.substring(Math.max(0, rordersInfo.cardNum.length()-4))+"(卡后四位"+")");
				}else{
					tv_drawback_CardNumber.setText("****"+"(保密)");
				}
				rGoRecharge(rordersInfo);
			} else if(rordersInfo.status.equals("4") || rordersInfo.status.equals("5")){
				tv_status.setText("正在充值");
				tv_do.setText("再次充值");
				rl_do.setVisibility(View.GONE);
				iv_ProgressBar.setImageResource(R.drawable.ulife_liuchengtu_pay);
				String time=rordersInfo.orderCreateTime;
				String yaer=time.substring(0,10).trim();
				String day=time.substring(10,time.length()-3).trim();
				// The expected finish is four hours after creation. For example, "2015-03-10
				// 22:30:00" gives "2015-03-11 02:30:00", so the label shows "2015-03-11" and
				// "02:30".
				String newhours=MobileRechargeInfo.this.nHourAfterOneDateString(time, 4);
				
				Log.e("============hours", newhours);
				
				tv_recharge_start_time.setText(yaer + "\n" + day);
				tv_recharge_progress_time.setText(yaer + "\n"+ day);
				tv_recharge_finish_time.setText("预计"+newhours.substring(0,10).trim() + "\n" + newhours.substring(10,newhours.length()-3) + "前");
				}
		}
	}
	/**
	 * @Method: goRecharge
	 * @Description: 进入订单支付
	 * @param rordersInfo
	 */
	private void goRecharge(RechargeOrdersInfo rordersInfo) {
		// Targets the payment widget inside ShoppingActivity, passing payment parameters built
		// from this order under the key "orderParam".
		Action action = new Action();
		action.actyName = ShoppingActivity.class.getName();
		action.wgtClass = OrderToPay.class.getName();
		OrderToPay.OrderPayParams p = OrderToPay.OrderPayParams.createPayParams(rordersInfo);
		action.parameters.put("orderParam", p);
		requestSwitchView(new UleEventAction(action));
	}
	/**
	 * Expects basicDate as "yyyy-MM-dd HH:mm:ss" and returns the same format. Adding to
	 * HOUR_OF_DAY rolls over into the next day or month as needed.
	 */
	public   String nHourAfterOneDateString(String basicDate, int n){
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  Date date = null;
		  try {
		   // On a parse failure the stack trace is printed and date stays null.
		   date = sdf.parse(basicDate);
		  } catch (ParseException e) {
		   e.printStackTrace();
		  }
		  Calendar ca = Calendar.getInstance();
		  ca.setTime(date);
		  ca.add(Calendar.HOUR_OF_DAY, n);// n为增加的小时数
		  date = ca.getTime();
		  String enddate = sdf.format(date);
		  System.out.println(sdf.format(ca.getTime()));
	return   enddate;
	}
	
	public   String nDaysAfterOneDateString(String basicDate, int n){
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	  Date tmpDate = null;
	try {
	  tmpDate = df.parse(basicDate);
	} catch (Exception e) {
	// 日期型字符串格式错误
	}
	 // Adds n calendar days to the parsed local date, so "2015-03-10" with n = 9 gives March 19 in
	 // every time zone. If the string does not parse, tmpDate stays null and setTime throws a
	 // NullPointerException.
	 Calendar ca = Calendar.getInstance();
	 ca.setTime(tmpDate);
	 ca.add(Calendar.DATE, n);

	 return df.format(ca.getTime());
	}

	@Override
	public void onBringToFront() {
		
	}

	@Override
	public void onSentToBack() {
		
	}

	@Override
	public void onAddToStack() {
		// These lifecycle callbacks only print their names to standard output; onBringToFront and
		// onSentToBack do nothing.
		System.out.println("onAddToStack");
	}

	@Override
	public void onDestory() {
		System.out.println("onDestory");
	}

	@Override
	public void onDispose() {
		System.out.println("onDispose");
	}

	@Override
	public int leftBackVisibility() {
		// Together with the overrides below, this tells the base widget to show the back button
		// and the title bar with no right-side view, and that the page requires login.
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 0;
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "充值详情";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		// The order is read from the key "mobile_rechargeinfo"; if it is absent, the page stays
		// unfilled.
		RechargeOrdersInfo mOrdersInfo=(RechargeOrdersInfo) params.get("mobile_rechargeinfo");
		if(mOrdersInfo!=null){
			initData(mOrdersInfo);
			
		}
	}
	/**
	 * @Description: 再次充值按钮
	 * @param rordersInfo
	 */
	private void rGoRecharge(final RechargeOrdersInfo rordersInfo){
		// Opens the recharge widget in WorkingActivity, preset with this order's phone number
		// under "mobile_recharge_param".
		tv_do.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action a = new Action();
				a.actyName = WorkingActivity.class.getName();
				a.wgtClass = MobileRecharge.class.getName();
				
				String phone = rordersInfo.mobile;
				a.parameters.put("mobile_recharge_param", phone);
				
				UleEventAction uea = new UleEventAction(a);
				// The event is raised before removeContainer, so the new page is requested while
				// this widget still belongs to its container.
				container.alertUleEvent(uea);
				removeContainer();
			}
		});
	}

	@Override
	public String getPageName() {
		return "RECHARGE";
	}
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Clears focus before a back key event reaches the IME, so the current focused view drops
		// focus.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clearViewFocus();
		}
		return super.dispatchKeyEventPreIme(event);
	}
	
	/**
	 * 清除焦点
	 * 
	 * @Method: clearViewFocus
	 */
	private void clearViewFocus() {
		// Casts the context to Activity, so this widget must be created with an Activity context.
		View fadeView = ((Activity)this.getContext()).getCurrentFocus();
		if (fadeView != null) {
			fadeView.clearFocus();
		}
	}
}

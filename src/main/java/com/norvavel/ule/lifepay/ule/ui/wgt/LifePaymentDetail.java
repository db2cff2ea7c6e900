/*
 * Shows one looked-up bill and turns it into a payment order. One of the two setData overloads
 * must run first: each pulls the customer name and amount from its own bill model, then both pass
 * through set, which stores the order fields with nulls replaced by "" and fills the text views.
 * startFromAction can add a month count. The pay button then runs createOrder, which needs a
 * logged-in user and sends the stored fields to AsyncCreateLifeOrderService. On a "0000" reply
 * with an order, goPay copies the order into OrderToPay.OrderPayParams and hands them to the
 * payment page.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncCreateLifeOrderService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.life.domain.CreateLifeOrder;
import com.norvavel.ule.common.life.domain.CreateLifeOrderViewModle;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.common.life.domain.LifeCostViewModle;
import com.norvavel.ule.common.life.domain.OverDueBillViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.Map;

/**
 * 缴费详情: shows the bill found by LifePayment (customer, account number, company, amount) and,
 * on "立即缴费", creates the life-pay order and opens the payment page (OrderToPay) for it.
 */
public class LifePaymentDetail extends BaseWgt implements View.OnClickListener {

	private PostLifeApplication app;
	private TextView customerText;
	private TextView numberText;
	private TextView companyText;
	private TextView areaText;
	private TextView amountText;
	private TextView extraText;
	private Button payButton;

	/**
	 * Fields kept between setData and createOrder; they start as "" so an order built before
	 * setData sends empty strings rather than null.
	 */
	private String customerName = "";
	private String billKey = "";
	private String companyName = "";
	private String companyId = "";
	private String amount = "";
	private String subType = "";
	private String chargeType = "";
	/**
	 * Stays "" unless startFromAction receives "pay_month".
	 */
	private String monthNum = "";
	private LifeArea area;
	/**
	 * Set from the pay mode in set; it chooses the code "011" (prepayment) or "001" that
	 * createOrder sends.
	 */
	private boolean prepayment = false;

	public LifePaymentDetail(Context context) {
		super(context);
	}

	public LifePaymentDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LifePaymentDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		float d = context.getResources().getDisplayMetrics().density;
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundColor(Color.WHITE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (15 * d);
		content.setPadding(pad, pad, pad, pad);
		// line adds each row to content in call order, so the rows appear in the order of these
		// calls, above the button.
		customerText = line(context, content);
		numberText = line(context, content);
		companyText = line(context, content);
		areaText = line(context, content);
		amountText = line(context, content);
		amountText.setTextColor(Color.parseColor("#E8380D"));
		amountText.setTextSize(18);
		extraText = line(context, content);
		payButton = new Button(context);
		payButton.setText("立即缴费");
		payButton.setTextColor(Color.WHITE);
		payButton.setBackgroundColor(Color.parseColor("#F7642B"));
		payButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * d));
		lp.topMargin = (int) (20 * d);
		content.addView(payButton, lp);
		scroll.addView(content);
		addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private TextView line(Context context, LinearLayout parent) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#3D3D3D"));
		tv.setTextSize(15);
		tv.setPadding(0, 8, 0, 8);
		parent.addView(tv);
		return tv;
	}

	/** The bill of a post-paid account (amount checked by the server). */
	public void setData(LifeCostViewModle item, String number, String company, LifePayment.PayMode payMode, String subType,
			String chargeType, String companyId, LifeArea area) {
		// Neither setData overload checks item for null; it is read straight away.
		this.customerName = item.customerName;
		this.amount = item.payAmount;
		StringBuilder extra = new StringBuilder();
		// Each extra line is added only when its value is present; balance and fine must also be
		// non-empty. The bill period needs both dates.
		if (item.balance != null && item.balance.length() > 0) {
			extra.append("账户余额: ").append(item.balance).append("\n");
		}
		if (item.overdueFine != null && item.overdueFine.length() > 0) {
			extra.append("滞纳金: ").append(item.overdueFine).append("\n");
		}
		if (item.beginDate != null && item.endDate != null) {
			extra.append("账期: ").append(item.beginDate).append(" - ").append(item.endDate);
		}
		set(number, company, payMode, subType, chargeType, companyId, area, extra.toString());
	}

	/** The overdue bill of an account. */
	public void setData(OverDueBillViewModle item, String number, String company, LifePayment.PayMode payMode, String subType,
			String chargeType, String companyId, LifeArea area) {
		this.customerName = item.cstm_name;
		// Uses totalAmount when non-empty and otherwise falls back to oweAmount1. For example,
		// totalAmount "" and oweAmount1 "56.30" give the amount "56.30".
		this.amount = item.totalAmount != null && item.totalAmount.length() > 0 ? item.totalAmount : item.oweAmount1;
		set(number, company, payMode, subType, chargeType, companyId, area, item.cstm_addr == null ? "" : "地址: " + item.cstm_addr);
	}

	private void set(String number, String company, LifePayment.PayMode payMode, String subType, String chargeType, String companyId,
			LifeArea area, String extra) {
		// Nulls become "" so the texts below and the order request never show or send "null". area
		// is kept as given, and each reader checks it for null.
		this.billKey = number == null ? "" : number;
		this.companyName = company == null ? "" : company;
		this.subType = subType == null ? "" : subType;
		this.chargeType = chargeType == null ? "" : chargeType;
		this.companyId = companyId == null ? "" : companyId;
		this.area = area;
		this.prepayment = payMode == LifePayment.PayMode.PREPAYMENT;
		customerText.setText("户名: " + (customerName == null ? "" : customerName));
		numberText.setText("缴费号码: " + billKey);
		companyText.setText("缴费单位: " + companyName);
		areaText.setText("地区: " + (area == null || area.area == null ? "" : area.area));
		// The amount is written as the RMB sign from resources followed by
		// UtilTools.formatCurrency of the stored amount string.
		amountText.setText("缴费金额: " + getResources().getString(R.string.RMB_character) + UtilTools.formatCurrency(amount));
		extraText.setText(extra);
		// The title follows the bill's subType, mapped to a label by UtilTools.getOrderShowType.
		changeTitleText(UtilTools.getOrderShowType(this.subType, getContext()));
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		Object month = params.get("pay_month");
		if (month != null) {
			monthNum = month.toString();
			// Replaces the whole extra row, so balance, fine or address lines written by set are
			// no longer shown once a month count arrives.
			extraText.setText("缴费月数: " + monthNum);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == payButton) {
			createOrder();
		}
	}

	private void createOrder() {
		// Stops with a toast before any request when no user is logged in.
		if (!app.islogin()) {
			app.openToast(getContext(), "请先登录");
			return;
		}
		// The request reads the stored fields from setData and startFromAction. A missing area
		// sends an empty area code, and the user's ID and name come from the shared
		// PostLifeApplication.domainUser.
		AsyncCreateLifeOrderService service = new AsyncCreateLifeOrderService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				PostLifeApplication.msgid + "", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, billKey, subType, amount,
				area == null ? "" : area.code, companyId, companyName, subType, PostLifeApplication.domainUser.userName,
				prepayment ? "011" : "001", chargeType, PostLifeApplication.ULE_ANDROID_ID, monthNum);
		service.setHttps(true);
		service.setCreateLifeOrderServiceLinstener(new AsyncCreateLifeOrderService.CreateLifeOrderServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, CreateLifeOrderViewModle item) {
				app.endLoading();
				// Moves on to payment only when the code is "0000" and an order came back. Any
				// other reply with an item shows its message and goes through handleResult. A null
				// item only ends the loading indicator.
				if (item != null && "0000".equals(item.returnCode) && item.order != null) {
					goPay(item.order);
				} else if (item != null) {
					app.openOptionsDialog(getContext(), getContext().getString(R.string.prompting), item.returnMessage, null);
					handleResult((ResultViewModle) item);
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getContext().getString(R.string.network_err));
			}
		});
		service.getData();
	}

	private void goPay(CreateLifeOrder order) {
		// A single-order payment whose sub-order list, ESC IDs and pay certificate all carry the
		// one esc_orderid returned by the server.
		OrderToPay.OrderPayParams p = new OrderToPay.OrderPayParams(OrderToPay.OrderPayParams.SINGLE_ORDER);
		p.subOrderList.add(order.esc_orderid);
		p.mEscIds = order.esc_orderid;
		p.payCertificate = order.esc_orderid;
		p.orderAmount = order.order_amount;
		// An empty or missing paid amount becomes "0" so the payment page always gets a number
		// string.
		p.prePayAmount = order.payedAmount == null || order.payedAmount.length() == 0 ? "0" : order.payedAmount;
		p.supportPayType = order.virSupportedBuyType;
		p.orderType = order.order_type;
		p.subType = subType;
		p.skipType = OrderToPay.OrderPayParams.SKIP_TYPE_LIFE;
		p.lifeName = customerName;
		p.lifeNumber = billKey;
		// The place is run through UtilTools.stringFilter before it is handed on, while an absent
		// area gives "".
		p.lifePlace = area == null || area.area == null ? "" : UtilTools.stringFilter(area.area);
		p.lifeUnit = companyName;
		// The params are set only when switchView returns an OrderToPay. This page is expired
		// first, so going back from payment does not land on an already ordered bill.
		OrderToPay pay = (OrderToPay) container.switchView(OrderToPay.class);
		if (pay != null) {
			container.expireWgt(this);
			pay.setData(p);
		}
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "缴费详情";
	}

	@Override
	public String getPageName() {
		return "缴费详情";
	}
}

/*
 * Shows the offline-payment page. initView inflates the layout and wires two click handlers,
 * getData fills in the amount and payment certificate from the order params, and setRightView
 * supplies a header button that opens the nearby post office page. Clicking the precautions label
 * shows or hides its content. Clicking the underlined detailed-instructions label switches the
 * container to ProductDetail and hands it the fixed url. Every page switch goes through the
 * inherited container, and a null result from switchView is skipped.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

/**
 * 此类描述的是:线下支付 
 */
public class PayByOffLine extends BaseWgtAdapter {
	public static final String DES = "PayByOffLine";
	private TextView order_pay_way;
	private TextView order_pay_will_pay;
	private TextView order_id_TextView;
	private String prermb;//人民币货币的前缀
	// 注意事项
	private TextView precautions_TextView;
	// 详细说明
	private TextView detailed_instructions_TextView;
	// 注意事项内容
	private TextView precautions_content;
	/**
	 * Fixed value handed to ProductDetail.getData when the detailed-instructions label is clicked.
	 */
	private String url = "http://img.shop.example/m/1007/01/sample-copy-2.jpg";

	public PayByOffLine(Context context) {
		super(context);
	}

	public PayByOffLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * showorder writes to TextViews that initView assigns, so this has to run after initView.
	 */
	public void getData(OrderToPay.OrderPayParams order) {
		showorder(order);
	}
	
	protected void initView(Context context) {
		// Clears earlier children before inflating, so a repeated initView call does not add a
		// second copy of the layout.
		removeAllViews();
		this.inflate(context,
				R.layout.ulife_v20line_pay_xmls, this);
		prermb=context.getString(R.string.RMB_character);
		order_pay_way = (TextView) findViewById(R.id.order_pay_way);
		order_pay_way.setText("线下支付方式");
		order_pay_will_pay = (TextView) findViewById(R.id.order_pay_will_pay);
		order_id_TextView = (TextView) findViewById(R.id.order_pay_will_payId);
		precautions_TextView = (TextView) findViewById(R.id.pay_offline_tv_precautions);
		detailed_instructions_TextView = (TextView) findViewById(R.id.pay_offline_tv_detailed_instructions);
		// setFlags replaces every paint flag with the underline flag alone.
		detailed_instructions_TextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		precautions_content = (TextView) findViewById(R.id.pay_offline_content_precautions);
		setClick();
	}
	
	/**
	 * 支付相关信息设置
	 */
	private void showorder(OrderToPay.OrderPayParams order) {
		// Prepends the currency prefix read from resources in initView to the amount formatted by
		// UtilTools.formatCurrency.
		order_pay_will_pay.setText(this.prermb+UtilTools.formatCurrency(order.orderAmount));
		order_id_TextView.setText(order.payCertificate);

	}
	/**
	 * 设置监听
	 */
	private void setClick() {
		// 注意事项的点击
		precautions_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A GONE view becomes VISIBLE, and any other state becomes GONE.
				precautions_content
						.setVisibility(precautions_content.getVisibility() == View.GONE ? View.VISIBLE
								: View.GONE);
			}
		});
		// 详细说明的点击
		detailed_instructions_TextView
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// switchView may return null, so the url is passed only when a
						// ProductDetail is returned.
						ProductDetail wgt = (ProductDetail) container.switchView(ProductDetail.class);
						if(wgt != null ){
							wgt.getData(url);
						}
						
					}
				});
		

	}

	/**
	 * 就近用邮点
	 */
	private void send2RoundPost() {
		PostOffice wgt = (PostOffice) container.switchView(PostOffice.class);
		if(wgt != null){
			wgt.getData();
		}
	}

	/*
	 * @中部右侧部分
	 */
	@Override
	public View setRightView() {

		// Builds the header's right-hand button in code: a centered 16sp label with equal padding
		// on all sides that opens the nearby post office page.
		TextView textview = new TextView(getContext());
		textview.setText(R.string.order_to_pay_post_in_nearby);

		textview.setTextSize(16);
		textview.setTextColor(this.getResources().getColor(
				R.color.text_color_bottom));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		textview.setGravity(Gravity.CENTER);
		textview.setLayoutParams(params);
		int p = UtilTools.dip2Px(getContext(), 11);
		textview.setPadding(p, p, p, p);
		textview.setClickable(true);

		textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				send2RoundPost();
			}
		});
		return textview;
	}

	@Override
	protected String getTitleString() {
		return getContext().getString(R.string.order_to_pay_by_offline);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public int getLifeCycle() {
		// Lifecycle level the container uses for back navigation; PayByUleCard reports 1.
		return 2;
	}

	@Override
	public String getPageName() {
		return "OFFLINEPAY";
	}

}

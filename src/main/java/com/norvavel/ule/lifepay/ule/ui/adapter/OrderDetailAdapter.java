/*
 * Builds one row per product of an order, filling title, phone, first picture, up to two attribute
 * values, price, quantity and a feedback button from each Order.Prd. getView looks up the row's
 * views again on every call and sets the visibility of each optional part for each item. Clicks on
 * the feedback and return views pass that row's product to the listener registered through
 * setOnPrdFeedbackEvent. With no listener, these clicks do nothing.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

/**
 * <BR>
 * 功能描述: 订单详情商品列表<BR>
 */
public class OrderDetailAdapter extends ArrayAdapter<Order.Prd>{

	/**
	 * Receives row clicks; it is null until setOnPrdFeedbackEvent is called, and each click
	 * handler checks for null.
	 */
	private onPrdFeedbackEvent feedbackListener;
	public OrderDetailAdapter(Context context, int textViewResourceId,
			List<Order.Prd> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * Read on every getView call: true shows the feedback button, false removes it with GONE.
	 */
	public boolean isShowFeedback;
	private Context mContext;
	{
		// Initializers run in textual order after the ArrayAdapter constructor, so getContext()
		// already returns the constructor's context here. This block must stay above the RMB
		// initializer, or RMB would read a null mContext.
		mContext = getContext();

	}
	
	/**
	 * Currency sign put in front of each price in getView.
	 */
	private String RMB = mContext.getString(R.string.RMB_character);
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates a new row only when there is no view to reuse; a recycled row is refilled
			// below.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.ulife_orderdetail_item, null);
		}

		UleImageView pic = (UleImageView) view
				.findViewById(R.id.orderDetailItem_leftPic_img);
		TextView prdTitle = (TextView) view
				.findViewById(R.id.orderDetail_prdTitle_TV);
		TextView phoneNum = (TextView) view
				.findViewById(R.id.orderDetail_phoneNum);
		LinearLayout specialLLy = (LinearLayout) view
				.findViewById(R.id.orderDetail_special_lly);
		TextView specialTV = (TextView) view
				.findViewById(R.id.orderDetail_special_TV);
		LinearLayout colorLLy = (LinearLayout) view
				.findViewById(R.id.orderDetail_color_lly);
		TextView colorTV = (TextView) view
				.findViewById(R.id.orderDetail_color_tv);
		TextView priceTV = (TextView) view
				.findViewById(R.id.orderDetail_price_tv);
		TextView numberTV = (TextView) view
				.findViewById(R.id.orderDetail_number_tv);
		final TextView toFeedback = (TextView) view.findViewById(R.id.orderDetail_feedback_btn);
		TextView detail_goReturnPrd = (TextView)view.findViewById(R.id.orderDetail_go_return_prd);
		// Final so the click handlers below capture the product bound at this position.
		final Order.Prd orderItem = getItem(position);
		toFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(feedbackListener!=null)
					feedbackListener.onPrdFeedbackEvents(orderItem);
			}
		});
		LinearLayout specialInfo = (LinearLayout) view.findViewById(R.id.orderDetail_specialInfo_lly);
		prdTitle.setText(orderItem.product_name);
		if (TextUtils.isEmpty(orderItem.phoneNum)) {
			phoneNum.setText("");
			// INVISIBLE keeps the phone line's space in the layout, unlike GONE.
			phoneNum.setVisibility(View.INVISIBLE);
		} else {
			phoneNum.setText("手机号：" + orderItem.phoneNum);
			phoneNum.setVisibility(View.VISIBLE);
		}
		if (orderItem.product_pic != null && !"".equals(orderItem.product_pic)) {
			// The picture field can hold several URLs joined by the literal text |*|, and only the
			// first is shown, e.g. "a.jpg|*|b.jpg" gives "a.jpg".
			String prcArray[] = orderItem.product_pic.split("[|][*][|]");
			if (prcArray != null && prcArray.length > 0) {
				pic.setImageUrl(prcArray[0], ImageType.L);
			} 
		}
			if (!TextUtils.isEmpty(orderItem.attributes)) {
				// The pattern splits on a pipe, any one character and another pipe, e.g. "L|,|red"
				// gives ["L", "red"]. One part fills the spec row, two parts fill the spec and
				// color rows, and more parts hide the block.
				String[] attriArray = orderItem.attributes.split("[|].[|]");
				if (attriArray != null) {
					if (attriArray.length == 1) {
						specialTV.setText(attriArray[0]);
						specialInfo.setVisibility(View.VISIBLE);
						specialLLy.setVisibility(View.VISIBLE);
						colorLLy.setVisibility(View.INVISIBLE);
					} else if (attriArray.length == 2) {
						specialTV.setText(attriArray[0]);
						colorTV.setText(attriArray[1]);
						specialInfo.setVisibility(View.VISIBLE);
						specialLLy.setVisibility(View.VISIBLE);
						colorLLy.setVisibility(View.VISIBLE);
					} else {
						// specialInfo is hidden here; the one- and two-part branches above set it
						// back to VISIBLE for later products on a recycled row.
						specialInfo.setVisibility(View.GONE);
					}
				} else {
					specialInfo.setVisibility(View.GONE);
				}
			} else {
				specialInfo.setVisibility(View.GONE);
			}
			priceTV.setText(RMB+UtilTools.formatCurrency(orderItem.sal_price));
			numberTV.setText("共" + orderItem.product_num + "件");
			if(isShowFeedback){
				toFeedback.setVisibility(View.VISIBLE);
				// Only the exact text "false" counts as not yet commented; any other value shows
				// the commented state.
				if(orderItem.is_comment.equals("false")){
					toFeedback.setText("去评论");
					toFeedback.setBackgroundColor(0xFFF30000);
				}else{
					toFeedback.setText("已评论");
					toFeedback.setBackgroundResource(R.drawable.ulife_address_btn_press);
				}
			}else{
				toFeedback.setVisibility(View.GONE);
			}
			if(orderItem.isCanReplace!=null&&orderItem.isCanReplace.equals("1")){
				detail_goReturnPrd.setVisibility(View.GONE);
			}else{
				detail_goReturnPrd.setVisibility(View.GONE);
			}
			// Set again on every bind so the click reports the product now shown in this row.
			detail_goReturnPrd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(feedbackListener!=null)
						feedbackListener.onReturnPrd(orderItem);
				}
			});
		return view;
	}
	/**
	 * <BR>
	 * 功能描述: 商品评论、退货事件<BR>
	 */
	public interface onPrdFeedbackEvent{
		void onPrdFeedbackEvents(Order.Prd prd);
		void onReturnPrd(Order.Prd prd);
	}
	/**
	 * Replaces any earlier listener; passing null turns the clicks off.
	 */
	public void setOnPrdFeedbackEvent(onPrdFeedbackEvent event){
		feedbackListener = event;
	}

}

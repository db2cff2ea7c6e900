/*
 * Renders coupon rows from an ArrayAdapter of CouponInfo: description, formatted amount, the date
 * parts before the first space, and the code. couponState, set through setIsPay, picks the status
 * icon and the color scheme. In state 0 each distinct amount keeps a color from colorMap, unseen
 * amounts taking the next index in sequence, while any other state paints every row with GRAY.
 * loadBackgroudInfo then draws the two edge images and paints the card and its lines in that
 * color.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.DrawTools;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.HashMap;
import java.util.List;

public class CouponItemAdatper extends ArrayAdapter<CouponInfo>{
	private Context mContext;
	private int couponState;
	public CouponItemAdatper(Context context, int textViewResourceId,
			List<CouponInfo> objects) {
		super(context, textViewResourceId, objects);
		// These calls run after the field initializers, so colorMap already exists; the four
		// preset amounts take indices 2, 3, 0 and 1.
		colorMap.put("3.0", BLUE);
		colorMap.put("5.0", PURPLE);
		colorMap.put("10.0", YELLOW);
		colorMap.put("20.0", RED);
		// Sets currentColor to 3, overriding the field's initial 2, so the first unseen amount
		// gets index 4.
		currentColor = colorMap.size() - 1;
		mContext = getContext();
	}
	/** 颜色指向 */
	private final int YELLOW = 0;
	private final int RED = 1;
	private final int BLUE = 2;
	private final int PURPLE = 3;
	/** 其他颜色 */
	private final int DEEPYELLOW = 4;
	private final int DEEPRED = 5;
	private final int DEEPGREEN = 6;
	private final int DEEPBLUE = 7;
	private final int DEEPGRAY = 8;
	private final int GREEN = 9;
	private final int GRAY = 10;
	/**
	 * Maps an amount string to a color index for the switch in loadBackgroudInfo; indices 0 to 9
	 * can be given to amounts, and 10 (GRAY) is used for every row outside state 0.
	 */
	private HashMap<String, Integer> colorMap = new HashMap<String, Integer>();

	/**
	 * Last index handed to a new amount; the constructor replaces this starting value.
	 */
	private int currentColor = 2;

	/** 设置券状态，决定配色与图标 */
	public void setIsPay(int type) {
		couponState = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a ViewHolder tag is inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ulife_list_coupon_item, null);
			holder.money = (TextView) convertView.findViewById(R.id.couponItem_money_tv);
			holder.couponDes = (TextView)convertView.findViewById(R.id.couponItem_des);
			holder.number = (TextView) convertView.findViewById(R.id.couponItem_number_tv);
			holder.startTime = (TextView) convertView.findViewById(R.id.couponItem_startTime_tv);
			holder.endTime = (TextView) convertView.findViewById(R.id.couponItem_endTime_tv);
			holder.couponInfoLLY = (LinearLayout) convertView.findViewById(R.id.couponItem_info_lly);					
			holder.startImg = (ImageView)convertView.findViewById(R.id.couponItem_left_IMG);
			holder.endImg = (ImageView)convertView.findViewById(R.id.couponItem_right_IMG);
			holder.expreImg = (ImageView)convertView.findViewById(R.id.couponItem_expireTime_img);
			holder.linetopImg = (ImageView)convertView.findViewById(R.id.couponItem_line_top);		
			holder.linebottomImg = (ImageView)convertView.findViewById(R.id.couponItem_line_bottom);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		CouponInfo couponInfo = getItem(position);
		// An empty description is made INVISIBLE rather than GONE, so its row keeps its space in
		// the layout.
		if(couponInfo.couponDesc.equals("")){
			holder.couponDes.setText("描述：");
			holder.couponDes.setVisibility(View.INVISIBLE);
		}else{
			holder.couponDes.setText("描述："+couponInfo.couponDesc);
			holder.couponDes.setVisibility(View.VISIBLE);
		}
		holder.money.setText(UtilTools.formatCurrency(couponInfo.amount));
		// split(" ")[0] keeps the text before the first space, or the whole string when there is
		// none.
		holder.startTime.setText(couponInfo.activeDate.split(" ")[0]);
		holder.endTime.setText(couponInfo.expiredDate.split(" ")[0]);
		holder.number.setText(couponInfo.code);
		// In state 0 the icon is hidden unless the coupon's useState is USED; state 1 always shows
		// the used icon.
		if(couponState ==0){
			holder.expreImg.setVisibility(View.GONE);
			if(couponInfo.useState==CouponInfo.USE_STATE.USED){
				holder.expreImg.setVisibility(View.VISIBLE);
				holder.expreImg.setImageResource(R.drawable.ulife_coupon_using_icon);
			}
		}else if(couponState ==1){
			holder.expreImg.setVisibility(View.VISIBLE);
			holder.expreImg.setImageResource(R.drawable.ulife_coupon_used_icon);
		}
			//按金额分配颜色，新金额依次取下一种颜色
			int flag;
			if (couponState == 0) {
				if (colorMap.containsKey(couponInfo.amount)) {
					flag = colorMap.get(couponInfo.amount);
				} else {
					// Example: with only the presets, the first new amount gets 4 (DEEPYELLOW) and
					// the next five get 5 to 9; the seventh new amount pushes currentColor to 10,
					// which wraps to PURPLE, and the one after that gets 4 again. Colors follow
					// the order in which rows are first bound, but a stored amount keeps its
					// color.
					currentColor++;
					if (currentColor > 9) {
						currentColor = PURPLE;
						flag = PURPLE;
						colorMap.put(couponInfo.amount, flag);
					} else {
						flag = currentColor;
						colorMap.put(couponInfo.amount, flag);
					}
				}
			} else {
				flag = 10;
			}

			loadBackgroudInfo(flag,holder.couponInfoLLY,holder.startImg,holder.endImg,holder.linetopImg,holder.linebottomImg);
	return convertView;
	}


	private void loadBackgroudInfo(int falgs,LinearLayout viewlly,ImageView leftView,ImageView rightView,ImageView linetopView,ImageView linebottomView) {
		// Both edge images are redrawn on every bind from DrawTools.getSawToochPic, using 125dp
		// converted to pixels by dip2Px.
		leftView.setImageBitmap(DrawTools.getSawToochPic(mContext, DrawTools.SawTooch.WhiteLeft, UtilTools.dip2Px(mContext, 125.0F)));
		rightView.setImageBitmap(DrawTools.getSawToochPic(mContext, DrawTools.SawTooch.WhiteRight,UtilTools.dip2Px(mContext, 125.0F)));

		// Every branch paints the container, both edge images and both lines with one color; a
		// flag outside 0 to 10 matches no case and leaves the previous colors.
		switch (falgs) {
		case RED:
			viewlly.setBackgroundColor(0XFFCF4362);
			rightView.setBackgroundColor(0XFFCF4362);
			leftView.setBackgroundColor(0XFFCF4362);
			linetopView.setBackgroundColor(0XFFCF4362);
			linebottomView.setBackgroundColor(0XFFCF4362);
			break;

		case YELLOW:
			viewlly.setBackgroundColor(0XFFE5B03E);
			rightView.setBackgroundColor(0XFFE5B03E);
			leftView.setBackgroundColor(0XFFE5B03E);
			linetopView.setBackgroundColor(0XFFE5B03E);
			linebottomView.setBackgroundColor(0XFFE5B03E);
			break;
		case BLUE:
			viewlly.setBackgroundColor(0XFF5DA9BF);
			rightView.setBackgroundColor(0XFF5DA9BF);
			leftView.setBackgroundColor(0XFF5DA9BF);
			linetopView.setBackgroundColor(0XFF5DA9BF);
			linebottomView.setBackgroundColor(0XFF5DA9BF);
			break;
		case PURPLE:
			viewlly.setBackgroundColor(0XFFBF5DA1);
			rightView.setBackgroundColor(0XFFBF5DA1);
			leftView.setBackgroundColor(0XFFBF5DA1);
			linetopView.setBackgroundColor(0XFFBF5DA1);
			linebottomView.setBackgroundColor(0XFFBF5DA1);
			break;
		case DEEPBLUE:
			viewlly.setBackgroundColor(0XFF3C6AB0);
			rightView.setBackgroundColor(0XFF3C6AB0);
			leftView.setBackgroundColor(0XFF3C6AB0);
			linetopView.setBackgroundColor(0XFF3C6AB0);
			linebottomView.setBackgroundColor(0XFF3C6AB0);
			break;
		case DEEPGRAY:
			viewlly.setBackgroundColor(0XFF5B468C);
			rightView.setBackgroundColor(0XFF5B468C);
			leftView.setBackgroundColor(0XFF5B468C);
			linetopView.setBackgroundColor(0XFF5B468C);
			linebottomView.setBackgroundColor(0XFF5B468C);
			break;
		case DEEPGREEN:
			viewlly.setBackgroundColor(0XFF0C762C);
			rightView.setBackgroundColor(0XFF0C762C);
			leftView.setBackgroundColor(0XFF0C762C);
			linetopView.setBackgroundColor(0XFF0C762C);
			linebottomView.setBackgroundColor(0XFF0C762C);
			break;
		case DEEPRED:
			viewlly.setBackgroundColor(0XFFE53E3E);
			rightView.setBackgroundColor(0XFFE53E3E);
			leftView.setBackgroundColor(0XFFE53E3E);
			linetopView.setBackgroundColor(0XFFE53E3E);
			linebottomView.setBackgroundColor(0XFFE53E3E);
			break;
		case DEEPYELLOW:
			viewlly.setBackgroundColor(0XFFE57D3E);
			rightView.setBackgroundColor(0XFFE57D3E);
			leftView.setBackgroundColor(0XFFE57D3E);
			linetopView.setBackgroundColor(0XFFE57D3E);
			linebottomView.setBackgroundColor(0XFFE57D3E);
			break;
		case GRAY:
			viewlly.setBackgroundColor(0XFF878787);
			rightView.setBackgroundColor(0XFF878787);
			leftView.setBackgroundColor(0XFF878787);
			linetopView.setBackgroundColor(0XFF878787);
			linebottomView.setBackgroundColor(0XFF878787);
			break;
		case GREEN:
			viewlly.setBackgroundColor(0XFF9AC13D);
			rightView.setBackgroundColor(0XFF9AC13D);
			leftView.setBackgroundColor(0XFF9AC13D);
			linetopView.setBackgroundColor(0XFF9AC13D);
			linebottomView.setBackgroundColor(0XFF9AC13D);
			break;

		}

	}
	
	
	public class ViewHolder {
		private ImageView startImg;
		private ImageView endImg;
		private TextView money;
		private TextView number;
		private TextView startTime;
		private TextView endTime;
		private LinearLayout couponInfoLLY;
		private ImageView expreImg;
		private TextView couponDes;
		private ImageView linetopImg;
		private ImageView linebottomImg;		

	}
	
}

/*
 * List row view for one contact: it inflates its layout into itself and exposes setters for name,
 * phone, checked icon, text colors and pick mode. The checked icon and the text colors take
 * separate flags, so a caller that tracks selection updates both.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * 自定义联系人列表 item
 */
public class ContactListItem extends LinearLayout{
	private ImageView mIcon;		//选中状态的图标
	private ImageView mArrow;		//箭头
	private TextView mName;		
	private TextView mPhone;	
	private TextView mPhoneTitle;
	private boolean mChecked = false;
	
	public ContactListItem(Context context) {
		super(context);
		// Inflating with this as root attaches the layout to the row, so contentView is this item
		// and the lookups find its child views.
		View contentView = LayoutInflater.from(context).inflate(R.layout.ulife_flight_list_contacts_item, this);
		mIcon = (ImageView) contentView.findViewById(R.id.contactcheck_imgview);
		mArrow = (ImageView) contentView.findViewById(R.id.contact_item_arrow);
		mName = (TextView) contentView.findViewById(R.id.contact_name_text);
		mPhone = (TextView) contentView.findViewById(R.id.contact_phone_text);
		mPhoneTitle = (TextView) contentView.findViewById(R.id.contact_phone_title);
	}
	
	public void setNameText(String name){
		mName.setText(name);
	}
	
	public void setPhoneText(String phone){
		mPhone.setText(phone);
	}
	
	public void setIconResource(boolean flag){
		if(flag){
			mIcon.setImageResource(R.drawable.ulife_flight_btn_check_on_new);
		}
		else{
			mIcon.setImageResource(R.drawable.ulife_flight_btn_check_off_new);
		}
	}
	
	/**
	 * When flag is true all three texts get one shared color; otherwise the name gets one color
	 * and both phone texts share another.
	 */
	public void setTextColor(boolean flag){
		if(flag){
			mName.setTextColor(Color.parseColor("#f7632c"));
			mPhone.setTextColor(Color.parseColor("#f7632c"));
			mPhoneTitle.setTextColor(Color.parseColor("#f7632c"));
		}
		else{
			mName.setTextColor(Color.parseColor("#ff444444"));
			mPhone.setTextColor(Color.parseColor("#ff6d6d6d"));
			mPhoneTitle.setTextColor(Color.parseColor("#ff6d6d6d"));
		}
	}
	/**
	 * Pick mode swaps the trailing image: the check icon shows and the arrow is removed, or the
	 * reverse; GONE also frees their layout space.
	 */
	public void pickMode(boolean isPickMode){
		mIcon.setVisibility(isPickMode?VISIBLE:GONE);
		mArrow.setVisibility(isPickMode?GONE:VISIBLE);
	}
}

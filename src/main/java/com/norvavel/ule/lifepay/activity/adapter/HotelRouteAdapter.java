/*
 * List adapter for hotel bookings, one row per HotelItemInfo, with a Holder cached in each row
 * view's tag. Each bind shows the check-in to check-out range, the room count, and the hotel name
 * and address. It then styles the row by isChickIn. The value 1 gives a blue "待入住" row with share,
 * phone and go-to buttons. Any other value gives a gray "已入住" row with those buttons hidden.
 * Button presses reach ClickListener with codes 3, 2 and 1 plus the row position.
 */
package com.norvavel.ule.lifepay.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.HotelItemInfo;
import com.norvavel.ule.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HotelRouteAdapter extends BaseAdapter{
	
	private SimpleDateFormat rqFormat = new SimpleDateFormat("MM月dd日");
	private ArrayList<HotelItemInfo> data = new ArrayList<HotelItemInfo>();
	
	private ClickListener clickListener;

	private Context context;

	/**
	 * Stores the caller's list by reference; like addData, it does not notify the list view of the
	 * change.
	 */
	public void setData(ArrayList<HotelItemInfo> data) {
		this.data = data;
	}

	public void addData(ArrayList<HotelItemInfo> data) {
		this.data.addAll(data);
	}

	public HotelRouteAdapter(Context c) {
		context = c;
	}

	public void setOnClickListener(ClickListener click){
		clickListener = click;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HotelItemInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HotelItemInfo item = getItem(position);
		Holder holder ;  
		// Children are inflated and looked up once per new view; recycled views reuse the Holder
		// from the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ulife_route_hotel_item, null);
			holder.hotel_desc = (TextView) convertView.findViewById(R.id.hotel_desc);
			holder.hotel_rooms = (TextView) convertView.findViewById(R.id.hotel_rooms);
			holder.rh_name = (TextView) convertView.findViewById(R.id.rh_name);
			holder.rh_address = (TextView) convertView.findViewById(R.id.rh_address);
			holder.is_go = (TextView) convertView.findViewById(R.id.is_go);
			holder.hotel_linear = (LinearLayout) convertView.findViewById(R.id.hotel_linear);
			holder.hotel_share = (TextView) convertView.findViewById(R.id.hotel_share);
			holder.hotel_phone = (TextView) convertView.findViewById(R.id.hotel_phone);
			holder.goto_hotel = (TextView) convertView.findViewById(R.id.goto_hotel);
			holder.item_bg = (RelativeLayout) convertView.findViewById(R.id.item_bg);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// Joins the two times with "至", giving the check-in text, then 至, then the check-out text.
		holder.hotel_desc.setText(item.chickInTime + "至"+ item.chickOutTime);
		holder.hotel_rooms.setText(item.roomNum+"");
		holder.rh_name.setText(item.hotelName);
		holder.rh_address.setText(item.hotelAddress);
		
		Resources re = context.getResources();
		// Only the value 1 counts as pending; 0 or any other number falls through to the past-stay
		// branch.
		if(item.isChickIn==1){
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg1);
			holder.is_go.setText("待入住");
			holder.is_go.setBackgroundResource(R.drawable.ulife_dai_go);
			holder.hotel_linear.setVisibility(View.VISIBLE);

			// The codes are share 3, phone 2 and go to hotel 1. Each tag carries the position that
			// the listener receives.
			holder.hotel_share.setOnClickListener(click3);
			holder.hotel_share.setTag(position);

			holder.hotel_phone.setOnClickListener(click2);
			holder.hotel_phone.setTag(position);

			holder.goto_hotel.setOnClickListener(click1);
			holder.goto_hotel.setTag(position);
			
			// blue1 is used for the range, rooms and address, while blue2 highlights the hotel
			// name.
			int blue1 = re.getColor(R.color.route_text_blue1);
			int blue2 = re.getColor(R.color.route_text_blue2);
			holder.hotel_desc.setTextColor(blue1);
			holder.hotel_rooms.setTextColor(blue1);
			holder.rh_address.setTextColor(blue1);

			holder.rh_name.setTextColor(blue2);

		}else{
			// Resets every property set in the pending branch, so a recycled row does not keep the
			// blue style or visible buttons.
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg2);
			holder.is_go.setText("已入住");
			holder.is_go.setBackgroundResource(R.drawable.ulife_yi_go);
			holder.hotel_linear.setVisibility(View.GONE);

			int gray1 = re.getColor(R.color.route_text_gray1);
			int gray2 = re.getColor(R.color.route_text_gray2);
			holder.hotel_desc.setTextColor(gray1);
			holder.hotel_rooms.setTextColor(gray1);
			holder.rh_address.setTextColor(gray1);
			holder.rh_name.setTextColor(gray2);
		}
		
		return convertView;
	}
	
	class Holder {
		public TextView hotel_desc;
		public TextView hotel_rooms;
		public TextView rh_name;
		public TextView rh_address;
		public TextView is_go;
		public LinearLayout hotel_linear;
		public TextView hotel_share;
		public TextView hotel_phone;
		public TextView goto_hotel;
		public RelativeLayout item_bg;
	}
	
	/**
	 * Relies on the position tag set during bind and on a listener supplied through
	 * setOnClickListener beforehand.
	 */
	private View.OnClickListener click1 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			clickListener.click(v, 1,(Integer)v.getTag());
			
		}
	};
	
	private View.OnClickListener click2 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			clickListener.click(v, 2,(Integer)v.getTag());
		}
	};
	
	private View.OnClickListener click3 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			clickListener.click(v, 3,(Integer)v.getTag());
		}
	};

}

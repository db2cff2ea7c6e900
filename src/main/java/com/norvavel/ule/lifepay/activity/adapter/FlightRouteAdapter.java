/*
 * List adapter that shows flight trips, one row per RouteFlightInfo, reusing row views through a
 * Holder kept as each view's tag. Each bind fills in the flight name, dates with a weekday suffix,
 * times and airports. It then styles the row by isPlanTrip: planned trips get blue colours and an
 * action bar whose buttons report presses through ClickListener with codes 1, 2 and 3. Past trips
 * get gray colours and the bar is hidden. Callers supply or append data and must call
 * setOnClickListener before any button is pressed.
 */
package com.norvavel.ule.lifepay.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.RouteFlightInfo;
import com.norvavel.ule.lifepay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FlightRouteAdapter extends BaseAdapter {

	private ArrayList<RouteFlightInfo> data = new ArrayList<RouteFlightInfo>();
	private ClickListener clickListener;

	private Context context;
	/**
	 * Parses dDate and aDate, in yyyy-MM-dd form, only to find the weekday; the dates shown come
	 * from departDate and arriveDate.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat rqFormat = new SimpleDateFormat("MM月dd日");

	/**
	 * The caller's list is kept by reference, not copied, so later addData calls append to it.
	 * Neither method refreshes the list view, so callers must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<RouteFlightInfo> data) {
		this.data = data;
	}

	public void addData(ArrayList<RouteFlightInfo> data) {
		this.data.addAll(data);
	}

	public FlightRouteAdapter(Context c) {
		context = c;
	}

	public void setOnClickListener(ClickListener click) {
		clickListener = click;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RouteFlightInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RouteFlightInfo item = getItem(position);
		Holder holder;
		// Children are looked up once per newly inflated view; recycled views get the cached
		// Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ulife_route_flight_item, null);
			holder.f_arrive_address = (TextView) convertView.findViewById(R.id.f_arrive_address);
			holder.flight_name = (TextView) convertView.findViewById(R.id.flight_name);
			holder.f_go_time = (TextView) convertView.findViewById(R.id.f_go_time);
			holder.f_arrive_time = (TextView) convertView.findViewById(R.id.f_arrive_time);
			holder.f_go_date = (TextView) convertView.findViewById(R.id.f_go_date);
			holder.f_arrive_date = (TextView) convertView.findViewById(R.id.f_arrive_date);
			holder.f_go_address = (TextView) convertView.findViewById(R.id.f_go_address);
			holder.f_arrive_address = (TextView) convertView.findViewById(R.id.f_arrive_address);
			holder.is_go = (TextView) convertView.findViewById(R.id.is_go);
			holder.item_bg = (RelativeLayout) convertView.findViewById(R.id.item_bg);
			holder.f_is_trip = (ImageView) convertView.findViewById(R.id.f_is_trip);
			holder.f_click_container = (LinearLayout) convertView.findViewById(R.id.f_click_container);
			holder.f_share = (TextView) convertView.findViewById(R.id.f_share);
			holder.f_check = (TextView) convertView.findViewById(R.id.f_check);
			holder.f_dynamic = (TextView) convertView.findViewById(R.id.f_dynamic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Hidden on every bind, for planned and past trips alike.
		holder.f_share.setVisibility(View.GONE);//分享按钮隐藏
		holder.flight_name.setText(item.airlineShortName + " " + item.flightNo + " | " + item.spaceType);

		Date goDate, arriveDate;
		// A date that fails to parse is rethrown unchecked, so the list cannot draw that row.
		try {
			goDate = dateFormat.parse(item.dDate);
			arriveDate = dateFormat.parse(item.aDate);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		// The weekday label starts with a space, so this reads as the departDate text followed by
		// " 周三" when dDate falls on a Wednesday.
		holder.f_go_date.setText(item.departDate + judgeNumble(goDate));

		holder.f_arrive_date.setText(item.arriveDate + judgeNumble(arriveDate));

		holder.f_go_time.setText(item.departTime);
		holder.f_arrive_time.setText(item.arriveTime);

		// A missing floor or the literal text "null" becomes empty, and the item itself is changed
		// so later binds see "". For example, an airport named A with a null floor shows "A " with
		// a trailing space.
		if(item.departAirFloor==null || "null".equals(item.departAirFloor)){
			item.departAirFloor = "";
		}

		holder.f_go_address.setText(item.departAirport+ " "+item.departAirFloor);

		if(item.arriveAirFloor==null || "null".equals(item.arriveAirFloor)){
			item.arriveAirFloor = "";
		}

		holder.f_arrive_address.setText(item.arriveAirport+ " "+item.arriveAirFloor);

		Resources re = context.getResources();
		// Both branches set the same background, label, bar visibility and text colours, so a
		// recycled view never keeps the other state's look.
		if (item.isPlanTrip) {
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg1);
			holder.is_go.setText("待出行");
			holder.is_go.setBackgroundResource(R.drawable.ulife_dai_go);
			holder.f_click_container.setVisibility(View.VISIBLE);
			// Each button's tag holds the row position that the listener reports. The codes are 3
			// for share, 2 for check and 1 for dynamic.
			holder.f_share.setOnClickListener(click3);
			holder.f_share.setTag(position);
			holder.f_check.setOnClickListener(click2);
			holder.f_check.setTag(position);
			holder.f_dynamic.setOnClickListener(click1);
			holder.f_dynamic.setTag(position);

			// blue1 is used for the name, dates and addresses; blue2 is used for the two times.
			int blue1 = re.getColor(R.color.route_text_blue1);
			int blue2 = re.getColor(R.color.route_text_blue2);

			holder.flight_name.setTextColor(blue1);
			holder.f_go_date.setTextColor(blue1);
			holder.f_arrive_date.setTextColor(blue1);
			holder.f_go_address.setTextColor(blue1);
			holder.f_arrive_address.setTextColor(blue1);

			holder.f_go_time.setTextColor(blue2);
			holder.f_arrive_time.setTextColor(blue2);

		} else {
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg2);
			holder.is_go.setText("已出行");
			holder.is_go.setBackgroundResource(R.drawable.ulife_yi_go);
			holder.f_click_container.setVisibility(View.GONE);

			// The gray pair follows the same split as the blue pair: gray1 for the name, dates and
			// addresses, and gray2 for the times.
			int gray1 = re.getColor(R.color.route_text_gray1);
			int gray2 = re.getColor(R.color.route_text_gray2);

			holder.flight_name.setTextColor(gray1);
			holder.f_go_date.setTextColor(gray1);
			holder.f_arrive_date.setTextColor(gray1);
			holder.f_go_address.setTextColor(gray1);
			holder.f_arrive_address.setTextColor(gray1);

			holder.f_go_time.setTextColor(gray2);
			holder.f_arrive_time.setTextColor(gray2);
		}

		return convertView;
	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	class Holder {
		TextView flight_name;
		// 前往日期
		TextView f_go_date;
		// 前往时间点
		TextView f_go_time;
		// 前往地址
		TextView f_go_address;
		// 到达日期
		TextView f_arrive_date;
		// 到达时间点
		TextView f_arrive_time;
		// 到达地址
		TextView f_arrive_address;
		// 是否已经出行
		TextView is_go;
		RelativeLayout item_bg;
		ImageView f_is_trip;
		LinearLayout f_click_container;
		TextView f_share;
		TextView f_check;
		TextView f_dynamic;
	}

	/**
	 * Sends code 1 and the tagged position. setOnClickListener must have been called first, or
	 * this call throws a NullPointerException.
	 */
	private View.OnClickListener click1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickListener.click(v,1, (Integer)v.getTag());

		}
	};

	private View.OnClickListener click2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickListener.click(v, 2, (Integer)v.getTag());
		}
	};

	private View.OnClickListener click3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickListener.click(v, 3, (Integer)v.getTag());
		}
	};


	/**
	 * Maps Date.getDay(), which runs from 0 for Sunday to 6 for Saturday in the default time zone,
	 * to a weekday label with a leading space so it can be appended directly.
	 */
	private String judgeNumble(Date date){
		int index = date.getDay();
		String dateStr = "";
		switch (index){
			case 0:
				dateStr = " 周日";
				break;
			case 1:
				dateStr = " 周一";
				break;
			case 2:
				dateStr = " 周二";
				break;
			case 3:
				dateStr = " 周三";
				break;
			case 4:
				dateStr = " 周四";
				break;
			case 5:
				dateStr = " 周五";
				break;
			case 6:
				dateStr = " 周六";
				break;
		}

		return dateStr;
	}

}

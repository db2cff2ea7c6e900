/*
 * Shows a list of DynamicNoticeInfo records in the same row layout as the flight list: airline
 * icon, flight number, airports, planned times, and a status shown as the button's background. A
 * row is inflated only when no recycled view is offered, and its child views are cached in a
 * ViewHolder tag. The icon comes from the shared Consts.airlineIcons map, keyed by the flight
 * number's first two characters. The status background is chosen by an exact, case-sensitive match
 * on the status string. The list is set only through a constructor, and no click handling is
 * attached to rows.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.DynamicFlightInfo;
import com.norvavel.ule.common.travel.domain.DynamicNoticeInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.Consts;

import java.util.ArrayList;
import java.util.List;

public class DynamicNoticeAdapter extends BaseAdapter {
	/**
	 * The list-taking constructor keeps the given list itself; an empty list comes from the
	 * context-only one.
	 */
	private List<DynamicNoticeInfo> datas;
	private Context context;

	public DynamicNoticeAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<DynamicNoticeInfo>();
	}

	public DynamicNoticeAdapter(Context context, List<DynamicNoticeInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply row positions.
		return position;
	}

	/**
	 * Caches the row's child views once at inflation, so a recycled row is rebound without
	 * findViewById lookups.
	 */
	public class ViewHolder {
		public View convertView;
		public ImageView dynamic_list_icon;
		public TextView dynamic_list_flight_no;
		public TextView dynamic_list_leave_airport;
		public TextView dynamic_list_arrive_airport;
		public TextView dynamic_list_leave_time;
		public TextView dynamic_list_arrive_time;
		public Button dynamic_list_status;

		public ViewHolder(final View convertView) {
			this.convertView = convertView;
			dynamic_list_icon = (ImageView) convertView.findViewById(R.id.dynamic_list_icon);
			dynamic_list_flight_no = (TextView) convertView.findViewById(R.id.dynamic_list_flight_no);
			dynamic_list_leave_airport = (TextView) convertView.findViewById(R.id.dynamic_list_leave_airport);
			dynamic_list_arrive_airport = (TextView) convertView.findViewById(R.id.dynamic_list_arrive_airport);
			dynamic_list_leave_time = (TextView) convertView.findViewById(R.id.dynamic_list_leave_time);
			dynamic_list_arrive_time = (TextView) convertView.findViewById(R.id.dynamic_list_arrive_time);
			dynamic_list_status = (Button) convertView.findViewById(R.id.dynamic_list_status);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// A recycled view was inflated here earlier, so its tag is a ViewHolder.
		if (v == null) {
			v = View.inflate(context, R.layout.ulife_dynamic_list_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		DynamicNoticeInfo dynamicInfo = datas.get(position);
		// The airline key is the first two characters of flightno, so "MU5101" gives "MU";
		// flightno must have at least two characters.
		String airline = dynamicInfo.flightno.substring(0, 2);
		// The icon map is shared static state, built on the first bind that needs it.
		if (Consts.airlineIcons == null)
			Consts.initAirLineIcons(context);

		Integer res_id = Consts.airlineIcons.get(airline);
		// Rows without a known airline show no icon.
		if (res_id != null) {
			holder.dynamic_list_icon.setImageResource(res_id);
		} else {
			holder.dynamic_list_icon.setImageDrawable(null);
		}

		// Concatenating with "" shows a null field as the text "null".
		holder.dynamic_list_flight_no.setText("" + dynamicInfo.flightno);
		holder.dynamic_list_leave_airport.setText("" + dynamicInfo.from);
		holder.dynamic_list_arrive_airport.setText("" + dynamicInfo.to);
		holder.dynamic_list_leave_time.setText("" + dynamicInfo.planTakeofTime);
		holder.dynamic_list_arrive_time.setText("" + dynamicInfo.planArriveTime);

		// <li>取消：CANCEL</li>
		// <li>备降：PREPARATION_DROPPINT</li>
		// <li>返航：RETURN</li>
		if ("PLAN".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_normal);
		} else if ("TAKEOF".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_takeoff);
		} else if ("ARRIVED".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_arrived);
		} else if ("CANCEL".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_cancle);
		} else if ("DELAY".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_delay);
		} else if ("NONE".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_no);
		} else if ("PREPARATION_DROPPINT".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_diversion);
		} else if ("RETURN".equals(dynamicInfo.status)) {
			holder.dynamic_list_status.setBackgroundResource(R.drawable.ulife_dynamic_back);
		}

		return v;
	}

	/**
	 * Callback shape taking a view and a DynamicFlightInfo record.
	 */
	public interface OnItemClick {
		public void onClick(View v, DynamicFlightInfo dynamicInfo);
	}

}

/*
 * Binds a list of DynamicFlightInfo records to rows of the ulife_dynamic_list_item layout, showing
 * an airline icon, flight number, airports, planned times and a status button. getView inflates a
 * row only when no recycled view is offered, and keeps the row's child views in a ViewHolder
 * stored as the view's tag. The icon comes from the shared Consts.airlineIcons map, keyed by the
 * flight number's first two characters. Taps on the status button go to the listener set through
 * setOnStateClick, together with that row's record.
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
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.Consts;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
	/**
	 * The two-argument constructor and setData keep the given list itself, so the caller's later
	 * changes to it show up after the next notifyDataSetChanged.
	 */
	private List<DynamicFlightInfo> datas;
	private Context context;

	public DynamicAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<DynamicFlightInfo>();
	}

	public DynamicAdapter(Context context, List<DynamicFlightInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Replaces the list and makes the attached list view redraw, so getCount and getView read the
	 * new list from then on.
	 */
	public void setData(List<DynamicFlightInfo> new_data) {
		this.datas = new_data;
		notifyDataSetChanged();
	}

	/**
	 * This field is read when the button is tapped, not when the row is bound, so a listener set
	 * after rows are shown still gets taps; while it is null, taps do nothing.
	 */
	private OnItemClick stateClickLinstener;

	public void setOnStateClick(OnItemClick mClickLinstener) {
		this.stateClickLinstener = mClickLinstener;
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
		// Ids are row positions, so they change whenever setData reorders or replaces rows.
		return position;
	}

	/**
	 * Holds the row's child views, found once at inflation, so rebinding a recycled row skips the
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

		// A recycled view was inflated here earlier, so it carries a ViewHolder tag.
		if (v == null) {
			v = View.inflate(context, R.layout.ulife_dynamic_list_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final DynamicFlightInfo dynamicInfo = datas.get(position);
		// The airline key is the first two characters, so "CA1234" gives "CA"; flightno must have
		// at least two characters.
		String airline = dynamicInfo.flightno.substring(0, 2);
		// The icon map is shared static state, built on the first bind that needs it.
		if (Consts.airlineIcons == null)
			Consts.initAirLineIcons(context);

		Integer res_id = Consts.airlineIcons.get(airline);
		// Without a known icon the view is cleared so a recycled row shows no earlier image.
		if (res_id != null) {
			holder.dynamic_list_icon.setImageResource(res_id);
		} else {
			holder.dynamic_list_icon.setImageDrawable(null);
		}

		// Concatenating with "" turns a null field into the text "null" rather than passing null
		// to setText.
		holder.dynamic_list_flight_no.setText(""+dynamicInfo.flightno);
		holder.dynamic_list_leave_airport.setText("" + dynamicInfo.from);
		holder.dynamic_list_arrive_airport.setText("" + dynamicInfo.to);
		holder.dynamic_list_leave_time.setText("" + dynamicInfo.planTakeofTime);
		holder.dynamic_list_arrive_time.setText("" + dynamicInfo.planArriveTime);
		
		// <li>航班正常：PLAN</li>
		// <li>起飞：TAKEOF</li>
		// <li>到达：ARRIVED</li>
		// <li>取消：CANCEL</li>
		// <li>延误：DELAY</li>
		// <li>其他/无状态：NONE</li>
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
		
		// Each bind attaches a new listener, replacing the one from the row's earlier use. It
		// captures this position's record, so a tap reports the item now shown.
		holder.dynamic_list_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stateClickLinstener!=null){
					stateClickLinstener.onClick(v, dynamicInfo);
				}
			}
		});

		return v;
	}
	
	/**
	 * Receives the tapped status button and the record of its row.
	 */
	public interface OnItemClick{
		public void onClick(View v, DynamicFlightInfo dynamicInfo);
	}
	

}

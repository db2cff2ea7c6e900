/*
 * Turns a list of TerminalMetroInfo records into list rows showing the line name, the first and
 * last service times, the start and end stations and the price. Rows are recycled through a
 * ViewHolder kept in each view's tag, so only new rows pay for inflation and view lookups.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.TerminalMetroInfo;
import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * Lists the metro lines of a terminal (towards the city or towards the airport), like BusAdapter
 * does for buses; the list is held by reference.
 */
public class MetroAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null, which getCount reports as an empty list.
	 */
	private List<TerminalMetroInfo> mMetro;

	public MetroAdapter(Context context, List<TerminalMetroInfo> datas) {
		mContext = context;
		mMetro = datas;
	}

	@Override
	public int getCount() {
		return mMetro == null ? 0 : mMetro.size();
	}

	@Override
	public Object getItem(int position) {
		return mMetro.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id is not tied to a record once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag is treated as new and re-inflated, so a holder is never
		// read from a view that lacks one.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_item_metro_info, null);
			holder.metro_Name = (TextView) convertView.findViewById(R.id.metro_Name);
			holder.metro_Time = (TextView) convertView.findViewById(R.id.metro_Time);
			holder.metro_Station = (TextView) convertView.findViewById(R.id.metro_Station);
			holder.metro_price = (TextView) convertView.findViewById(R.id.metro_price);
			convertView.setTag(holder);
		}
		TerminalMetroInfo metro = mMetro.get(position);
		// Appending an empty string converts any value, including null, to text before setText.
		holder.metro_Name.setText(metro.metroName + "");
		// The departure and arrival times are shown as the day's first and last service, each
		// behind a fixed label.
		holder.metro_Time.setText("首班车：" + metro.departureTime + " 末班车:" + metro.arrivalTime);
		holder.metro_Station.setText(metro.departingStation + " - " + metro.destinationStation);
		holder.metro_price.setText(metro.price + "");
		return convertView;
	}

	public class ViewHolder {
		private TextView metro_Name, metro_Time, metro_Station, metro_price;
	}
}

/*
 * ListView adapter that shows one row per TerminalBusInfo: route name, first and last times,
 * station pair and price. The constructor keeps the caller's list by reference, so callers change
 * that list and then notify the adapter. Rows are recycled through a ViewHolder stored in the view
 * tag. A new row is inflated only when no tagged view is supplied.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.TerminalBusInfo;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class BusAdapter extends BaseAdapter{

	private static final String TAG = BusAdapter.class.getSimpleName();
	private Context mContext;
	private List<TerminalBusInfo> mBus;
	public BusAdapter(Context context,List<TerminalBusInfo> datas) {
		mContext = context;
		mBus = datas;
	}
	@Override
	public int getCount() {
		return mBus.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mBus.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_item_bus_info, null);
			holder.bus_Name = (TextView) convertView.findViewById(R.id.bus_Name);
			holder.bus_Time = (TextView) convertView.findViewById(R.id.bus_Time);
			holder.bus_Station = (TextView) convertView.findViewById(R.id.bus_Station);
			holder.bus_price = (TextView) convertView.findViewById(R.id.bus_price);
			convertView.setTag(holder);
		}
		
		TerminalBusInfo bus = mBus.get(position);
		
		holder.bus_Name.setText(bus.busName + "");
		// departureTime is labelled as the first bus and arrivalTime as the last. A null field
		// prints as "null" through concatenation.
		holder.bus_Time.setText("首班车：" + bus.departureTime  + " 末班车:" + bus.arrivalTime);
		holder.bus_Station.setText(bus.departingStation + " - " + bus.destinationStation);
		// Appending "" makes price a CharSequence whatever its type, so setText never reads it as
		// a resource id.
		holder.bus_price.setText(bus.price + "");
		
		return convertView;
	}
	
	public class ViewHolder {
		private TextView bus_Name,bus_Time,bus_Station,bus_price;
	}
}

/*
 * Adapter for one column of a region picker. It shows each CarAddress's name and paints the row
 * with a selected or normal background from its isSelected flag. The caller swaps the list through
 * setData and must call notifyDataSetChanged itself.
 */
package com.norvavel.ule.lifepay.carinsurance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.CarAddress;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One column (province, city or area) of the car-owner region picker; the row whose isSelected
 * is set is marked.
 */
public class AddressAdapter extends BaseAdapter {

	public List<CarAddress> data = new ArrayList<CarAddress>();

	public void setData(List<CarAddress> data) {
		// The given list is stored as is, so the caller's later changes show on the next redraw;
		// null counts as empty in getCount.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public CarAddress getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ulife_car_address_item, parent, false);
		}
		CarAddress item = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.car_address_name);
		name.setText(item.name);
		// Both colours are set explicitly on each call, so a recycled view from a selected row
		// does not carry its background over to another row.
		convertView.setBackgroundColor(parent.getContext().getResources().getColor(
				item.isSelected ? R.color.car_address_selected_bg : R.color.car_address_bg));
		return convertView;
	}
}

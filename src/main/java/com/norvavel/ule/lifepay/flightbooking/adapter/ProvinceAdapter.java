/*
 * Shows a list of strings, one per row, with a check mark only on the row whose index equals
 * provincePosition. Both setters replace their state and call notifyDataSetChanged, so the list
 * redraws at once.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * Plain list of names with one marked row (the current choice).
 */
public class ProvinceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mData;
	/**
	 * -1 matches no row, so nothing is marked until a position is set; any value outside the list
	 * marks nothing either.
	 */
	private int provincePosition = -1;

	public ProvinceAdapter(Context context, List<String> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	public void setData(List<String> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void setprovincePosition(int position) {
		provincePosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public String getItem(int position) {
		// Returning String lets getView pass the item straight to setText.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New rows only; a recycled row already has the layout and just gets its text and mark
			// rewritten.
			convertView = mInflater.inflate(R.layout.ulife_flight_select_dialog_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.select_item_text);
		text.setText(getItem(position));
		// INVISIBLE rather than GONE keeps the mark's space so texts line up; it is set both ways
		// because a recycled row keeps its last state.
		convertView.findViewById(R.id.select_item_check).setVisibility(position == provincePosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}

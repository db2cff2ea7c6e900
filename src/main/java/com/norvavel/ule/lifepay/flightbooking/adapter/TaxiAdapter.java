/*
 * Feeds a list of strings to a list view, one text row each, reusing recycled rows and only
 * rewriting their text.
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
 * Lists the taxi price notes of an airport, one line each.
 */
public class TaxiAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null, which shows an empty list.
	 */
	private List<String> mPrices;

	public TaxiAdapter(Context context, List<String> priceIndicates) {
		mContext = context;
		mPrices = priceIndicates;
	}

	@Override
	public int getCount() {
		return mPrices == null ? 0 : mPrices.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view already has the layout, so only its text is rewritten below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_item_taxi_info, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.taxi_price_text);
		// Appending an empty string converts any element, including null, to text.
		text.setText(mPrices.get(position) + "");
		return convertView;
	}
}

/*
 * Shows a list of region names; each row has a name that fills the free width and a checkbox
 * image. The chosen name is fixed at construction, so changing the selection means building a new
 * adapter. Rows are created new on every call, with sizes scaled from dp by screen density.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.BaseAdapter;

import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * The region filter list: one region a row, the chosen one with a checked box.
 */
public class FilterCityAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> cities;
	/**
	 * Compared with equals against each name; a null value matches no row, so every box shows
	 * unchecked.
	 */
	private final String selected;

	public FilterCityAdapter(Context context, List<String> cities, String selected) {
		this.context = context;
		this.cities = cities;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public String getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding((int) (15 * d), (int) (12 * d), (int) (15 * d), (int) (12 * d));
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(context);
		tv.setText(cities.get(position));
		tv.setTextColor(Color.parseColor("#3D3D3D"));
		tv.setTextSize(15);
		// Zero width with weight 1 lets the text take all the space the checkbox leaves, which
		// keeps the checkbox at the right edge.
		row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ImageView check = new ImageView(context);
		// The list items must be non-null, because equals is called on them.
		check.setImageResource(cities.get(position).equals(selected) ? R.drawable.ulife_checkbox_checked : R.drawable.ulife_checkbox_unchecked);
		row.addView(check);
		return row;
	}
}

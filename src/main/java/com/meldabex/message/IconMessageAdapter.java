/*
 * Adapts a list of MessageRegulationCategory values to rows that show each category's title and
 * icon resource. The constructor turns a null list into an empty one, so the count is zero instead
 * of failing. getView reuses recycled rows through a holder kept in the view's tag.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IconMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageRegulationCategory> items;

	public IconMessageAdapter(Context context, List<MessageRegulationCategory> items) {
		// Keeps the caller's list itself, so later changes to it appear once the list view is
		// refreshed.
		this.items = null == items ? new ArrayList<MessageRegulationCategory>() : items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageRegulationCategory category = this.items.get(position);
		IconViewHolder viewHolder;

		// A row is inflated only when no recycled view is passed in. Its child views are looked up
		// once and cached in the tag for later calls.
		if (convertView == null) {
			viewHolder = new IconViewHolder();
			convertView = inflater.inflate(2131493026, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (IconViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(category.title);
		viewHolder.iconView.setImageResource(category.iconRes);

		return convertView;
	}

	class IconViewHolder {
		TextView titleView;
		ImageView iconView;
	}

}

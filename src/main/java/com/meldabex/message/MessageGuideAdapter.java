/*
 * Lists MessageGuideEntity items as numbered rows that show a 1-based position and the entry's
 * title. Entries change through add and clear. getView reuses recycled rows through a holder
 * stored in the view's tag.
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

public class MessageGuideAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageGuideEntity> entries;

	public MessageGuideAdapter(Context context, List<MessageGuideEntity> list) {
		// A null list becomes an empty one. Otherwise add and clear act directly on the caller's
		// list.
		entries = null == list ? new ArrayList<MessageGuideEntity>() : list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The list view is not notified here, so the caller must call notifyDataSetChanged for the
	 * change to show.
	 */
	public void add(MessageGuideEntity entity) {
		entries.add(entity);
	}

	public void clear() {
		entries.clear();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageGuideEntity entity = entries.get(position);
		GuideViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new GuideViewHolder();
			convertView = inflater.inflate(2131493012, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.indexView = (TextView) convertView.findViewById(R.id.index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GuideViewHolder) convertView.getTag();
		}

		// Position 0 is shown as "1". The number follows the row's place in the list, not any
		// value stored in the entity.
		viewHolder.indexView.setText(String.valueOf(position + 1));
		viewHolder.titleView.setText(entity.title);

		return convertView;
	}

	class GuideViewHolder {
		TextView titleView;
		ImageView iconView;
		TextView indexView;
	}

}

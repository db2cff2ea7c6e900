/*
 * Shows MessageRegulationsEntity items as numbered rows with a title, and the entry's category in
 * the description slot. The list is managed through add and clear. getView reuses rows through a
 * holder stored in each view's tag.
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

public class MessageRegulationsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageRegulationsEntity> entries;

	public MessageRegulationsAdapter(Context context, List<MessageRegulationsEntity> list) {
		// A null argument gives an empty list. Otherwise the caller's list is shared and changed
		// by add and clear.
		entries = null == list ? new ArrayList<MessageRegulationsEntity>() : list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * No notification is sent, so notifyDataSetChanged must follow for the rows to redraw.
	 */
	public void add(MessageRegulationsEntity entity) {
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
		MessageRegulationsEntity entity = entries.get(position);
		RegulationsViewHolder viewHolder;

		// Child views are found once per newly inflated row, and later calls read them back from
		// the tag.
		if (convertView == null) {
			viewHolder = new RegulationsViewHolder();
			convertView = inflater.inflate(2131493028, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.categoryView = (TextView) convertView.findViewById(R.id.description);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.indexView = (TextView) convertView.findViewById(R.id.index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RegulationsViewHolder) convertView.getTag();
		}

		// The index text is position plus one, so the first row reads "1".
		viewHolder.indexView.setText(String.valueOf(position + 1));
		viewHolder.titleView.setText(entity.title);
		viewHolder.categoryView.setText(entity.category);

		return convertView;
	}

	class RegulationsViewHolder {
		TextView titleView;
		TextView categoryView;
		ImageView iconView;
		TextView indexView;
	}
}

/*
 * Displays MessageNotifyEntity items as rows with a title and a description taken from the
 * entity's getDescription method. Entries can be added or cleared. Rows are reused through a
 * holder kept in the view's tag, so child lookups happen once per inflated view.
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

public class MessageNotifyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageNotifyEntity> entries;

	public MessageNotifyAdapter(Context context, List<MessageNotifyEntity> list) {
		// A null list becomes an empty one. Otherwise the adapter shares the caller's list, so add
		// and clear change it too.
		entries = null == list ? new ArrayList<MessageNotifyEntity>() : list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * No change notification is sent, so call notifyDataSetChanged afterwards to redraw.
	 */
	public void add(MessageNotifyEntity entity) {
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
		MessageNotifyEntity entity = entries.get(position);
		NotifyViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new NotifyViewHolder();
			convertView = inflater.inflate(2131493017, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.description);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NotifyViewHolder) convertView.getTag();
		}

		// Both text fields are set on every call, so a recycled row never keeps the previous
		// entry's text.
		viewHolder.titleView.setText(entity.title);
		viewHolder.descriptionView.setText(entity.getDescription());

		return convertView;
	}

	class NotifyViewHolder {
		TextView titleView;
		TextView descriptionView;
		ImageView iconView;
	}

}

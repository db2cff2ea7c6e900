/*
 * Shows MessageQuestionnaireEntity items as numbered rows listing the title, the category, and the
 * apply date and time. The list grows through add and is emptied through clear. getView fills a
 * recycled row through a holder stored in its tag.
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

public class MessageQuestionnaireAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageQuestionnaireEntity> entries;

	public MessageQuestionnaireAdapter(Context context, List<MessageQuestionnaireEntity> list) {
		// A null argument gives an empty list. A non-null list is shared, so add and clear act on
		// the caller's list.
		entries = null == list ? new ArrayList<MessageQuestionnaireEntity>() : list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The list view is not told of the change, so notifyDataSetChanged must follow.
	 */
	public void add(MessageQuestionnaireEntity entity) {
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
		MessageQuestionnaireEntity entity = entries.get(position);
		QuestionnaireViewHolder viewHolder;

		// The six child views are looked up once per inflated row and cached in the holder.
		if (convertView == null) {
			viewHolder = new QuestionnaireViewHolder();
			convertView = inflater.inflate(2131493020, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.categoryView = (TextView) convertView.findViewById(R.id.category);
			viewHolder.applyDateView = (TextView) convertView.findViewById(R.id.apply_date);
			viewHolder.applyTimeView = (TextView) convertView.findViewById(R.id.apply_time);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.indexView = (TextView) convertView.findViewById(R.id.index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QuestionnaireViewHolder) convertView.getTag();
		}

		// The number shown is position plus one, so row 0 reads "1", and the numbers shift when
		// entries are added or removed.
		viewHolder.indexView.setText(String.valueOf(position + 1));
		viewHolder.titleView.setText(entity.title);
		viewHolder.categoryView.setText(entity.category);
		// Date and time are shown exactly as stored, without parsing or formatting.
		viewHolder.applyDateView.setText(entity.apply_date);
		viewHolder.applyTimeView.setText(entity.apply_time);

		return convertView;
	}

	class QuestionnaireViewHolder {
		TextView titleView;
		TextView categoryView;
		TextView applyDateView;
		TextView applyTimeView;
		ImageView iconView;
		TextView indexView;
	}
}

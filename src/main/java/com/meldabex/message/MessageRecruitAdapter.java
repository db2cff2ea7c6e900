/*
 * Lists MessageRecruitEntity items as rows that show the job name and a line combining department
 * and part. Entries are added or cleared through the adapter. Recycled rows are refilled through a
 * holder kept in their tag.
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

public class MessageRecruitAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageRecruitEntity> entries;

	public MessageRecruitAdapter(Context context, List<MessageRecruitEntity> list) {
		// A null argument gives an empty list. A given list is shared, so add and clear change it
		// directly.
		entries = null == list ? new ArrayList<MessageRecruitEntity>() : list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The view is not refreshed here, so call notifyDataSetChanged afterwards.
	 */
	public void add(MessageRecruitEntity entity) {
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
		MessageRecruitEntity entity = entries.get(position);
		RecruitViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new RecruitViewHolder();
			convertView = inflater.inflate(2131493024, null);
			viewHolder.jobNameView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.deptPartView = (TextView) convertView.findViewById(R.id.description);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecruitViewHolder) convertView.getTag();
		}

		viewHolder.jobNameView.setText(entity.jobname);
		// Department "Sales" and part "North" give "Sales-North". Under Java string concatenation,
		// a null field shows as the text "null".
		viewHolder.deptPartView.setText(entity.deptname + "-" + entity.partname);

		return convertView;
	}

	class RecruitViewHolder {
		TextView jobNameView;
		TextView deptPartView;
		ImageView iconView;
	}

}

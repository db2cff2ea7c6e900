/*
 * Binds a filtered list of pay report entries to a ListView, one row per entry. setItems picks one
 * of two modes and copies in only the entries whose status fits that mode. getView then lays out
 * each recycled row for the same mode.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WorkPayreportAdapter extends BaseAdapter {
	private LayoutInflater		inflater = null;		// 布局初始化器
	/**
	 * The rows currently shown. setItems copies entries into this list one by one, so the caller's
	 * list object is not kept.
	 */
	private List<WorkPayreportEntity>	items = new ArrayList<WorkPayreportEntity>();
	private boolean pending = true;		// true 显示状态 0、1，false 显示状态 2
	
	public WorkPayreportAdapter(Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * Maps "1" and "2" to fixed labels, and any other code yields an empty label.
	 */
	public String getStatusText(String code) {
		if (code.equals("1")) return "接受预约";
		else if (code.equals("2")) return "已重新安排预约时间";
		else return "";
	}
	
	public void setItems(List<WorkPayreportEntity> items, boolean pending) {
		// Clearing first makes each call replace the rows instead of appending to them.
		this.items.clear();
		this.pending = pending;
		for (WorkPayreportEntity item : items) {
			// Example: statuses [0, 2, 1] give rows [0, 1] when pending and [2] otherwise, and any
			// other status is dropped in both modes.
			if (pending) {
				if (item.status == 0 || item.status == 1) this.items.add(item);
			}
			else {
				if (item.status == 2) this.items.add(item);
			}
		}
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new row is inflated and its TextViews looked up once, with the holder stored as the
		// view's tag. That holder is read back whenever the ListView hands in a recycled row.
		WorkPayreportEntity item = this.items.get(position);
		MessageHolder holder = null;
		
		if (convertView == null) {
			holder = new MessageHolder();
			convertView = this.inflater.inflate(R.layout.fragment_work_main_payreport_cell, arg2, false);
			holder.nameText = (TextView)convertView.findViewById(R.id.name);
			holder.deptText = (TextView)convertView.findViewById(R.id.dept);
			holder.deptNameText = (TextView)convertView.findViewById(R.id.dept1);
			holder.timeText = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		else {
			holder = (MessageHolder)convertView.getTag();
		}
		
		// Rows are numbered from 1, so position 0 with person P and money 50 reads "1、[P] 50".
		int idx = position + 1;
		String name = String.valueOf(idx) + "、[" + item.recovery_person + "] " + item.recovery_money;
		holder.nameText.setText(name);
		// Each branch sets the visibility of every secondary field, because a recycled row may
		// come from the other mode after setItems switches it. INVISIBLE keeps the dept1 field's
		// space in pending rows, while GONE collapses the unused fields otherwise.
		if (this.pending) {
			holder.deptNameText.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(0xffd16813);
			holder.deptText.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.VISIBLE);
			// Pending rows show dept_name as is, like the other layout.
			holder.deptText.setText("单位名称：" + item.dept_name);
			holder.timeText.setText("收回时间：" + item.recovery_time);
		}
		else {
			holder.deptNameText.setVisibility(View.VISIBLE);
			holder.deptNameText.setText("单位名称：" + item.dept_name);
			holder.nameText.setTextColor(0xff222222);
			holder.deptText.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private final class MessageHolder {
		TextView nameText;
		TextView deptNameText;
		TextView deptText;
		TextView timeText;
	}
}

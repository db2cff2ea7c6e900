/*
 * Shows the given keyword list as plain text rows, one string per row, and reuses any recycled
 * TextView. The list is held as passed, so the adapter sees the caller's later changes to it
 * directly.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The search history: one keyword a row.
 */
public class KeyWordHistoryAdapter extends BaseAdapter {

	private final List<String> list;
	private final Context context;

	public KeyWordHistoryAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty history instead of an error.
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Style is applied again on each call so a reused row matches a new one; padding of 15 by
		// 12 dp becomes 45 by 36 px at density 3.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float d = context.getResources().getDisplayMetrics().density;
		tv.setPadding((int) (15 * d), (int) (12 * d), (int) (15 * d), (int) (12 * d));
		tv.setTextColor(Color.parseColor("#3D3D3D"));
		tv.setTextSize(15);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tv.setText(list.get(position));
		return tv;
	}
}

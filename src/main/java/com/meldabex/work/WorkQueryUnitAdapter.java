/*
 * Renders unit rows with a name, an arrow shown only for non-leaf units, and optionally a child
 * button that reports its row position to an OnChildClickListener. The units list is shared with
 * the caller rather than copied, so the caller's changes appear once the adapter is notified.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class WorkQueryUnitAdapter extends BaseAdapter {
	private LayoutInflater		inflater = null;		// 布局初始化器
	private List<WorkQueryUnitEntity>	units = null;
	private int selectedPosition = -1;
	private boolean showChildButton = false;
	/**
	 * Stays null until setOnChildClickListener is called; until then taps on the child button do
	 * nothing.
	 */
	private OnChildClickListener childClickListener = null;
	
	public interface OnChildClickListener {
		public void onChildClick(int position);
	}
	
	public WorkQueryUnitAdapter(Context ctx, List<WorkQueryUnitEntity> units, boolean showChildButton) {
		this.inflater = LayoutInflater.from(ctx);
		this.units = units;
		this.showChildButton = showChildButton;
	}
	
	public void setOnChildClickListener(OnChildClickListener listener) {
		this.childClickListener = listener;
	}

	@Override
	public int getCount() {
		return this.units.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.units.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		WorkQueryUnitEntity item = this.units.get(position);
		UnitHolder holder = null;
		
		if (convertView == null) {
			holder = new UnitHolder();
			convertView = this.inflater.inflate(R.layout.fragment_work_query_unit_cell, arg2, false);
			holder.nameText = (TextView)convertView.findViewById(R.id.unit_name);
			holder.arrowIcon = (ImageView)convertView.findViewById(R.id.arrow);
			holder.childButton = (TextView)convertView.findViewById(R.id.child_button);
			convertView.setTag(holder);
		}
		else {
			holder = (UnitHolder)convertView.getTag();
		}
		
		holder.nameText.setText(item.getName());
		// INVISIBLE rather than GONE keeps the arrow's space in the row layout for leaf units.
		holder.arrowIcon.setVisibility(item.isLeaf() ? View.INVISIBLE : View.VISIBLE);
		if (this.showChildButton) {
			holder.childButton.setVisibility(item.isLeaf() ? View.INVISIBLE : View.VISIBLE);
			// The listener is set again on every bind because the view may be recycled from
			// another position; the captured final position is the one reported.
			holder.childButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (childClickListener != null) childClickListener.onChildClick(position);
				}
			});
		}
		else holder.childButton.setVisibility(View.GONE);
		return convertView;
	}
	
	private final class UnitHolder {
		TextView nameText;
		ImageView arrowIcon;
		TextView childButton;
	}
}

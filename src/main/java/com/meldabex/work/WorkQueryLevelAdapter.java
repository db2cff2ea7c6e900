/*
 * Lists unit nodes one row each, with the node name and an arrow shown only for non-leaf nodes.
 * When has_select is true, non-leaf rows also get a select control that calls the registered
 * OnSelectClickListener with the row position. The adapter also keeps one selected position, -1 by
 * default, that callers set and read; getView does not use it for display. The list is held by
 * reference, and getCount reads its size directly, so it must not be null.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.cphr.R;

import java.util.List;

public class WorkQueryLevelAdapter extends BaseAdapter {
	private List<WorkQueryUnitEntity> mList;
	private LayoutInflater inflater;
	// 是否有选择框
	private boolean select_parent = false;
	private OnSelectClickListener listener = null;
	/**
	 * has_select decides for the adapter's whole life whether select controls appear.
	 */
	public WorkQueryLevelAdapter(Context context, List<WorkQueryUnitEntity> list,  boolean has_select) {
		inflater = LayoutInflater.from(context);
		mList = list;
		select_parent = has_select;
	}

	public void setSelectListener(OnSelectClickListener listener) {
		this.listener = listener;
	}
	
	private int selected_position = -1;
	/**
	 * Returns the previous selection so the caller can refresh the old row; starting from -1,
	 * setSelected(3) returns -1 and a following setSelected(5) returns 3.
	 */
	public int setSelected(int position) {
		int ret = selected_position;
		selected_position = position;
		return ret;
	}

	public int getSelected() {
		return selected_position;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		WorkQueryUnitEntity node = mList.get(pos);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.work_query_level_item, parent, false);
			holder.label = (TextView) convertView.findViewById(R.id.id_node_label);
			holder.next = (ImageView) convertView.findViewById(R.id.work_query_next);
			holder.select = (TextView) convertView.findViewById(R.id.id_node_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.label.setText(node.getName());
		// INVISIBLE keeps the arrow's space, so labels line up on leaf and non-leaf rows.
		holder.next.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
		
		if (select_parent) {
			// 如果有选择框
			// 如果是非末级单元，那么可以选择。否则
			holder.select.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
			// A new listener is attached on each bind, so a recycled row reports its current
			// position, not the one it had when first created.
			holder.select.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Taps made before any listener is set are ignored.
						if (listener != null) {
							listener.onSelectClick(pos);
						}
					}
				}
			);
		} else {
			// 没有选择框时，不可见
			holder.select.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private final class ViewHolder {
		TextView label;
		ImageView next;
		TextView select;
	}
	
	/**
	 * Receives the position of the row whose select control was tapped; the caller can fetch the
	 * node with getItem.
	 */
	public interface OnSelectClickListener{
		public abstract void onSelectClick(int pos);
	}
}

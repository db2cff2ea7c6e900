/*
 * Renders each node of a TreeAdapter tree as a row with an expand marker, the node's name and a
 * select view. Clicking the select view passes that row's node and position to an optional
 * listener, set through setOnNodeSelectListener. Because the listener is read at click time, it
 * can be set or changed after rows are shown.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tree.Node;
import tree.TreeAdapter;

/**
 * 树形列表适配器：每行另有“选择”按钮，任一节点（含有子节点的）都可直接选中
 */
public class MessageNotifyAdapter<T> extends TreeAdapter<T> {

	public interface OnNodeSelectListener {
		void onSelect(Node node, int position);
	}

	private OnNodeSelectListener onNodeSelectListener;

	public MessageNotifyAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		// The superclass may throw the declared reflection exceptions while building nodes from
		// datas.
		super(listView, context, datas, defaultExpandLevel);
	}

	public void setOnNodeSelectListener(OnNodeSelectListener listener) {
		this.onNodeSelectListener = listener;
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; child views are looked up again on every bind.
			convertView = mInflater.inflate(R.layout.work_tree_item, parent, false);
		}
		TextView expandView = (TextView) convertView.findViewById(R.id.tree_expand);
		TextView labelView = (TextView) convertView.findViewById(R.id.tree_label);
		View selectView = convertView.findViewById(R.id.tree_select);
		// Leaves show no marker, expanded nodes "-", collapsed nodes "+".
		expandView.setText(node.isLeaf() ? "" : (node.isExpand() ? "-" : "+"));
		labelView.setText(node.getName());
		selectView.setVisibility(View.VISIBLE);
		// A fresh listener is attached on each bind, so a recycled row reports its current node
		// and position, not the one it first showed.
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks on the select view do nothing.
				if (onNodeSelectListener != null) {
					onNodeSelectListener.onSelect(node, position);
				}
			}
		});
		return convertView;
	}
}

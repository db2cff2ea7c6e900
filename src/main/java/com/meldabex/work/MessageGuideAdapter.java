/*
 * Binds each tree node to one list row, reusing a recycled row when the list offers one. Each row
 * shows an expand marker and the node's name, and its selection view is hidden.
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
 * 树形列表适配器：每行显示展开标记和节点名称
 */
public class MessageGuideAdapter<T> extends TreeAdapter<T> {

	public MessageGuideAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(listView, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; a recycled row still holds its old texts,
		// so both are overwritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.work_tree_item, parent, false);
		}
		TextView expandView = (TextView) convertView.findViewById(R.id.tree_expand);
		TextView labelView = (TextView) convertView.findViewById(R.id.tree_label);
		convertView.findViewById(R.id.tree_select).setVisibility(View.GONE);
		// A leaf gets no marker; an inner node shows "-" when expanded and "+" when collapsed.
		expandView.setText(node.isLeaf() ? "" : (node.isExpand() ? "-" : "+"));
		labelView.setText(node.getName());
		return convertView;
	}
}

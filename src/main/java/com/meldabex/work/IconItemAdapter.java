/*
 * Supplies a list or grid with one inflated menu_mainitem row per IconItem, showing its label and
 * icon resource. A null list becomes an empty one, and rows are recycled through an ItemHolder
 * stored in the view tag.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标项目数据绑定类
 *
 */
public class IconItemAdapter extends BaseAdapter {
	private List<IconItem> items = null;
	private LayoutInflater inflater = null;
	
	public IconItemAdapter(Context context, List<IconItem> items) {
		// The caller's list is kept by reference, so later changes to it appear once the adapter
		// is notified of them.
		this.items = items == null ? new ArrayList<IconItem>() : items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() { return items.size(); }

	@Override
	public Object getItem(int pos) { return items.get(pos); }

	/**
	 * The id is just the position, so it does not follow an item when the list changes.
	 */
	@Override
	public long getItemId(int pos) { return pos; }

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		IconItem item = items.get(pos);
		ItemHolder holder = null;
		
		if (convertView == null) {
			holder = new ItemHolder();
			// Inflating with a null parent means layout parameters declared on the row's root
			// element are not applied.
			convertView = inflater.inflate(R.layout.menu_mainitem, null);
			holder.labelText = (TextView)convertView.findViewById(R.id.name);
			holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}
		else {
			holder = (ItemHolder)convertView.getTag();
		}
		
		holder.labelText.setText(item.label);
		holder.iconView.setImageResource(item.iconResId);
		
		return convertView;
	}
	
	class ItemHolder {
		ImageView iconView;
		TextView labelText;
	}
}

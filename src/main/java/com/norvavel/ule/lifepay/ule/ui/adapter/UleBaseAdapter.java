/*
 * Base list adapter that holds the items and a layout inflater for subclasses, which supply
 * getView. setDatas replaces the list and addDatas appends to it, for example to add the next
 * page; both redraw the list.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over datas; subclasses only build the rows (getView).
 */
public abstract class UleBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;
	protected LayoutInflater inflater;

	public UleBaseAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public UleBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		// Null input is replaced with an empty list, so datas is never null here and addDatas can
		// append without a check.
		this.datas = datas != null ? datas : new ArrayList<T>();
		this.inflater = LayoutInflater.from(context);
	}

	/** Replaces the items. */
	public void setDatas(List<T> list) {
		// Keeps the passed list itself, so later addDatas calls append to the caller's list.
		datas = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	/** Appends items (the next page). */
	public void addDatas(List<T> list) {
		if (list != null) {
			datas.addAll(list);
		}
		// The list is redrawn even when nothing was appended.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

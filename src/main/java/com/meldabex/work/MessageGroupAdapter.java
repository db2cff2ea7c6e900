/*
 * Binds a list of any item type to Android's stock single-line text row.
 */
package com.meldabex.work;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行显示条目的 toString()
 */
public class MessageGroupAdapter<T> extends ArrayAdapter<T> {

	public MessageGroupAdapter(Context context, List<T> items) {
		// ArrayAdapter keeps this list as its backing data.
		super(context, android.R.layout.simple_list_item_1, items);
	}
}

/*
 * Shows a window of a shared function list as one grid page: position 0 maps to the function at
 * index start. Each cell is inflated once and then refilled with its entity's image resource and
 * name.
 */
package com.meldabex.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.cphr.R;

import java.util.List;

/**
 * One page of the life functions: at most count functions starting at start, each an icon over
 * its name.
 */
public class LifeFunctionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LifeFunctionEntity> functions;
	private int start;
	private int count;

	public LifeFunctionAdapter(Context context, List<LifeFunctionEntity> functions, int start, int count) {
		this.inflater = LayoutInflater.from(context);
		this.functions = functions;
		this.start = start;
		// count is clamped to what remains after start. For example, 10 functions with start 8 and
		// count 8 give 2, and a start past the end gives 0.
		this.count = Math.max(0, Math.min(count, functions.size() - start));
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public LifeFunctionEntity getItem(int position) {
		return functions.get(start + position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are indexes into the whole list, so cells on different pages get distinct ids.
		return start + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.life_function_item, parent, false);
		}
		LifeFunctionEntity entity = getItem(position);
		((ImageView) convertView.findViewById(R.id.life_function_item_image)).setImageResource(entity.image);
		((TextView) convertView.findViewById(R.id.life_function_item_name)).setText(entity.name);
		return convertView;
	}
}

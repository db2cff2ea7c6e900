/*
 * Supplies rows for an Android list of MessageRecord items, one row per list element in list
 * order. getView reuses a recycled row or inflates a new one, fills its title and description from
 * the record, and picks an icon and background color from two parallel five-entry tables indexed
 * by the record's subtype. The list is held by reference, so later changes to it show on the next
 * getCount or getView call.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MessageGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<MessageRecord> items;

	/**
	 * Colors and icons share one index, so subtype "3" selects entry 2 in both tables.
	 */
	private int[] colors = new int[] {0xFF4FA66C, 0xFF58856C, 0xFF5EAD68, 0xFF3EACCB, 0xFF6E85DA};

	private int[] icons = new int[] {2131231174, 2131231175, 2131231176, 2131231177, 2131231178};

	/**
	 * Any index at or past the end of the table maps to entry 0, including the length that getView
	 * stores for an unparsable subtype.
	 */
	private int colorFor(int subtype) {
		if (subtype >= this.colors.length) {
			return this.colors[0];
		}
		return this.colors[subtype];
	}

	private int iconFor(int subtype) {
		if (subtype >= this.icons.length) {
			return this.icons[0];
		}
		return this.icons[subtype];
	}

	public MessageGroupAdapter(Context context, List<MessageRecord> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(2131493009, null);
			}

			MessageRecord item = this.items.get(position);
			TextView titleView = (TextView) convertView.findViewById(R.id.title);
			titleView.setText(item.title);

			TextView summaryView = (TextView) convertView.findViewById(R.id.description);
			summaryView.setText(item.summary);

			// Subtypes are 1-based
			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			// A subtype that is missing or not an integer falls back to icons[0] and colors[0].
			int subtype;
			try {
				// Example: "5" gives index 4, the last entry; "6" gives 5, which colorFor and
				// iconFor turn into entry 0.
				subtype = Integer.parseInt(item.subtype) - 1;
			} catch (NumberFormatException nfe) {
				subtype = this.icons.length;
			}
			iconView.setImageResource(iconFor(subtype));
			iconView.setBackgroundColor(colorFor(subtype));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

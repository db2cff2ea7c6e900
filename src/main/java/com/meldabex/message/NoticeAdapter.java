/*
 * Supplies rows for an Android list of NoticeEntity items, showing the title, publisher name and
 * publication date of each notice plus an icon chosen from a three-entry table by its subtype.
 * setItems swaps the backing list, and getCount, getItem and getView read whichever list was set
 * last. getView reuses a recycled row when given one and otherwise inflates the row layout.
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

public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NoticeEntity> items;

	
	private int[] icons = new int[] {2131231195, 2131231196, 2131231194};

	
	/**
	 * Ignores the subtype and returns one fixed value, so every row gets the same background.
	 */
	private int colorFor(int subtype) {
		return 0xFFFFFF;
	}

	private int iconFor(int subtype) {
		if (subtype >= this.icons.length) {
			return this.icons[0];
		}
		return this.icons[subtype];
	}

	public NoticeAdapter(Context context, List<NoticeEntity> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced; notifyDataSetChanged is not called here.
	 */
	public void setItems(List<NoticeEntity> items) {
		this.items = items;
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
		// The position doubles as the id, so ids follow list order, not the notice itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(2131493022, null);
			}

			NoticeEntity item = this.items.get(position);
			TextView titleView = (TextView) convertView.findViewById(R.id.title);
			titleView.setText(item.title);

			TextView publisherNameView = (TextView) convertView.findViewById(R.id.pubcorpname);
			publisherNameView.setText(item.publisherName);

			TextView pubDateView = (TextView) convertView.findViewById(R.id.pubdate);
			pubDateView.setText(item.pubDate);

			// Subtypes are 1-based
			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			// A subtype that is missing or not an integer falls back to icons[0].
			int subtype;
			try {
				// Example: "3" gives index 2, the last icon; "4" gives 3, which iconFor maps to
				// icons[0].
				subtype = Integer.parseInt(item.subtype) - 1;
			} catch (NumberFormatException nfe) {
				// Storing the table length sends an unparsable subtype to the out-of-range
				// fallback in iconFor.
				subtype = this.icons.length;
			}
			iconView.setImageResource(iconFor(subtype));
			iconView.setBackgroundColor(colorFor(subtype));
		} catch (Exception e) {
			// A failure while binding is printed, and the row is still returned as far as it was
			// filled.
			e.printStackTrace();
		}

		return convertView;
	}

}

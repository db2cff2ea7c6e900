/*
 * Backs a list of NoticeItem entries, each drawn as a row with a title, an icon and an optional
 * numeric badge. Items start empty and are either appended or placed in front of an entry with a
 * given key. getView shows either a bundled icon resource or a remote image loaded through
 * Universal Image Loader. Rows are reused through a holder kept in the view's tag.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NoticeItem> items;

	private DisplayImageOptions imageOptions;
	
	public MessageListAdapter2(Context context) {
		this.items = new ArrayList<NoticeItem>();
		this.inflater = LayoutInflater.from(context);
		
		// The same drawable is shown while loading, for an empty URI and on failure. Loaded images
		// are cached both in memory and on disk.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(2131231671)
				.showImageForEmptyUri(2131231671)
				.showImageOnFail(2131231671)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public void add(NoticeItem item) {
		this.items.add(item);
	}

	// Inserts the item in front of the first entry with the given key, or appends it
	public void insertBefore(String group, NoticeItem item) {
		// The key match ignores case, and every stored item must have a non-null key. With keys
		// [a, B], insertBefore("b", x) gives [a, x, B]. With no match, x goes at the end.
		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i).key.equalsIgnoreCase(group)) {
				this.items.add(i, item);
				return;
			}
		}

		this.items.add(item);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItem item = (NoticeItem) getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false lets the row take its layout parameters
			// from the list without being attached to it.
			convertView = this.inflater.inflate(2131493008, parent, false);

			holder.titleView = (TextView) convertView.findViewById(2131296767);
			holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
			holder.iconView = (ImageView) convertView.findViewById(2131296764);
			holder.badgeView = (TextView) convertView.findViewById(R.id.badge);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(item.title);
		
		// A negative resource id means the icon is loaded from its URL
		if (item.iconRes < 0 && item.iconUrl != null){
			ImageLoader.getInstance().displayImage(item.iconUrl, holder.iconView, this.imageOptions);
		} else {
			holder.iconView.setImageResource(item.iconRes);
		}

		// Both branches set visibility because a recycled row may still show the badge of an
		// earlier item. A count of 3 shows "3"; a count of 0 or less hides the badge.
		if (item.badgeCount > 0) {
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.badgeView.setText(String.valueOf(item.badgeCount));
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private final class ViewHolder {

		TextView titleView;
		TextView summaryView;
		ImageView iconView;
		TextView badgeView;
	}
}

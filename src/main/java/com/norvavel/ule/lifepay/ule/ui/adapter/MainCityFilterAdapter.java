/*
 * Shows a list of DBAreaInfo rows and narrows it by prefix search through queryText. queryText
 * runs CityFilter's performFiltering and publishResults directly on the calling thread, and
 * publishResults replaces mList with the result. The first query copies mList into
 * mOriginalValues, and every later query filters that copy. So one narrowed result never narrows
 * the next search, and setData calls made afterwards don't change what is searched.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.DBAreaInfo;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

public class MainCityFilterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DBAreaInfo> mList;

	public MainCityFilterAdapter(Context context, List<DBAreaInfo> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	public void setData(List<DBAreaInfo> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields an empty view rather than an exception.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public DBAreaInfo getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ulife_item_sortlist, parent,
					false);
		}

		DBAreaInfo item = getItem(position);

		TextView key = (TextView) convertView.findViewById(R.id.sortlist_catalog);
		// Search rows never show the letter header used by the full city list.
		key.setVisibility(View.GONE);
		TextView name = (TextView) convertView.findViewById(R.id.sortlist_title);
		if ("3".equals(item.layer)) {
			name.setText(item.areaName);
		} else if ("2".equals(item.layer)) {
			name.setText(item.cityName);
		}

		convertView.setTag(item);

		return convertView;
	}

	private CityFilter mFilter;

	public void queryText(String text) {
		if (mFilter == null)
			mFilter = new CityFilter();

		// Calling the two methods directly skips Filter.filter(), so filtering finishes before
		// this method returns.
		mFilter.publishResults(text, mFilter.performFiltering(text));
	}

	private List<DBAreaInfo> mOriginalValues;
	private Object mLock = new Object();
	private static final String TAG = MainCityFilterAdapter.class
			.getSimpleName();

	public LayoutInflater getInflater() {
		return mInflater;
	}

	private class CityFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();

			// The snapshot is taken once, on the first query, under mLock.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<DBAreaInfo>(mList);
				}
			}

			// A null or empty prefix restores a copy of every snapshot entry.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<DBAreaInfo> list;
				synchronized (mLock) {
					list = new ArrayList<DBAreaInfo>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString();

				ArrayList<DBAreaInfo> values;
				synchronized (mLock) {
					values = new ArrayList<DBAreaInfo>(mOriginalValues);
				}

				final int count = values.size();
				final ArrayList<DBAreaInfo> newValues = new ArrayList<DBAreaInfo>();

				for (int i = 0; i < count; i++) {
					final DBAreaInfo value = values.get(i);
					String cityName = value.cityName;
					String areaName = value.areaName;
					String firstName = value.firstName.toLowerCase();
					String fullName = value.fullName.toLowerCase();
					String layer = value.layer;

					System.out.println("cityName==" + cityName);
					System.out.println("areaName==" + areaName);
					System.out.println("firstName=="
							+ String.valueOf(firstName.charAt(0)).toLowerCase());
					System.out.println("fullName=="
							+ String.valueOf(fullName.charAt(0)).toLowerCase());
					System.out.println("prefixString==" + prefixString);

					// Only layer "2" and "3" entries can match, and layer "3" also checks
					// areaName. firstName and fullName are lowercased but the prefix is not, so an
					// upper-case prefix can match only through cityName or areaName. Example: "be"
					// matches fullName "Beijing".
					if ("2".equals(layer)
							&& (cityName.startsWith(prefixString)
									|| firstName.startsWith(prefixString) || fullName
										.startsWith(prefixString)))
						newValues.add(value);

					if ("3".equals(layer)
							&& (cityName.startsWith(prefixString)
									|| areaName.startsWith(prefixString)
									|| firstName.startsWith(prefixString) || fullName
										.startsWith(prefixString)))
						newValues.add(value);
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			mList = (List<DBAreaInfo>) results.values;
			// A non-empty result refreshes the list; an empty one tells the list its data is
			// invalid.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}

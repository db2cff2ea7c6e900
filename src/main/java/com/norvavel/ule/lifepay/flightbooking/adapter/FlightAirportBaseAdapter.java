/*
 * Backs an airport picker list and narrows it by prefix as the user types. The constructor or
 * setData supplies the shown list. queryText runs the inner filter on the calling thread. On its
 * first run the filter copies the current list into mOriginalValues, and it filters that snapshot
 * from then on, so an earlier narrowing never loses airports. The result replaces mList, and the
 * view is redrawn, or invalidated when nothing matches, while mLock guards swaps of the list and
 * the snapshot.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.LoadAirportListInfo;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

public class FlightAirportBaseAdapter extends BaseAdapter {
	private static final String TAG = FlightAirportBaseAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<LoadAirportListInfo> mList;
	private AirportFilter mFilter;
	private List<LoadAirportListInfo> mOriginalValues;
	/**
	 * Lock shared by setData and the filter when the list or the snapshot is read or replaced.
	 */
	private Object mLock = new Object();

	public FlightAirportBaseAdapter(Context context, List<LoadAirportListInfo> mList) {
		super();
		mInflater = LayoutInflater.from(context);
		this.mList = mList;
	}
	
	/**
	 * Replaces the shown list without notifying the view; a snapshot already taken for filtering
	 * is dropped, so later queries search the new data.
	 */
	public void setData(List<LoadAirportListInfo> airportList) {
		synchronized (mLock) {
			this.mList = airportList;
			mOriginalValues = null;
		}
	}

	public int getCount() {
		// A null list counts as empty, so nothing is shown before data arrives.
		return mList != null ? mList.size() : 0;
	}

	public LoadAirportListInfo getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ulife_item_sortlist, parent, false);
		}
		LoadAirportListInfo airportInfo = getItem(position);
		TextView textView = (TextView) convertView.findViewById(R.id.sortlist_title);
		textView.setText(airportInfo.airportName);
		// The row's tag holds its airport, so code handling the row view can read the item from
		// it.
		convertView.setTag(airportInfo);
		return convertView;
	}
	
	public void queryText(String text) {
		if (mFilter == null) mFilter = new AirportFilter();
		// performFiltering and publishResults are called directly rather than through
		// Filter.filter, so filtering happens on the calling thread and mList is replaced before
		// this returns.
		mFilter.publishResults(text, mFilter.performFiltering(text));
	}

	private class AirportFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The snapshot is taken once and kept until setData clears it, so every query searches
			// the full list rather than the last narrowed result.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<LoadAirportListInfo>(mList);
				}
			}
			if (prefix == null || prefix.length() == 0) {
				ArrayList<LoadAirportListInfo> list;
		        synchronized (mLock) {
		        	list = new ArrayList<LoadAirportListInfo>(mOriginalValues);
		        }
		        results.values = list;
		        results.count = list.size();
			} else {
				String prefixString = prefix.toString();
				final ArrayList<LoadAirportListInfo> values;
				synchronized (mLock) {
					values = new ArrayList<LoadAirportListInfo>(mOriginalValues);
				}
				int count = values.size();
				ArrayList<LoadAirportListInfo> newValues = new ArrayList<LoadAirportListInfo>();
				for (int index = 0; index < count; index++) {
					LoadAirportListInfo value = values.get(index);
					String itemName = value.airportName;
					String itemNamePY = value.airportNamePy;
					// Matching is a case-sensitive prefix test on either airportName or
					// airportNamePy; e.g. prefix "Be" keeps "Beijing" but not "beijing".
					if (itemName.startsWith(prefixString) || itemNamePY.startsWith(prefixString)) {
						newValues.add(value);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mList = (List<LoadAirportListInfo>)results.values;
			// An empty result invalidates the view instead of sending a plain change notification.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	
	public LayoutInflater getInflater() {
		return mInflater;
	}
}

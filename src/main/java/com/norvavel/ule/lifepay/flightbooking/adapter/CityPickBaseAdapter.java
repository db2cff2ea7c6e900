/*
 * Shows CityInfo rows and narrows them by a typed prefix that is matched against the city name or
 * a pinyin form. queryText runs the inner filter's performFiltering and then publishResults
 * directly on the calling thread, so the filtered list replaces mData before queryText returns.
 * The first query copies the current mData into mOriginalValues, and every later query filters
 * that copy. As a result, a list passed to setData after the first query changes what is shown but
 * not what is searched.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

public class CityPickBaseAdapter extends BaseAdapter{
	private MyFilter mFilter;
	/**
	 * Copy of the full list, taken on the first query and kept from then on; it stays null until
	 * queryText is first called.
	 */
	private List<CityInfo> mOriginalValues;
	private Object mLock = new Object();
	private LayoutInflater mInflater;
	private List<CityInfo> mData;
	/**
	 * The value 1 means the stored cityPinyin is lowercased; any other value means pinyin is
	 * computed from cityName and uppercased.
	 */
	private int type;
	
	public CityPickBaseAdapter(Context mContext,List<CityInfo> mData,int flightType){
		this.mInflater =LayoutInflater.from(mContext);
		this.mData = mData;
		this.type=flightType;
	}

	/**
	 * The list is not refreshed here, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<CityInfo> datas){
		this.mData = datas;
	}
	
	@Override
	public int getCount() {
		return mData!=null ?mData.size():0;
	}

	@Override
	public CityInfo getItem(int position) {
		return mData!=null ?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView =mInflater.inflate(R.layout.ulife_flight_city_pick_item, parent,false);
		}
		
		CityInfo item = getItem(position);
		TextView cityName =(TextView)convertView.findViewById(R.id.city_text);
		cityName.setText(item.cityName);
		// The tag carries the CityInfo, so a click handler can read the city from the row view
		// itself.
		convertView.setTag(item);
		return convertView;
	}

	public void queryText(String name) {
		if(mFilter == null){
			mFilter = new MyFilter();
		}
		
		// Both filter steps run synchronously here rather than through Filter.filter, which would
		// post the results later.
		mFilter.publishResults(name, mFilter.performFiltering(name));
		
	}
	
	private class MyFilter extends Filter{
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<CityInfo>(mData);
                }
            }
			
            // A null or empty prefix returns a fresh copy of the full list, which undoes any
            // earlier narrowing.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<CityInfo> list;
                synchronized (mLock) {
                    list = new ArrayList<CityInfo>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString();
                
                ArrayList<CityInfo> values;
                synchronized (mLock) {
                    values = new ArrayList<CityInfo>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<CityInfo> newValues = new ArrayList<CityInfo>();

                for (int i = 0; i < count; i++) {
                	CityInfo value = values.get(i);
                    final String valueText = value.cityName;
					// Matching is case-sensitive against the prefix as typed, so with type 1 only
					// a lowercase prefix can match pinyin, and otherwise only an uppercase one
					// can.
					final String hanziToPinyin = type==1?value.cityPinyin.toLowerCase():HanziToPinyin.getPinYin(value.cityName).toUpperCase();

                    if (valueText.startsWith(prefixString) || hanziToPinyin.startsWith(prefixString)) {
                    	// This writes the normalized pinyin back into the shared CityInfo, which
                    	// also changes the object held in mOriginalValues.
                    	value.cityPinyin = hanziToPinyin;
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
			}
			
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			// Zero matches invalidate the list, and any other count refreshes it.
			mData = (List<CityInfo>) results.values;
			if(results.count>0){
				notifyDataSetChanged();
			}else{
				notifyDataSetInvalidated();
			}
		}
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

}

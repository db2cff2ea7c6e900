/*
 * Backs a city list that shows the hot cities first and then all cities sorted by fullName, with a
 * letter header over the first row of each letter and a side-bar jump index. setCityList stores
 * both lists and builds mAlphaIndex, which maps each lowercased first letter to the adapter
 * position of its first city, with '#' mapped to 0 for the hot block. getView reads that map to
 * decide which rows show a header, and getPositionForSection resolves side-bar entries through the
 * same map. setDefaultCity marks the row whose cityName matches.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.DBAreaInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.SideBar;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 全国城市列表
 * 
 */
public class MainCityAdapter extends BaseAdapter implements SectionIndexer {

	private ArrayList<DBAreaInfo> dataList = new ArrayList<DBAreaInfo>();
	private ArrayList<DBAreaInfo> hotList = new ArrayList<DBAreaInfo>();
	private LayoutInflater mInflater;
	private HashMap<Character, Integer> mAlphaIndex;
	private String mDefalut;

	private static final String hotValue = "热门城市";
	private static final Character hotKey = '#';

	public MainCityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 按 fullName 排序
	 * 
	 */
	private Comparator<DBAreaInfo> cityComparator = new Comparator<DBAreaInfo>() {

		@Override
		public int compare(DBAreaInfo lhs, DBAreaInfo rhs) {
			return lhs.fullName.compareTo(rhs.fullName);
		}
	};

	public void setCityList(ArrayList<DBAreaInfo> list,
			ArrayList<DBAreaInfo> hot) {

		// The call is ignored unless ValueUtils reports both lists non-empty, so the previous
		// lists and index stay in place.
		if (!ValueUtils.isListNotEmpty(list) || !ValueUtils.isListNotEmpty(hot))
			return;

		this.dataList = list;
		this.hotList = hot;

		// 排序
		Collections.sort(list, cityComparator);

		mAlphaIndex = new HashMap<Character, Integer>();
		int hotNum = hot.size();
		if (hotNum > 0) {
			mAlphaIndex.put(hotKey, 0);
		}

		for (int i = 0, num = list.size(); i < num; i++) {
			String name = list.get(i).fullName;

			if (ValueUtils.isStrNotEmpty(name)) {
				// The letter is lowercased so it matches the lowercased lookups in getView and
				// getPositionForSection.
				Character index = name.toLowerCase().charAt(0);
				if (!mAlphaIndex.containsKey(index))
					mAlphaIndex.put(index, hotNum + i);
			}
		}
	}

	public void setDefaultCity(String defaultValue) {
		this.mDefalut = defaultValue;
	}

	@Override
	public int getCount() {
		// This requires both lists to be non-empty, which matches the guard in setCityList.
		if (ValueUtils.isListNotEmpty(dataList)
				&& ValueUtils.isListNotEmpty(hotList)) {
			return dataList.size() + hotList.size();
		}
		return 0;
	}

	@Override
	public DBAreaInfo getItem(int position) {

		if (ValueUtils.isListEmpty(dataList)
				&& ValueUtils.isListEmpty(hotList)) {
			return null;
		}

		int hotSize = hotList.size();
		// Positions below hotSize come from the hot list. With hotSize 3, position 5 reads
		// dataList index 2.
		if (position < hotSize) {
			return hotList.get(position);
		} else {
			return dataList.get(position - hotSize);
		}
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

		TextView key = (TextView) convertView.findViewById(R.id.sortlist_catalog);
		TextView name = (TextView) convertView.findViewById(R.id.sortlist_title);
		View view_layout = convertView.findViewById(R.id.sortlist_layout);
		View view_icon = convertView.findViewById(R.id.sortlist_icon);

		final DBAreaInfo item = getItem(position);

		Integer hotIndex = mAlphaIndex.get(hotKey);
		String key1 = null;
		if (ValueUtils.isStrNotEmpty(item.fullName)) {
			key1 = item.fullName.toLowerCase();
		}
		Integer index = null;
		if (key1 != null) {
			index = mAlphaIndex.get(key1.charAt(0));
		}

		// Only position 0 gets the hot header. A letter header appears only at the position
		// recorded for that letter, and those positions all lie past the hot block.
		if (hotIndex != null && hotIndex == position) {
			key.setVisibility(View.VISIBLE);
			view_layout.setVisibility(View.VISIBLE);
			key.setText(hotValue);

			// Layer "3" shows areaName and layer "2" shows cityName.
			if ("3".equals(item.layer)) {
				name.setText(item.areaName);
			} else if ("2".equals(item.layer)) {
				name.setText(item.cityName);
			}
		} else if (index != null && index == position) {
			key.setVisibility(View.VISIBLE);
			view_layout.setVisibility(View.VISIBLE);
			key.setText(String.valueOf(item.fullName.charAt(0)).toUpperCase());

			if ("3".equals(item.layer)) {
				name.setText(item.areaName);
			} else if ("2".equals(item.layer)) {
				name.setText(item.cityName);
			}
		} else {
			key.setVisibility(View.GONE);

			if ("3".equals(item.layer)) {
				name.setText(item.areaName);
			} else if ("2".equals(item.layer)) {
				name.setText(item.cityName);
			}
		}

		// The icon and selected state are set on every call because recycled views keep their old
		// state.
		if (item.cityName.equals(mDefalut)) {
			view_icon.setVisibility(View.VISIBLE);
			view_layout.setSelected(true);
		} else {
			view_icon.setVisibility(View.GONE);
			view_layout.setSelected(false);
		}

		convertView.setTag(item);

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {

		if (mAlphaIndex == null) {
			return -1;
		}
		// Section 0 is always treated as the hot block. Other entries look up their lowercased
		// first character. The result is -1 when no city starts with that letter or when the index
		// has not been built.
		String t = SideBar.mData[section];
		t = t.toLowerCase();
		if (section == 0) {
			return mAlphaIndex.get(hotKey);
		} else if (t != null && t.length() > 0) {
			Integer index = mAlphaIndex.get(t.charAt(0));
			if (index != null) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Every position reports section 0.
		return 0;
	}

}

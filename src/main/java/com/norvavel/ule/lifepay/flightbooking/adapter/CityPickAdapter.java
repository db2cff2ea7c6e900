/*
 * Backs a sectioned city list with one flat rows list that mixes String title rows and CityInfo
 * city rows. setData rebuilds it in order: stored recent picks, the hot cities, then cities
 * grouped under their letter from SideBar.mData. Along the way it records in sectionPositions
 * where each section's title row sits. Section 0 covers history and hot cities together, and
 * letter sections start at index 1. The SectionIndexer methods translate between side-bar sections
 * and list positions, and two view types keep title and city views recycled separately.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.CityPickActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Grouped city list for CityPickActivity: the recent picks and the hot cities under "热门", then
 * every city under the first letter of its pinyin. City rows carry their CityInfo as the view
 * tag; group title rows are not clickable. Sections follow SideBar.mData, so the side bar jumps
 * to a letter through getPositionForSection.
 */
public class CityPickAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater mInflater;
	private PostLifeApplication app;
	private int type; // 1飞机  2酒店
	private String defaultCity;
	/** Rows: a String is a group title, a CityInfo is a city. */
	private List<Object> rows = new ArrayList<Object>();
	/**
	 * rows index of each section's title, or -1 when that section has no rows; the indexes line up
	 * with SideBar.mData.
	 */
	private int[] sectionPositions = new int[SideBar.mData.length];

	public CityPickAdapter(Context context, PostLifeApplication app, int type) {
		mInflater = LayoutInflater.from(context);
		this.app = app;
		this.type = type;
		for (int i = 0; i < sectionPositions.length; i++) {
			sectionPositions[i] = -1;
		}
	}

	public void setDefaultCity(String city) {
		defaultCity = city;
	}

	public void setData(AllCityInfoViewModle infos) {
		// Everything is rebuilt and every section is reset to -1, so sections emptied by new data
		// are not jumped to; the caller still has to call notifyDataSetChanged.
		rows.clear();
		for (int i = 0; i < sectionPositions.length; i++) {
			sectionPositions[i] = -1;
		}
		List<CityInfo> history = loadHistory();
		if (history.size() > 0) {
			// When history exists, section 0 points at its title row.
			sectionPositions[0] = rows.size();
			rows.add("历史选择");
			for (CityInfo h : history) {
				// Each history entry is replaced by the listed city of the same name when one
				// exists, so it carries that city's full fields.
				rows.add(findCity(infos.cityInfo, h));
			}
		}
		if (infos.hotInfo != null && infos.hotInfo.size() > 0) {
			// Hot cities share section 0 with history and claim it only when no history title was
			// added.
			if (sectionPositions[0] == -1) {
				sectionPositions[0] = rows.size();
			}
			rows.add("热门城市");
			rows.addAll(infos.hotInfo);
		}
		if (infos.cityInfo != null) {
			// Each letter from index 1 on scans all cities, so cities keep their source order
			// within a letter. A city whose first letter matches none of those entries is not
			// listed under any letter.
			for (int s = 1; s < SideBar.mData.length; s++) {
				String letter = SideBar.mData[s];
				boolean first = true;
				for (CityInfo info : infos.cityInfo) {
					if (letter.equals(firstLetter(info))) {
						// The title row is added only before the first matching city, so letters
						// without cities get no title and stay at -1.
						if (first) {
							sectionPositions[s] = rows.size();
							rows.add(letter);
							first = false;
						}
						rows.add(info);
					}
				}
			}
		}
	}

	/** The listed city of that name (with all its fields), or the history entry itself. */
	private static CityInfo findCity(List<CityInfo> cities, CityInfo h) {
		if (cities != null) {
			for (CityInfo c : cities) {
				// Cities are matched by cityName alone.
				if (h.cityName.equals(c.cityName)) {
					return c;
				}
			}
		}
		return h;
	}

	private static String firstLetter(CityInfo info) {
		String py = info.cityPinyin;
		// Falls back to acronym when the pinyin is empty; pinyin "beijing" gives "B".
		if (py == null || py.length() == 0) {
			py = info.acronym;
		}
		if (py == null || py.length() == 0) {
			return "";
		}
		return py.substring(0, 1).toUpperCase();
	}

	/**
	 * The last picks as CityActivity stored them: names, pinyin and (hotels) ids joined by "@".
	 */
	private List<CityInfo> loadHistory() {
		List<CityInfo> list = new ArrayList<CityInfo>();
		if (app == null) {
			return list;
		}
		// type 1 reads the flight history keys and any other value reads the hotel keys; ids are
		// read only for type 2.
		String key = type == 1 ? CityPickActivity.FLIGHTHISTORYCITY : CityPickActivity.HOTELHISTORYCITY;
		String names = app.getSharedPreferences(key);
		if (names == null || names.length() == 0) {
			return list;
		}
		String[] n = names.split("@");
		String pinyins = app.getSharedPreferences(key + "Pinyin");
		// The pinyin and id strings run parallel to the names by index; when a list is shorter,
		// the missing pinyin becomes empty and the missing id stays unset.
		String[] p = pinyins == null ? new String[0] : pinyins.split("@");
		String ids = type == 2 ? app.getSharedPreferences(key + "Id") : null;
		String[] d = ids == null ? new String[0] : ids.split("@");
		// Iterates from the last stored name back to the first, so picks appear in reverse of
		// stored order; empty segments between separators are skipped.
		for (int i = n.length - 1; i >= 0; i--) {
			if (n[i].length() == 0) {
				continue;
			}
			CityInfo info = new CityInfo();
			info.cityName = n[i];
			info.cityPinyin = i < p.length ? p[i] : "";
			if (i < d.length) {
				info.cityId = d[i];
			}
			list.add(info);
		}
		return list;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// View type 0 is a city row and 1 is a title row, so a recycled view always has the
		// matching layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof CityInfo ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled, this makes title rows unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return rows.get(position) instanceof CityInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof CityInfo) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ulife_flight_city_pick_item, parent, false);
			}
			CityInfo info = (CityInfo) row;
			TextView cityName = (TextView) convertView.findViewById(R.id.city_text);
			// The city whose name equals defaultCity gets the (当前) suffix.
			if (defaultCity != null && defaultCity.equals(info.cityName)) {
				cityName.setText(info.cityName + " (当前)");
			} else {
				cityName.setText(info.cityName);
			}
			// The tag lets a click handler read the CityInfo straight from the clicked view.
			convertView.setTag(info);
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ulife_flight_city_pick_section, parent, false);
			}
			((TextView) convertView.findViewById(R.id.section_text)).setText((String) row);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return SideBar.mData;
	}

	/**
	 * List position of a section's title row (the ListView's header counted), or -1 when the
	 * section is empty.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sectionPositions.length || sectionPositions[section] == -1) {
			return -1;
		}
		// A title at rows index 0 maps to list position 1.
		return sectionPositions[section] + 1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the last section whose title row is at or before position, or 0 by default;
		// position is compared with rows indexes directly, without the +1 added in
		// getPositionForSection.
		int section = 0;
		for (int i = 0; i < sectionPositions.length; i++) {
			if (sectionPositions[i] != -1 && sectionPositions[i] <= position) {
				section = i;
			}
		}
		return section;
	}
}

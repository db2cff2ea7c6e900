/*
 * Lists airports for a city picker: hot airports come first, then every other airport sorted by
 * the pinyin of its name, and a side bar can jump to a section. setData sorts the list and builds
 * mAlphaIndex, which maps '#' to the first hot row and each first pinyin letter to the position of
 * its first airport. getView uses this map to show a header only on a section's first row, and
 * getPositionForSection uses it to turn a side-bar section into a row. getCount is zero until
 * setData gets non-null data.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.LoadAirportListInfo;
import com.norvavel.ule.common.travel.domain.LoadAirportListModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.SideBar;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FlightAirportAdapter extends BaseAdapter implements SectionIndexer{
	private static final String TAG = FlightAirportAdapter.class.getSimpleName();
	/**
	 * Header text shown above the hot rows.
	 */
	private static final String hotValue = "热门城市";
	/**
	 * Key for the hot section, kept in mAlphaIndex alongside the pinyin first letters.
	 */
	private static final Character hotKey = '#';
	/**
	 * Airport name to mark as chosen; it is compared with airportName by equals.
	 */
	private String mDefalut;
	private LoadAirportListModle mData;
	private LayoutInflater mInflater;
	/**
	 * Maps a section key to the adapter position where that section starts; each non-null setData
	 * rebuilds it.
	 */
	private HashMap<Character, Integer> mAlphaIndex;
	
	public FlightAirportAdapter(Context mContext){
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setData(LoadAirportListModle data){
		// A null argument is ignored, and the earlier data stays.
		if(data!=null){
			mData = data;
			// Sorts the caller's airportList in place, so the positions computed below match the
			// sorted order.
			Collections.sort(data.airportList, airportComparator);
			
			mAlphaIndex = new HashMap<Character, Integer>();
			// Hot airports take positions 0 to hotNum-1, so list entry i sits at position
			// hotNum+i.
			int hotNum = data.hotAirports.size();
			if(hotNum>0){
				mAlphaIndex.put(hotKey, 0);
			}
			int num = data.airportList.size();
			for(int i = 0;i<num;i++){
				String airportNamePy = data.airportList.get(i).airportNamePy;
				if(ValueUtils.isStrNotEmpty(airportNamePy)){
					Character index = airportNamePy.charAt(0);
					// Only the first airport for each letter is recorded, which in sorted order is
					// where the section starts. For example, with 3 hot airports and sorted names
					// baotou, beijing, chengdu, 'b' maps to 3 and 'c' to 5. Empty pinyin names get
					// no entry.
					if(!mAlphaIndex.containsKey(index)){
						mAlphaIndex.put(index, hotNum+i);
					}
				}
			}
		}
	}

	public void setDefaultCity(String value){
		mDefalut = value;
	}
	
	private Comparator<LoadAirportListInfo> airportComparator = new Comparator<LoadAirportListInfo>(){
		@Override
		public int compare(LoadAirportListInfo airport1, LoadAirportListInfo airport2) {
			// Uses String.compareTo, so the order is by UTF-16 code value and is case-sensitive.
			return airport1.airportNamePy.compareTo(airport2.airportNamePy);
		}
	};
	
	@Override
	public int getCount() {
		// Counts hot rows plus the full list. It is zero before data arrives, so getView never
		// runs against a null mAlphaIndex.
		return mData!=null?mData.hotAirports.size()+mData.airportList.size():0;		
	}

	@Override
	public LoadAirportListInfo getItem(int position) {
		if (mData == null)
			return null;
		int hotSize = mData.hotAirports.size();
         // Positions below hotSize read hot airports; the rest read airportList shifted by
         // hotSize.
         if (position<hotSize) {
        	 return mData.hotAirports.get(position);
		} else {
			return mData.airportList.get(position-hotSize);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is cached, so child views are looked up on every bind.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.ulife_item_sortlist, parent,false);
		}
		
		TextView sortlist_catalog = (TextView)convertView.findViewById(R.id.sortlist_catalog);
		TextView sortlist_title = (TextView)convertView.findViewById(R.id.sortlist_title);
		View sortlist_layout = convertView.findViewById(R.id.sortlist_layout);
		View sortlist_icon = convertView.findViewById(R.id.sortlist_icon);
		LoadAirportListInfo info = getItem(position);
		
		Integer hotIndex = mAlphaIndex.get(hotKey);
		String airportNamePy = info.airportNamePy;
		Integer alphaIndex = null;
		if(ValueUtils.isStrNotEmpty(airportNamePy)){
			alphaIndex = mAlphaIndex.get(info.airportNamePy.charAt(0));
		}
		// Letter indexes are at least hotNum, so a hot row can only get the hot header, and that
		// header appears only at position 0.
		if(hotIndex != null && hotIndex==position){
			sortlist_catalog.setVisibility(View.VISIBLE);
			sortlist_layout.setVisibility(View.VISIBLE);
			sortlist_catalog.setText(hotValue);
			sortlist_title.setText(info.airportName);
		}else if(alphaIndex != null && alphaIndex==position){
			sortlist_catalog.setVisibility(View.VISIBLE);
			sortlist_layout.setVisibility(View.VISIBLE);
			// The header is the first pinyin character in upper case, so beijing shows B.
			sortlist_catalog.setText(String.valueOf(info.airportNamePy.charAt(0)).toUpperCase());
			sortlist_title.setText(info.airportName);
		}else{
			sortlist_catalog.setVisibility(View.GONE);
			sortlist_title.setText(info.airportName);
		}
		// Both branches set the icon and the selection state, so a recycled row loses any earlier
		// mark.
		if(info.airportName.equals(mDefalut)){
			sortlist_icon.setVisibility(View.VISIBLE);
			sortlist_layout.setSelected(true);
		}else{
			sortlist_icon.setVisibility(View.GONE);
			sortlist_layout.setSelected(false);
		}
		// The tag holds the row's airport record, so code holding the row view can read it.
		convertView.setTag(info);
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		String se = SideBar.mData[section];
		// Lower-cased before lookup, so a side-bar label "B" finds the key 'b'. Keys are first
		// characters exactly as stored in airportNamePy.
		se = se.toLowerCase();
		// Section 0 is the hot section; with no hot airports the lookup is null and no row is
		// reported.
		if(section==0){
			Integer hot = mAlphaIndex.get(hotKey);
			return hot!=null?hot:-1;
		}else{
			if(se != null&&se.length()>0){
				Integer i = mAlphaIndex.get(se.charAt(0));
				if(i!=null){
					return i;
				}
			}
		}
		 // A section with no matching key returns -1.
		 return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}

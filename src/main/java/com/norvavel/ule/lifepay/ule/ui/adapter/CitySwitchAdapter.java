/*
 * Backs a letter-indexed city list whose positions run through the history entries, then the hot
 * entries, then all cities sorted by pinyin. setData sorts the city list and builds mAlphaIndex,
 * which maps each first pinyin letter to the adapter position of its first city. getView uses that
 * map to draw a letter header only on that row, and getPositionForSection uses it to jump there
 * from a SideBar letter. Until setData receives non-null data the list is empty and no section can
 * be resolved.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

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
import com.norvavel.ule.lifepay.flightbooking.ui.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CitySwitchAdapter extends BaseAdapter implements SectionIndexer {

    private AllCityInfoViewModle mData;
    private List<CityInfo> historyData = new ArrayList<CityInfo>();
    private LayoutInflater mInflater;
    private boolean mStartQuery;

    /**
     * Plain String.compareTo on cityPinyin, so the order follows character codes and is
     * case-sensitive.
     */
    private Comparator<CityInfo> aplhaComparator = new Comparator<CityInfo>() {

        @Override
        public int compare(CityInfo lhs, CityInfo rhs) {
            return lhs.cityPinyin.compareTo(rhs.cityPinyin);

        }
    };
    /**
     * Keys are first pinyin characters; values are adapter positions already shifted past the
     * history and hot blocks.
     */
    private HashMap<Character, Integer> mAlphaIndex;
    private String mDefalut;

    public CitySwitchAdapter(Context context, PostLifeApplication app, int flightOrTrain) {
        this.mInflater = LayoutInflater.from(context);
        getServiceData();
    }

    private void getServiceData() {
    }

    public void setData(AllCityInfoViewModle listData) {
        if (listData != null) {
            this.mData = listData;
            // Sorts the caller's list in place, and must run before the index loop, because only
            // the first occurrence of each letter in sorted order is recorded.
            Collections.sort(listData.cityInfo, aplhaComparator);
            mAlphaIndex = new HashMap<Character, Integer>();
            int historyNum = historyData.size();
            int hotNum = listData.hotInfo.size();
            int num = listData.cityInfo.size();
            for (int i = 0; i < num; i++) {
                Character index = listData.cityInfo.get(i).cityPinyin.charAt(0);
                if (!mAlphaIndex.containsKey(index)) {
                    // Example: no history, 3 hot entries and sorted cities anshan, baoding,
                    // beijing give 'a' -> 3 and 'b' -> 4, and beijing is skipped because 'b' is
                    // already present; the history size is read at this call.
                    mAlphaIndex.put(index, i + hotNum + historyNum);
                }
            }
        }

    }

    public void setDefaultCity(String cityName) {
        this.mDefalut = cityName;
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : historyData.size() + mData.hotInfo.size() + mData.cityInfo.size();
    }

    @Override
    public CityInfo getItem(int position) {
        if (mData == null)
            return null;
        int historySize = historyData.size();
        int hotSize = mData.hotInfo.size();
        // With 2 history and 3 hot entries, position 6 returns cityInfo.get(6 - 3 - 2), that is
        // cityInfo.get(1).
        return position < historySize ? historyData.get(position) : (position < historySize + hotSize ? mData.hotInfo
                .get(position - historySize) : mData.cityInfo.get(position - hotSize - historySize));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.ulife_flight_city_pick_item, parent, false);
        } else {
            view = convertView;
        }
        TextView catalog = (TextView) view.findViewById(R.id.title);
        TextView cText = (TextView) view.findViewById(R.id.city_text);
        View business_btn = view.findViewById(R.id.business_btn);
        View item_xuxian = view.findViewById(R.id.item_xuxian);
        // Reset on every bind because rows are recycled and a header row hides this divider.
        item_xuxian.setVisibility(View.VISIBLE);
        CityInfo cityInfo = getItem(position);

        Character key = cityInfo.cityPinyin.charAt(0);
        Integer indexValue = mAlphaIndex.get(key);
        // Index values are never below the hot plus history count, so only the first city of each
        // letter in the sorted block gets a header.
        if (indexValue != null && indexValue == position) {
            catalog.setVisibility(View.VISIBLE);
            business_btn.setVisibility(View.VISIBLE);
            catalog.setText(String.valueOf(cityInfo.cityPinyin.charAt(0)).toUpperCase());
            cText.setText(cityInfo.cityName);
            item_xuxian.setVisibility(View.GONE);
        } else {
            catalog.setVisibility(View.GONE);
            cText.setText(cityInfo.cityName);
        }

        // Set in both branches so a recycled row keeps no stale selection; a null mDefalut matches
        // no city.
        if (cityInfo.cityName.equals(mDefalut)) {
            cText.setSelected(true);
        } else {
            cText.setSelected(false);
        }
        view.setTag(cityInfo);
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mAlphaIndex == null)
            return -1;
        // Falls through to -1 when the SideBar entry is null or empty or no city starts with its
        // first character.
        if (SideBar.mData[section] != null && SideBar.mData[section].length() > 0) {
            Integer index = mAlphaIndex.get(SideBar.mData[section].charAt(0));
            if (index != null) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}

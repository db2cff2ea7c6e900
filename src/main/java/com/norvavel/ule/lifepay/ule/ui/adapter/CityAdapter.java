/*
 * Lists City items, one city name per row, and reuses inflated rows through a ViewHolder kept in
 * the view tag. A province string can be stored and read back by callers; getView does not use it.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * 城市列表适配器 (the twin of AreaAdapter): one name a row.
 */
public class CityAdapter extends ArrayAdapter<City> {

    private Context mContext;
    private String mProvince;

    public CityAdapter(Context context, int textViewResourceId, List<City> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }

    public void setProvince(String value) {
        mProvince = value;
    }

    public String getProvince() {
        return mProvince;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a recycled view that carries a holder tag is reused; otherwise the row layout is
        // inflated and its text view is cached in a new holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_list_addressarea_item, null);
            holder.list_addressitem = (TextView) convertView.findViewById(R.id.list_addressitem);
            convertView.setTag(holder);
        }
        // The text is set on every call because a reused row still shows the previous item's name.
        holder.list_addressitem.setText(getItem(position).cityName);
        return convertView;
    }

    /**
     * Caches the row's text view so findViewById runs only once per inflated row.
     */
    public class ViewHolder {
        private TextView list_addressitem;
    }
}

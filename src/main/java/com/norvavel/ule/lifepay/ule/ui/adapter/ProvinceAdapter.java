/*
 * Lists Province items, one province name per row, and reuses inflated rows through a ViewHolder
 * kept in the view tag. It matches CityAdapter except for the item type and the field shown.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * 省份列表适配器 (the twin of AreaAdapter): one name a row.
 */
public class ProvinceAdapter extends ArrayAdapter<Province> {

    private Context mContext;
    private String mCountry;

    public ProvinceAdapter(Context context, int textViewResourceId, List<Province> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view without a holder tag is not reused; a new row is inflated and its text
        // view is cached in a new holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_list_addressarea_item, null);
            holder.list_addressitem = (TextView) convertView.findViewById(R.id.list_addressitem);
            convertView.setTag(holder);
        }
        // The text is set on every call, since a reused row still holds the text of the item it
        // showed before.
        holder.list_addressitem.setText(getItem(position).provinceName);
        return convertView;
    }

    /**
     * Holds the looked-up text view so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        private TextView list_addressitem;
    }
}

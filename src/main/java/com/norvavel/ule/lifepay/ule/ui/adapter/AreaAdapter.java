/*
 * Lists Area entries by areaName in a single text view per row, reusing recycled rows through a
 * tagged holder. setCity and getCity only store and return a city string; getView never reads it.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * 地址适配器
 */
public class AreaAdapter extends ArrayAdapter<Area> {

    /**
     * Log tag for the debug line that prints each bound area name.
     */
    private String            TAG = "AreaAdapter";

    private Context    mContext;
    private String mCity;
  
    public AreaAdapter(Context context, int textViewResourceId,List<Area> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
       
    }
    public void setCity(String city){
    	 mCity=city;
    }
    public String getCity(){
    	return mCity;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view without a tag is treated as new: a fresh row is inflated and a holder
        // built for it.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_list_addressarea_item, null);

            holder.list_addressitem = (TextView) convertView.findViewById(R.id.list_addressitem);

            convertView.setTag(holder);
        }
        
        UleLog.debug(TAG, getItem(position).areaName);
        holder.list_addressitem.setText(getItem(position).areaName);

        return convertView;
    }

    public class ViewHolder {
    	private TextView list_addressitem;
    }

}

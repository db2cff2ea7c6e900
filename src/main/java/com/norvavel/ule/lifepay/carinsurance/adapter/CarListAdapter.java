/*
 * Shows EditVehicleDetailInfo vehicles as rows, each with a radio button, and tracks one chosen
 * row. The states map, keyed by row position as a string, is shared by getView and the click
 * listeners. A click sets every known key to false, marks the tapped row, and calls
 * notifyDataSetChanged so each visible row redraws its radio from the map. getPosition reads the
 * chosen position back for the caller.
 */
package com.norvavel.ule.lifepay.carinsurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.EditVehicleDetailInfo;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<EditVehicleDetailInfo> carList = new ArrayList<EditVehicleDetailInfo>();

	public CarListAdapter(Context mContext, ArrayList<EditVehicleDetailInfo> carList) {
		super();
		this.mContext = mContext;
		// The caller's list is kept by reference, so later changes to it show at the next refresh.
		this.carList = carList;
	}

	public int getCount() {
		return carList.size();
	}

	public Object getItem(int position) {
		return carList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

 	/**
 	 * A key appears once its row has been drawn or tapped, with false as the default; after any
 	 * click at most one value is true.
 	 */
 	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A view is reused only when it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and its views are cached.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_item_car_info, null);
			holder.car_adapter_layout = (RelativeLayout) convertView.findViewById(R.id.car_adapter_layout);
			holder.car_item_name = (TextView) convertView.findViewById(R.id.car_item_name);
			holder.car_item_price = (TextView) convertView.findViewById(R.id.car_item_price);
			holder.car_item_markettime = (TextView) convertView.findViewById(R.id.car_item_markettime);
			holder.car_item_cextmsr = (TextView) convertView.findViewById(R.id.car_item_cextmsr);
			holder.car_item_seatnum = (TextView) convertView.findViewById(R.id.car_item_seatnum);
			holder.car_item_desc = (TextView) convertView.findViewById(R.id.car_item_desc);
			convertView.setTag(holder);
		}
		
		final EditVehicleDetailInfo detailInfo = carList.get(position);
		holder.car_item_name.setText("" + detailInfo.cVehicleBrand);
		holder.car_item_price.setText("新车购置价：" + detailInfo.appendNewCarAmt + "元" );
		holder.car_item_markettime.setText("年款：" + detailInfo.cMarketTimestamp);
		holder.car_item_cextmsr.setText("排量：" + detailInfo.cExtMsr + "L");
		holder.car_item_seatnum.setText("座位数：" + detailInfo.seatNum);
		holder.car_item_desc.setText("描述：" + detailInfo.cModelDesc);
		
		// Looked up on every bind, so the listeners and setChecked below act on this row's button.
		final RadioButton radio = (RadioButton)convertView.findViewById(R.id.car_item_rb);
        holder.car_item_rb = radio;
        // The listeners are replaced on every bind, so the captured position matches the row now
        // shown and not one the view was recycled from.
        holder.car_adapter_layout.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
             
                for(String key : states.keySet()){
                     
                    states.put(key, false);   
                     
                }   
                // Marks the tapped row as chosen; the refresh then redraws all radios from states.
                states.put(String.valueOf(position), true);
                CarListAdapter.this.notifyDataSetChanged();
            }
        });
        holder.car_item_rb.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
             
                for(String key : states.keySet()){
                     
                    states.put(key, false);   
                     
                }   
                // A RadioButton stays checked when clicked, so this normally makes the tapped row
                // the chosen one.
                states.put(String.valueOf(position), radio.isChecked());
                CarListAdapter.this.notifyDataSetChanged();
            }
        });
        boolean res=false;
        // A missing or false entry is drawn unchecked and recorded as false, so later clicks reset
        // it too. Example: drawing rows 0 to 2 gives {0:false,1:false,2:false}; tapping row 1
        // gives {1:true}, with the others false, and the refresh checks only row 1.
        if(states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false){
         
            res = false;
            states.put(String.valueOf(position), false);
        }else{
             
            res = true;
        }
         
        holder.car_item_rb.setChecked(res);
        
		
		return convertView;
	}
	
	// 这个方法是用来返回当前选中项
	public String getPosition(){
		// Returns the first key mapped to true, or an empty string if none is. HashMap order does
		// not matter, because a click leaves at most one true entry.
		String pos = "";
		for (Map.Entry<String, Boolean> entry : states.entrySet()) {
		    String key = entry.getKey();
		    Boolean val = entry.getValue();
		    if(val){
		    	pos = key;
		    	return pos;
		    }
		}
		return pos;
	}
	
	static class ViewHolder {
		RelativeLayout car_adapter_layout;
        RadioButton car_item_rb;
        TextView car_item_name;
        TextView car_item_price;
        TextView car_item_markettime;
        TextView car_item_cextmsr;
        TextView car_item_seatnum;
        TextView car_item_desc;
    }
}

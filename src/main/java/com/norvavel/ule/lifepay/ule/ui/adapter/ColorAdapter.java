/*
 * Shows option labels with a parallel boolean list marking which entries are available. Available
 * entries get black text and the ulife_prd_item_press background when they are the selected
 * position, while unavailable ones always get the normal background and a fixed ARGB text color.
 * setSelect stores the chosen index and redraws the list.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.util.List;

public class ColorAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts at 0, so the first entry is drawn as selected before any call to setSelect.
	 */
	private int mSelect = 0;
	private List<String> mColorInfos;
	private List<Boolean> mHasStorageList;
	public ColorAdapter(Context context,
			List<String> prizeInfos,List<Boolean> hasStorageList) {
		mContext = context;
		mColorInfos = prizeInfos;
		this.mHasStorageList=hasStorageList;
	}

	@Override
	public int getCount() {
		return mColorInfos.size();
	}

	@Override
	public String getItem(int position) {
		return mColorInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelect(int flag){
		mSelect=flag;
		this.notifyDataSetChanged();
	}
	public int getSelect(){
		return mSelect;
	}
	public Boolean getmHasStorageList(int position){
		// Returns false when the list is null or shorter than position; the setter below ignores
		// such positions without error.
		if(mHasStorageList!=null&&mHasStorageList.size()>position){
			return mHasStorageList.get(position);
		}else{
			return false;
		}
	}
	public void setmHasStorageList(int position, boolean isclick){
		if(mHasStorageList!=null&&mHasStorageList.size()>position){
			mHasStorageList.set(position, isclick);
		}
	}

	public class ViewHolder {
		public TextView mPrize_TextView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_color_adapter, null);
		}
		TextView mPrize_TextView = (TextView) convertView
				.findViewById(R.id.color_adapter_button);
		mPrize_TextView.setText(mColorInfos.get(position));
		// Read without the bounds check used by getmHasStorageList, so the boolean list must hold
		// an entry for every label.
		if(mHasStorageList.get(position)){
			mPrize_TextView.setTextColor(Color.BLACK);
			if(position==mSelect){
		   		mPrize_TextView.setBackgroundResource(R.drawable.ulife_prd_item_press);
		   	}else{
		   		mPrize_TextView.setBackgroundResource(R.drawable.ulife_prd_item_normal);
		   	}
		}else{
			mPrize_TextView.setBackgroundResource(R.drawable.ulife_prd_item_normal);
			mPrize_TextView.setTextColor(0xFFB7B7B7);
		}
		convertView.setTag(position);
		return convertView;
	}
}

/*
 * ListView adapter over a list of LearningTagEntity that inflates one text row per tag and tracks
 * a single selected index. The selected row gets the select color and all other rows the normal
 * color. Callers set the index and then invalidate the list to redraw it, and getSelectItem turns
 * the index back into a tag or null.
 */
package com.alvilix.mlearning.learning;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldabex.cphr.R;

import java.util.ArrayList;
import java.util.List;

public class LearningTagAdapter extends BaseAdapter {

	/**
	 * Never null after construction, because a null argument is replaced by an empty list.
	 */
	private List<LearningTagEntity> list;
	private LayoutInflater inflater;
	
	/**
	 * -1 means no selection, and any index outside 0..size-1 also reads as none in getSelectItem.
	 */
	private int select_index = -1;
	
	private int normal_color = Color.parseColor("#F0F0F0");
	private int select_color = Color.parseColor("#FFFFFF");
	
	public LearningTagAdapter(Context context, List<LearningTagEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		
		if( this.list == null ){
			this.list = new ArrayList<LearningTagEntity>();
		}
	}
	
	/**
	 * There is no range check; an out-of-range index highlights no row and makes getSelectItem
	 * return null.
	 */
	public void setSelectItem(int position){
		this.select_index = position;
	}
	
	public void setSelectColor(int normal, int select){
		normal_color = normal;
		select_color = select;
	}
	
	public LearningTagEntity getSelectItem(){
		// Example: with 3 tags, index 3 or -1 gives null and index 0 gives the first tag.
		if( select_index >= 0 && select_index < list.size() ){
			return list.get(select_index);
		}else{
			return null;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LearningTagEntity tag = list.get(position);
		
		// Recycled rows arrive with the previous position's background, so the color below is set
		// on every call.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.learning_tag_item_layout,null);
		}
		
		if( position == select_index ){
			convertView.setBackgroundColor(select_color);
		}else{
			convertView.setBackgroundColor(normal_color);
		}
		
		TextView tag_text = (TextView) convertView.findViewById(R.id.tag_item_text);
		tag_text.setText(tag.name);
		
		return convertView;
	}

}

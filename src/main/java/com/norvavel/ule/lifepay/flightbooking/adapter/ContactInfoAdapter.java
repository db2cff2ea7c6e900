/*
 * Lists PersonInfo contacts in ContactListItem rows and highlights at most one selected row.
 * setSelectedItem stores an index and refreshes the list. setData swaps the list and clears the
 * selection without refreshing. setPickMode only changes how rows are drawn the next time getView
 * binds them.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.lifepay.flightbooking.ui.ContactListItem;

import java.util.List;

public class ContactInfoAdapter extends BaseAdapter{
	private List<PersonInfo> mData;
	
	/**
	 * The value -1 means no row is highlighted; getView compares this value directly with each row
	 * position.
	 */
	private int SelectedItem = -1;
	private Context context;
	private boolean mPickMode;

	private final String TAG = "ContactInfoAdapter";
	
	public ContactInfoAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * The selection is reset because the old index could point at a different person in the new
	 * list.
	 */
	public void setData(List<PersonInfo> mData) {
		this.mData = mData;
		SelectedItem = -1;
	}
	
	public void setSelectedItem(int index) {
		SelectedItem = index;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData!=null?mData.size():0;
	}

	@Override
	public PersonInfo getItem(int position) {
		return mData!=null?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setPickMode(boolean pickMode){
		mPickMode = pickMode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = new ContactListItem(context);
		}
		
		((ContactListItem)convertView).pickMode(mPickMode);
		((ContactListItem)convertView).setNameText(mData.get(position).cstmName);
		((ContactListItem)convertView).setPhoneText(mData.get(position).mobile);
		
		// Both branches set the icon and the text colour, so a recycled row never keeps another
		// row's highlight.
		if (SelectedItem == position) {
			((ContactListItem)convertView).setIconResource(true);	
			((ContactListItem)convertView).setTextColor(true);
		}else {
			((ContactListItem)convertView).setIconResource(false);		
			((ContactListItem)convertView).setTextColor(false);
		}
		// The tag carries the PersonInfo shown in this row.
		convertView.setTag(mData.get(position));
		return convertView;
	}

}

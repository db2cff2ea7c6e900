/*
 * Adapts a list of MessageRepositoryEntity items for a list view, numbering each row from one and
 * showing its title. A null list becomes an empty ArrayList, so every method can use mEntities
 * without null checks. addEntity and clearEntries change the list in place and do not notify the
 * view, so callers must call notifyDataSetChanged afterwards.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MessageRepositoryAdapter extends BaseAdapter {
	private List<MessageRepositoryEntity> mEntities;
	private LayoutInflater mInflater;
	
	public MessageRepositoryAdapter(Context context, List<MessageRepositoryEntity> entities) {
		// A non-null list is kept by reference, so later additions or clears by this adapter show
		// in the caller's list too.
		mEntities = entities != null ? entities : new ArrayList<MessageRepositoryEntity>();
		mInflater = LayoutInflater.from(context);
	}
	
	public void addEntity(MessageRepositoryEntity entity) {
		mEntities.add(entity);
	}
	
	public void clearEntries() {
		mEntities.clear();
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageRepositoryEntity entity = mEntities.get(position);
		RepositoryViewHolder holder;
		
		// Only a fresh row is inflated and its child views are looked up; recycled rows reuse the
		// holder saved in their tag.
		if(convertView == null) {
			holder = new RepositoryViewHolder();
			convertView = mInflater.inflate(R.layout.repository_listitem, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.title);
			holder.detailView = (TextView)convertView.findViewById(R.id.content);
			holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
			holder.indexView = (TextView)convertView.findViewById(R.id.num);
			
			convertView.setTag(holder);
		} else {
			holder = (RepositoryViewHolder)convertView.getTag();
		}
		
		// The shown index is one-based: position 0 is shown as "1", and position 4 as "5".
		holder.indexView.setText(String.valueOf((position + 1)));
		holder.titleView.setText(entity.title);
		
		return convertView;
	}
	
	class RepositoryViewHolder {
		TextView titleView;
		TextView detailView;
		ImageView iconView;
		TextView indexView;
	}

}

/*
 * Adapts a caller-owned list of MessageEntity objects for an Android list view, showing each
 * message's title and content in a recycled row. The list passed to the constructor is kept by
 * reference, so addMessage, removeById and the caller all change the same list. Neither mutator
 * refreshes the view, so the owner must call notifyDataSetChanged afterwards.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldabex.service.MessageEntity;

import java.util.List;

public class MessageListAdapter3 extends BaseAdapter {
	private List<MessageEntity> messages;
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;
	
	public MessageListAdapter3(Context context, List<MessageEntity> messages, View.OnClickListener clickListener) {
		this.messages = messages;
		this.clickListener = clickListener;
		this.inflater = LayoutInflater.from(context);
	}
	
	// A value of 0 inserts at the top, anything else appends.
	public void addMessage(MessageEntity entity, int merchantId) {
		if(merchantId == 0)
			messages.add(0, entity);
		else
			messages.add(entity);
	}
	
	/**
	 * Removes only the first entry whose mid matches; an unknown id leaves the list unchanged.
	 */
	public void removeById(int id) {
		for(MessageEntity entity : messages) {
			if(entity.mid == id) {
				messages.remove(entity);
				// Leaving the loop right after removing is required, because taking another step
				// of a for-each over a list changed mid-iteration throws
				// ConcurrentModificationException.
				break;
			}
		}
	}
	
	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	/**
	 * Ids are just positions, so they change when items are inserted at the top or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageEntity entity = messages.get(position);
		MessageViewHolder holder;
		
		// A null convertView means no row can be recycled, so a new row is inflated and its views
		// are cached in a holder stored as the tag.
		if (convertView == null) {
			holder = new MessageViewHolder();
			// Passing the parent with attachToRoot false lets the row's layout parameters come
			// from the parent while the ListView attaches it.
			convertView = inflater.inflate(R.layout.messagebox_systemmessage_adapter, parent, false);
			
			holder.titleView = (TextView)convertView.findViewById(R.id.title);
			holder.contentView = (TextView)convertView.findViewById(R.id.content);
			
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder)convertView.getTag();
		}
		
		holder.titleView.setText(entity.title);
		holder.contentView.setText(entity.content);
		
		return convertView;
	}

	private final class MessageViewHolder {
		TextView titleView;
		TextView contentView;
	}
}

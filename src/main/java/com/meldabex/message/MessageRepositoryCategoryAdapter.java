/*
 * Feeds a list of MessageRegulationCategory items to a list view, one row per category with its
 * title and icon. A null list becomes an empty one, so the count is then zero. Rows are recycled
 * through a holder kept in each view's tag, and every bind sets both the title and the icon again.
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

public class MessageRepositoryCategoryAdapter extends BaseAdapter {
	private List<MessageRegulationCategory> items;
	private LayoutInflater inflater;
	
	public MessageRepositoryCategoryAdapter(Context context, List<MessageRegulationCategory> items) {
		// A non-null list is stored as given, so changes the caller makes later appear on the next
		// refresh.
		this.items = items != null ? items : new ArrayList<MessageRegulationCategory>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageRegulationCategory msg = items.get(position);
        MessageTypeViewHolder holder;
        
        // Inflation and view lookup run only when no recycled row is offered.
        if(convertView == null) {
            holder = new MessageTypeViewHolder();
            convertView = inflater.inflate(R.layout.repository_classify_item, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (MessageTypeViewHolder)convertView.getTag();
        }
        
        holder.titleView.setText(msg.title);
        // iconRes is used as a drawable resource id, so it must name an existing resource.
        holder.iconView.setImageResource(msg.iconRes);
        
        return convertView;
	}
	
	class MessageTypeViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}

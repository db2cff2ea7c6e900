package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.R;

import java.util.List;

/**
 * A row adapter for MessageItem that shows a read or unread marker and an icon chosen by subtype.
 */
public class MessageListAdapter extends BaseAdapter
{
    private int[] iconResIds;
    private LayoutInflater inflater;
    private List<MessageItem> items;
    
    public MessageListAdapter(final Context context, final List<MessageItem> items) {
        // The icons are indexed by subtype minus one, so subtype "1" maps to the first icon.
        this.iconResIds = new int[] { R.drawable.message_subscription, R.drawable.message_business, R.drawable.message_feedback, R.drawable.message_service };
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    
    private int backgroundColorForType(final int type) {
        // Always 16777215 (0xFFFFFF) with no alpha byte, so the background is fully transparent
        // whatever the type.
        return 16777215;
    }
    
    // unknown types fall back to the first icon
    private int iconResForType(final int type) {
        // A negative index is not caught here. Subtype "0" gives -1, which throws and is swallowed
        // by getView.
        if (type >= this.iconResIds.length) {
            return this.iconResIds[0];
        }
        return this.iconResIds[type];
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // Any failure, such as a negative subtype, is logged. The row is returned partly bound,
        // and a recycled view can still show old values.
        try {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.messagelist_row, null);
            }
            final MessageItem messageItem = this.items.get(position);
            // An unread value of 0 means read; any other value shows the unread marker.
            if (messageItem.unread == 0) {
                convertView.findViewById(R.id.messagelist_row_view_read).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.messagelist_row_view_unread).setVisibility(View.GONE);
            }
            else {
                convertView.findViewById(R.id.messagelist_row_view_read).setVisibility(View.GONE);
                convertView.findViewById(R.id.messagelist_row_view_unread).setVisibility(View.VISIBLE);
            }
            ((TextView)convertView.findViewById(R.id.messagelist_row_source)).setText(messageItem.sourceLabel);
            ((TextView)convertView.findViewById(R.id.messagelist_row_title)).setText(messageItem.title);
            ((TextView)convertView.findViewById(R.id.messagelist_row_org)).setText(messageItem.corpName);
            ((TextView)convertView.findViewById(R.id.messagelist_row_date)).setText(messageItem.pubDate);
            final ImageView imageView = (ImageView)convertView.findViewById(R.id.messagelist_row_typeicon);
            if (imageView != null) {
                // A subtype that is missing or not an integer falls back to the first icon.
                int type;
                try {
                    type = Integer.parseInt(messageItem.subType) - 1;
                }
                catch (NumberFormatException ex) {
                    type = this.iconResIds.length;
                }
                imageView.setImageResource(this.iconResForType(type));
                imageView.setBackgroundColor(this.backgroundColorForType(type));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
    
    /**
     * The list is replaced by reference. The caller must call notifyDataSetChanged.
     */
    public void setItems(final List<MessageItem> list) {
        this.items = list;
    }
}

/*
 * Supplies one row per schedule class entity to a list view, showing each entity's toString text
 * in a single label. Rows follow the view-holder pattern: getView inflates a row and caches its
 * label only when no recycled view is given, then fills the label on every call.
 */
package com.alvilix.ui.scrollablepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WorkGSScheduleClassEntity> items;
    private int selectedIndex = -1;

    public ClassListAdapter(Context context, List<WorkGSScheduleClassEntity> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassViewHolder holder = null;
        // The item is fetched before the recycling branch so that freshly inflated rows and
        // recycled rows both get the current position's text.
        WorkGSScheduleClassEntity item = items.get(position);

        if (convertView == null) {
            holder = new ClassViewHolder();
            convertView = inflater.inflate(R.layout.schedule_class_list_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.scheduleclasslistitem_text);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }

        holder.label.setText(item.toString());

        return convertView;
    }

    private final class ClassViewHolder {
        TextView label;
    }
}

/*
 * Turns a list of cycle entities into list rows, each showing the entity's zqmc text over a
 * background color that the ScheduleRepository picks by row position. Each row view is inflated
 * once, and its label view is kept in a holder stored in the row's tag, so a reused row skips the
 * view lookup.
 */
package com.alvilix.ui.scrollablepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CycleListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference as passed in, so getCount and getView read the caller's list as it is at
     * that moment.
     */
    private List<WorkGSScheduleCycleEntity> items;
    /**
     * Used to get each row's background color for its position.
     */
    private ScheduleRepository host;

    public CycleListAdapter(Context context, List<WorkGSScheduleCycleEntity> items, ScheduleRepository parent) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        host = parent;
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
        // The id is just the position, so it does not stay with an entity if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CycleViewHolder holder = null;
        WorkGSScheduleCycleEntity item = items.get(position);

        // With no row to reuse, one is inflated with attachToRoot false so the list view can add
        // it itself, and a new holder is stored in its tag.
        if (convertView == null) {
            holder = new CycleViewHolder();
            convertView = inflater.inflate(R.layout.schedule_cycle_list_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.scheduleclasslistitem_text);
            convertView.setTag(holder);
        } else {
            holder = (CycleViewHolder) convertView.getTag();
        }

        // The background color and the label are reset on every call because recycled rows still
        // show the color and text of an earlier position.
        convertView.setBackgroundColor(host.getCycleColor(position));
        holder.label.setText(item.zqmc);

        return convertView;
    }

    private final class CycleViewHolder {
        TextView label;
    }
}

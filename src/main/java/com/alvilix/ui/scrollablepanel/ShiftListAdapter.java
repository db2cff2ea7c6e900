/*
 * Turns a list of shift entities into list rows, each showing the entity's bczjc text over a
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

public class ShiftListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference as passed in; the list is not copied.
     */
    private List<WorkGSScheduleShiftEntity> items;
    /**
     * Used to get each row's background color for its position.
     */
    private ScheduleRepository host;

    public ShiftListAdapter(Context context, List<WorkGSScheduleShiftEntity> items, ScheduleRepository parent) {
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
        // The id equals the position, so it does not stay with a shift if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShiftViewHolder holder = null;
        WorkGSScheduleShiftEntity item = items.get(position);

        if (convertView == null) {
            holder = new ShiftViewHolder();
            convertView = inflater.inflate(R.layout.schedule_shift_list_item, parent, false);
            // The label id is the same one that the cycle row layout uses.
            holder.label = (TextView) convertView.findViewById(R.id.scheduleclasslistitem_text);
            convertView.setTag(holder);
        } else {
            holder = (ShiftViewHolder) convertView.getTag();
        }

        // The background color and the label are reset on every call because recycled rows still
        // show the color and text of an earlier position.
        convertView.setBackgroundColor(host.getShiftColor(position));
        holder.label.setText(item.bczjc);

        return convertView;
    }

    private final class ShiftViewHolder {
        TextView label;
    }
}

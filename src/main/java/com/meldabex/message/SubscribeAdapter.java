/*
 * Lists appointment entries in one of two modes chosen by setEntries: pending mode, which shows
 * feedback and appointment lines in an accent colour, and the other mode, which shows one time
 * line in dark text. setEntries filters the caller's list by status into the adapter's own list
 * and records the mode. getView reads that mode, so both must come from the same setEntries call.
 * The adapter starts empty in pending mode until setEntries is called.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends BaseAdapter {
    /**
     * Defaults to true, so rows drawn before any setEntries call would use the pending layout.
     */
    private boolean pendingMode = true;
    private List<MessageSubscribeEntity> entries = new ArrayList<MessageSubscribeEntity>();
    private LayoutInflater inflater;
    
    public SubscribeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Maps the status codes "1" and "2" to label text and every other value to an empty string;
     * status must not be null, because equals is called on it.
     */
    public String describeStatus(String status) {
        if(status.equals("1")) {
            return "接受预约";
        } else if(status.equals("2")) {
            return "已重新安排预约时间";
        } else {
            return "";
        }
    }
    
    // Pending mode keeps entries with status 0 or 1, otherwise only status 2.
    public void setEntries(List<MessageSubscribeEntity> entries, boolean pendingMode) {
        // Clears the adapter's own list, not the argument, so the caller's list is only read and
        // never changed.
        this.entries.clear();
        this.pendingMode = pendingMode;
        
        // Example: statuses 0, 1, 2, 3 keep 0 and 1 in pending mode and only 2 otherwise, so
        // status 3 is dropped in both modes.
        for (MessageSubscribeEntity entity : entries) {
            if (pendingMode) {
                if(entity.status == 0 || entity.status == 1)
                    this.entries.add(entity);
            } else {
                if(entity.status == 2)
                    this.entries.add(entity);
            }
        }
    }
    
    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessageSubscribeEntity entity = entries.get(position);
        SubscribeViewHolder holder;
        
        if (convertView == null) {
            holder = new SubscribeViewHolder();
            convertView = inflater.inflate(R.layout.messagebox_subscribe_adapter, parent, false);
            
            holder.titleView = (TextView) convertView.findViewById(R.id.subject);
            holder.feedbackView = (TextView) convertView.findViewById(R.id.feedback);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.appointmentView = (TextView) convertView.findViewById(R.id.instruction);

            convertView.setTag(holder);
        } else {
            holder = (SubscribeViewHolder) convertView.getTag();
        }
        
        // Builds a one-based numbered title, e.g. position 0 with service "A" and matter "B" gives
        // "1、[A] B".
        holder.titleView.setText(String.valueOf((position + 1)) + "、[" + entity.service_matters + "] " + entity.handling_matters);

        // Each branch sets the visibility of every view it uses, because a recycled row may have
        // been drawn in the other mode.
        if (pendingMode) {
            // INVISIBLE keeps the space of the hidden time view, so pending rows keep the same
            // height.
            holder.timeView.setVisibility(View.INVISIBLE);
            // Colours are ARGB with a fully opaque alpha byte; setting one in each branch undoes
            // the colour a recycled row had before.
            holder.titleView.setTextColor(0xffd16813);
            holder.feedbackView.setVisibility(View.VISIBLE);
            holder.appointmentView.setVisibility(View.VISIBLE);
            
            // The label comes from feedback_content, not from the status used to filter entries.
            holder.feedbackView.setText("反馈内容：" + describeStatus(entity.feedback_content));
            holder.appointmentView.setText("预约时间：" + entity.appointment_date + " " + entity.appointment_time);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText("预约时间：" + entity.appointment_date + " " + entity.appointment_time);
            holder.titleView.setTextColor(0xff222222);
            // GONE frees the space of both lines, so rows outside pending mode are shorter.
            holder.feedbackView.setVisibility(View.GONE);
            holder.appointmentView.setVisibility(View.GONE);
        }
                
        return convertView;
    }

    private final class SubscribeViewHolder {
        TextView titleView;
        TextView feedbackView;
        TextView timeView;
        TextView appointmentView;
    }
}

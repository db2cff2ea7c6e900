/*
 * Backs a list view with stored push messages. Each row shows one message's time and data text,
 * and tapping a row opens PfpjMsgActivity with that message's type and data as extras.
 */
package com.meldabex.cphr;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldabex.utils.HisPushMessageEntity;

import java.util.List;

class HisPushMessageAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied. getCount, getItem and getView all index into it, so positions
     * must stay within its current size.
     */
    private List<HisPushMessageEntity> messages;

    private Context context;

    public HisPushMessageAdapter(Context context, List<HisPushMessageEntity> messages) {
        this.messages = messages;
        this.context = context;
    }

    public int getCount() {
        return this.messages.size();
    }

    public Object getItem(int position) {
        return this.messages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on each call and fills it from the entity at position. The click listener
     * captures that same entity, so a tap always opens the message the row shows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(2131492953, null);
        TextView textView = (TextView) view.findViewById(R.id.time);
        final TextView valueText = (TextView) view.findViewById(2131296467);
        final HisPushMessageEntity entity = this.messages.get(position);
        textView.setText(entity.getTime());
        valueText.setText(entity.getData());
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HisPushMessageAdapter.this.context, PfpjMsgActivity.class);
                intent.setAction(System.currentTimeMillis()+"");
                intent.putExtra("PushType", entity.getType());
                intent.putExtra("MessagData", entity.getData());
                // With no-history set, the opened message screen drops out of the back stack once
                // the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                HisPushMessageAdapter.this.context.startActivity(intent);
            }
        });
        return view;
    }
}

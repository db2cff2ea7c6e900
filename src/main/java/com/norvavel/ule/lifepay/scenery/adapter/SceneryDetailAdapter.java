/*
 * Flattens a list of TicketInfo sections into one ListView. Each section contributes getItemCount
 * rows: its first row is shown as a header and the rest as ticket policy rows. getCount, getItem
 * and getItemViewType each walk the sections in order, keeping a running offset that maps a list
 * position to a section and an index within it. getView picks the header or policy layout by type
 * and fills policy rows from SceneryPolicyInfo fields. It gives the detail and book controls one
 * shared click listener, with the row position as their tag. Header rows are reported as disabled.
 */
package com.norvavel.ule.lifepay.scenery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.SceneryPolicyInfo;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 一个多类型的ListView适配器
 */
public class SceneryDetailAdapter extends BaseAdapter {
    /**
     * Index 0 within each section is its header; every other index is a policy row.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Sections in display order; each section's getItemCount includes its header row.
     */
    private ArrayList<TicketInfo> mListData;
    private LayoutInflater mInflater;
    private OnClickListener listenner;

    public SceneryDetailAdapter(Context context, ArrayList<TicketInfo> pData,
            OnClickListener listenner) {
        this.mListData = pData;
        mInflater = LayoutInflater.from(context);
        this.listenner = listenner;
    }

    public int getCount() {
        // Sum of every section's row count; 0 when no list was given.
        int count = 0;
        if (mListData != null) {
            Iterator<TicketInfo> iterator = mListData.iterator();
            while (iterator.hasNext()) {
                TicketInfo ticketInfo = iterator.next();
                count = count + ticketInfo.getItemCount();
            }
            return count;
        }
        return count;
    }

    public Object getItem(int position) {
        Object obj = null;
        // A position equal to getCount passes this check but matches no section, so null is
        // returned.
        if (mListData != null && (position >= 0 && position <= getCount())) {
            int categroyFirstIndex = 0;
            Iterator<TicketInfo> iterator = mListData.iterator();
            while (iterator.hasNext()) {
                TicketInfo ticketInfo = iterator.next();
                int size = ticketInfo.getItemCount();
                // Index within the current section. E.g. with sections of 3 and 2 rows, position 4
                // gives 4 in the first, which is not below 3, so the offset becomes 3 and the
                // second section returns its item 1.
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    obj = ticketInfo.getItem(categoryIndex);
                    break;
                }
                categroyFirstIndex += size;
            }
        }
        return obj;
    }

    public int getItemViewType(int position) {
        int typeCategory = TYPE_ITEM;
        if (mListData != null && (position >= 0 && position <= getCount())) {
            int categroyFirstIndex = 0;
            Iterator<TicketInfo> iterator = mListData.iterator();
            while (iterator.hasNext()) {
                TicketInfo client = iterator.next();
                int size = client.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                // Only the offset where a section starts gives 0; sections already passed give
                // negative indices.
                if (categoryIndex == 0) {
                    typeCategory = TYPE_CATEGORY_ITEM;
                    break;
                }
                categroyFirstIndex += size;
            }
        }
        return typeCategory;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants, so the list keeps separate recycle pools for headers and
        // policy rows.
        return 2;
    }

    /**
     * 每个ViewHolder的类
     */
    private class ViewHolder {
        TextView policy_name;
        TextView scenery_can_book;
        TextView policy_detail;
        TextView policy_before_price;
        TextView policy_price;
        LinearLayout policy_book_layout;
        TextView policy_book;
        TextView policy_online;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        switch (type) {
        case TYPE_ITEM:
            // The list only hands back a view of the same type, so a recycled policy row already
            // carries a ViewHolder tag.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.ulife_scenery_detail_item, null);
                holder = new ViewHolder();
                holder.policy_name = (TextView) convertView
                        .findViewById(R.id.policy_name);
                holder.scenery_can_book = (TextView) convertView
                        .findViewById(R.id.scenery_can_book);
                holder.policy_detail = (TextView) convertView
                        .findViewById(R.id.policy_detail);
                holder.policy_before_price = (TextView) convertView
                        .findViewById(R.id.policy_before_price);
                holder.policy_price = (TextView) convertView
                        .findViewById(R.id.policy_price);
                holder.policy_book_layout = (LinearLayout) convertView
                        .findViewById(R.id.policy_book_layout);
                holder.policy_online = (TextView) convertView
                        .findViewById(R.id.policy_online);
                holder.policy_book = (TextView) convertView
                        .findViewById(R.id.policy_book);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A non-header position must resolve to a SceneryPolicyInfo, or this cast fails.
            SceneryPolicyInfo policyInfo = (SceneryPolicyInfo) getItem(position);
            holder.policy_name.setText(policyInfo.policyName + "");
            holder.policy_before_price.setText("￥" + policyInfo.price);
            holder.policy_price.setText("￥" + policyInfo.tcPrice);
            // 提前天数为0时显示：时间点前可订今日票，否则显示：需提前N天时间点前订票
            if ("0".equals(policyInfo.advanceDay)) {
                holder.scenery_can_book.setText(policyInfo.timeLimit
                        + "点前可订今日票");
            } else {
                holder.scenery_can_book.setText("需提前"+policyInfo.advanceDay+"天"+policyInfo.timeLimit
                        + "点前订票");
            }
            // 支付方式 :0-景区付款 1-在线支付 2-其他
            if ("0".equals(policyInfo.pMode)) {
                holder.policy_online.setText("景区付现");
            } else if ("1".equals(policyInfo.pMode)) {
                holder.policy_online.setText("在线支付");
            } else if ("2".equals(policyInfo.pMode)) {
                holder.policy_online.setText("其他支付");
            }
            // The position tag lets one listener serve every row's detail and book controls.
            holder.policy_detail.setTag(position); // 为View设置一个Object类型的标签
            holder.policy_detail.setOnClickListener(listenner);
            holder.policy_book_layout.setTag(position); // 为View设置一个Object类型的标签
            holder.policy_book_layout.setOnClickListener(listenner);
            break;
        case TYPE_CATEGORY_ITEM:
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.ulife_scenery_detail_item_header, null);
            }
            TextView textView = (TextView) convertView
                    .findViewById(R.id.scenery_item_header);
            // A section's index-0 entry is cast straight to String for the header text.
            String itemValue = (String) getItem(position);
            textView.setText(itemValue);
            break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows cannot be clicked or selected; only policy rows are enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) == TYPE_ITEM);
    }

}

/*
 * Shows a list of client names, each with a check icon and an edit button, and tracks which rows
 * are checked. Checked state lives in a SparseBooleanArray keyed by list position. It is seeded by
 * testing each list entry against resultNameList with contains, which uses equals. A tap on the
 * left part of a row flips that row's entry and restyles the row at once. A tap on the edit icon
 * passes the position and client to the TravelItemClickListener; setData swaps the list and
 * rebuilds the checked state.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.AddHotelpeopleActivity;

import java.util.ArrayList;
import java.util.List;

public class HotelPeopleInfoAdapter extends BaseAdapter {
    private Context context = null;

    /**
     * Clients to show as already checked; it is read only by initCheckedNameData and is never
     * replaced by setData.
     */
    private ArrayList<ClientInfo> resultNameList = null;

    private LayoutInflater inflater = null;

    private List<ClientInfo> list;

    /**
     * Keys are row positions, not clients, so entries belong to whatever list is current; a
     * position with no key reads as false.
     */
    private SparseBooleanArray isSelected;

    private AddHotelpeopleActivity.TravelItemClickListener itemClickListener;

    public List<ClientInfo> getList() {
        return list;
    }

    /**
     * This constructor leaves list null, so getCount returns 0 until setData supplies a list.
     */
    public HotelPeopleInfoAdapter(Context ctx, AddHotelpeopleActivity.TravelItemClickListener itemClickListener) {
        this.context = ctx;
        isSelected = new SparseBooleanArray(20);
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    public HotelPeopleInfoAdapter(Context ctx, List<ClientInfo> list,
            AddHotelpeopleActivity.TravelItemClickListener itemClickListener, ArrayList<ClientInfo> resultNameList) {

        // Must run first so isSelected and the inflater exist before initCheckedNameData uses
        // them.
        this(ctx, itemClickListener);
        this.list = list;
        this.resultNameList = resultNameList;
        initCheckedNameData();
    }

    public void setData(List<ClientInfo> list) {
        this.list = list;
        // Selection is cleared and rebuilt by position for the new list.
        getIsSelected().clear();
        // The rebuild starts again from resultNameList, so any toggles made on the old list are
        // lost.
        initCheckedNameData();
        notifyDataSetChanged();
    }

    /**
     * 传递过来所选中的旅客姓名集合，如果当前记录中存在选中的旅客姓名那么就将addPeople_layout的checkbox设置为选中状态
     */
    private void initCheckedNameData() {
        // If either list is null, no keys are written and every row shows as unchecked.
        if (resultNameList == null || list == null) {
            return;
        } else {
            for (int i = 0; i < list.size(); i++) {
                // Example: list [A, B, C] and resultNameList [C] give {0: false, 1: false, 2:
                // true}.
                if (resultNameList.contains(list.get(i))) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ulife_flight_add_hotel_people_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_people);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check_people);
            holder.editView = (ImageView) convertView.findViewById(R.id.btn_edit);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.ll_people_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the icon and the color, because a recycled row still carries the
        // previous row's styling.
        if (getIsSelected().get(position)) {
            holder.checkView.setImageResource(R.drawable.ulife_flight_btn_check_on);
            holder.nameView.setTextColor(Color.parseColor("#f7632c"));
        } else {
            holder.checkView.setImageResource(R.drawable.ulife_flight_btn_check_off);
            holder.nameView.setTextColor(Color.parseColor("#3e3a39"));
        }

        // A new listener is attached on every bind so it captures this position. It restyles the
        // clicked view's own children instead of calling notifyDataSetChanged, so check_people and
        // name_people must sit inside ll_people_info.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getIsSelected().get(position)) {
                    getIsSelected().put(position, false);
                    ImageView iv = (ImageView) v.findViewById(R.id.check_people);
                    iv.setImageResource(R.drawable.ulife_flight_btn_check_off);
                    TextView tv = (TextView) v.findViewById(R.id.name_people);
                    tv.setTextColor(Color.parseColor("#3e3a39"));
                } else {
                    getIsSelected().put(position, true);
                    ImageView iv = (ImageView) v.findViewById(R.id.check_people);
                    iv.setImageResource(R.drawable.ulife_flight_btn_check_on);
                    TextView tv = (TextView) v.findViewById(R.id.name_people);
                    tv.setTextColor(Color.parseColor("#f7632c"));
                }
            }
        });

        holder.editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The edit callback receives the position together with the client object at
                    // that position.
                    itemClickListener.onEditClick(position, list.get(position));
                }
            }
        });

        holder.nameView.setText(list.get(position).cstmName);

        return convertView;
    }

    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * Swaps in a caller-supplied map, which getView and later rebuilds then read and write.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }

    static class ViewHolder {
        TextView nameView;

        ImageView checkView;

        ImageView editView;

        RelativeLayout leftLayout;
    }
}

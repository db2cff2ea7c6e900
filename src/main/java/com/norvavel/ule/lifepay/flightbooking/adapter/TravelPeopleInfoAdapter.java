/*
 * Binds a list of ClientInfo passengers to rows that show a name, an ID line, an edit icon and,
 * when hasCheckBox is on, a check mark. Selection is kept in a SparseBooleanArray keyed by row
 * position. initCheckedData fills it from PostLifeApplication.selectedFlyers, both from the list
 * constructor and from each notifyDataSetChanged while checkboxes are on. Row taps either toggle
 * that array or pass the position and its ClientInfo to the TravelItemClickListener through the
 * shared onEditClick listener. modeType 1 lets a passenger with no certType be completed, while
 * modeType 0 hides that passenger's ID line.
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
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.AddTravelpeopleActivity;

import java.util.List;

/**
 * 乘机人信息列表适配器
 */
public class TravelPeopleInfoAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private List<ClientInfo> list;
    private Context context;
    /**
     * Receives edit requests from onEditClick; when it is null, taps on edit targets do nothing.
     */
    private AddTravelpeopleActivity.TravelItemClickListener itemClickListener;
    /**
     * Compared only against 1 and 0 in getView, and stays 0 until setModeType is called.
     */
    private int modeType;
    /**
     * Flags are kept per row position, not per passenger, and a position with no entry reads as
     * false.
     */
    private SparseBooleanArray isSelected;
    private boolean hasCheckBox = false;  //一开始是没有checkbox的

    public List<ClientInfo> getList()
    {
        return list;
    }

    public TravelPeopleInfoAdapter(Context context, AddTravelpeopleActivity.TravelItemClickListener itemClickListener)
    {
        this.context = context;
        isSelected = new SparseBooleanArray(20);
        inflater = LayoutInflater.from(this.context);
        this.itemClickListener = itemClickListener;
    }

    public void setModeType(int modeType)
    {
        this.modeType = modeType;
    }

    public TravelPeopleInfoAdapter(Context context, List<ClientInfo> list, AddTravelpeopleActivity.TravelItemClickListener itemClickListener)
    {
        // Chains to the two-argument constructor so that isSelected and inflater exist before
        // initCheckedData writes to the array.
        this(context, itemClickListener);
        this.list = list;
        initCheckedData();
    }

    public void setData(List<ClientInfo> list)
    {
        this.list = list;
        // Goes through the overridden notifyDataSetChanged, so the selection is rebuilt for the
        // new list when checkboxes are on.
        notifyDataSetChanged();
    }

    /**
     * Writes a flag for each index by testing each ClientInfo with selectedFlyers.contains. For
     * example, a three-item list whose second entry is in selectedFlyers gives {0:false, 1:true,
     * 2:false}. It returns early when either list is null, and entries beyond the end of a shorter
     * new list are kept.
     */
    private void initCheckedData()
    {
        if (PostLifeApplication.selectedFlyers == null || list == null)
            return;
        for (int i = 0; i < list.size(); i++)
        {
            if (PostLifeApplication.selectedFlyers.contains(list.get(i)))
            {
                getIsSelected().put(i, true);
            } else
            {
                getIsSelected().put(i, false);
            }
        }
    }

    public int getCount()
    {
        // A null list shows as empty; getItem and getView assume a non-null list.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ulife_flight_list_travel_people_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.name_people);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check_people);
            holder.nameIDNumberView=(TextView) convertView.findViewById(R.id.people_id_number);
            holder.editView = (ImageView) convertView.findViewById(R.id.btn_edit);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.ll_people_info);

            // The holder stays on the row, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        String certCard=list.get(position).certType;
        if(hasCheckBox){
            // In mode 1 a passenger with no certificate type cannot be ticked: the check mark is
            // hidden but keeps its space.
            if (modeType == 1 && (certCard == null || "".equals(certCard)))
            {
                holder.checkView.setVisibility(View.INVISIBLE);
            }else
            {
                holder.checkView.setVisibility(View.VISIBLE);
            }

            //重用convertView时保持之前选择的状态
            if(getIsSelected().get(position)){
                holder.checkView.setImageResource(R.drawable.ulife_flight_btn_check_on_new);
                holder.nameView.setTextColor(Color.parseColor("#f7632c"));
                holder.nameIDNumberView.setTextColor(Color.parseColor("#f7632c"));
            } else{
                holder.checkView.setImageResource(R.drawable.ulife_flight_btn_check_off_new);
                holder.nameView.setTextColor(Color.parseColor("#3e3a39"));
                holder.nameIDNumberView.setTextColor(Color.parseColor("#ff8e8e8e"));
            }
            //点击整个ll，实现checked
            holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    if(getIsSelected().get(position))
                    {
                        getIsSelected().put(position, false);
                        ((ImageView) v.findViewById(R.id.check_people)).setImageResource(R.drawable.ulife_flight_btn_check_off_new);
                        ((TextView) v.findViewById(R.id.name_people)).setTextColor(Color.parseColor("#3e3a39"));
                        ((TextView) v.findViewById(R.id.people_id_number)).setTextColor(Color.parseColor("#ff8e8e8e"));
                    } else {
                        getIsSelected().put(position, true);
                        ((ImageView) v.findViewById(R.id.check_people)).setImageResource(R.drawable.ulife_flight_btn_check_on_new);
                        ((TextView) v.findViewById(R.id.name_people)).setTextColor(Color.parseColor("#f7632c"));
                        ((TextView) v.findViewById(R.id.people_id_number)).setTextColor(Color.parseColor("#f7632c"));
                    }
                }
            });
        } else {
            // Without checkboxes the whole row acts as an edit target, so it carries the position
            // tag that onEditClick reads.
            holder.checkView.setVisibility(View.GONE);
            holder.leftLayout.setTag(position);
            holder.leftLayout.setOnClickListener(onEditClick);
        }

        holder.editView.setTag(position);
        holder.editView.setOnClickListener(onEditClick);

        holder.nameView.setText(list.get(position).cstmName);
        // The orange "selected" colour set above is kept; otherwise the ID line is grey.
        if (certCard != null && !"".equals(certCard))
        {
            // Visibility and clickability are reset because a recycled row may have been hidden or
            // made clickable for an incomplete passenger.
            holder.nameIDNumberView.setVisibility(View.VISIBLE);
            holder.nameIDNumberView.setTextColor(Color.parseColor(hasCheckBox && getIsSelected().get(position) ? "#f7632c" : "#ff8e8e8e"));
            holder.nameIDNumberView.setOnClickListener(null);
            holder.nameIDNumberView.setClickable(false);
            // A certType of "01" picks the first label and any other value picks the second; the
            // line is the label, four spaces, then certNo.
            holder.nameIDNumberView.setText( (certCard.equals("01") ? "身份证" : "证件号码") +  "    " + list.get(position).certNo);
        }else{
            // In mode 1 the prompt text becomes the edit target, and the row layout loses its
            // listener, so a tap there neither toggles nor edits.
            if (modeType == 1){
                holder.nameIDNumberView.setText("信息不全，点击补充");
                holder.nameIDNumberView.setTextColor(Color.parseColor("#f7632c"));
                holder.leftLayout.setOnClickListener(null);
                holder.nameIDNumberView.setTag(position);
                holder.nameIDNumberView.setTag(position);
                holder.nameIDNumberView.setOnClickListener(onEditClick);
                holder.nameIDNumberView.setOnClickListener(onEditClick);
            }
            else if (modeType == 0)
            {
                holder.nameIDNumberView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }


    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the whole selection map; later initCheckedData calls write into the new one.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isHasCheckBox()
    {
        return hasCheckBox;
    }

    /**
     * Does not redraw anything by itself; a following notifyDataSetChanged rebuilds the selection
     * and refreshes the rows.
     */
    public void setHasCheckBox(boolean hasCheckBox)
    {
        this.hasCheckBox = hasCheckBox;
    }

    /**
     * Shared by the row layout, the edit icon and the prompt text. Each must carry an Integer
     * position tag, which is used to fetch the passenger from the current list.
     */
    View.OnClickListener onEditClick = new View.OnClickListener() {
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if(itemClickListener != null)
            {
                itemClickListener.onEditClick(position, list.get(position));
            }
        }
    };

    /**
     * The selection is rebuilt before the base call so that redrawn rows already read the fresh
     * flags. Without checkboxes, the old flags are left unchanged.
     */
    public void notifyDataSetChanged() {
        if(hasCheckBox)
            initCheckedData();
        super.notifyDataSetChanged();
    }

    static class ViewHolder{
        TextView nameView;
        ImageView checkView;
        TextView nameIDNumberView;
        ImageView editView;
        RelativeLayout leftLayout;
    }
}

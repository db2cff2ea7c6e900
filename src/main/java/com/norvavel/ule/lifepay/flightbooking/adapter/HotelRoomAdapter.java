/*
 * Renders one row per HotelRoomInfo, showing a picture, name, a last-minute icon, area, bed type,
 * breakfast, price and a reserve button. A ViewHolder stored as the view tag caches the child
 * views across recycled rows. One click listener from the caller is shared by the picture and the
 * reserve button, and each of them carries the row position as its tag. This lets the listener
 * find the matching rooms entry. The persistShow flag decides whether the danbao label appears.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.List;

public class HotelRoomAdapter extends BaseAdapter {

    private Context mContext;

    private List<HotelRoomInfo> rooms;

    /**
     * Gets clicks from both the picture and the reserve button; the clicked view's tag holds the
     * row position as an Integer.
     */
    private View.OnClickListener listenner;

    /**
     * When true the danbao label is GONE; when false it is shown in blue.
     */
    private boolean persistShow;

    public HotelRoomAdapter(Context context, List<HotelRoomInfo> list, View.OnClickListener listenner,
            boolean persistShow) {
        this.mContext = context;
        this.rooms = list;
        this.listenner = listenner;
        this.persistShow = persistShow;
    }

    @Override
    public int getCount() {
        // rooms is used directly, so it must be non-null.
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a holder tag is inflated again instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_hotel_item_room, null);
            holder.hotel_item_pic = (ImageViewEx) convertView.findViewById(R.id.hotel_item_pic);
            holder.hotel_item_name = (TextView) convertView.findViewById(R.id.hotel_item_name);
            holder.hotel_item_special_icon = (ImageView) convertView.findViewById(R.id.hotel_item_special_icon);
            holder.hotel_item_danbao = (TextView) convertView.findViewById(R.id.hotel_item_danbao);
            holder.hotel_item_area = (TextView) convertView.findViewById(R.id.hotel_item_area);
            holder.hotel_item_bed_type = (TextView) convertView.findViewById(R.id.hotel_item_bed_type);
            holder.hotel_item_breakfast = (TextView) convertView.findViewById(R.id.hotel_item_breakfast);
            holder.hotel_item_price = (TextView) convertView.findViewById(R.id.hotel_item_price);
            holder.hotel_item_reserve = (Button) convertView.findViewById(R.id.hotel_item_reserve);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotelRoomInfo room = rooms.get(position);
        // The HD image is used first and the normal one as fallback. With neither, the picture is
        // cleared.
        if (ValueUtils.isStrNotEmpty(room.roomImgHD)) {
            holder.hotel_item_pic.SetRemoteImgUrl(room.roomImgHD, imagataskbase.ImageType.O);
        } else if (ValueUtils.isStrNotEmpty(room.roomImg)) {
            holder.hotel_item_pic.SetRemoteImgUrl(room.roomImg, imagataskbase.ImageType.O);
        } else {
            holder.hotel_item_pic.setImageDrawable(null);
        }

        holder.hotel_item_name.setText("" + room.roomName);
        // INVISIBLE keeps the icon's space, so the row layout stays the same whether or not the
        // sale flag is set.
        if (room.lastMinuteSale) {
            holder.hotel_item_special_icon.setVisibility(View.VISIBLE);
        } else {
            holder.hotel_item_special_icon.setVisibility(View.INVISIBLE);
        }
        if (persistShow) {
            holder.hotel_item_danbao.setVisibility(View.GONE);
        } else {
            holder.hotel_item_danbao.setVisibility(View.VISIBLE);
            holder.hotel_item_danbao.setTextColor(Color.BLUE);
        }

        if (ValueUtils.isStrNotEmpty(room.roomArea)) {
            // Example: roomArea "25" is shown as "面积：25m²"; an empty value shows a fixed
            // placeholder instead.
            holder.hotel_item_area.setText("面积：" + room.roomArea + "m\u00B2");
        } else {
            holder.hotel_item_area.setText("面积：暂无");
        }
        if (ValueUtils.isStrNotEmpty(room.bedTypeName)) {
            holder.hotel_item_bed_type.setText("床型：" + room.bedTypeName);
        } else {
            holder.hotel_item_bed_type.setText("床型：暂无");
        }
        if (ValueUtils.isStrNotEmpty(room.breakfast)) {
            holder.hotel_item_breakfast.setText("" + room.breakfast);
        } else {
            holder.hotel_item_breakfast.setText("暂无");
        }
        // averageRate is appended after the currency sign as is, with no formatting.
        holder.hotel_item_price.setText("￥" + room.averageRate);
        // The position tag lets the shared listener tell which room's picture was tapped.
        holder.hotel_item_pic.setTag(position);
        holder.hotel_item_pic.setOnClickListener(listenner);
        // The listener is attached whatever saleStatus is, so a click on a sold-out row's button
        // still reaches listenner.
        if (room.saleStatus) {
            holder.hotel_item_reserve.setBackgroundResource(R.drawable.ulife_flight_orange_btn_click_selector);
            holder.hotel_item_reserve.setText("预订");
        } else {
            // Sold-out rows use a flat gray color resource as the background instead of the
            // pressed-state selector.
            holder.hotel_item_reserve.setBackgroundResource(R.color.flight_text_gray);
            holder.hotel_item_reserve.setText("已订完");
        }
        holder.hotel_item_reserve.setTag(position);
        holder.hotel_item_reserve.setOnClickListener(listenner);
        return convertView;
    }

    /**
     * Holds child views found once at inflation, so rebinding a recycled row needs no findViewById
     * calls.
     */
    public class ViewHolder {
        public ImageViewEx hotel_item_pic;

        public TextView hotel_item_name;

        public ImageView hotel_item_special_icon;

        public TextView hotel_item_danbao;

        public TextView hotel_item_area;

        public TextView hotel_item_bed_type;

        public TextView hotel_item_breakfast;

        public TextView hotel_item_price;

        public Button hotel_item_reserve;

    }
}

/*
 * Shows the details of one hotel room passed in through the launching Intent and lets the user go
 * on to the order form. onCreate reads the extras into fields, binds the views, then fills them,
 * so initIntentDatas has to run before fillDataToViews. The ids, position and check-in and
 * check-out dates are never shown on screen. They are held only to be handed on unchanged to
 * HotelOrderInputActivity when reserve is tapped. Both the reserve and close buttons finish this
 * screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.Arrays;
import java.util.List;

public class HotelRoomDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageViewEx hotel_room_detail_bg;
    private Button hotel_room_detail_reserve;
    private ImageView hotel_room_detail_close;

    private TextView hotel_room_detail_room;
    private TextView hotel_room_detail_price;
    private TextView hotel_room_detail_area;
    private TextView hotel_room_detail_floor;
    private TextView hotel_room_detail_breakfast;
    private TextView hotel_room_detail_bed;
    /**
     * Used for the meeting-room label, or for the gym label when the hotel has a gym but no
     * meeting room (see setHotelService).
     */
    private TextView hotel_room_detail_meeting;// 会议
    private TextView hotel_room_detail_exercise;// 健身
    private LinearLayout hotel_room_meeting_layout;
    private LinearLayout hotel_room_exercise_layout;

    /**
     * Read from the "hotel_room_info" extra; fillDataToViews reads its fields directly, so the
     * launching screen must supply it.
     */
    private HotelRoomInfo roomInfo;
    /**
     * Comma-separated facility codes, matched as whole strings by setHotelService.
     */
    private String facilities = "";
    private String hotelId = "";
    private String roomId = "";
    private String roomTypeId = "";
    private int roomPosition = 0;

    private String checkinDate = "";
    private String checkoutDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ulife_activity_hotel_room_detail);

        // Fields first, then views, then data: fillDataToViews needs both roomInfo and the bound
        // views.
        initIntentDatas();
        initViews();
        fillDataToViews();

    }

    private void initIntentDatas() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The key names here must match the ones the launching screen used; getInt yields 0
            // for a missing position.
            roomInfo = (HotelRoomInfo) b.getSerializable("hotel_room_info");
            facilities = b.getString("hotel_facilities");
            hotelId = b.getString("hotel_id");
            roomId = b.getString("room_id");
            roomTypeId = b.getString("room_type_id");
            roomPosition = b.getInt("hotel_room_position");
            checkinDate = b.getString("checkinDate");
            checkoutDate = b.getString("checkoutDate");
        }
    }

    private void initViews() {
        hotel_room_detail_bg = (ImageViewEx) findViewById(R.id.hotel_room_detail_bg);
        hotel_room_detail_room = (TextView) findViewById(R.id.hotel_room_detail_room);
        hotel_room_detail_price = (TextView) findViewById(R.id.hotel_room_detail_price);

        hotel_room_detail_reserve = (Button) findViewById(R.id.hotel_room_detail_reserve);
        hotel_room_detail_reserve.setOnClickListener(this);
        hotel_room_detail_close = (ImageView) findViewById(R.id.hotel_room_detail_close);
        hotel_room_detail_close.setOnClickListener(this);

        hotel_room_detail_area = (TextView) findViewById(R.id.hotel_room_detail_area);
        hotel_room_detail_floor = (TextView) findViewById(R.id.hotel_room_detail_floor);
        hotel_room_detail_breakfast = (TextView) findViewById(R.id.hotel_room_detail_breakfast);
        hotel_room_detail_bed = (TextView) findViewById(R.id.hotel_room_detail_bed);
        hotel_room_detail_meeting = (TextView) findViewById(R.id.hotel_room_detail_meeting);
        hotel_room_detail_exercise = (TextView) findViewById(R.id.hotel_room_detail_exercise);

        hotel_room_meeting_layout = (LinearLayout) findViewById(R.id.hotel_room_meeting_layout);
        hotel_room_exercise_layout = (LinearLayout) findViewById(R.id.hotel_room_exercise_layout);
    }

    private void fillDataToViews() {
        // String concatenation turns any value, including null, into text, so each field can be
        // passed to setText.
        hotel_room_detail_room.setText("" + roomInfo.roomName);
        hotel_room_detail_price.setText("￥" + roomInfo.totalRate);
        // Prefers the HD image and falls back to the normal one; if both are empty, no remote load
        // is started and the layout's own background stays.
        if (ValueUtils.isStrNotEmpty(roomInfo.roomImgHD)) {
            hotel_room_detail_bg.SetRemoteImgUrl(roomInfo.roomImgHD, imagataskbase.ImageType.O);
        } else if (ValueUtils.isStrNotEmpty(roomInfo.roomImg)) {
            hotel_room_detail_bg.SetRemoteImgUrl(roomInfo.roomImg, imagataskbase.ImageType.O);
        }
        // Units are appended to the raw values, e.g. an area of 25 shows as "25m²" and floor 8 as
        // "8层".
        hotel_room_detail_area.setText(roomInfo.roomArea + "m²");
        hotel_room_detail_floor.setText(roomInfo.roomFloor + "层");
        hotel_room_detail_breakfast.setText("" + roomInfo.breakfast);
        hotel_room_detail_bed.setText("" + roomInfo.bedTypeName);

        // 设置服务设施及设备... 
        setHotelService(facilities);
    }

    @Override
    public void onClick(View v) {
        // Only the close and reserve views are registered with this listener in initViews.
        if (v.getId() == R.id.hotel_room_detail_close) {
            finish();
        } else if (v.getId() == R.id.hotel_room_detail_reserve) {

            goHotelDetailOrder(hotelId, roomId, roomTypeId, roomPosition);

            // Finishing right after starting the order screen takes this detail screen off the
            // back stack.
            finish();
        }
    }

    /**
     * 订单填写信息界面
     */
    private void goHotelDetailOrder(String hotelIds, String roomId, String roomTypeId, int position) {
        // Uses the same keys initIntentDatas reads, minus the room info and facilities, which the
        // order screen is not given.
        Bundle bundle = new Bundle();
        bundle.putString("hotel_id", hotelIds);
        bundle.putString("room_id", roomId);
        bundle.putString("room_type_id", roomTypeId);
        bundle.putInt("hotel_room_position", position);
        bundle.putString("checkinDate", checkinDate);
        bundle.putString("checkoutDate", checkoutDate);
        goActy(HotelOrderInputActivity.class, bundle);
    }

    /**
     * Maps facility codes to the two optional rows: "9" or "10" shows the meeting row as 会议室, and
     * "11" adds the exercise row as 健身房. For "9,11" both rows show. For "11" alone the gym text
     * goes into the meeting row and the exercise row is hidden. For "" no code matches and both
     * rows keep their layout visibility.
     */
    private void setHotelService(String facilities) {

        System.out.println("facilities==" + facilities);

        // Split gives exact tokens, so "19" does not count as "9"; "9,11" becomes ["9", "11"].
        String[] sf = facilities.split(",");
        List<String> tempSpf = Arrays.asList(sf);
        if (tempSpf.contains("9") || tempSpf.contains("10")) {
            hotel_room_meeting_layout.setVisibility(View.VISIBLE);
            hotel_room_detail_meeting.setText("会议室");
            if (tempSpf.contains("11")) {
                hotel_room_exercise_layout.setVisibility(View.VISIBLE);
                hotel_room_detail_exercise.setText("健身房");
            }
        } else {
            // With no meeting room the first row is reused for the gym, so the gym never leaves an
            // empty gap above it.
            if (tempSpf.contains("11")) {
                hotel_room_meeting_layout.setVisibility(View.VISIBLE);
                hotel_room_detail_meeting.setText("健身房");
                hotel_room_exercise_layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public String getName() {
        return null;
    }

}

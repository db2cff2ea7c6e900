/*
 * Shows one hotel order. The launching intent supplies the amount, order number, contact and stay
 * fields, and onCreate at once asks the server for that order's details by its escOrderId. When
 * the detail query succeeds, its listener stores the reply and passes message 102 to mHandler. The
 * handler fills the remaining views, records the hotel's coordinates and may switch the shared
 * action button between cancelling and rebooking. The button's first state comes from the intent's
 * orderStatus, and the server's reply can override it later. Cancelling sends a request and closes
 * the screen, while rebooking or tapping the hotel name opens the room-type list with the
 * reformatted stay dates.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncCancelHotelOrderRequstService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrdersDetailsService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.HotelDetailInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelOrderDetails;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.NearPostActivity;
import com.norvavel.ule.lifepay.ule.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 酒店订单详情
 */
public class HotelOrderDetailActivity extends BaseActivity {

    /**
     * Extra key under which the hotel's longitude string is passed to HotelMapActivity.
     * HOTEL_LATITUDE below carries the latitude the same way.
     */
    public static final String HOTEL_LONGITUDE = "hotelLongitude";

    public static final String HOTEL_LATITUDE = "hotelLatitude";

    private final String TAG = HotelOrderDetailActivity.class.getSimpleName();

    private TextView mTvAmount;

    private TextView mTvOrderId;

    private TextView mTvOrderStatus;

    private TextView mTvPayWays;

    private TextView mTvNight;

    private TextView mTvHotelName;

    private TextView mTvRoomType;

    private TextView mTvCheckInTime;

    private TextView mTvCheckoutTime;

    private TextView mTvCustomerName;

    private TextView mTvAddress;

    private TextView mTvTelephone;

    private TextView mTvRoomNum;

    private TextView mTvContact;

    /**
     * Hotel id, check-in and check-out in year/month/day form, and night count are filled from the
     * intent in onCreate. Both the hotel-name click and the rebook button pass them unchanged to
     * HotelRoomTypeActivity.
     */
    private String hotelId;

    private String checkinTimeFormat;

    private String checkoutTimeFormat;

    private String nightInfo;
    
    /**
     * Order number from the intent. It is shown on screen, sent with the detail query, and
     * captured by the cancel service when that service is first built.
     */
    private String mEscOrderId;

    /**
     * Hotel coordinates as the server sent them. Both stay null until updateData runs, so the map
     * and navigation clicks check them for null first.
     */
    private String mHotelLatitude;
    
    private String mHotelLongitude;
    
    /**
     * Single action button whose text and click listener are replaced by setReorder or
     * setCancleOrder. It is looked up in onCreate, so neither setter may run before that lookup.
     */
    private Button cancelOrReOrder;
    
    /**
     * Hotel address from the intent, reused as the destination label for navigation.
     */
    private String mAddress;
    

    /**
     * Passed to HotelOrderInputActivity as the "image_list" extra when message 12 is handled. No
     * extra is added while it is null.
     */
    private HotelDetailInfo mDetailInfo = null;

    private QueryHotelOrderDetails mOrderDetail = null;

    /**
     * Built on the first cancel click and reused by later clicks.
     */
    private AsyncCancelHotelOrderRequstService service;

    /**
     * Text that does not match this pattern raises ParseException, which updateData catches,
     * leaving the parsed time null.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set when the activity object is constructed, so the cancellation cutoff is measured against
     * that moment, not against when the reply arrived.
     */
    private Date now = new Date();
    
    /**
     * Created without a Looper, so it is bound to the Looper of the thread that constructs the
     * activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Reads the field rather than the message, so mOrderDetail must be assigned before
            // this message is handled, as the query listener does.
            case 102:

                if (mOrderDetail != null) {
                    updateData(mOrderDetail);
                }

                break;

            case 12:

                Intent intent = new Intent(HotelOrderDetailActivity.this, HotelOrderInputActivity.class);
                if (mDetailInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image_list", mDetailInfo);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                // Closing this screen means returning from the input screen does not land back
                // here.
                finish();
                break;
            }
        };

        // Overwrites the pay-way label set from the intent with the server's text. It then
        // re-decides the action button for orders that are both guaranteed and successfully
        // booked.
        private void updateData(QueryHotelOrderDetails mOrderDetail) {
        	
        	mHotelLongitude = mOrderDetail.longitude;
        	mHotelLatitude = mOrderDetail.latitude;
            mTvOrderStatus.setText(mOrderDetail.orderStatus);
            mTvPayWays.setText(mOrderDetail.payWays);
            mTvNight.setText(mOrderDetail.night);
            
            mTvHotelName.setText(mOrderDetail.hotelName);
            mTvRoomType.setText(mOrderDetail.roomType);
            mTvCheckInTime.setText(mOrderDetail.checkinTime);
            mTvCheckoutTime.setText(mOrderDetail.checkoutTime );
            
            // Both the ASCII comma and the full-width comma separate guests, so "A,B，C" shows as
            // three lines. customerName must be non-null here.
            String customers = mOrderDetail.customerName.replace(',', '\n').replace('，', '\n');
            mTvCustomerName.setText(customers);
            
            
            Date temp = null;
            try {
                // On a missing or unparsable time temp stays null, and the order is then treated
                // as no longer cancellable.
                if (mOrderDetail.partnerConfirmTime != null) {
                    temp = simpleDateFormat.parse(mOrderDetail.partnerConfirmTime);
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            
            // Any other status pair keeps the button state chosen in onCreate. Both setters change
            // only the text and the listener, so a button hidden in onCreate stays hidden.
            if("已担保".equals(mOrderDetail.assureStatus) && "预订成功".equals(mOrderDetail.orderStatus)){
                // Example: with the note "true" and a confirm time one hour after the screen
                // opened, the cancel button is shown. The same time one hour before the screen
                // opened gives rebooking.
                if("true".equals(mOrderDetail.partnerConfirmNote)){
                    
                    try {
                        if (mOrderDetail.partnerConfirmTime != null) {
                            temp = simpleDateFormat.parse(mOrderDetail.partnerConfirmTime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 担保时间最晚未超过当前时间   则不显示取消订单按钮
                    if(temp == null || temp.compareTo(now)  <= 0){
                        // A missing confirm time, or one at or before the moment the screen opened,
                        // means cancellation is no longer offered. The order becomes rebookable instead.
                        setReorder();
                    } else {
                        setCancleOrder();
                    }
                    
                } else {
                    setReorder();
                }
                
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_hotel_order_detail);
        
        // Must follow setContentView, because it looks up views in that layout. Every setText
        // below depends on the views it finds.
        initView();
        if (getIntent() != null) {
        	// A missing amount extra shows as "￥null", since string concatenation turns null into
        	// that text.
        	mTvAmount.setText("￥"+getIntent().getStringExtra("amount"));
        	mEscOrderId = getIntent().getStringExtra("escOrderId");
        	// The query's result is handled by queryOrdersServiceLinstener, which may later
        	// overwrite the status, pay way and stay views filled below.
        	getData(mEscOrderId);
        	mTvOrderId.setText(mEscOrderId);
	        String was = getIntent().getStringExtra("payWays");
	        // Codes 0, 1 and 2 map to labels. Any other value leaves the layout's own text until
	        // updateData replaces it.
	        if (was != null) {
	            if (was.equals("0")) {
	                mTvPayWays.setText("全部");
	            } else if (was.equals("1")) {
	                mTvPayWays.setText("前台现付");
	            } else if (was.equals("2")) {
	                mTvPayWays.setText("预付");
	            }
	        }
	        mTvRoomNum.setText(getIntent().getStringExtra("roomNum") + "间");
	        mTvTelephone.setText(getIntent().getStringExtra("telephone"));
	        mAddress = getIntent().getStringExtra("address"); 
	        mTvAddress.setText(mAddress);
	        mTvContact.setText("联系人    " +getIntent().getStringExtra("contact") + "  " +getIntent().getStringExtra("mobile"));
	        
	        hotelId = getIntent().getStringExtra("hotelId");
	        String checkinTimeInfo = getIntent().getStringExtra("checkinTime");
	        String checkoutTimeInfo = getIntent().getStringExtra("checkoutTime");
	        nightInfo = getIntent().getStringExtra("night");
	        
	        // Expects text like "5月12日" and produces "2026/5/12" in the current year; a check-out
	        // that falls before the check-in is in the next year. A missing 月 or 日 makes indexOf
	        // return -1 and substring throw. A null checkinTime extra throws NullPointerException.
	        int year = Calendar.getInstance().get(Calendar.YEAR);
	        // The month is the text before 月 and the day the text between 月 and 日, with no zero
	        // padding added.
	        checkinTimeFormat = year + "/" + checkinTimeInfo.substring(0, checkinTimeInfo.indexOf("月")) + "/"
	        + checkinTimeInfo.substring(checkinTimeInfo.indexOf("月") + 1, checkinTimeInfo.indexOf("日"));
	        
	        checkoutTimeFormat = year + "/" + checkoutTimeInfo.substring(0, checkoutTimeInfo.indexOf("月")) + "/"
	        + checkoutTimeInfo.substring(checkoutTimeInfo.indexOf("月") + 1, checkoutTimeInfo.indexOf("日"));
	        // Example, in year Y: check-in "12月30日" gives "Y/12/30" and check-out "1月2日" gives
	        // "Y/1/2". The check-out compares as earlier, so substring(4) keeps "/1/2" after the
	        // four-digit year, giving "(Y+1)/1/2".
	        if (DateUtils.compareDate(checkoutTimeFormat, checkinTimeFormat, "yyyy/MM/dd") < 0)
	            checkoutTimeFormat = (year + 1) + checkoutTimeFormat.substring(4);
	        
	        Button gotoHotel = (Button) findViewById(R.id.goto_hotel);
	        gotoHotel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Nothing happens until the detail reply has supplied coordinates. Non-numeric
				    // coordinate text makes parseDouble throw NumberFormatException.
				    if(mHotelLongitude != null && mHotelLatitude !=null){
                        launchNavigator(Double.parseDouble(mHotelLatitude), Double.parseDouble(mHotelLongitude));
	                }
				}
			});
	        
	        cancelOrReOrder = (Button) findViewById(R.id.cancel_order);

	        // The four finished or in-stay statuses below get rebooking, and "订单处理中" hides the
	        // button. Every other value, null included, gets cancelling.
	        String status = getIntent().getStringExtra("orderStatus");
	        getIntent().getStringExtra("assureStatus");
	        
	        
	        if("订单取消".equals(status) || "已离店".equals(status) || "未入住".equals(status) || "已入住".equals(status)){
	            setReorder();
	            
	        } else if("订单处理中".equals(status)){
	            cancelOrReOrder.setVisibility(View.GONE);
	        } else {
	            setCancleOrder() ;
	            
	        }
	        
	        // Unlike the rebook button, this click passes isAgain false and leaves
	        // HotelOrderActivity.needReload untouched.
	        mTvHotelName.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                
                    // 转到客房列表
                    Intent intent = new Intent(HotelOrderDetailActivity.this, HotelRoomTypeActivity.class);
                    intent.putExtra("hotelId", hotelId);
                    intent.putExtra("checkinTime", checkinTimeFormat);
                    intent.putExtra("checkoutTime", checkoutTimeFormat);
                    intent.putExtra("night", nightInfo);
                    intent.putExtra("hotel_praise", "");
                    intent.putExtra("isFromOrder", true);
                    intent.putExtra("isAgain", false);
                    startActivity(intent);
	            }
	        });
	        
	        // Opens the map only once coordinates are known, passing them as the original strings
	        // under the two public keys.
	        mTvAddress.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mHotelLongitude != null && mHotelLatitude !=null){
                        
                        Intent intent = new Intent(HotelOrderDetailActivity.this, HotelMapActivity.class);
                        intent.putExtra(HOTEL_LONGITUDE, mHotelLongitude);
                        intent.putExtra(HOTEL_LATITUDE, mHotelLatitude);
                        startActivity(intent);
                    }
                    
                }
            });
	        
	        
		}
        // The title is set even when there is no intent.
        requestTitleBar().setTitle("订单详情");
    }
    
    /**
     * Sets needReload on HotelOrderActivity before opening the room-type list, and marks the
     * request with isAgain true.
     */
    private void setReorder(){
        cancelOrReOrder.setText("再次预订");
        cancelOrReOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelOrderActivity.needReload = true;
                // 转到客房列表
                Intent intent = new Intent(HotelOrderDetailActivity.this, HotelRoomTypeActivity.class);
                intent.putExtra("hotelId", hotelId);
                intent.putExtra("checkinTime", checkinTimeFormat);
                intent.putExtra("checkoutTime", checkoutTimeFormat);
                intent.putExtra("night", nightInfo);
                intent.putExtra("hotel_praise", "");
                intent.putExtra("isFromOrder", true);
                intent.putExtra("isAgain", true);
                startActivity(intent);
            }
        });
    }
    
    /**
     * The cancel request is sent and the screen finishes as soon as getData returns, without
     * waiting for the reply. An exception from getData is only printed, and the screen still
     * closes.
     */
    private void setCancleOrder(){
        cancelOrReOrder.setText("取消订单");
        
        cancelOrReOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelOrderActivity.needReload = true;
                
                if (service == null) {
                    service = new AsyncCancelHotelOrderRequstService(PostLifeApplication.config.SERVER_ULE,
                            PostLifeApplication.domainAppinfo,
                            PostLifeApplication.domainUser,
                            PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId,
                            PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                            PostLifeApplication.domainUser.userID, mEscOrderId);
                    service.setHttps(true);
                    service.setReturnTicketRequstServiceLinstener(linstener);
                }

                try {
                    service.getData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

        });
    }
    
    /**
     * Start shows the loading indicator, and Success and Failure both hide it. A return code other
     * than "0000" shows the server's message, while "0000" needs no further step here. returnCode
     * must be non-null.
     */
    AsyncCancelHotelOrderRequstService.CancelHotelOrderServiceLinstener linstener = new AsyncCancelHotelOrderRequstService.CancelHotelOrderServiceLinstener() {

        @Override
        public void Start(httptaskresult result) {
            app.startLoading(HotelOrderDetailActivity.this);
        }

        @Override
        public void Success(httptaskresult result, ResultViewModle item) {
            app.endLoading();
            if (!item.returnCode.equals("0000")) {
                Toast.makeText(HotelOrderDetailActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                return;
            }

        }

        @Override
        public void Failure(httptaskresult result) {
            app.endLoading();
            Toast.makeText(HotelOrderDetailActivity.this, "失败！", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public String getName() {
        // Fixed identifier this screen returns through BaseActivity's getName.
        return "HOTELDETAIL";
    }

    /**
     * Caches the view references used by onCreate and updateData. All ids come from the
     * ulife_hotel_order_detail layout set just before.
     */
    private void initView() {
        mTvAmount = (TextView) findViewById(R.id.order_amount);
        mTvOrderId = (TextView) findViewById(R.id.order_no);
        mTvOrderStatus = (TextView) findViewById(R.id.order_status);
        mTvNight = (TextView) findViewById(R.id.night);
        mTvPayWays = (TextView) findViewById(R.id.order_payways);

        mTvHotelName = (TextView) findViewById(R.id.hotel_name);
        mTvRoomType = (TextView) findViewById(R.id.room_type);
        mTvCheckInTime = (TextView) findViewById(R.id.checkinTime);
        mTvCheckoutTime = (TextView) findViewById(R.id.checkoutTime);
        mTvAddress = (TextView) findViewById(R.id.hotel_address);
        mTvTelephone = (TextView) findViewById(R.id.row_telephone);
        mTvRoomNum = (TextView) findViewById(R.id.room_num);
        mTvCustomerName = (TextView) findViewById(R.id.guestName);
        mTvContact = (TextView) findViewById(R.id.contact);
        
        
    }
    
    
    /**
     * Converts both the current position held in app and the hotel position with
     * NearPostActivity.toGcj02, then asks BaiduNaviManager to plan the route. When the SDK hands
     * back its configuration bundle, BNavigatorActivity is opened with it.
     */
    private void launchNavigator(double hotelLatitude, double hotelLongitude) {
        // The label "null" is the literal four-letter text. Both points are given as longitude
        // then latitude, their Baidu degrees (bd09ll) turned back into GCJ-02 degrees.
        double[] start = NearPostActivity.toGcj02(app.lati, app.longi);
        double[] end = NearPostActivity.toGcj02(hotelLatitude, hotelLongitude);
        BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null",
                BNaviPoint.CoordinateType.GCJ02);
        BNaviPoint endPoint = new BNaviPoint(end[1], end[0], mAddress,
                BNaviPoint.CoordinateType.GCJ02);

        BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 
                1, 
                new BaiduNaviManager.OnStartNavigationListener() {

                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        Intent intent = new Intent(HotelOrderDetailActivity.this, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }

    /**
     * getData replaces this with a new service on each call.
     */
    private AsyncQueryHotelOrdersDetailsService mNativeService;

    /**
     * The listener is registered before the query starts, so its Start callback is already
     * handled. An exception from getData is printed, and the screen keeps only the intent data.
     */
    private void getData(String escOrderId) {
        mNativeService = new AsyncQueryHotelOrdersDetailsService(
                PostLifeApplication.config.SERVER_ULE, 
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, 
                PostLifeApplication.dev.deviceInfo,
                "", PostLifeApplication.config.marketId, 
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
                escOrderId);

        mNativeService.setQueryHotelOrdersServiceLinstener(queryOrdersServiceLinstener);
        try {
            mNativeService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success stores the reply in mOrderDetail and then hands message 102 to dispatchMessage. That
     * call runs handleMessage immediately on the calling thread instead of queuing the message. A
     * return code other than "0000" shows the server's message and leaves the views unchanged.
     */
    private AsyncQueryHotelOrdersDetailsService.QueryHotelOrdersServiceLinstener queryOrdersServiceLinstener = new AsyncQueryHotelOrdersDetailsService.QueryHotelOrdersServiceLinstener() {

        @Override
        public void Success(httptaskresult result, QueryHotelOrderDetails item) {
            app.endLoading();
            if (! item.returnCode.equals("0000")) {
                Toast.makeText(HotelOrderDetailActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            mOrderDetail = item;

            Message msg = mHandler.obtainMessage(102);
            mHandler.dispatchMessage(msg);
        }

        @Override
        public void Start(httptaskresult result) {
            app.startLoading(HotelOrderDetailActivity.this);
        }

        @Override
        public void Failure(httptaskresult result) {
            app.endLoading();
            // The intent-supplied views stay in place, and only the network-error toast is added.
            Toast.makeText(HotelOrderDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    };

}

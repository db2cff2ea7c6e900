/*
 * Shows the detail of one flight order and offers pay, cancel, refund and change actions on it.
 * onResume reads the order id and type from the launching Intent and starts a domestic or
 * international detail query. The matching listener stores the reply in mDetialOrder and calls
 * setData, which fills every view and sets the refund flags. onClick then reads the cached status,
 * escOrderStatus, refundPending and mDetialOrder to decide what each button does. initView runs in
 * onCreate and must finish before any reply arrives, because the listeners and setData write
 * straight into the view fields.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncPlanCacelOrderlService;
import com.norvavel.ule.api.travel.service.AsyncPlaneOrderIsPaylService;
import com.norvavel.ule.api.travel.service.AsyncQueryOrderDetailService;
import com.norvavel.ule.api.travel.service.AsyncQueryOutOrderDetailService;
import com.norvavel.ule.api.travel.service.AsyncReturnPartTicketRequstService;
import com.norvavel.ule.common.travel.domain.CstmInfo;
import com.norvavel.ule.common.travel.domain.PartRequestViewModle;
import com.norvavel.ule.common.travel.domain.PlaneCacelOrder;
import com.norvavel.ule.common.travel.domain.PlaneOrderIsPay;
import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.Model.OrderDetailModel;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.Util;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The Activity handles clicks itself. The collapse toggles and both action buttons are routed to
 * onClick from initView.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	
    /**
     * Intent extra key for the order type. onResume reads it with a default of -1, and only a
     * value equal to TYPE_GLOBAL changes behaviour in this class.
     */
    public static final String ORDER_TYPE = "ordertype";
    public static final int TYPE_PAY = 1;
    public static final int TYPE_REVIEW = 2;  //待审核
    /**
     * Intent extra key for the order id. That id drives every detail fetch, including the
     * refetches made by IsCacel and IsOrderPay.
     */
    public static final String DETIAL_ID = "detial_id";
    public static final String REVIEW_TITLE = "review_title";
    static final int REQUEST_ORDER_TO_PAY = 2;
    
    public static final int TYPE_GLOBAL = 3;// 国际订单详情
	/**
	 * Refreshed from the Intent on each onResume. TYPE_GLOBAL picks the international query and
	 * keeps the refund container hidden.
	 */
	private int mType;
	
    private TextView order_total_price,order_number,order_status,order_pay_date,order_pay_serial_number,order_pay_way,order_go_plane,
    order_go_date,order_go_way,order_go_plane_start_time,order_go_plane_reach_time,order_go_plane_start_place,order_go_plane_reach_place,
    order_go_plane_declare, order_return_plane,order_return_date,order_return_plane_start_time,order_return_plane_reach_time,order_return_plane_start_place,
    order_return_plane_reach_place,order_return_plane_declare,order_contact_name,order_contact_phone,order_delivery,order_prompt,line_order;
    private LinearLayout order_passenger_linear,refund_container,delivery_linear;
    private RelativeLayout return_go_declare1;
    private RelativeLayout rl_go_declare;
    private SimpleDateFormat simple1 = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat simple2 = new SimpleDateFormat("yyyy/MM/dd");
    private boolean rightToBottom1;//去程说明是否已展开
    private boolean rightToBottom2;//返程说明是否已展开
    //退票相关
    private boolean goAndBack;//往返
    private boolean allRefund;//退票退全部
    private boolean childRefund;
    private boolean hasRefund;//退票才显示退票容器
    /**
     * Set by setData when any passenger entry has backStatus "9". When it is set, the refund
     * button shows an in-progress notice instead of opening the refund screen.
     */
    private boolean refundPending;
    private boolean firstRefundBack;
    private TextView go_declare_btn,return_declare_btn;
    private Button order_new_date,order_refund;
    private LinearLayout order_return_linear;
    private ImageView is_go;
    
	/**
	 * Copies of the last reply's status fields, cached by setData. onClick tests them, so both
	 * buttons act on whatever the screen last rendered.
	 */
	private String status,escOrderStatus;
	private String escOrderId;
    /**
     * Holds the last reply whose returnCode was "0000", and is null until one arrives. The click
     * handlers and the cancel/pay requests read it.
     */
    private TravelOrderDetailViewModle mDetialOrder;
    /**
     * One entry per distinct passenger name, rebuilt on every setData. A passenger who appears
     * once per leg of a round trip is folded into a single entry.
     */
    private List<OrderDetailModel> detailData = new ArrayList<OrderDetailModel>();
	private List<CstmInfo> allRefundData = new ArrayList<CstmInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ulife_flight_order_detail);
    	requestTitleBar().setTitle("交易详情");
    	initView();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reading the extras and fetching here, rather than in onCreate, means every return to
    	// this screen (for example back from the refund or payment screen) reloads and redraws the
    	// order.
    	escOrderId = getIntent().getStringExtra(DETIAL_ID);
        mType = getIntent().getIntExtra(ORDER_TYPE, -1);

    	if (mType == TYPE_GLOBAL) {
			getGlobalData(escOrderId);
		} else {
			getData(escOrderId);
		}
    }
    
    /**
     * International query. Unlike getData, it sends no user id and does not call setHttps. Its
     * replies arrive in orderOutDetialListener.
     */
    private void getGlobalData(String escOrderid) {
		AsyncQueryOutOrderDetailService service = new AsyncQueryOutOrderDetailService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), escOrderid);
		service.setQueryOutOrderDetailServiceLinstener(orderOutDetialListener);
		try {
			// Only an exception thrown while starting the request is caught here. Network failures
			// come back through the listener's Failure, and the loading indicator is started in
			// Start.
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Domestic query, sent over HTTPS with the current user's id. Its replies arrive in
     * orderDetialListener.
     */
    private void getData(String escOrderid){
   	 AsyncQueryOrderDetailService service=new AsyncQueryOrderDetailService(
   			 PostLifeApplication.config.SERVER_ULE,
   			 PostLifeApplication.domainAppinfo,
   			 PostLifeApplication.domainUser,
   			 PostLifeApplication.dev.deviceInfo,
   			 "",
   			 PostLifeApplication.config.marketId,
   			PostLifeApplication.dev.deviceInfo.deviceinfojson(),
   			PostLifeApplication.domainUser.userID,
   			escOrderid);
   	 service.setHttps(true);
   	 service.setQueryOrderDetailServiceLinstener(orderDetialListener);
   	 try {
   		service.getData();
   	} catch (Exception e) {
   		e.printStackTrace();
   	}
    }
    
    /**
     * Handles international replies. On "0000" it stores the reply, adjusts the cancel button for
     * an unpaid order, then redraws through setData. Any other code shows the server message and
     * closes the screen.
     */
    private AsyncQueryOutOrderDetailService.QueryOutOrderDetailServiceLinstener orderOutDetialListener = new AsyncQueryOutOrderDetailService.QueryOutOrderDetailServiceLinstener() {

		@Override
		public void Success(httptaskresult result,
				TravelOrderDetailViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {
				mDetialOrder = item;
				escOrderStatus = mDetialOrder.escOrderStatus;
				// The status checks are skipped when escOrderStatus is missing, empty or the
				// literal text "null". In that case setData alone decides the buttons.
				if (escOrderStatus != null && !escOrderStatus.equals("") && !escOrderStatus.equals("null")) {
					if (mDetialOrder != null && mDetialOrder.status.equals("2") && escOrderStatus.equals("3")) {//待支付
						
						// An empty cacelFlag leaves the cancel button's visibility as it was. Only
						// "1" shows it, and any other non-empty value hides it.
						if (!Util.isEmpty(mDetialOrder.cacelFlag)) {//cacelFlag   1：可以取消，0：不可以取消
							if (mDetialOrder.cacelFlag.equals("1")) {
								order_refund.setVisibility(View.VISIBLE);
							}else {
								order_refund.setVisibility(View.GONE);
							}
							
						}
						
					} else if(mDetialOrder.status.equals("2") && escOrderStatus.equals("1")) {//已经过期
						app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
						refund_container.setVisibility(View.GONE);
					}
				}
				// Runs for every successful reply, including the expired case, so the screen is
				// always redrawn from the newest data.
				setData(item);
			} else {
				Toast.makeText(OrderDetailsActivity.this, item.returnMessage,
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		@Override
		public void Start(httptaskresult result) {
			app.startLoading(OrderDetailsActivity.this);
		}

		@Override
		public void Failure(httptaskresult result) {
			// A network failure closes the screen instead of leaving the old or half-filled detail
			// visible.
			app.endLoading();
			Toast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT)
					.show();
			finish();
		}

	};
	
    
    /**
     * Handles domestic replies. Its logic is identical to orderOutDetialListener, so a change to
     * one must be copied to the other.
     */
    private AsyncQueryOrderDetailService.QueryOrderDetailServiceLinstener orderDetialListener =new AsyncQueryOrderDetailService.QueryOrderDetailServiceLinstener() {
		
		@Override
		public void Success(httptaskresult result, TravelOrderDetailViewModle item) {
			app.endLoading();
			if(item.returnCode.equals("0000"))
			{
				mDetialOrder=item;
				escOrderStatus = mDetialOrder.escOrderStatus;
				if (escOrderStatus != null && !escOrderStatus.equals("") && !escOrderStatus.equals("null")) {
					if (mDetialOrder != null && mDetialOrder.status.equals("2") && escOrderStatus.equals("3")) {//待支付
						
						
						if (!Util.isEmpty(mDetialOrder.cacelFlag)) {//cacelFlag   1：可以取消，0：不可以取消
							if (mDetialOrder.cacelFlag.equals("1")) {
								order_refund.setVisibility(View.VISIBLE);
							}else {
								order_refund.setVisibility(View.GONE);
							}
							
						}
						
					} else if(mDetialOrder.status.equals("2") && escOrderStatus.equals("1")) {//已经过期
						app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
						refund_container.setVisibility(View.GONE);
					}
				}
				
				
				setData(item);
			}
			else
			{
				Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
				finish();
			}
		
			
		}
		
		@Override
		public void Start(httptaskresult result) {
			app.startLoading(OrderDetailsActivity.this);
		}
		
		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            finish();
		}
	};
    
    /**
     * Looks up a drawable id by field name through reflection on R.drawable. The name must match a
     * field exactly. An unknown name, or any other error, silently falls back to the
     * ulife_flight_mu resource.
     */
    private int getCategoryDrawable(String drawable1){
		int result = R.drawable.ulife_flight_mu;
		try {
			result = R.drawable.class.getField(drawable1).getInt(null);  
		} catch (Throwable e) {
		}
		return result;  
	}
    
    /**
     * Fills the whole screen from one detail response. On a round trip (flightType 2) the return
     * section is filled in as well. hasRefund and refundPending are recomputed on each call; the other
     * refund flags are only ever set to true here and never cleared, so a second call keeps any
     * that an earlier response set.
     */
    private void setData(TravelOrderDetailViewModle data){
		// Cached before rendering so that onClick decides the button actions from this reply's
		// state.
		status = data.status;
		escOrderStatus = data.escOrderStatus;
    	// Both clears are needed because setData runs again after each refetch. Without them,
    	// passenger rows and merged entries would pile up.
    	order_passenger_linear.removeAllViews();
    	detailData.clear();
    	// Only these two flags start fresh each call. allRefund and childRefund can only become
    	// true here.
    	hasRefund = false;
    	refundPending = false;
    	if(data!=null){
    		// amount is joined as text with a trailing "0". For example, an amount that prints as
    		// 560.5 is shown as ￥560.50.
    		order_total_price.setText("￥"+data.amount+"0");
    		order_number.setText(data.escOrderid);
    		order_status.setText(data.orderStatus);
    		order_pay_date.setText(data.orderCreateTime);
    		order_pay_serial_number.setText(data.orderNo);
    		order_go_plane.setText(data.airlineName+data.flightNo);
    		// departDate arrives as yyyyMMdd. It is reformatted to yyyy/MM/dd only to look up the
    		// weekday, and is shown as month and day followed by that weekday.
    		if (!TextUtils.isEmpty(data.departDate)) {
        		String formatWeek = "yyyy/MM/dd";
        		String weekTime = DateUtils.getFormatDate(data.departDate, "yyyyMMdd", formatWeek);
            	String weekTimeStr = DateUtils.getWeek(weekTime, formatWeek);
            	order_go_date.setText(DateUtils.getFormatDate(data.departDate, "yyyyMMdd","MM月dd日")+"  "+weekTimeStr);
			}
    		order_go_way.setText(data.departCity+"-"+data.arriveCity);
    		order_go_plane_start_time.setText(data.depTime);
    		order_go_plane_reach_time.setText(data.arrTime);
    		// airFloor must hold at least two space-separated parts. The first is appended to the
    		// departure airport and the second to the arrival airport, and index 1 is read without
    		// a length check.
    		String[] floor = data.airFloor.split(" ");
    		order_go_plane_start_place.setText(String.format("%s%s", data.depPortName, floor[0]));
    		order_go_plane_reach_place.setText(String.format("%s%s", data.arrPortName, floor[1]));
    		order_go_plane_declare.setText(data.etMemo);
    		// flightType must parse as an integer, and 2 marks a round trip. A round trip reveals
    		// the return section and prompt, and sets allRefund and firstRefundBack.
    		if(Integer.parseInt(data.flightType)==2){
    			allRefund = true;
    			is_go.setVisibility(View.VISIBLE);
    			goAndBack = true;
    			firstRefundBack = true;
    			order_prompt.setVisibility(View.VISIBLE);
    			order_return_linear.setVisibility(View.VISIBLE);
    			
    			//返程航空公司LOGO
    			Drawable dr = getResources().getDrawable(getCategoryDrawable(data.airline2.toLowerCase()));
    			dr.setBounds(0,0,40,40);
    			
    			//详细信息
    			order_return_plane.setText(data.airlineName2 + data.flightNo2);
    			if (!TextUtils.isEmpty(data.departDate2)) {
    				String formatWeek = "yyyy/MM/dd";
    				String weekTime = DateUtils.getFormatDate(data.departDate2, "yyyyMMdd", formatWeek);
    				String weekTimeStr = DateUtils.getWeek(weekTime, formatWeek);
    				order_return_date.setText(DateUtils.getFormatDate(data.departDate2, "yyyyMMdd","MM月dd日")+"  "+weekTimeStr);
				}
    			order_return_plane_start_time.setText(data.depTime2);
    			order_return_plane_reach_time.setText(data.arrTime2);
    			order_return_plane_start_place.setText(data.depPortName2);
    			order_return_plane_reach_place.setText(data.arrPortName2);
    			order_return_plane_declare.setText(data.etMemo2);
    		}
    		// Passenger entries with backStatus "0" or "2" make the refund container visible.
    		// Those whose type is not "01" also set allRefund and childRefund. A null backStatus
    		// affects no flag.
    		for(int i=0;i<data.cstmInfo.size();i++){
    			CstmInfo cs = data.cstmInfo.get(i);
    			OrderDetailModel m = new OrderDetailModel();
    			if (cs.backStatus != null) {
					if ((cs.backStatus.equals("0") || cs.backStatus.equals("2"))) {
						hasRefund = true;
						
						if (!cs.type.equals("01")) {
							allRefund = true;
							childRefund = true;
						}
					}else if (cs.backStatus.equals("9")) {
						refundPending = true;
					}
				}
    			// Folds a repeat of an earlier passenger name into that passenger's existing
    			// entry. The inner loop has no break, so every earlier entry with the same name is
    			// updated.
    			boolean control = false;
    			// detailData can be shorter than i once earlier entries have been folded, so the
    			// size check keeps j inside the list.
    			for(int j = (i - 1); j >= 0;j--){
    				if(detailData.size()>j && cs.cstmName.equals(detailData.get(j).cstmName)){
    					control = true;
    					// Trip "2" stores its status as backStatus2. Trip "1" moves the existing
    					// status to backStatus2 and takes backStatus itself, so backStatus ends up
    					// holding the outbound status. For example, A/trip 2/"9" followed by
    					// A/trip 1/"0" gives backStatus "0" and backStatus2 "9".
    					if("2".equals(cs.tripNo)){
    						detailData.get(j).backStatus2 = cs.backStatus;
    					}else if ("1".equals(cs.tripNo)){
							String temp = detailData.get(j).backStatus;//去程在移到另一个变量,以便复值
							detailData.get(j).backStatus2 = temp;
							detailData.get(j).backStatus = cs.backStatus;
    					}
    				}
    			}
    			// A first-seen name gets a new entry. Its certificate and person numbers come from
    			// this first entry only.
    			if(!control){
					m.backStatus = cs.backStatus;
					m.certNo = cs.certNo;
					m.cstmName = cs.cstmName;
					m.personNo = cs.personNo;
					detailData.add(m);
    			}
    		}
    		// Draws one inflated row per merged passenger, showing the name and certificate
    		// number.
    		for (int i = 0; i < detailData.size(); i++) {
    			View view = getLayoutInflater().inflate(R.layout.ulife_flight_passenger_item,null);
    			TextView order_passenger = (TextView) view.findViewById(R.id.order_passenger);
    			TextView order_passenger_card = (TextView) view.findViewById(R.id.order_passenger_card);
    			order_passenger.setText(detailData.get(i).cstmName);
    			order_passenger_card.setText(detailData.get(i).certNo);
    			order_passenger_linear.addView(view);
    		}
    		order_contact_name.setText(data.mailName);
    		order_contact_phone.setText(data.mailPhone);
    		// Splits mailAddr on "#" and shows only the first and last parts, on two lines.
    		// "x#y#z" is shown as "x", a line break, then "z".
    		String[] addr = data.mailAddr.split("#");
    		String aTemp = null;
    		if(addr.length == 0){
    			aTemp = "";
    		}else if(addr.length == 1){
    			aTemp = addr[0];
    		}else{
    			aTemp = addr[0] + "\n" + addr[addr.length-1];
    		}
    		order_delivery.setText(aTemp);
    		// The later checks override this one. International orders and status "9" always hide
    		// the refund container, whatever hasRefund says.
    		if (hasRefund) {
        			refund_container.setVisibility(View.VISIBLE);
    		}else{
    			refund_container.setVisibility(View.GONE);
    		}
    		if (mType == TYPE_GLOBAL) {
				refund_container.setVisibility(View.GONE);
			}
    		
    		if (data.status.equals("9")) {
				refund_container.setVisibility(View.GONE);
			}
    		// Mail type "2" and "5" show the delivery block with their own labels. Any other value
    		// only changes the label and leaves delivery_linear as it was.
    		if (data.mailType.equals("2")) {
				line_order.setText("邮寄行程单");
				delivery_linear.setVisibility(View.VISIBLE);
			}else if (data.mailType.equals("5")) {
				line_order.setText("自助设备打印");
				delivery_linear.setVisibility(View.VISIBLE);
			}else {
				line_order.setText("不需要");
			}
    		
    		
    		
    		// For an unpaid order, order_new_date becomes the pay button and order_refund becomes
    		// the cancel button. In every other state both keep the labels and visibility set by
    		// the layout or by earlier calls.
    		if (data != null && data.status.equals("2") && "3".equals(data.escOrderStatus)) {//待支付
    			order_new_date.setVisibility(View.VISIBLE);
    			order_new_date.setText("支付");
    			
    			if (!Util.isEmpty(mDetialOrder.cacelFlag)) {//cacelFlag   1：可以取消，0：不可以取消
					if (mDetialOrder.cacelFlag.equals("1")) {
						order_refund.setVisibility(View.VISIBLE);
					}else {
						order_refund.setVisibility(View.GONE);
					}
					
				}
    			
    			
    			order_refund.setText("取消");
    			
    		} else if(data.status.equals("2") && "1".equals(data.escOrderStatus)) {//已经过期
    			app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
    			refund_container.setVisibility(View.GONE);
    		} else if (data.status.equals("0") && "1".equals(data.escOrderStatus)) {
				refund_container.setVisibility(View.GONE);
			}
    	}
    }
	 
	private void setAllRefundData() {
		for (CstmInfo c : mDetialOrder.cstmInfo) {
			if (c.backStatus.equals("0") || c.backStatus.equals("2")) {
				allRefundData.add(c);
			}
		}
	}
	
	/**
	 * @param type (01：成人，02：儿童)
	 * @param no 
	 */
	private void refund(String type,String no){
		AsyncReturnPartTicketRequstService partReturnService = new AsyncReturnPartTicketRequstService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
					mDetialOrder.escOrderid,
					type,//成人-01 儿童-02
					no,
					"");
		partReturnService.setHttps(true);
		partReturnService.setReturnPartTicketRequstServiceLinstener(new AsyncReturnPartTicketRequstService.ReturnPartTicketRequstServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, PartRequestViewModle item) {
				app.endLoading();
				if ("0000".equals(item.returnCode)) {
					Toast.makeText(OrderDetailsActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
				}else {
					
					Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(OrderDetailsActivity.this);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				Toast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		try {
			partReturnService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	
    /**
     * Binds every view field and registers the click handlers. It must run before any network
     * reply, because the listeners and setData write to these fields without null checks.
     */
    private void initView(){
    	order_total_price = (TextView)findViewById(R.id.order_total_price);
    	order_number = (TextView)findViewById(R.id.order_number);
    	order_status = (TextView)findViewById(R.id.order_status);
    	order_pay_date = (TextView)findViewById(R.id.order_pay_date);
    	is_go = (ImageView)findViewById(R.id.is_go);
    	line_order = (TextView)findViewById(R.id.line_order);
    	order_pay_serial_number = (TextView)findViewById(R.id.order_pay_serial_number);
    	order_go_plane = (TextView)findViewById(R.id.order_go_plane);
    	order_go_date = (TextView)findViewById(R.id.order_go_date);
    	order_go_way = (TextView)findViewById(R.id.order_go_way);
    	order_go_plane_start_time = (TextView)findViewById(R.id.order_go_plane_start_time);
    	order_go_plane_reach_time = (TextView)findViewById(R.id.order_go_plane_reach_time);
    	order_go_plane_start_place = (TextView)findViewById(R.id.order_go_plane_start_place);
    	order_go_plane_reach_place = (TextView)findViewById(R.id.order_go_plane_reach_place);
    	order_go_plane_declare = (TextView)findViewById(R.id.order_go_plane_declare);
    	go_declare_btn = (TextView)findViewById(R.id.go_declare_btn);
    	go_declare_btn.setOnClickListener(this);
    	order_return_plane = (TextView)findViewById(R.id.order_return_plane);
    	order_return_date = (TextView)findViewById(R.id.order_return_date);
    	order_return_plane_start_time = (TextView)findViewById(R.id.order_return_plane_start_time);
    	order_return_plane_reach_time = (TextView)findViewById(R.id.order_return_plane_reach_time);
    	order_return_plane_start_place = (TextView)findViewById(R.id.order_return_plane_start_place);
    	order_return_plane_reach_place = (TextView)findViewById(R.id.order_return_plane_reach_place);
    	order_return_plane_declare = (TextView)findViewById(R.id.order_return_plane_declare);
    	return_declare_btn = (TextView)findViewById(R.id.return_declare_btn);
    	return_declare_btn.setOnClickListener(this);
    	order_contact_name = (TextView)findViewById(R.id.order_contact_name);
    	order_contact_phone = (TextView)findViewById(R.id.order_contact_phone);
    	order_delivery = (TextView)findViewById(R.id.order_delivery);
    	order_prompt = (TextView) findViewById(R.id.order_prompt);
    	order_return_linear = (LinearLayout) findViewById(R.id.order_return_linear);
    	order_passenger_linear = (LinearLayout)findViewById(R.id.order_passenger_linear);
    	refund_container = (LinearLayout) findViewById(R.id.refund_container);
    	delivery_linear = (LinearLayout) findViewById(R.id.delivery_linear);
    	rl_go_declare = (RelativeLayout)findViewById(R.id.rl_go_declare);
    	return_go_declare1 = (RelativeLayout)findViewById(R.id.return_go_declare1);
    	order_refund = (Button) findViewById(R.id.order_refund);
    	order_new_date =(Button) findViewById(R.id.order_new_date);
    	order_new_date.setOnClickListener(this);
    	order_refund.setOnClickListener(this);
    	
    }

	@Override
	public void onClick(View v) {
		// Each collapse toggle flips its memo section between a fixed 51dp height with the memo
		// hidden and full content height with the memo shown. rightToBottom1 and rightToBottom2
		// record the current state.
		if(v.getId() == R.id.go_declare_btn){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_go_declare.getLayoutParams();
			params.width=LinearLayout.LayoutParams.MATCH_PARENT;
			if(rightToBottom1){
				order_go_plane_declare.setVisibility(View.GONE);
				params.height=UtilTools.dip2Px(OrderDetailsActivity.this, 51);
				rl_go_declare.setLayoutParams(params);
				rightToBottom1 = false;
			}else{
				order_go_plane_declare.setVisibility(View.VISIBLE);
				params.height=LinearLayout.LayoutParams.WRAP_CONTENT;
				rl_go_declare.setLayoutParams(params);
				rightToBottom1 = true;
			}
		}else if (v.getId() == R.id.return_declare_btn) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) return_go_declare1.getLayoutParams();
			params.width=LinearLayout.LayoutParams.MATCH_PARENT;
			if(rightToBottom2){
				order_return_plane_declare.setVisibility(View.GONE);
				params.height=UtilTools.dip2Px(OrderDetailsActivity.this, 51);
				return_go_declare1.setLayoutParams(params);
				rightToBottom2 = false;
			}else{
				order_return_plane_declare.setVisibility(View.VISIBLE);
				params.height=LinearLayout.LayoutParams.WRAP_CONTENT;
				return_go_declare1.setLayoutParams(params);
				rightToBottom2 = true;
			}
		}else if (v.getId() == R.id.order_refund) {
			
			// In the awaiting-payment state this button cancels the order. Any other state either
			// shows the in-progress notice (refundPending) or opens the refund screen with the full
			// order.
			if (status != null && status.equals("2") && "3".equals(escOrderStatus)) {//待支付
				
				// Cancelling needs a cacelFlag of "1". With "0" the button is hidden, and with an
				// empty flag the click does nothing.
				if (!Util.isEmpty(mDetialOrder.cacelFlag)) {//cacelFlag   1：可以取消，0：不可以取消
					if (mDetialOrder.cacelFlag.equals("1")) {
						order_refund.setVisibility(View.VISIBLE);
						
						
						
						// IsCacel refetches the order, and its check reads mDetialOrder as it
						// stands when called. When that check fails, the cancel button is hidden
						// instead of sending the request.
						if (IsCacel()) {//判断订单是否仍可取消
							CacelOrder();
						}else {
							order_refund.setVisibility(View.GONE);
						}
					}else {
						order_refund.setVisibility(View.GONE);
					}
					
					
				}
				
				
				
			}else if (refundPending) {
				Toast.makeText(this, "您上次的退票申请还在处理中，请在该申请处理完毕后提交新的退票申请", Toast.LENGTH_SHORT).show();
			}  else {
				
		
		// The refund screen receives the whole detail object taken from mDetialOrder.
		Intent intent = new Intent(OrderDetailsActivity.this,OrderRefundActivity.class);
		intent.putExtra(OrderRefundActivity.DETAIL_DATA, mDetialOrder);
		startActivity(intent);
		
		}

		}else if (v.getId() == R.id.order_new_date) {
			
			// For an unpaid order this button pays, after a server-side check in IsPay. Otherwise
			// it opens TelephoneCallActivity with the current detail.
			if (status != null && status.equals("2") && "3".equals(escOrderStatus)) {//待支付
				IsPay();
			}else {
				Intent change = new Intent(this, TelephoneCallActivity.class);
				change.putExtra(TelephoneCallActivity.DATA, mDetialOrder);
				startActivity(change);
				
			}
		}
	}
	
	
	/**
	 * Sends the cancel request for the loaded order id and the current user. A "0000" reply shows
	 * the server message and closes the screen. Any other reply or a network failure only shows a
	 * toast.
	 */
	private void CacelOrder() {
		AsyncPlanCacelOrderlService service = new AsyncPlanCacelOrderlService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, mDetialOrder.escOrderid);

		service.setHttps(true);
		System.out.println(PostLifeApplication.domainUser.userID+"-------"+mDetialOrder.escOrderid);
		Log.e("AsyncPlaneCacelOrderlService", "AsyncPlaneCacelOrderlService");
		service.setPlanCacelOrderlServiceLinstener(new AsyncPlanCacelOrderlService.PlanCacelOrderlServiceLinstener() {

			@Override
			public void Success(httptaskresult result, PlaneCacelOrder item) {
				app.endLoading();
				if ("0000".equals(item.returnCode)) {
					Toast.makeText(OrderDetailsActivity.this, item.returnMessage,
							Toast.LENGTH_SHORT).show();
					
					finish();
					
				}else {
					
					Toast.makeText(OrderDetailsActivity.this, item.returnMessage,
							Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(OrderDetailsActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				Toast.makeText(OrderDetailsActivity.this, result.Message,
						Toast.LENGTH_SHORT).show();
			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	   查询是否能取消
	 */
	private boolean IsCacel() {
		// Returns true only when an order id is known and the held detail is unpaid (status "2",
		// escOrderStatus "3") with cacelFlag "1". Each false result shows a toast explaining why.
		boolean isCacel = false;
		if (escOrderId != null && !escOrderId.equals("")) {
			
			// The refetch reports through the detail listener, which replaces mDetialOrder and
			// redraws the screen. The comparison below reads whatever mDetialOrder holds at this
			// point.
			if (mType == TYPE_GLOBAL) {
				getGlobalData(escOrderId);
			} else {
				getData(escOrderId);
			}
			
			if (mDetialOrder != null && mDetialOrder.status.equals("2")
					&& mDetialOrder.escOrderStatus.equals("3") && mDetialOrder.cacelFlag.equals("1") ) {
				
				isCacel = true;
			} else {
				app.openToast(getApplicationContext(), "该订单已不可取消！");
			}
			
		}else {
			
			app.openToast(getApplicationContext(), "数据异常，请重新进入该页面！");
			
		}
		
		return isCacel;
	}
	
	
	/**
	 * Checks payability with the server using orderNo, not the escOrderid used by the other
	 * requests. On "0000" it also runs the local check in IsOrderPay, and only then moves to
	 * payment.
	 */
	private void IsPay() {
		AsyncPlaneOrderIsPaylService service = new AsyncPlaneOrderIsPaylService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, mDetialOrder.orderNo);

		service.setHttps(true);
		service.setPlaneOrderIsPayServiceLinstener(new AsyncPlaneOrderIsPaylService.PlaneOrderIsPayServiceLinstener() {

			@Override
			public void Success(httptaskresult result, PlaneOrderIsPay item) {
				app.endLoading();
				if ("0000".equals(item.returnCode)) {
					if (IsOrderPay()) {
						goOrderDetail(mDetialOrder);
					}
				}else {
					Toast.makeText(OrderDetailsActivity.this, item.returnMessage,
							Toast.LENGTH_SHORT).show();
					
				}
				
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(OrderDetailsActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				Toast.makeText(OrderDetailsActivity.this, result.Message,
						Toast.LENGTH_SHORT).show();
			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a navigation Action that opens ShoppingActivity hosting the OrderToPay widget. The
	 * order id is used both as the only sub-order and as the payment certificate, with a prepaid
	 * amount of "0" and skip type "FLIGHT".
	 */
	private void goOrderDetail(TravelOrderDetailViewModle item) {
		Action action = new Action();
		action.actyName = ShoppingActivity.class.getName();
		action.wgtClass = OrderToPay.class.getName();
		OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
		params.subOrderList.add(item.escOrderid);// escOrderid
		params.payCertificate = item.escOrderid;
		// The amount is converted to text for the payment parameters.
		params.orderAmount = item.amount + "";// amount
		params.supportPayType = item.supportBuyType;// supportBuyType
		params.prePayAmount = "0";
		params.skipType = "FLIGHT";
		action.parameters.put("orderParam", params);
		jump(action);
	}
	
	/**
	 * 是否支持退票
	 */
	private boolean isSupportReturn() {
		boolean isSupport = false;
		if (mDetialOrder != null && mType != OrderDetailsActivity.TYPE_GLOBAL) {
			try {
				final int status = Integer.valueOf(mDetialOrder.status);
				switch (status) {
					case 3:
					case 6:
					case 8:
					case 10:
						isSupport = true;
						break;
					default:
						break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return isSupport;
	}
	
	@Override
	public String getName() {
		return null;
	}
	
	/**
	 * Refetches the order and returns true only when an order id is known and the held detail is
	 * still unpaid (status "2", escOrderStatus "3"). Unlike IsCacel it ignores cacelFlag, and a
	 * false result shows a toast.
	 */
	public boolean IsOrderPay() {
		boolean IsPay = false;
		if (escOrderId != null && !escOrderId.equals("")) {
			
			if (mType == TYPE_GLOBAL) {
				getGlobalData(escOrderId);
			} else {
				getData(escOrderId);
			}
			
			if ( mDetialOrder != null &&mDetialOrder.status.equals("2")
					&& mDetialOrder.escOrderStatus.equals("3")) {
				
				IsPay = true;
			} else {
				app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
			}
			
		}else {
			
			app.openToast(getApplicationContext(), "数据异常，请重新进入该页面！");
			
		}
		
		return IsPay;
	}
	
}

/*
 * Collects a hotel booking's guests, contact, room count and room hold time, then either hands off
 * to a guarantee screen or creates the order on the server. At start, intent extras supply the
 * hotel, room and date ids, and an asynchronous detail query runs. On success, bindData stores the
 * hotel and first room, builds the hold-time options, takes the default price, guarantee flag and
 * hold date from the first option, and redraws the page through fillDataToViews. Changing the room
 * count reruns that query, picking a hold time overwrites the price and guarantee fields, and the
 * guest and contact pickers return their results through onActivityResult. The next button sends
 * guaranteed bookings, or any booking while hold times are hidden, to HotelGuaranteeModeActivity;
 * otherwise checkOrderData fills the request and goToHotelOrder submits it, leading to payment for
 * "Prepay" or to the result screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncCreateHotelOrderService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelDetailOrderService;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.CreatHotelOrderModle;
import com.norvavel.ule.common.travel.domain.GuaranteeDataInfo;
import com.norvavel.ule.common.travel.domain.HotelDetailInfo;
import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.common.travel.domain.PersistInfo;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelDetailModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ProvinceDialog;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 酒店订单填写页
 */
public class HotelOrderInputActivity extends BaseActivity implements View.OnClickListener {
	private String clm_id = "";
	private String clmId = "main";

	private RelativeLayout hotel_order_date_layout;//入住日期
	private TextView hotel_order_name;//酒店名称
	private TextView hotel_order_date_arrive;//入住时间
	private TextView hotel_order_date_leave;//离店日期
	private RelativeLayout hotel_order_room_num_layout;//房间数
	private TextView hotel_order_room_type;//房间类型
	private TextView hotel_order_room_special;//特殊说明
	private TextView hotel_order_room_num;//房间数
	
	private RelativeLayout hotel_order_contact_layout;//联系人
	private EditText hotel_order_contact;
	private EditText hotel_order_phone;
	private RelativeLayout hotel_order_retain_layout;//房间保留至
	private TextView hotel_order_retain_time;//保留时间
	private View hotel_order_retain_line;//保留时间分隔线
	private TextView hotel_order_bottom_tips;//底部提示语
	private RelativeLayout hotel_order_person_layout;//入住人
	private LinearLayout hotel_order_person_input;
	private ImageView hotel_order_person_arrow;
	
	private TextView order_amount_text;//总价
	private TextView order_btn_next;//下一步


	/**
	 * Fixed room-count choices shown by the room-count dialog. A dialog position p stands for p +
	 * 1 rooms, so position 0 is one room and position 4 is five.
	 */
	private static List<String> mRoomNumData = new ArrayList<String>();//弹框数据

	static {
		mRoomNumData.add("1");
		mRoomNumData.add("2");
		mRoomNumData.add("3");
		mRoomNumData.add("4");
		mRoomNumData.add("5");
	}
	
	/**
	 * Display labels rebuilt in bindData with one entry per persist item at the same index, so one
	 * dialog position indexes both lists.
	 */
	private List<String> persistData = new ArrayList<String>();//弹框数据
	/**
	 * Index of the last chosen hold time, used to preselect the dialog. bindData does not reset
	 * it.
	 */
	private int persistPosition = 0;//弹框位置
	
	/**
	 * Number of rooms booked. It sets how many guest rows are inflated and is sent with both the
	 * detail query and the order, starting at one.
	 */
	private int roomNum = 1;//房间数量
	/**
	 * Zero-based index of the room-count dialog choice, so roomNum equals roomCount + 1 after a
	 * pick.
	 */
	private int roomCount = 0;//房间数量
	
	//填写信息提交参数
	private String hotelId = "";//酒店ID
	private String roomId = "";//房型ID(不存在)
	private String roomTypeId = "";//房间类型ID
	private String ratePlanId = "";//价格计划ID
	private int roomPosition = 0;//默认选中第一个房位置
	private String cityName = "";//城市名称
	private String hotelName = "";//酒店名称
	private String hotelAddress = "";//酒店地址
	private String hotelTel = "";
	private int starRate = 0;
	private String checkinDate = "";//入住时间
	private String checkoutDate = "";//离店时间
	private int dayNum = 1;//入住天数(间夜数)
	private int position = 0;//默认选中第一个
	/**
	 * Comes from a persist entry's orderAmount: the first entry in bindData, then whichever entry
	 * the user picks.
	 */
	private double totalPrice = 0;//总价
	
	//结果填写参数
	private List<ClientInfo> resultNameList = new ArrayList<ClientInfo>();//入住人	
	/**
	 * Cleared and rebuilt by getAllText on each call as comma-joined guest names.
	 */
	private StringBuilder buyerName = new StringBuilder();//入住人姓名
	private String buyerPhone = "";//联系人手机号
	private String buyerEmail = "";//电子邮箱
	private String buyerNote = "";

	private LayoutInflater mInflater;
	private String buyerContactName = "";//联系人姓名
	private String roomPersistDate = "";//保留时间
	/**
	 * A value of 1 labels the button for payment, tags the hold option as needing guarantee and
	 * routes to the guarantee screen; 0 allows direct ordering.
	 */
	private int guaranteed = 0;//是否走担保
	private double guaranteedAmount = 0.0;//担保价格
	private String ruleDescription = "1";
	
	private String escOrderid = "";
	public String customerType;
	public String paymentType;
	
	/**
	 * Built once in showBackDialog and reused for every later back or home press.
	 */
	private DoubleButtonDialog dialog;//双按钮dialog

	private HotelDetailInfo detailInfo;
	private List<HotelRoomInfo> roomList = new ArrayList<HotelRoomInfo>();
	private HotelRoomInfo roomInfo;
	private GuaranteeDataInfo guaranteeData;
	private List<PersistInfo> persist = new ArrayList<PersistInfo>();
	/**
	 * Set from the server response. It decides whether the hold-time row is visible and which path
	 * the next button takes.
	 */
	private boolean persistShow;
	/**
	 * Last contact picked, passed back to the contacts picker so it can show the current choice.
	 */
	private PersonInfo personInfo;
	/**
	 * Request body created on the first checkOrderData call and refilled on later attempts.
	 */
	private AsyncCreateHotelOrderService.HotelCreateOrderInfo hotelOrderInfo;
	
	//先使用假数据
	//支付方式赋值
	private static String cardBank = "招商银行";
	private static String cardNo = "4033910000000000";
	private static String cardholderName = "张三";
	private static String cardholderPapersType = "6";
	private static String cardholderPapersNo = "6";
	private static String cardCvv = "547";
	private static String cvvVerify = "1";
	private static String cardValidYear = "15";
	private static String cardValidMonth = "6";


	/** 
	 *  酒店订单填写
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ulife_activity_hotel_order);
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle("订单填写");
		// Passing true makes the leave button return to HotelHomeActivity instead of only closing
		// this screen.
		titlebar.setRightImageView(R.drawable.ulife_tabbar_homepage, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showBackDialog(true);
			}
		});
		
		// The detail query runs asynchronously, and its success path writes to views, so it
		// depends on initViews assigning them before the response is handled.
		initIntentDatas();
        initViews();
    }
	
    //得到intent传递过来的值
    private void initIntentDatas(){
    	Bundle bundle=getIntent().getExtras();
		// Without extras no query is made, the ids stay empty and roomInfo stays null, so the
		// order and guarantee paths have no data to use.
		if(bundle != null){
			hotelId = bundle.getString("hotel_id");//酒店ID
			roomId = bundle.getString("room_id");//房型ID(不存在)
			roomTypeId = bundle.getString("room_type_id");//房间类型ID
			ratePlanId = bundle.getString("rate_plan_id"); //价格计划ID
			roomPosition = bundle.getInt("hotel_room_position");//默认选中第一个房位置
			checkinDate = bundle.getString("checkinDate");//入住时间
			checkoutDate = bundle.getString("checkoutDate");//离店时间
			customerType = bundle.getString("hotel_customerType");
			paymentType = bundle.getString("hotel_paymentType");
			cityName = bundle.getString("hotel_city_name");
			
			// roomNum is still its initial value of 1 here, so the first price is for one room.
			getHotelOrderDetail(hotelId, checkinDate, checkoutDate, roomId, roomNum, roomTypeId, ratePlanId);
		}
    }
	
	/**
	 * 初始化页面控件
	 */
    private void initViews(){	
		hotel_order_name = (TextView) findViewById(R.id.hotel_order_name);//酒店名字
		
		hotel_order_date_layout = (RelativeLayout) findViewById(R.id.hotel_order_date_layout);//入住日期	
		hotel_order_date_layout.setOnClickListener(this);
		hotel_order_date_arrive = (TextView) findViewById(R.id.hotel_order_date_arrive);
		hotel_order_date_leave = (TextView) findViewById(R.id.hotel_order_date_leave);
		
		hotel_order_room_num_layout = (RelativeLayout) findViewById(R.id.hotel_order_room_num_layout);//房间数
		hotel_order_room_num_layout.setOnClickListener(this);
		hotel_order_room_type = (TextView) findViewById(R.id.hotel_order_room_type);
		hotel_order_room_special = (TextView) findViewById(R.id.hotel_order_room_special);
		hotel_order_room_num = (TextView) findViewById(R.id.hotel_order_room_num);
		
		hotel_order_contact_layout = (RelativeLayout) findViewById(R.id.hotel_order_contact_layout);//联系人
		hotel_order_contact_layout.setOnClickListener(this);
		hotel_order_contact = (EditText) findViewById(R.id.hotel_order_contact);
		hotel_order_phone = (EditText) findViewById(R.id.hotel_order_phone);
		hotel_order_retain_layout = (RelativeLayout) findViewById(R.id.hotel_order_retain_layout);//房间保留至
		hotel_order_retain_layout.setOnClickListener(this);
		hotel_order_retain_time = (TextView) findViewById(R.id.hotel_order_retain_time);
		hotel_order_retain_line = (View) findViewById(R.id.hotel_order_retain_line);
		hotel_order_bottom_tips = (TextView) findViewById(R.id.hotel_order_bottom_tips);
		
		hotel_order_person_layout = (RelativeLayout) findViewById(R.id.hotel_order_person_layout);//入住人	
		hotel_order_person_layout.setOnClickListener(this);
		hotel_order_person_input = (LinearLayout) findViewById(R.id.hotel_order_person_input);
		// The row, its input container and the arrow all lead to the same guest picker.
		hotel_order_person_input.setOnClickListener(this);
		hotel_order_person_arrow = (ImageView) findViewById(R.id.hotel_order_person_arrow);
		hotel_order_person_arrow.setOnClickListener(this);
		
		// Kept for addEditText, which inflates one guest row per room into
		// hotel_order_person_input.
		mInflater = LayoutInflater.from(this);//用于向页面中添加布局使用
		
		order_amount_text = (TextView) findViewById(R.id.order_amount_text);//金额
		order_btn_next = (TextView) findViewById(R.id.order_btn_next);//下一步
		order_btn_next.setOnClickListener(this);//下单
		
    }
    
    //填充数据到view
    private void fillDataToViews(){
    	hotel_order_name.setText(""+hotelName);
		hotel_order_date_arrive.setText(""+DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "M月d日"));
		hotel_order_date_leave.setText(""+DateUtils.getFormatDate(checkoutDate, "yyyy/MM/dd", "M月d日"));
		hotel_order_room_type.setText(""+roomInfo.roomName);
		hotel_order_room_num.setText(""+roomNum);//默认1间
		hotel_order_room_special.setVisibility(View.GONE);
		
		addEditText(roomNum,resultNameList);//依据房间生成入住人编辑框
		
		order_amount_text.setText("￥"+totalPrice);//总金额
    }
 
    

	@Override
	public void onClick(View v) {
		// The check-in date row only logs. Dates cannot be changed on this screen.
		if(v.getId() == R.id.hotel_order_date_layout){//入住日期
			System.out.println("hotel_order_date_layout");				
		} else if(v.getId() == R.id.hotel_order_room_num_layout){//房间数
			System.out.println("hotel_order_room_num_layout");	
			ProvinceDialog dialog = new ProvinceDialog(this,R.style.dialog_style2);
			dialog.setDatas(mRoomNumData);
			dialog.setTitle("请选择房间数");
			dialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {
				@Override
				public void OnProvinceClick(View v, int position) {
					// Picking the third entry gives position 2, so roomCount is 2 and the label
					// shows 3.
					roomCount = position;
					hotel_order_room_num.setText(""+(roomCount+1));
					
					// roomNum is parsed back from the label just set, so it always equals
					// roomCount + 1.
					roomNum = Integer.valueOf(hotel_order_room_num.getText().toString());
					// Rows are rebuilt at once so their count matches the new room number. The
					// query below refreshes the price, and its bindData rebuilds the rows again.
					addEditText(roomNum,resultNameList);
					
					//点击选中后 调用接口刷新总金额
					getDayNum();//得到入住天数
					getHotelOrderDetail(hotelId, checkinDate, checkoutDate, roomId, roomNum, roomTypeId, ratePlanId);
				}
			});
			dialog.setPosition(roomCount);
			dialog.show();
		} else if(v.getId() == R.id.hotel_order_contact_layout){//联系人
			goContacts();
		} else if(v.getId() == R.id.hotel_order_retain_layout){//保留至
			System.out.println("hotel_order_retain_layout");	
			// persist and persistData share indexes, so the chosen position reads both the label
			// and the matching PersistInfo.
			if(ValueUtils.isListNotEmpty(persist)){
				ProvinceDialog retainDialog = new ProvinceDialog(this,R.style.dialog_style2);
				retainDialog.setDatas(persistData);
				retainDialog.setTitle("房间保留至");
				retainDialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {
					@Override
					public void OnProvinceClick(View v, int position) {
						persistPosition = position;
						hotel_order_retain_time.setText(persistData.get(persistPosition));
						
						PersistInfo persistInfo = persist.get(persistPosition);
						guaranteed = persistInfo.guaranteed;
						guaranteedAmount = persistInfo.guaranteedAmount;
						roomPersistDate = persistInfo.value;//保留日期
						// The chosen entry's amount replaces any earlier total, including the
						// default set in bindData.
						totalPrice = persistInfo.orderAmount;//选中后覆盖
						order_amount_text.setText("￥"+totalPrice);
					}
				});
				retainDialog.setPosition(persistPosition);
				retainDialog.show();
			} else {
				showToast("数据存在异常");
			}
		} else if (v.getId() == R.id.hotel_order_person_layout
				|| v.getId() == R.id.hotel_order_person_arrow
				|| v.getId() == R.id.hotel_order_person_input
				|| v.getId() == R.id.item_person_et
				|| v.getId() == R.id.item_order_person) {
			goTravelpeople();
		} else if (v.getId() == R.id.order_btn_next) {
			// persistShow false always goes to the guarantee screen. When it is true, guaranteed 1
			// goes there, and 0 submits directly once checkOrderData passes.
			if (persistShow) {//显示保留时间时依据是否担保处理
				if (1 == guaranteed) {
					gotoDanbao();//需担保
				} else if (guaranteed == 0 && checkOrderData()) {
					goToHotelOrder();
				}
			} else {
				gotoDanbao();
			}
		}
	}
	
	private void setBottomBtnText(){
		// Button reads 支付 when a guarantee is needed and 预定 otherwise. bindData calls it after
		// each response.
		if(1 == guaranteed){
			order_btn_next.setText("支付");
		} else {
			order_btn_next.setText("预定");
		}
	}
	
	
	//添加入住人
	private void goTravelpeople() {
		// Opens the picker only when isLogin returns true. Request code 2 is matched in
		// onActivityResult.
		if(isLogin()){
			Bundle data=new Bundle();
			data.putInt("hotel_room_num", roomNum);
			// The cast needs an ArrayList. The field starts as one and is later replaced by the
			// list returned from the picker.
			data.putSerializable("resultNameList", (ArrayList<ClientInfo>) resultNameList);
			goActyForResult(AddHotelpeopleActivity.class, 2, data);
		}
	}
	
	//选择联系人
	private void goContacts() {
		if(isLogin()){
			Bundle data=new Bundle();
			data.putInt("modeType", 1);
			data.putSerializable("person_info", personInfo);
			// Request code 96 is matched in onActivityResult to read the chosen contact from the
			// "pickOne" extra.
			goActyForResult(AddContactsActivity.class, 96, data);
		}
	}
	
	//去担保界面
	private void gotoDanbao() {
		// detailInfo stays null until a detail query succeeds, so the hotel fields below cannot be
		// read before then.
		if(detailInfo == null){
			showToast("数据存在异常");
			return;
		}
		// Guest names are read from the inflated rows at this moment, so edits typed directly into
		// them are included.
		getAllText(roomNum);//得到所有入住人姓名
		Bundle data=new Bundle();
		data.putString("hotel_buyer_name", buyerName.toString());
		data.putString("hotel_buyer_phone", buyerPhone);
		data.putString("hotel_buyerContactName", buyerContactName);
		//担保相关参数
		data.putInt("guaranteed", guaranteed);
		data.putString("roomPersistDate", roomPersistDate);
		data.putDouble("guaranteedAmount", guaranteedAmount);
		data.putString("hotel_name", detailInfo.hotelName);
		data.putString("hotel_id", detailInfo.hotelId);
		data.putString("hotel_address", detailInfo.hotelAddress);
		data.putString("hotel_tel", detailInfo.hotelTel);
		data.putInt("hotel_star_rate", detailInfo.starRate);
		data.putString("depart_date", checkinDate);//入住时间
		data.putString("return_date", checkoutDate);//离店时间
		data.putString("hotel_customerType", customerType);
		data.putString("hotel_paymentType", paymentType);
		data.putInt("hotel_room_num", roomNum);//房间数量
		data.putDouble("totalPrice", totalPrice);//总价
		data.putSerializable("hotel_room_info", roomInfo);
		goActy(HotelGuaranteeModeActivity.class, data);		
		// Finishing here means backing out of the guarantee screen does not return to this form.
		finish();
	}

	//回调处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled or carry no data leave the form unchanged.
		if(resultCode == RESULT_OK && data != null){
			switch (requestCode){
			case 2: {//返回入住人列表
				Intent peopleIntent = data;
				if(peopleIntent != null){
					resultNameList = (List<ClientInfo>) peopleIntent.getSerializableExtra("hotel_result");
					// Rows are rebuilt only when the returned list has entries, though the field
					// has already been replaced.
					if(ValueUtils.isListNotEmpty(resultNameList)){
						addEditText(roomNum,resultNameList);
					}
				}
				break;
			}
			case 96: {//返回选择联系人
				if(data != null){
					Intent contactIntent = data;
					personInfo = (PersonInfo) contactIntent.getSerializableExtra("pickOne");
					if(personInfo != null){//手机号码自带空格需删除
						hotel_order_contact.setText(personInfo.cstmName);
						// Spaces are stripped for both the shown and the stored phone, so "123
						// 4567" becomes "1234567".
						hotel_order_phone.setText(personInfo.mobile.replace(" ", ""));
						buyerContactName = personInfo.cstmName;
						buyerPhone = personInfo.mobile.replace(" ", "");
					}
				}
				break;
			}
			default:
				break;		
			}
		}
	}

	/**
	 * 依据房间数量 生成入住人列表
	 */
	private void addEditText(int roomNum,List<ClientInfo> resultNameList) {
		// Existing rows are removed first, so exactly roomNum rows remain afterwards.
		hotel_order_person_input.removeAllViews();
		for (int i = 0; i < roomNum; i++) {
			// Inflating with a root attaches the row to it, so child i is the row just added.
			mInflater.inflate(R.layout.ulife_flight_item_hotel_order_person, hotel_order_person_input);
			View personRow = hotel_order_person_input.getChildAt(i);
			// With an empty list, rows stay blank and setTextData is skipped, so no position tag
			// is set.
			if(resultNameList.size() != 0){//旅客列表不为空 则填入参数			
				setTextData(i,personRow,resultNameList);
			}
		}
	}
	
	private void setTextData(int i, View personRow,List<ClientInfo> resultNameList) {
		// 给入住人条目设置位置标记
		View v = personRow.findViewById(R.id.item_order_person);
		// Each row's clickable item is tagged with its zero-based row index.
		v.setTag(i);
		v = personRow.findViewById(R.id.item_person_et);
		if(resultNameList.size() == 0){
			EditText etPersonName = (EditText) v.findViewById(R.id.item_person_et);
			etPersonName.setText("");
		} else if(resultNameList.size() < i+1){
			EditText etPersonName = (EditText) v.findViewById(R.id.item_person_et);
			etPersonName.setText("");
		} else {
			EditText etPersonName = (EditText) v.findViewById(R.id.item_person_et);
			etPersonName.setText(resultNameList.get(i).cstmName);
		}
		
	}
	
	/**
	 * Needs at least personcount inflated rows. Names "A", "" and "C" give "A,,C", keeping empty
	 * slots so positions line up with rooms.
	 */
	private String getAllText(int personcount) {
		buyerName.setLength(0);//获取动态添加的值
		for (int i = 0; i < personcount; i++) {
			View view = hotel_order_person_input.getChildAt(i);
			EditText buyerNameET = (EditText) view.findViewById(R.id.item_person_et);
			String buyerNameStr = buyerNameET.getText().toString();
			if (i == 0) {
				buyerName.append(buyerNameStr);
			} else {
				buyerName.append(",").append(buyerNameStr);
			}
		}
		return buyerName.toString();
	}

	/**
	 * 得到入住天数（间夜数）
	 */
	private void getDayNum(){
		try {
			// On a parse error dayNum keeps its previous value, starting at 1.
			dayNum = DateUtils.daysBetween(checkinDate, checkoutDate, "yyyy/MM/dd");//得到间夜数
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	//校验订单信息
	private boolean checkOrderData(){
		// Checks guests, then phone, then contact name. The first empty one shows its toast and
		// returns false, leaving the request only partly filled.
		boolean result = false;
		if(hotelOrderInfo == null){
			hotelOrderInfo = new AsyncCreateHotelOrderService.HotelCreateOrderInfo();
		}
		
		hotelOrderInfo.userOnlyId = PostLifeApplication.domainUser.userID;
		
		String buyerNames = getAllText(roomNum);//得到所有入住人姓名
		// Commas are removed before the check, so all-blank rows such as ",," count as no guests.
		if(ValueUtils.isStrEmpty(buyerNames.replace(",", ""))){
			showToast("请先选择入住人");
		} else {
			hotelOrderInfo.buyerName=buyerNames.toString();
			
			if(ValueUtils.isStrEmpty(buyerPhone)){
				showToast("请先选择联系人手机号");
			} else {
				hotelOrderInfo.buyerPhone=buyerPhone;
				hotelOrderInfo.buyerEmail=PostLifeApplication.domainUser.userEmail;
				hotelOrderInfo.buyerNote=buyerNote;
				
				if(ValueUtils.isStrEmpty(buyerContactName)){
					showToast("请先选择联系人");
				} else {
					hotelOrderInfo.buyerContactName=buyerContactName;
					hotelOrderInfo.userNickName=PostLifeApplication.domainUser.userName;
					
					hotelOrderInfo.roomPersistDate=roomPersistDate;//可空字段 不需要判断
					hotelOrderInfo.roomNumber=roomNum;
					
					hotelOrderInfo.guaranteed=guaranteed;
					hotelOrderInfo.guaranteedAmount=guaranteedAmount;
					// The server expects dashes, so 2/yyyy/MM/dd values are rewritten as
					// yyyy-MM-dd.
					hotelOrderInfo.checkinDate = DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "yyyy-MM-dd");
					hotelOrderInfo.checkoutDate = DateUtils.getFormatDate(checkoutDate, "yyyy/MM/dd", "yyyy-MM-dd");
					hotelOrderInfo.ruleDescription=ruleDescription;
					hotelOrderInfo.orderAmount=totalPrice;
					hotelOrderInfo.hotelId=hotelId;
					hotelOrderInfo.hotelName=hotelName;
					hotelOrderInfo.hotelAddress=hotelAddress;//可为空
					hotelOrderInfo.cityName=cityName;//可为空
					hotelOrderInfo.hotelPhone=hotelTel;
					hotelOrderInfo.hotelStarRate=starRate;
					// Room fields come from roomInfo, the first room of the last detail response,
					// so it must not be null here.
					hotelOrderInfo.roomId=roomInfo.roomId;
					hotelOrderInfo.roomTypeId=roomInfo.roomTypeId;
					hotelOrderInfo.roomName=roomInfo.roomName;
					hotelOrderInfo.ratePlanId=roomInfo.ratePlanId;
					hotelOrderInfo.roomBreakfast=roomInfo.breakfast;
					hotelOrderInfo.roomBedType=roomInfo.roomBedType;
					hotelOrderInfo.roomBroadnet=1;//默认是1
					hotelOrderInfo.roomImageUrl="1";//默认是1不能为空
					hotelOrderInfo.nightlyRates=1;
					hotelOrderInfo.customerType=customerType;
					hotelOrderInfo.paymentType=paymentType;
					hotelOrderInfo.needPhoneNo=1;//默认是需要校验手机号
					
					hotelOrderInfo.cardBank=cardBank;
					hotelOrderInfo.cardNo=cardNo;
					hotelOrderInfo.cardholderName=cardholderName;
					hotelOrderInfo.cardholderPapersType=cardholderPapersType;
					hotelOrderInfo.cardholderPapersNo=cardholderPapersNo;
					hotelOrderInfo.cardCvv=cardCvv;
					hotelOrderInfo.cvvVerify=cvvVerify;
					hotelOrderInfo.cardValidYear=cardValidYear;
					hotelOrderInfo.cardValidMonth=cardValidMonth;
					
					result = true;
				}
			}
		}		
		return result;
	}
	
	/** 
	 * 生成下单
	 */
	private void goToHotelOrder() {
		String orderVersion = String.valueOf(app.packageinfo.versionCode);
		String unionId = PostLifeApplication.config.marketId;
		String deviceId = PostLifeApplication.dev.deviceInfo.getDeviceId();
		// Joins a platform tag, app version code, market id and device id with '#'. Version 12,
		// market "m1" and device "d1" give "ADR#12#m1#d1".
		String clientId = "ADR#"+orderVersion+"#"+unionId+"#"+deviceId;
		
		AsyncCreateHotelOrderService hotelorderitem = new AsyncCreateHotelOrderService(PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),hotelOrderInfo, clientId);		
		hotelorderitem.setCreatHotelOrderLinstener(new AsyncCreateHotelOrderService.CreatHotelOrderListener() {			
			@Override
			public void Success(httptaskresult result,
					CreatHotelOrderModle item) {
				app.endLoading();				
				if (item != null) {
					if (item.returnCode.equals("0000")){
						if(item == null){
							showToast("服务器错误");
						} else{
							// Only the "Prepay" payment type goes to payment. Every other type,
							// including null, goes to the result screen.
							if(paymentType != null && paymentType.equals("Prepay")){
								payOrderData(item);
							} else {
								bindOrderData(item);
							}
						}
					} else if(item.returnCode.equals("0503")) {
						if(item.returnMessage.contains("4444")){//重复提交
							showToast("请不要重复提交订单");
						} else if(item.returnMessage.contains("0004")){//金额错误
							showToast("订单总价错误");
						} else {
							showToast("生成订单错误");
						}
					} else {
						showToast(item.returnMessage);
					}
				} else {
					showToast("服务器错误");
				}	
			}			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelOrderInputActivity.this);
			}
			@Override
			public void Failure(httptaskresult result) {
				// A failed request only hides the loading indicator and shows no message.
				app.endLoading();
			}
		});
		try {
			hotelorderitem.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		showBackDialog(false);
	}
	
	@Override
	public void onBackClick(View v) {
		hideSoftInuputKeyboards();
		showBackDialog(false);
	}
	
	/**
	 * Listeners are attached only when the dialog is first built, so isGoHome is fixed by the
	 * first call and later calls reuse it.
	 */
	private void showBackDialog(final boolean isGoHome) {
		if(dialog == null){
			dialog = new DoubleButtonDialog(this, "取消", "离开");
			dialog.setTitleString("提示");
			dialog.setMessageString("您的订单填写尚未完成，确定要离开当前页面吗？");
			dialog.setLeftButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {				
				// The left button's handler does nothing itself and leaves the form as it is.
				@Override
				public void onClick(View v) {
					
				}
			});
			dialog.setRightButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {
				@Override
				public void onClick(View v) {
					if(isGoHome){
						Intent intent=new Intent(HotelOrderInputActivity.this, HotelHomeActivity.class);
						// CLEAR_TOP brings an existing HotelHomeActivity forward and drops the
						// activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//加上清除前面的activity
						startActivity(intent);
					}
					finish();		
				}
			});
		}
		dialog.show();
	}
	
	/**
	 * 获取酒店订单详情
	 */
	private void getHotelOrderDetail(String hotelIds,String checkinDates,
    		String checkoutDates,String roomIds,int roomNums,String roomTypeIds,String ratePlanIds) {
		AsyncQueryHotelDetailOrderService hoteldetail = new AsyncQueryHotelDetailOrderService(PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
				hotelIds,checkinDates,checkoutDates,roomIds,roomNums,roomTypeIds,"1,2,3,4",ratePlanIds);		
		hoteldetail.setQueryHotelDetailOrderLinstener(new AsyncQueryHotelDetailOrderService.QueryHotelDetailOrderListener() {			
			@Override
			public void Success(httptaskresult result,QueryHotelDetailModle item) {
				app.endLoading();	
				// Only code "0000" updates the form. Any other code shows the server message and
				// keeps the current data.
				if(item.returnCode.equals("0000")){
					bindData(item);
				} else {
					showToast(item.returnMessage);
				}		
			}			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelOrderInputActivity.this);
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			hoteldetail.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void bindData(QueryHotelDetailModle item){
		// Replacing detailInfo and the fields taken from it is all a refresh needs, since every
		// later step reads these fields.
		detailInfo = item.data;//实体类封装 需要刷新只需要重新赋值即可	
		hotelName = detailInfo.hotelName;
		hotelAddress = detailInfo.hotelAddress;
		hotelTel = detailInfo.hotelTel;
		starRate = detailInfo.starRate;
		roomList = detailInfo.roomList;
		// The first room in the response is always used.
		roomInfo = roomList.get(0);
		guaranteeData = detailInfo.guaranteeData;
		persist = guaranteeData.persist;
		persistShow = guaranteeData.persistShow;
		if(ValueUtils.isListNotEmpty(persist)){
			// The first hold option sets the defaults: a response with options priced 300 and 350
			// shows 300 until another option is picked.
			totalPrice = persist.get(0).orderAmount;//默认选中第一个总金额显示
			
			guaranteed = persist.get(0).guaranteed;//默认根据第一个来
			guaranteedAmount = persist.get(0).guaranteedAmount;
			roomPersistDate = persist.get(0).value;
			
			persistData.clear();//每次重设数据时都要清除
			
			for (int i = 0; i < persist.size(); i++) {
				if(1 == persist.get(i).guaranteed){
					persistData.add(persist.get(i).text+"（需担保）");
				} else {
					persistData.add(persist.get(i).text);
				}
			}
			
			if(persistShow){//是否显示保留时间
				hotel_order_retain_layout.setVisibility(View.VISIBLE);
				hotel_order_retain_line.setVisibility(View.VISIBLE);
				hotel_order_retain_time.setText(persist.get(0).text);
			} else {
				hotel_order_retain_layout.setVisibility(View.GONE);
				hotel_order_retain_line.setVisibility(View.GONE);
			}
			
			// Tips are shown when the first option has a message, but are not hidden when a later
			// response has none.
			if(ValueUtils.isStrNotEmpty(persist.get(0).msg)){//提示不为空
				hotel_order_bottom_tips.setVisibility(View.VISIBLE);
				hotel_order_bottom_tips.setText(persist.get(0).msg);
			}
			
			setBottomBtnText();//每次更新设置按钮文字
		} else {
			// With no hold options the toast is shown, but the views are still filled below.
			showToast("数据存在异常");
		}
		
		//填充数据到view
		fillDataToViews();
	}
	
	//需要走支付界面
	private void payOrderData(CreatHotelOrderModle item) {
		Action action = new Action();
		action.actyName = ShoppingActivity.class.getName();
		action.wgtClass = OrderToPay.class.getName();
		OrderToPay.OrderPayParams param = new OrderToPay.OrderPayParams(2);
		// The order id is used both as the only sub-order and as the payment certificate.
		param.subOrderList.add(item.escOrderid);
		param.payCertificate = item.escOrderid;
		param.orderAmount = item.orderAmount+"";
		param.supportPayType = item.supportBuyType;
		// The prepaid amount is always sent as "0".
		param.prePayAmount = 0+"";
		param.skipType = "HOTEL_ORDER";
		action.parameters.put("orderParam", param);
		jump(action);
	}

	private void bindOrderData(CreatHotelOrderModle item) {
		// The returned order id and the current guarantee flag go to the result screen, and this
		// form closes.
		escOrderid = item.escOrderid;
		
		Bundle data = new Bundle();
		data.putString("hotel_escOrderid", escOrderid);
		data.putInt("guaranteed", guaranteed);
		goActy(HotelOrderResultActivity.class, data);	
		finish();
	}

	@Override
	public String getName() {
		// Fixed identifier that the base activity reads for this screen.
		return "HOTELDEITOR";
	}

}

/*
 * Collects the vehicle and owner details for car insurance: region, plate, new-car flag, owner and
 * contact names, contact phone, owner sex and age band, and the invoice or first-registration
 * date. When the user is logged in, onCreate asks the server for the saved details, and bindData
 * copies them into the views and fields. Picking a region opens CarGetAddressActivity, and
 * onActivityResult reads the result back. The next button runs CheckData, which copies the inputs
 * into the string fields, and then EditVehicleInfo posts those fields. On return code "0000" it
 * stores the location in shared preferences and opens CarEngineInfoActivity. The newFlag field
 * ("0" or "1") decides which date picker is shown, what bounds the pickers get, and which date is
 * sent empty.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.life.service.AsyncEditVehicleInfoService;
import com.norvavel.ule.api.life.service.AsyncGetCarDataService;
import com.norvavel.ule.common.life.domain.CarVehicleInfo;
import com.norvavel.ule.common.life.domain.CarVehicleModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.assist.ScrollGroupPop;
import com.norvavel.ule.lifepay.carinsurance.view.DatePicker;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.LineView;
import com.norvavel.ule.lifepay.ule.util.EditTextUtils;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 车辆信息
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Extra key put on the region-picker intent, always with the value "1".
	 */
	public static final String IS_FEECHANGE_REGION_KEY="isFeeChangeRegion";
	
	/**
	 * Static reference to the current instance, set in onCreate; being weak, it does not keep a
	 * finished activity in memory.
	 */
	public static WeakReference<BaseActivity> carInfo;

	/**
	 * Shared-preference key under which the trimmed owner name is saved on every edit of the owner
	 * field.
	 */
	public static final String CHEZHU = "chezhu";
	/**
	 * 选择地区请求码
	 */
	private int GET_ADDRESS_REQUEST_CODE = 101;
	/**
	 * 车主年龄段
	 */
	private TextView ci_age;
	/**
	 * 注册日期
	 */
	private LinearLayout register_date_container;
	
	private LinearLayout newcar_date_container;
	/**
	 * 注册日期选择
	 */
	private DatePicker register_car_date;
	/**
	 * 新车发票日期
	 */
	private DatePicker newcar_date;
	/**
	 * 车主性别
	 */
	private LinearLayout ci_sex_container;
	/**
	 * 车主年龄
	 */
	private LinearLayout ci_age_container;
	/**
	 * 车主性别 女
	 */
	private RadioButton identity_nv;

	/**
	 * 车主性别 男
	 */
	private RadioButton identity_man;

	/**
	 * 选择地区
	 */
	private RelativeLayout info1_location_layout;
	private TextView info1_location_text;

	private CheckBox info1_ck_newcar;
	private LineView info1_line1;
	private LineView info1_line2;
	private LineView info1_line3;
	private LineView info1_line4;
	private Button info1_btn_next;
	
	/**
	 * Each entry is "region-abbreviation". onActivityResult takes the first entry that contains
	 * the picked province name and puts its last character in the plate field, e.g. "江苏省" matches
	 * "江苏省-苏" and gives "苏".
	 */
	String[] provinceAlias = new String[] { "北京市-京", "天津市-津", "河北省-冀", "山西省-晋", "内蒙古自治区-蒙",
			"辽宁省-辽", "吉林省-吉", "黑龙江省-黑", "上海市-沪", "江苏省-苏", "浙江省-浙", "安徽省-皖", "福建省-闽", "江西省-赣", "山东省-鲁",
			"河南省-豫", "湖北省-鄂", "湖南省-湘", "广东省-粤", "广西壮族自治区-桂", "海南省-琼", "重庆市-渝", "四川省-川", "贵州省-贵", "云南省-云",
			"西藏自治区-藏", "陕西省-陕", "甘肃省-甘", "青海省-青", "宁夏回族自治区-宁", "新疆维吾尔自治区-新", "宁波-浙", "青岛-鲁", "深圳-粤", "大连-辽",
			"厦门-闽" };

	/**
	 * Parallel to spinnerDesc (11 entries each): the code at index i belongs to the label at index
	 * i, and both arrays feed agePop.
	 */
	String[] spinnerCode = { "341060", "341061", "341062", "341063", "341064",
			"341065", "341066", "341067", "341068", "341069", "341070" };

	String[] spinnerDesc = { "17岁及以下", "18到19岁", "20到24岁", "25到29岁", "30到34岁",
			"35到39岁", "40到44岁", "45到49岁", "50到54岁", "55到59岁", "60岁及以上" };
	
	/**
	 * Starts at the first band, so this code is sent if neither the server data nor the user picks
	 * another band.
	 */
	private String ageCode = spinnerCode[0];
	
	/**
	 * Province codes read from the server response in bindData; while the list is empty,
	 * isFeiGaiCtity returns false for every code.
	 */
	public ArrayList<String> feigai = new ArrayList<String>();
	/**
	 * 省份
	 */
	private String proviceCode = "";
	/**
	 * 市
	 */
	private String cityCode = "";
	/**
	 * 地区
	 */
	private String areaCode = "";
	private String proviceName = "";
	private String cityName = "";
	private String areaName = "";
	/**
	 * 车牌号
	 */
	private String vehicleNo = "";
	/**
	 * 是否新车标识。1 表示新车，0表示旧车
	 */
	private String newFlag = "0";
	/**
	 * 车主姓名
	 */
	private String ownerName = "";
	private String contactName = "";
	private String contactPhone = "";
	private String invoiceDate = "";
	private String cFstRegDte = "";
	
	/**
	 * Moved back nine months in onCreate; it is the boundary between old-car registration dates
	 * and new-car invoice dates.
	 */
	private Calendar oldCarDate = Calendar.getInstance();
	/**
	 * Left at the moment of creation, so it acts as "today" for the upper bounds of the date
	 * pickers.
	 */
	private Calendar new9Control = Calendar.getInstance();
	private Calendar tempControl = Calendar.getInstance();
	
	/**
	 * Location copies written by both onActivityResult and bindData; they reach shared preferences
	 * only after a successful save.
	 */
	private String sendProviceName;
	private String sendCityName;
	private String SendAreaName;
	private String sendProviceCode;
	private String sendCityCode;
	private String sendAreaCode;
	
	/**
	 * 性别编码
	 */
	private String sexCode;
	
	private ScrollGroupPop agePop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_car_info);
		agePop = new ScrollGroupPop(this);
		agePop.addItemsWithDatas(spinnerDesc, spinnerCode);
		agePop.setChildChecked(0);
		carInfo = new WeakReference<BaseActivity>(this);
		// Calendar.add rolls the year as needed, e.g. 15 May becomes 15 August of the previous
		// year.
		oldCarDate.add(Calendar.MONTH, -9);
		this.requestTitleBar().setTitle("车辆信息");
		this.findViews();
		this.initEvents();
		// Guests get no server fetch, so the form starts empty with the default age band.
		if ((this.isLogin()))
			getCarData();
	}

	private void findViews() {
		ci_age = (TextView) this.findViewById(R.id.ci_age);

		register_date_container = (LinearLayout) this.findViewById(R.id.register_date_container);
		
		register_car_date = (DatePicker) this.findViewById(R.id.register_car_date);
		
		// For an old car, registration must lie at least nine months in the past.
		register_car_date.setMaxDate(oldCarDate.get(Calendar.YEAR), oldCarDate.get(Calendar.MONTH), oldCarDate.get(Calendar.DAY_OF_MONTH));
		
		newcar_date_container = (LinearLayout) this.findViewById(R.id.newcar_date_container);
		
		newcar_date = (DatePicker) this.findViewById(R.id.newcar_date);
		// The invoice-date window runs from nine months ago up to today.
		newcar_date.setMaxDate(new9Control.get(Calendar.YEAR), new9Control.get(Calendar.MONTH), new9Control.get(Calendar.DAY_OF_MONTH));
		newcar_date.setMinDate(oldCarDate.get(Calendar.YEAR), oldCarDate.get(Calendar.MONTH), oldCarDate.get(Calendar.DAY_OF_MONTH));

		ci_sex_container = (LinearLayout) this.findViewById(R.id.ci_sex_container);
		ci_age_container = (LinearLayout) this.findViewById(R.id.ci_age_container);

		identity_nv = (RadioButton) this.findViewById(R.id.identity_nv);

		identity_man = (RadioButton) this.findViewById(R.id.identity_man);

		info1_location_layout = (RelativeLayout) this.findViewById(R.id.info1_location_layout);
		info1_location_layout.setOnClickListener(this);
		info1_location_text = (TextView) this.findViewById(R.id.info1_location_text);

		info1_ck_newcar = (CheckBox) findViewById(R.id.info1_ck_newcar);

		info1_line1 = (LineView) this.findViewById(R.id.info1_line1);
		info1_line1.setLabel("车牌号码", LineView.LineViewType.SHOWINPUT);
		info1_line1.etContent.setHint("请输入车牌号");

		info1_line2 = (LineView) this.findViewById(R.id.info1_line2);
		info1_line2.setLabel("车主姓名", LineView.LineViewType.SHOWINPUT);
		info1_line2.etContent.setHint("请输入车主姓名");

		info1_line3 = (LineView) this.findViewById(R.id.info1_line3);
		info1_line3.setLabel("联系人姓名", LineView.LineViewType.SHOWINPUT);
		info1_line3.etContent.setHint("请输入联系人姓名");

		info1_line4 = (LineView) this.findViewById(R.id.info1_line4);
		info1_line4.setLabel("联系人手机", LineView.LineViewType.SHOWINPUT);
		info1_line4.etContent.setHint("请输入联系人手机");
		// Number-only keyboard for the contact phone.
		info1_line4.etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
		EditTextUtils.controlPhoneInputLength(info1_line4.etContent, 0, 11);

		info1_btn_next = (Button) this.findViewById(R.id.info1_btn_next);
	}
	
	/**
	 * Resets the picker bounds after the new-car checkbox changes. An old car may be registered
	 * any day from 1 January 1970 up to nine months ago. For a new car, both the invoice and
	 * registration dates are limited to the last nine months. This overrides the cross-limits set
	 * by the two date listeners.
	 */
	private void controlDateSelect() 
	{
		if (newFlag.equals("0")) 
		{
			register_car_date.setMaxDate(oldCarDate.get(Calendar.YEAR), oldCarDate.get(Calendar.MONTH), oldCarDate.get(Calendar.DAY_OF_MONTH));
			// Month is zero-based here, like the Calendar.MONTH values the other calls pass.
			register_car_date.setMinDate(1970, 0, 1);
		} 
		else 
		{
			newcar_date.setMaxDate(new9Control.get(Calendar.YEAR), new9Control.get(Calendar.MONTH), new9Control.get(Calendar.DAY_OF_MONTH));
			newcar_date.setMinDate(oldCarDate.get(Calendar.YEAR), oldCarDate.get(Calendar.MONTH), oldCarDate.get(Calendar.DAY_OF_MONTH));
			register_car_date.setMaxDate(new9Control.get(Calendar.YEAR), new9Control.get(Calendar.MONTH), new9Control.get(Calendar.DAY_OF_MONTH));
			register_car_date.setMinDate(oldCarDate.get(Calendar.YEAR), oldCarDate.get(Calendar.MONTH), oldCarDate.get(Calendar.DAY_OF_MONTH));
		}
		
	}

	private void initEvents() {
		// Each edit of the owner name overwrites the contact name, so a contact typed first is
		// replaced once the owner field changes.
		info1_line2.etContent.addTextChangedListener(new TextWatcher()
		{

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) 
					{

					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{

					}
					@Override
					public void afterTextChanged(Editable s)
					{

						info1_line3.etContent.setText(s);
						// 保存车主信息
						app.setSharedPreferences(CHEZHU, s.toString().trim());
					}
				});

		// Once an invoice date is chosen, registration cannot be earlier than it; together with
		// the listener below this keeps invoice on or before registration.
		newcar_date.setOnDateSetListener(new DatePicker.OnDateSetListener()
		{
			
			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) 
			{
				
				register_car_date.setMinDate(year, month, day);

				invoiceDate = newcar_date.getText().toString().trim();
			}
		});

		register_car_date.setOnDateSetListener(new DatePicker.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) 
			{
				// The mirror rule: the invoice date may not come after the chosen registration
				// date.
				newcar_date.setMaxDate(year, month, day);
				
				cFstRegDte = register_car_date.getText().toString().trim();
			}
		});

		// 判断是否是新车
		info1_ck_newcar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				// setText("*-*") fires the plate watcher while newFlag may still be "0", which
				// makes the registration row visible. Hiding that row afterwards in this branch
				// therefore has to come after the text change.
				if (isChecked) 
				{
					info1_line1.etContent.setEnabled(true);
					info1_line1.etContent.setHint("");
					info1_line1.etContent.setText("*-*");
					newFlag = "1";
					newcar_date_container.setVisibility(View.VISIBLE);
					register_date_container.setVisibility(View.GONE);
				}
				else 
				{
					// Clearing the plate fires the plate watcher, which shows the registration row
					// again, so this branch only needs to hide the invoice row.
					info1_line1.etContent.setEnabled(true);
					info1_line1.etContent.setHint("请输入车牌号");
					info1_line1.etContent.setText("");
					newFlag = "0";
					newcar_date_container.setVisibility(View.GONE);
				}
				controlDateSelect();
			}
		});

		// 提交，跳转下一页
		info1_btn_next.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if (CheckData()) 
				{
					EditVehicleInfo();
				}
			}
		});

		// The plate text decides whether the registration row is shown. For a new car, exactly
		// "*-*" means not yet registered and hides the row, and any other text shows it. For an
		// old car the row is always shown.
		info1_line1.etContent.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				// 新车未上牌时隐藏注册日期
				String temp = s.toString();
				
				if ("1".equals(newFlag))
				{
					if (!temp.equals("*-*"))
					{
						register_date_container.setVisibility(View.VISIBLE);
					}
					else 
					{
						register_date_container.setVisibility(View.GONE);
					}
				}
				else 
				{
					register_date_container.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{

			}
			@Override
			public void afterTextChanged(Editable s) 
			{

			}
		});

		ci_age.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				agePop.show(v, 5);
			}
		});

		agePop.setItemClickListener(new ScrollGroupPop.ItemClickListener() 
		{
			@Override
			public void onItemClickListener(int position, String itemCode) 
			{
				// position indexes spinnerDesc, and itemCode is the code agePop was given for that
				// position.
				ci_age.setText(spinnerDesc[position]);
				ageCode = itemCode;
			}
		});
	}

	@Override
	public void onClick(View v) 
	{
		// Only the region row is registered with this listener.
		if (v.getId() == R.id.info1_location_layout) 
		{
			Intent i = new Intent(this,CarGetAddressActivity.class);//跳转到选择地址页面
			i.putExtra(IS_FEECHANGE_REGION_KEY, "1");
			this.startActivityForResult(i, GET_ADDRESS_REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) 
		{
			// Unchecking first matters: if the flag changes, the checkbox listener clears the
			// plate, so the province prefix set below would be lost if this step came later.
			info1_ck_newcar.setChecked(false);//选择不是新车		
			
			// Province, city and area codes and names come back as six string extras.
			proviceCode = data.getExtras().getString("pcode");
			proviceName = data.getExtras().getString("pname");
			cityCode = data.getExtras().getString("ccode");
			cityName = data.getExtras().getString("cname");
			areaCode = data.getExtras().getString("acode");
			areaName = data.getExtras().getString("aname");
			
			info1_location_text.setText(proviceName + cityName + areaName);
			
			sendProviceName = proviceName;
			sendCityName = cityName;
			SendAreaName = areaName;
			sendProviceCode=proviceCode;
			sendCityCode=cityCode;
			sendAreaCode=areaCode;
			
			for (String s : provinceAlias) {
				if (s.contains(proviceName)) {
					info1_line1.etContent.setText(s.substring(s.length() - 1));
					// Puts the cursor after the one-character prefix so the user continues typing
					// the plate.
					info1_line1.etContent.setSelection(1);
					break;
				}
			}
			updateViewForProvince(proviceCode);
			
		}
	}

	/**
	 * Fetches the saved vehicle details and shows the loading state while the request runs. On
	 * "0000" with data it binds the data; with no data it falls back to the first age band.
	 * Another return code shows the server message. Failure only ends the loading state, and an
	 * exception from getData is printed.
	 */
	private void getCarData() {

		AsyncGetCarDataService service = new AsyncGetCarDataService(	
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userName,
				"1", "中华联合财产保险公司",
				"mobile", "105");
		
		service.setGetCarDataServiceLinstener(new AsyncGetCarDataService.GetCarDataServiceLinstener() {

					@Override
					public void Success(httptaskresult result, CarVehicleModle item)
					{
						app.endLoading();

						if (item != null) 
						{
							if (item.returnCode.equals("0000")) {
								/*
								 * tip info item.data!=null 获取到数据
								 * item.data=null 首次登录没有数据
								 */
								if (item.data != null)
								{
									bindData(item);
								}
								else 
								{
									ci_age.setText(spinnerDesc[0]);
									ageCode = spinnerCode[0];
								}
							} 
							else 
							{
								showToast("" + item.returnMessage,toastLong);
							}
						}
					}

					@Override
					public void Start(httptaskresult result) {

						app.startLoading(CarInfoActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {

						// 注意：请求失败需要添加事件 让用户调用
						app.endLoading();
					}
				});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 是否为费改地区
	 */
	private void updateViewForProvince(String pCode) {

		// In a province listed in feigai, the age and sex rows are shown and "FEIGAI" is stored as
		// "1". Otherwise the rows are hidden and "0" is stored.
		if (isFeiGaiCtity(pCode)) 
		{
			ci_age_container.setVisibility(LinearLayout.VISIBLE);
			ci_sex_container.setVisibility(LinearLayout.VISIBLE);
			app.setSharedPreferences("FEIGAI", "1");
		}
		else 
		{
			ci_age_container.setVisibility(LinearLayout.GONE);
			ci_sex_container.setVisibility(LinearLayout.GONE);
			app.setSharedPreferences("FEIGAI", "0");
		}
		// Runs for both branches, so the "TIANJIN" preference always matches the current province
		// code.
		setSpecialTianjin(pCode);
	}

	/*
	 * 判断是否费改城市
	 */
	private boolean isFeiGaiCtity(String pCode) {
		// Linear search of feigai for an exact match of the code.
		boolean FEIGAI = false;
		for (String str : feigai) {
			if (pCode.equals(str)) {
				FEIGAI = true;
				break;
			}
		}
		return FEIGAI;
	}

	/*
	 * 天津
	 */
	private void setSpecialTianjin(String str) {
		if ("120000".equals(str)) {
			app.setSharedPreferences("TIANJIN", "1");
		} else {
			app.setSharedPreferences("TIANJIN", "0");
		}
	}

	private void bindData(CarVehicleModle item) {

		CarVehicleInfo data = item.data;

		// The list must be assigned before updateViewForProvince, which reads it.
		feigai = item.feigai;

		updateViewForProvince(data.proviceCode);

		// Dates are set only when non-empty, so empty server values leave the pickers unchanged.
		if (data.invoiceDate != null && !"".equals(data.invoiceDate)) 
		{
			newcar_date.setText(data.invoiceDate);
		}
		
		//注册日期
		if (data.cFstRegDte != null && !"".equals(data.cFstRegDte)) 
		{
			register_car_date.setText(data.cFstRegDte);
		}
		
		// 1061-男  1062-女  1063-企业， 默认男
		if ("1062".equals(data.sex))
		{
			identity_nv.setChecked(true);
			sexCode = "1062";
		}
		else 
		{
			identity_man.setChecked(true);
			sexCode = "1061";
		}
		
		// 代码341060-17岁及以下，341061-18到19岁，341062-20到24岁，341063-25到29岁，341064-30到34岁，341065-35到39岁，341066-40到44岁，341067-45到49岁，341068-50到54岁，341069-55到59岁，341070-60岁及以上
		for (int i=0; i < spinnerCode.length; i++) {
			if (spinnerCode[i].equals(data.ageLevel)) 
			{
				ci_age.setText(spinnerDesc[i]);
				ageCode = data.ageLevel;
				break;
			}
		}
		
		info1_location_text.setText(data.proviceName + data.cityName+ data.areaName);
		
		sendProviceName = data.proviceName;
		sendCityName = data.cityName;
		SendAreaName = data.areaName;
		sendProviceCode = data.proviceCode;
		sendCityCode = data.cityCode;
		sendAreaCode = data.areaCode;

		info1_line1.etContent.setText("" + data.vehicleNo);

		info1_line2.etContent.setText("" + data.ownerName);

		info1_line3.etContent.setText("" + data.contactName);

		info1_line4.etContent.setText("" + data.contactPhone);

		// 选择地址城市代码，做修改用
		proviceCode = data.proviceCode;
		cityCode = data.cityCode;
		areaCode = data.areaCode;

		proviceName = data.proviceName;
		cityName = data.cityName;
		areaName = data.areaName;
		
		vehicleNo = data.vehicleNo;

		// appendNewFlag drives the checkbox. Checking it rewrites the plate to "*-*", so the bound
		// plate is set again afterwards. Any value other than "0" or "1" is normalised to "0".
		newFlag= data.appendNewFlag;

		ownerName = data.ownerName;
		contactName = data.contactName;
		contactPhone = data.contactPhone;

		if ("0".equals(newFlag)) 
		{
			info1_ck_newcar.setChecked(false);
		} 
		else if ("1".equals(newFlag)) 
		{
			info1_ck_newcar.setChecked(true);
			info1_line1.etContent.setText("" + data.vehicleNo);
		}
		else
		{
			// For an unknown value the checkbox is not touched, so its views stay in whatever
			// state they already have.
			newFlag = "0";
		}
		
		UleLog.error("1111111111", "1111111111111");

	}

	/*
	 * 编辑车辆信息
	 */
	private void EditVehicleInfo() {

		// Sends the fields as CheckData last set them, so it must run after CheckData returns
		// true; sexCode in particular is only set there or in bindData.
		AsyncEditVehicleInfoService editService = new AsyncEditVehicleInfoService(					
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, proviceCode, cityCode,
				areaCode, proviceName, cityName, areaName, vehicleNo, newFlag,
				ownerName, contactName, contactPhone, sexCode,ageCode,invoiceDate,cFstRegDte);
		
		editService.setEditVehicleInfoServiceLinstener(new AsyncEditVehicleInfoService.EditVehicleInfoServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							CarVehicleModle item) {

						app.endLoading();

						if (item != null) {
							// On success the six location values are saved under fixed keys, then
							// the next page opens.
							if (item.returnCode.equals("0000")) {
								
								app.setSharedPreferences("car_info_location_province_key",sendProviceName);
								app.setSharedPreferences("car_info_location_city_key", sendCityName);
								app.setSharedPreferences("car_info_location_area_key", SendAreaName);
								app.setSharedPreferences("car_info_location_province_code_key",sendProviceCode);
								app.setSharedPreferences("car_info_location_city_code_key",sendCityCode);
								app.setSharedPreferences("car_info_location_area_code_key",sendAreaCode);
								
								goActy(CarEngineInfoActivity.class);
							} else {
								showToast("" + item.returnMessage,toastLong);
							}
						}
					}

					@Override
					public void Start(httptaskresult result) {

						app.startLoading(CarInfoActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {

						// 注意：请求失败需要添加事件 让用户调用
						app.endLoading();
					}
				});
		try {
			editService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the four inputs into fields and rejects the form with a toast when the owner or
	 * contact name fails ValueUtils.isChinese. Otherwise it reads both dates and clears the one
	 * that does not apply. A new car still showing "*-*" sends an empty registration date. An old
	 * car sends an empty invoice date. A new car with a real plate keeps both dates.
	 */
	private boolean CheckData() {
		
		// 车牌
		vehicleNo = info1_line1.getInputContent();
		// 车主、联系人姓名
		ownerName = info1_line2.getInputContent();
		contactName = info1_line3.getInputContent();
		// 联系电话
		contactPhone = info1_line4.getInputContent();
		
		boolean cf;
		if (!ValueUtils.isChinese(ownerName))
		{
			Toast.makeText(this, "请输入正确的中文姓名", Toast.LENGTH_SHORT).show();
			cf = false;
		}
		else if(!ValueUtils.isChinese(contactName))
		{
			Toast.makeText(this, "请输入正确的中文姓名", Toast.LENGTH_SHORT).show();
			cf = false;
		}
		else 
		{
			// 日期
			invoiceDate = newcar_date.getText().toString().trim();
			
			cFstRegDte = register_car_date.getText().toString().trim();

			// 新车未上牌时， 注册日期为空
			if (newFlag.equals("1")) {
				if ("*-*".equals(info1_line1.etContent.getText().toString().trim())) {
					cFstRegDte= "";
				}
			} 
			// 不是新车时， 发票日期为空
			if (newFlag.equals("0")) {
				invoiceDate = "";
			}

			// 性别
			if (identity_nv.isChecked())
				sexCode = "1062";
			else
				sexCode = "1061";
			cf = true;
		}
		return cf;
	}

	/**
	 * Returns a fixed name for this screen.
	 */
	@Override
	public String getName() {

		return "CarInfoActivity";
	}
}

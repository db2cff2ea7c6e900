/*
 * Collects car-insurance details for four parties (vehicle owner, policyholder, insured and
 * recipient), validates them and submits them in one request. On its first resume it fetches data
 * entered earlier and fills the form through initData. Address pickers return province, city and
 * area names and codes into one of three field sets, chosen by request code. Pressing next runs
 * judgeInfoNotNull, then combineData packs every party into the shared PersonInfo as comma-joined
 * strings in slot order owner, recipient, policyholder, insured, and requestData posts them. Two
 * checkboxes let the insured and the recipient reuse the policyholder's data; checking one hides
 * that party's section and mirrors the policyholder name into it.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncAmendInsureService;
import com.norvavel.ule.api.life.service.AsyncPostInsureService;
import com.norvavel.ule.common.life.domain.CarSureModel;
import com.norvavel.ule.common.life.domain.PersonInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.assist.DeclarePop;
import com.norvavel.ule.lifepay.carinsurance.assist.IdentityPop;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.util.IdcardValidator;

import java.lang.ref.WeakReference;

public class InputInsureActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes tell onActivityResult which of the three address slots (policyholder, insured,
	 * recipient) a picker result fills.
	 */
	private final int INSURE_REQUEST = 32; //投保请求码
	private final int BEINSURE_REQUEST = 48; //被保请求码
	private final int RECIEVE_REQUEST = 80; //配送请求码
	
	private RadioGroup indiction_group; //单选框组
	private String addressDesc ; //地址描述
	private String typeDesc; //证件类型描述
	/**
	 * Shared buffer for the submission, with one comma-separated value per party in each field.
	 * combineData rewrites every field before requestData reads it, so combineData must run first.
	 */
	private PersonInfo persons = new PersonInfo();
	/**
	 * Sent as "1" when the matching box is checked and "0" otherwise; combineData recomputes both
	 * before each submit, so the starting "1" only matters before the first pack.
	 */
	String iPhFlag = "1"; // 投保人与被保人是否相同
	String rPhFlag = "1"; // 投保人与收件人是否相同
	
	private DeclarePop declarePop; //投保声明泡泡框
	private TextView declare_insure; //申明(投保人)
	private TextView declare_be_insure; //申明(被保人)
	
	private IdentityPop identityPop; //证件类型选择泡泡框 
	
//	车主 
	private TextView ii_identity_owner; //车主证件类型
	private EditText ii_insurer; //投保人姓名
	private EditText owner_name; //车主姓名
	private EditText owner_number; //车主证件号码
//	投保人 
	private View sure; //投保人信息布局view
	private RadioButton identity_nv; //女(投保人)
	private RadioButton identity_man;//男(投保人)
	private TextView insure_address_select; //投保人省市区选择
	private EditText insure_address_input;//投保人详细地址
	private TextView ii_identity_insure;//投保人证件类型
	private EditText idcard_insure; //投保人证件号码
	private EditText phone_insure; //投保人手机号码
	private EditText email_insure; //投保人邮箱地址

//	被保人
	private CheckBox beinsured_check; //被保人与投保人信息相同
	private EditText beinsured_name; //被保人姓名（不相同）
	private View besure; //被保人信息布局view
	private RadioButton identity_be_nv; //女(被保人)
	private RadioButton identity_be_man; //男（被保人）
	private TextView beinsure_address_select; //被保人省市区选择
	private EditText beinsure_address_input; //被保人详细地址
	private TextView ii_identity_beinsure; //被保人证件类型
	private EditText idcard_beinsure; //被保人证件号码
	private EditText phone_beinsure; //被保人手机号码
	private EditText email_beinsure; //被保人邮箱地址
	
//	收件人
	private CheckBox same_insure; //收件人与投保人信息相同
	private EditText recieve_name;//收件人姓名
	private View reciever; //收件人布局view
	private EditText detail_address; //详细地址
	private EditText cp_phone; //收件手机号码
	private TextView address_select; //收件地址省市区选择
	private Button ii_next; //下一步
//	string省、市、区对应的名称和代码 （投保人、被保人、收件人）
	private String iProvinceName,iCityName,iAreaName,iProvinceCode = "",iCityCode = "",iAreaCode = "",
	bProvinceName,bCityName,bAreaName,bProvinceCode = "",bCityCode = "",bAreaCode = "",
	rProvinceName,rCityName,rAreaName,rProvinceCode = "",rCityCode = "",rAreaCode = "";	
	private HorizontalScrollView hs;
	/**
	 * Indexed by card-type tag minus one, so tag 1 shows the first entry and tag 3 the last; a tag
	 * outside 1 to 3 makes initData throw ArrayIndexOutOfBoundsException.
	 */
	String[] typeString = new String[] {"身份证", "护照", "军官证" };
	/**
	 * Makes onResume fetch stored data only once for this instance, so later resumes keep what the
	 * user has typed.
	 */
	private boolean isFirst = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_input_insure);
		
		// Publishes this instance through the static weak reference, which does not keep the
		// activity alive.
		inputInsure = new WeakReference<BaseActivity>(this); 
		
		initTitleBar();
		initView();
	}
	//标题栏初始化
	private void initTitleBar()
	{
		requestTitleBar().setTitle("录入投保信息");
	}
	
	//view初始化
	private void initView()
	{   
		// The third child of this group starts out checked.
		indiction_group = (RadioGroup) findViewById(R.id.indiction_group);
		((RadioButton)indiction_group.getChildAt(2)).setChecked(true);
		
		addressDesc = getResources().getString(R.string.car_address_insure);
		// typeDesc is the card-type placeholder; judgeInfoNotNull compares each card-type label
		// against it to tell whether a type was picked.
		typeDesc = getResources().getString(R.string.car_type_insure);
		
		// One popup is built from its own inflated layout and reused; onClick only swaps its text
		// between the policyholder and insured wording.
		View pop = getLayoutInflater().inflate(R.layout.ulife_declare_pop, null);
		declarePop = new DeclarePop(pop);
		declare_insure = (TextView) findViewById(R.id.declare_insure);
		declare_be_insure = (TextView) findViewById(R.id.declare_be_insure);
		
		declare_insure.setOnClickListener(this);
		declare_be_insure.setOnClickListener(this);
		
		identityPop = new IdentityPop(this);

		ii_identity_owner = (TextView) findViewById(R.id.ii_identity_owner);
		ii_insurer = (EditText) findViewById(R.id.ii_insurer);
		
		// The policyholder and insured sections contain the same child ids, so each lookup is
		// scoped to its parent view to reach the right copy.
		sure = findViewById(R.id.sure_info);
		identity_nv = (RadioButton)sure.findViewById(R.id.identity_nv);
		identity_man = (RadioButton)sure.findViewById(R.id.identity_man);
		insure_address_select = (TextView) sure.findViewById(R.id.insure_address_select);
		insure_address_input = (EditText) sure.findViewById(R.id.insure_address_input);
		ii_identity_insure = (TextView) sure.findViewById(R.id.ii_identity_insure);
		idcard_insure = (EditText) sure.findViewById(R.id.idcard_insure);
		phone_insure = (EditText) sure.findViewById(R.id.phone_insure);
		email_insure = (EditText) sure.findViewById(R.id.email_insure);
		
		beinsured_check = (CheckBox) findViewById(R.id.beinsured_check);
		beinsured_name = (EditText) findViewById(R.id.beinsured_name);
		
		besure = findViewById(R.id.besure_info);
		identity_be_nv = (RadioButton)besure.findViewById(R.id.identity_nv);
		identity_be_man = (RadioButton)besure.findViewById(R.id.identity_man);
		beinsure_address_select = (TextView) besure.findViewById(R.id.insure_address_select);
		// Both sections start with the same address prompt, so the insured one gets its own
		// wording; judgeInfoNotNull checks for exactly this text to detect an unchosen insured
		// address.
		beinsure_address_select.setText("请选择被保险人地址");
		beinsure_address_input = (EditText) besure.findViewById(R.id.insure_address_input);
		ii_identity_beinsure = (TextView) besure.findViewById(R.id.ii_identity_insure);
		idcard_beinsure = (EditText) besure.findViewById(R.id.idcard_insure);
		phone_beinsure = (EditText) besure.findViewById(R.id.phone_insure);
		email_beinsure = (EditText) besure.findViewById(R.id.email_insure);
		
		owner_name = (EditText) findViewById(R.id.owner_name);
		// Prefills the owner name from the value the application helper saved under the key
		// chezhu.
		owner_name.setText(app.getSharedPreferences("chezhu")); //读取保存的车主姓名
		owner_number = (EditText) findViewById(R.id.owner_number);
		
		same_insure = (CheckBox) findViewById(R.id.same_insure);
		recieve_name = (EditText) findViewById(R.id.recieve_name);
		reciever = findViewById(R.id.reciever);
		detail_address = (EditText) findViewById(R.id.detail_address);
		cp_phone = (EditText) findViewById(R.id.cp_phone);
		address_select = (TextView) findViewById(R.id.address_select);
		
		ii_next = (Button) findViewById(R.id.ii_next);
		
		// All three address labels share one listener that picks the request code by view
		// identity.
		insure_address_select.setOnClickListener(addressClick);
		beinsure_address_select.setOnClickListener(addressClick);
		address_select.setOnClickListener(addressClick);
		
		ii_next.setOnClickListener(this);
		ii_identity_owner.setOnClickListener(this);
		ii_identity_insure.setOnClickListener(this);
		ii_identity_beinsure.setOnClickListener(this);

		// Editing the policyholder name mirrors it into the insured and recipient name fields
		// while their same-as boxes are checked.
		ii_insurer.addTextChangedListener(watcher);
		beinsured_check.setOnCheckedChangeListener(sameCheck);
		same_insure.setOnCheckedChangeListener(sameCheck);
		
		// The saved location is shown as the policyholder's address at first and also fills the
		// i* fields, so the policyholder slot uses these saved values until the user picks an
		// address.
		recProviceName = app.getSharedPreferences("car_info_location_province_key");
		recCityName = app.getSharedPreferences("car_info_location_city_key");
		recdAreaName = app.getSharedPreferences("car_info_location_area_key");
		recCityCode = app.getSharedPreferences("car_info_location_city_code_key");
		recAreaCode = app.getSharedPreferences("car_info_location_area_code_key");
		recProviceCode = app.getSharedPreferences("car_info_location_province_code_key");
		insure_address_select.setText(recProviceName+recCityName+recdAreaName);
		iProvinceCode = recProviceCode;
		iProvinceName = recProviceName;
		iCityCode = recCityCode;
		iCityName = recCityName;
		iAreaCode = recAreaCode;
		iAreaName = recdAreaName;
	}
	@Override
	public void onClick(View v) {

		// Dispatches by view id. Next submits only when every required field passes validation,
		// and combineData must precede requestData because the request reads the freshly packed
		// persons.
		if(v.getId() == R.id.declare_be_insure)
			declarePop.setTextAndPop(getResources().getString(R.string.declare_be_insure_text),v);
		else if(v.getId() == R.id.declare_insure)
			declarePop.setTextAndPop(getResources().getString(R.string.declare_insure_text),v);
		else if(v.getId() == R.id.ii_next){
			if(judgeInfoNotNull()){//数据不为空，进行数据的组合和服务提交
				combineData();
				requestData();
			}
		}
		else if(v.getId() == R.id.ii_identity_insure||v.getId() ==R.id.ii_identity_owner)
			identityPop.show((TextView)v);
	}
	/**
	 * Saved location names and codes read in initView. They seed the policyholder address and
	 * replace all address slots in requestData when every slot's code is empty.
	 */
	private String recProviceName ; //收件地址省名
	private String recCityName; //收件地址市名
	private String recdAreaName; //收件地址区县名
	private String recCityCode,recAreaCode,recProviceCode;
	/**
	 * Each launch opens the same picker activity; only the request code differs, so the result
	 * lands in the matching field set.
	 */
	private View.OnClickListener addressClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			if(v==insure_address_select)
			{
				startActivityForResult(new Intent(InputInsureActivity.this, CarGetAddressActivity.class), INSURE_REQUEST);
			}else if(v==beinsure_address_select)
			{
				startActivityForResult(new Intent(InputInsureActivity.this, CarGetAddressActivity.class), BEINSURE_REQUEST);
			}else if(v==address_select)
			{
				startActivityForResult(new Intent(InputInsureActivity.this, CarGetAddressActivity.class), RECIEVE_REQUEST);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// -1 is Activity.RESULT_OK; a cancelled pick leaves the slot's previous names, codes and
		// label untouched.
		if(resultCode==-1)
		{
			if(requestCode==INSURE_REQUEST)
			{
				// The picker returns six values under pcode, pname, ccode, cname, acode and aname.
				// The label joins the three names with no separator, so names P, C and A show as
				// PCA.
				iProvinceCode = data.getStringExtra("pcode");
				iProvinceName = data.getStringExtra("pname");
				iCityCode = data.getStringExtra("ccode");
				iCityName = data.getStringExtra("cname");
				iAreaCode = data.getStringExtra("acode");
				iAreaName = data.getStringExtra("aname");
				insure_address_select.setText(iProvinceName+iCityName+iAreaName);
			}else if(requestCode==BEINSURE_REQUEST)
			{
				bProvinceCode = data.getStringExtra("pcode");
				bProvinceName = data.getStringExtra("pname");
				bCityCode = data.getStringExtra("ccode");
				bCityName = data.getStringExtra("cname");
				bAreaCode = data.getStringExtra("acode");
				bAreaName = data.getStringExtra("aname");
				beinsure_address_select.setText(bProvinceName+bCityName+bAreaName);
			}else if(requestCode==RECIEVE_REQUEST)
			{
				rProvinceCode = data.getStringExtra("pcode");
				rProvinceName = data.getStringExtra("pname");
				rCityCode = data.getStringExtra("ccode");
				rCityName = data.getStringExtra("cname");
				rAreaCode = data.getStringExtra("acode");
				rAreaName = data.getStringExtra("aname");
				address_select.setText(rProvinceName+rCityName+rAreaName);
			}
		}
	}
	/**
	 * Used by judgeInfoNotNull only when a card-type label reads 身份证; numbers for the other types
	 * are checked only for being non-empty.
	 */
	private IdcardValidator idcardValidator = new IdcardValidator();

	//提交数据
	private void requestData()
	{ 
		// 地址代码均为空时，使用保存的定位省市区信息
		if (persons.provinceCode.equals(",,,")) {
			// provinceCode is exactly ",,," only when all four slots, the owner's included,
			// carried empty codes. The rewrite keeps the owner slot empty and puts the saved
			// location into the other three: a saved code X gives ",X,X,X", and the names and
			// other codes follow the same pattern.
			persons.provinceName = ","+recProviceName +","+recProviceName+","+recProviceName;
			persons.cityName = ","+recCityName+","+recCityName+","+recCityName;
			persons.areaName = ","+recdAreaName+","+recdAreaName+","+recdAreaName;
			persons.provinceCode = ","+recProviceCode+","+recProviceCode+","+recProviceCode;
			persons.areaCode = ","+recAreaCode+","+recAreaCode+","+recAreaCode;
			persons.cityCode = ","+recCityCode+","+recCityCode+","+recCityCode;
		}
		
		// Posts the comma-joined party strings together with iPhFlag and rPhFlag; the listener is
		// attached before getData starts the call.
		final AsyncPostInsureService service = new AsyncPostInsureService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo,"",
				PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,persons.type,persons.name,persons.sex,persons.cardType,persons.cardNo,
				persons.phone,persons.provinceCode,persons.cityCode,persons.areaCode,persons.address,persons.email,
				iPhFlag,rPhFlag,persons.provinceName,persons.cityName,persons.areaName);
		service.setPostInsureServiceLinstener(new AsyncPostInsureService.PostInsureServiceLinstener(){

			@Override
			public void Success(httptaskresult result, CarSureModel item) {
				// The loading view opened in Start is closed on both Success and Failure; a null
				// item leaves the screen as it is.
				app.endLoading();
				if(item!=null)
				{
					// "0000" counts as success: the returned model goes to CarBeSureActivity under
					// the key sure_data. Any other code shows the server's message instead.
					if(item.returnCode.equals("0000"))
					{
						Bundle bundle = new Bundle();
						bundle.putSerializable("sure_data", item);
						goActy(CarBeSureActivity.class, bundle);
					}else
					{
						showToast(item.returnMessage, toastLong);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(InputInsureActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}});
		try {
			// An exception thrown while starting the request is only printed, so the user sees no
			// message for it.
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /* 数据的组合，投保人、被保人、 收件人信息相同时按照逗号追加进PersonInfo对象输送给服务器*/
	private void sameData()
	{ 
		// Appends one slot filled from the policyholder section. combineData calls it for the
		// recipient slot, the insured slot, or both when their same-as box is checked. A party
		// copied this way gets the policyholder's sex, card, phone, email and address as well as
		// the name.
		String name;
		persons.name = persons.name + "," + ii_insurer.getText().toString().trim();
		if(identity_nv.isChecked()){
			name = "1";
			persons.sex = persons.sex + "," + name;
		}else{
			name = "2"; //2表示性别为男;1代表女性
			persons.sex = persons.sex + "," + name;
		}
		// The card type comes from the label's Integer tag; if no tag was set, string
		// concatenation writes the text null into this slot.
		persons.cardType = persons.cardType + "," + (Integer) ii_identity_insure.getTag();
		persons.cardNo  = persons.cardNo + "," + idcard_insure.getText().toString().trim();
		persons.phone = persons.phone + "," + phone_insure.getText().toString().trim();
		persons.email = persons.email + "," + email_insure.getText().toString().trim();
		persons.areaCode = persons.areaCode + "," + iAreaCode;
		persons.cityCode = persons.cityCode + "," + iCityCode;
		persons.provinceCode = persons.provinceCode + "," + iProvinceCode;
		persons.provinceName = persons.provinceName + "," + iProvinceName;
		persons.cityName = persons.cityName + "," + iCityName;
		persons.areaName = persons.areaName + "," + iAreaName;
		persons.address = persons.address  + "," + insure_address_input.getText().toString().trim();
	}

	private void initData(CarSureModel item)
	{
		// Entries are matched by numeric type: 1 owner, 2 policyholder, 3 insured, 5 recipient.
		// Other numbers match no case and are skipped, and a non-numeric type makes parseInt
		// throw.
		for(PersonInfo p:item.personList){
			switch(Integer.parseInt(p.type))
			{
			case 1:
				owner_name.setText(p.name);
				// An empty cardType for the owner, policyholder or insured returns from initData
				// at once, so later entries and the checkbox step after the loop are not applied.
				// Otherwise break moves on to the next entry.
				if(!p.cardType.equals(""))
				{
					int tag = Integer.parseInt(p.cardType);
					// The stored tag picks the label: cardType 2 shows typeString[1]. The tag is
					// kept on the view so combineData can send it back.
					ii_identity_owner.setText(typeString[tag-1]);
					ii_identity_owner.setTag(tag);
					owner_number.setText(p.cardNo);
					break;
				}
				return;
			case 2:
				ii_insurer.setText(p.name);
				// Sex "1" selects the female button and anything else the male one, matching the
				// codes combineData sends.
				if(p.sex.equals("1")){
					identity_nv.setChecked(true);
				}else{
					identity_man.setChecked(true);
				}
				if(!p.cardType.equals(""))
				{
					int tag = Integer.parseInt(p.cardType);
					ii_identity_insure.setText(typeString[tag-1]);
					ii_identity_insure.setTag(tag);
					idcard_insure.setText(p.cardNo);
					phone_insure.setText(p.phone);
					email_insure.setText(p.email);
					insure_address_input.setText(p.address);
					iProvinceCode = p.provinceCode;
					iProvinceName = p.provinceName;
					iCityCode = p.cityCode;
					iCityName = p.cityName;
					iAreaCode = p.areaCode;
					iAreaName = p.areaName;
					insure_address_select.setText(iProvinceName+iCityName+iAreaName);
					break;
				}
				return;
			case 3:
				beinsured_name.setText(p.name);
				if(p.sex.equals("1")){
					identity_be_nv.setChecked(true);
				}else{
					identity_be_man.setChecked(true);
				}
				if(!p.cardType.equals(""))
				{
					int tag = Integer.parseInt(p.cardType);
					ii_identity_beinsure.setText(typeString[tag-1]);
					ii_identity_beinsure.setTag(tag);
					idcard_beinsure.setText(p.cardNo);
					phone_beinsure.setText(p.phone);
					email_beinsure.setText(p.email);
					beinsure_address_input.setText(p.address);
					bProvinceCode = p.provinceCode;
					bProvinceName = p.provinceName;
					bCityCode = p.cityCode;
					bCityName = p.cityName;
					bAreaCode = p.areaCode;
					bAreaName = p.areaName;
					beinsure_address_select.setText(bProvinceName+bCityName+bAreaName);
					break;
				}
				return;
			case 5:
				// The recipient has no card fields, so it is filled whatever its cardType holds.
				recieve_name.setText(p.name);
				cp_phone.setText(p.phone);
				detail_address.setText(p.address);
				rProvinceCode = p.provinceCode;
				rProvinceName = p.provinceName;
				rCityCode = p.cityCode;
				rCityName = p.cityName;
				rAreaCode = p.areaCode;
				rAreaName = p.areaName;
				address_select.setText(rProvinceName+rCityName+rAreaName);
				break;
			}
		}
		// Checking a box here fires sameCheck, which copies the policyholder name and hides that
		// section. Equal names alone mark the parties as the same, and an iPhFlag of "1" in the
		// stored policy also checks the insured box.
		if(recieve_name.getText().toString().equals(ii_insurer.getText().toString())){
			same_insure.setChecked(true);
		}
		if(beinsured_name.getText().toString().equals(ii_insurer.getText().toString())){
			beinsured_check.setChecked(true);
		}
		if(item.policyInfo.iPhFlag.equals("1")){
			beinsured_check.setChecked(true);
		}
	}
	
	/* 
	 * 车主、投保人、被保人、收件人数据的组合，并按照逗号间隔追加进PersonInfo对象 
	 */
	private void combineData()
	{
		//数据初始化
		persons.type = "1";
		// The owner slot resets every field, so repeated submits do not pile up slots. The owner's
		// sex is always sent as 2, and its phone, email, address and region fields are left empty.
		persons.name = owner_name.getText().toString().trim();
		persons.cardType = ((Integer)ii_identity_owner.getTag()) + "";
		persons.cardNo = owner_number.getText().toString().trim();
		persons.sex = "2";
		persons.phone = "";
		persons.email = "";
		persons.address = "";
		persons.areaCode = "";
		persons.cityCode = "";
		persons.provinceCode = "";
		persons.provinceName = "";
		persons.cityName = "";
		persons.areaName = "";
		
		//车主、收件人信息的组合
		persons.type = persons.type +","+"5";
		// The recipient is packed second, before the policyholder, so the slot order matches the
		// type string "1,5,2,3". A separate recipient gets empty card fields and email and sex 2.
		if (same_insure.isChecked()) {
			sameData();
		}else {
			persons.name = persons.name +","+recieve_name.getText().toString().trim();
			persons.cardType = persons.cardType +",";
			persons.cardNo = persons.cardNo +",";
			persons.sex = persons.sex +","+"2";
			persons.phone = persons.phone +","+cp_phone.getText().toString().trim();
			persons.email = persons.email +",";
			persons.address = persons.address +","+detail_address.getText().toString().trim();
			persons.areaCode = persons.areaCode + "," + rAreaCode;
			persons.cityCode = persons.cityCode + "," + rCityCode;
			persons.provinceCode = persons.provinceCode + "," + rProvinceCode;
			persons.provinceName = persons.provinceName + "," + rProvinceName;
			persons.cityName = persons.cityName + "," + rCityName;
			persons.areaName = persons.areaName + "," + rAreaName;
		}
		
		//车主、投保人信息的组合
		String name;
		// Example: owner A with tag 1, separate recipient B, policyholder C with tag 2 and an
		// insured same as the policyholder give name "A,B,C,C" and cardType "1,,2,2".
		persons.type = persons.type +","+"2";
		persons.name = persons.name +","+ii_insurer.getText().toString().trim();
		if(identity_nv.isChecked()){
			name = "1";
			persons.sex = persons.sex +","+ name;
		}else{
			name = "2";//2表示性别为男;1代表女性
			persons.sex = persons.sex +","+ name;
		}
		persons.cardType = persons.cardType +","+ (Integer) ii_identity_insure.getTag();
		persons.cardNo = persons.cardNo +","+ idcard_insure.getText().toString().trim();
		persons.phone = persons.phone +","+ phone_insure.getText().toString().trim();
		persons.email = persons.email +","+email_insure.getText().toString().trim();
		persons.areaCode = persons.areaCode + "," + iAreaCode;
		persons.cityCode = persons.cityCode + "," + iCityCode;
		persons.provinceCode = persons.provinceCode + "," + iProvinceCode;
		persons.provinceName = persons.provinceName + "," + iProvinceName;
		persons.cityName = persons.cityName + "," + iCityName;
		persons.areaName = persons.areaName + "," + iAreaName;
		persons.address = persons.address +","+insure_address_input.getText().toString().trim();
		
		//车主、投保人、被保人信息的组合
		persons.type = persons.type +","+"3";
		// A checked insured box appends a second copy of the policyholder slot through sameData.
		if (beinsured_check.isChecked()) {
			sameData();
		}else {
			persons.name = persons.name +","+beinsured_name.getText().toString().trim();
			if(identity_be_nv.isChecked()){
				name = "1";
				persons.sex = persons.sex +","+ name;
			}else{
				name = "2";//2表示性别为男;1代表女性
				persons.sex = persons.sex +","+ name;
			}
			persons.cardType = persons.cardType +","+ (Integer) ii_identity_beinsure.getTag();
			persons.cardNo = persons.cardNo +","+ idcard_beinsure.getText().toString().trim();
			persons.phone = persons.phone +","+ phone_beinsure.getText().toString().trim();
			persons.email = persons.email +","+email_beinsure.getText().toString().trim();
			persons.areaCode = persons.areaCode + "," + bAreaCode;
			persons.cityCode = persons.cityCode + "," + bCityCode;
			persons.provinceCode = persons.provinceCode + "," + bProvinceCode;
			persons.provinceName = persons.provinceName + "," + bProvinceName;
			persons.cityName = persons.cityName + "," + bCityName;
			persons.areaName = persons.areaName + "," + bAreaName;
			persons.address = persons.address +","+beinsure_address_input.getText().toString().trim();
		}
		
		// Both flags are taken from the boxes at packing time, so they match the strings just
		// built.
		if(beinsured_check.isChecked()){ //判断投保人与被保人的关系
			iPhFlag = "1";
		}else{
			iPhFlag = "0";
		}
		if(same_insure.isChecked()){
			rPhFlag = "1";
		}else{
			rPhFlag = "0";
		}
	}
	
	/*判断数据是否为空*/
	private boolean judgeInfoNotNull() 
	{
		// Checks run in a fixed order: policyholder, then owner, then the insured and the
		// recipient only when their same-as box is unchecked. The first failure shows its toast
		// and returns false, so the user fixes one field at a time.
		String idcard_owner;
		// 获取投保人各条信息，进行不为空的判断
		if(insure_address_select.getText().toString().equals("请选择投保人地址")){
			showToast("请选择投保人地址", toastLong);
			return false;
		}
		
		// A card-type label still equal to the typeDesc placeholder means no type was picked.
		if(ii_identity_insure.getText().toString().equals(typeDesc)){
			showToast("请选择投保人证件类型", toastLong);
			return false;
		}
		
		if(ii_insurer.getText().toString().trim().equals("")){
			showToast("请输入投保人姓名", toastLong);
			return false;
		}
		
		// Only the 身份证 type is format-checked with IdcardValidator; the other two types only need
		// a non-empty number.
		String insure_idcard = idcard_insure.getText().toString().trim(); 
		if (insure_idcard.equals("")){
			showToast("请输入投保人证件号码", toastLong);
			return false;
		}else if("身份证".equals(ii_identity_insure.getText().toString())&&!idcardValidator.isValidatedAllIdcard(insure_idcard)){
			showToast("投保人证件号码不正确", toastLong);
			return false;
		}
		if(phone_insure.getText().toString().trim().equals("")){
			showToast("请输入投保人手机号码", toastLong);
			return false;
		}
		if(email_insure.getText().toString().trim().equals("")){
			showToast("请输入投保人邮箱", toastLong);
			return false;
		}
		if(insure_address_input.getText().toString().trim().equals("")){
			showToast("请输入投保人地址", toastLong);
			return false;
		}
		
		// 获取车主各条信息，进行不为空的判断
		if(ii_identity_owner.getText().toString().equals(typeDesc)){
			showToast("请选择车主证件类型", toastLong);
			return false;
		}
		if(owner_name.getText().toString().trim().equals("")){
			showToast("请输入车主名字", toastLong);
			return false;
		}
		idcard_owner = owner_number.getText().toString().trim();
		if (idcard_owner.equals("")) {
			showToast("请输入车主证件号码", toastLong);
			return false;
		} else if ("身份证".equals(ii_identity_owner.getText().toString())&&!idcardValidator.isValidatedAllIdcard(idcard_owner)) {
			showToast("车主证件号码不正确", toastLong);
			return false;
		}
		
		
		// Insured fields are skipped when the insured box is checked, because combineData then
		// copies the policyholder instead.
		if(!beinsured_check.isChecked()){ 
			// 获取被保人各条信息，进行不为空的判断
			if(beinsure_address_select.getText().toString().equals("请选择被保险人地址")){
				showToast("请选择被保险人地址", toastLong);
				return false;
			}
			if(ii_identity_beinsure.getText().toString().equals(typeDesc)){
				showToast("请选择被保险人证件类型", toastLong);
				return false;
			}
			if(beinsured_name.getText().toString().trim().equals("")){
				showToast("请输入被保险人姓名", toastLong);
				return false;
			}
			String beinsure_idcard = idcard_beinsure.getText().toString().trim(); 
			if (beinsure_idcard.equals("")){
				showToast("请输入被保险人证件号码", toastLong);
				return false;
			}
			if("身份证".equals(ii_identity_beinsure.getText().toString())&&!idcardValidator.isValidatedAllIdcard(beinsure_idcard)){
				showToast("被保险人证件号码不正确", toastLong);
				return false;
			}
			if(phone_beinsure.getText().toString().trim().equals("")){
				showToast("请输入被保险人手机号码", toastLong);
				return false;
			}
			if(email_beinsure.getText().toString().trim().equals("")){
				showToast("请输入被保险人邮箱", toastLong);
				return false;
			}
			if(beinsure_address_input.getText().toString().trim().equals("")){
				showToast("请输入被保险人地址", toastLong);
				return false;
			}
		}
		
		// Recipient checks are skipped in the same way when same_insure is checked; otherwise the
		// address label must differ from its 请选择配送地址 prompt.
		if (!same_insure.isChecked()) {
			// 获取收件人各条信息，进行不为空的判断
			if(recieve_name.getText().toString().trim().equals("")){
				showToast("请输入收件人姓名", toastLong);
				return false;
			}
			if(detail_address.getText().toString().trim().equals("")){
				showToast("请输入配送地址", toastLong);
				return false;
			}
			if(cp_phone.getText().toString().trim().equals("")){
				showToast("请输入收件人手机号码", toastLong);
				return false;
			}
			if(address_select.getText().toString().equals("请选择配送地址")){
				showToast("请选择配送地址", toastLong);
				return false;
			}
		}
	
		return true;
	}


	/**
	 * onTextChanged rewrites the mirrored name fields on every keystroke. Once a box is unchecked,
	 * its field keeps the last copied text.
	 */
	private TextWatcher watcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(beinsured_check.isChecked()){
				beinsured_name.setText(s);
			}
			if(same_insure.isChecked()){
				recieve_name.setText(s);
			}
		}
	};
	
	/**
	 * Handles both same-as boxes; any button other than beinsured_check is treated as same_insure.
	 * Checking copies the current policyholder name and hides the section. Unchecking shows the
	 * section again but leaves the copied name in place.
	 */
	private CompoundButton.OnCheckedChangeListener sameCheck = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView == beinsured_check){
				if(isChecked){
					beinsured_name.setText(ii_insurer.getText().toString());
					besure.setVisibility(View.GONE);
					// The insured name is looked up on the activity rather than inside besure.
					// Disabling it keeps the mirrored value from being edited while the box is
					// checked, and unchecking enables it again.
					beinsured_name.setEnabled(false);
					beinsured_name.setClickable(false);
				}else{
					besure.setVisibility(View.VISIBLE);
					beinsured_name.setEnabled(true);
					beinsured_name.setClickable(true);
				}
			}else{
				if(isChecked)
				{
					recieve_name.setText(ii_insurer.getText().toString());
					reciever.setVisibility(View.GONE);
				}else{
					reciever.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// isFirst is cleared right after the request starts, whether or not it succeeds, so a
		// failed fetch is not retried on later resumes.
		if(isFirst)
		{
			final AsyncAmendInsureService service = new AsyncAmendInsureService(PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo,"",
					PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.domainUser.userID);
			service.setAmendInsureServiceLinstener(new AsyncAmendInsureService.AmendInsureServiceLinstener(){
				@Override
				public void Success(httptaskresult result, CarSureModel item) {
					app.endLoading();
					if(item!=null)
					{
						if(item.returnCode.equals("0000"))
						{
							// On success the stored parties fill the form through initData; any
							// other return code shows the server's message.
							initData(item);
						}else 
							showToast(item.returnMessage, toastLong);
					}
				}
				@Override
				public void Start(httptaskresult result) {
					app.startLoading(InputInsureActivity.this);
				}
				@Override
				public void Failure(httptaskresult result) {
					app.endLoading();
				}});
			try {
				service.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isFirst = false;
		}
	}
	@Override
	public String getName() {
		// Fixed identifier this screen reports through BaseActivity's getName.
		return "InputInsureActivity";
	}
	
	/**
	 * Set in onCreate. Because the reference is weak, it does not stop the activity from being
	 * collected, so readers must handle a cleared reference.
	 */
	public static WeakReference<BaseActivity> inputInsure;
}

/*
 * Shows the details of one car insurance order, fetched by the order id passed in the launching
 * intent under ESCORDERID. onCreate sets the layout, binds every view in initView, then calls
 * getData, whose listener shows a loading indicator on start and ends it on success or failure.
 * Only a result whose return code is "0000" is stored in sureModel and handed to filldata, which
 * copies vehicle, people, coverage items, compulsory insurance and price totals into the bound
 * views. Any other code shows the server's message as a toast. filldata writes into fields that
 * initView sets, so initView must run first.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncGetOrderDetailService;
import com.norvavel.ule.common.life.domain.CarSureModel;
import com.norvavel.ule.common.life.domain.PersonInfo;
import com.norvavel.ule.common.life.domain.VciItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.assist.SureItem;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.util.String2Double;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CarOrderDetailActivity extends BaseActivity{

	private TextView sure_carnumber;
	private TextView sure_enginenumber;
	private TextView sure_discern;
	private TextView sure_holder;
	private TextView sure_regist_date;
	private TextView sure_brand;
	private LinearLayout sure_regist_date_layout;
	//投保人
	private TextView sure_insure_name;
	private View insure_person;
	private TextView sure_insure_type;
	private TextView sure_insure_number;
	private TextView sure_insure_phone;
	private TextView sure_insure_email;
	private TextView sure_insure_address;
	//被保人
	private TextView sure_beinsure_name;
	private View beinsure_person;
	private TextView sure_beinsure_type;
	private TextView sure_beinsure_number;
	private TextView sure_beinsure_phone;
	private TextView sure_beinsure_email;
	private TextView sure_beinsure_address;
	//车主
	private TextView sure_owner_name;
	private TextView sure_owner_type;
	private TextView sure_owner_number;
	//险种
	private LinearLayout pay_container;
	private TextView strong_pay;
	private TextView bu_taxes;
	private TextView overdue;
	private TextView now_taxes;
	private TextView should_pay;
	//保险期限
	private TextView sure_effective_date;
	private TextView sure_issue_date;
	
	private CarSureModel sureModel;
	
	private PersonInfo  insure;
	private PersonInfo  beinsure;
	private PersonInfo owner;
	
	private TextView car_pay;
	private TextView post_pay;
	private TextView car_boat_pay;
	private TextView total_pay;
	private TextView save_describle; // 原价及节省金额
	/**
	 * Set in filldata as primaryPrice minus totalPrice, formatted from a double.
	 */
	private String savePrice="";// 节约的价格
	/**
	 * Set in filldata from order amounts; includes the compulsory insurance and vehicle tax only
	 * when tciFlag is "1".
	 */
	private String totalPrice="";// 总价
	private String primaryPrice="";// 原价
	private TextView phone_label;
	private TextView email_label;
	private TextView address_label;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_car_order_detail);
		requestTitleBar().setTitle("车险订单详情");
		initView();
		// If the extra is absent, null is passed on as the order id.
		getData(getIntent().getStringExtra(CarOrderDetailActivity.ESCORDERID));
	}
	/**
	 * Builds the detail request from application-wide config, device and user data plus the order
	 * id; results arrive through the listener below.
	 */
	private void getData(String  escOrderId) {
		AsyncGetOrderDetailService as=new AsyncGetOrderDetailService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, escOrderId);
		as.setGetOrderDetailLinstener(new AsyncGetOrderDetailService.GetOrderDetailLinstener() {
			
			@Override
			public void Success(httptaskresult ret, CarSureModel returninfo) {
				app.endLoading();
				// A null result only ends loading; the views stay untouched.
				if(returninfo!=null){
					if(returninfo.returnCode.equals("0000")){
						container.setVisibility(View.VISIBLE);
						// filldata reads only this field, so it must be assigned before the call.
						sureModel=returninfo;
						filldata();
					}else{
						showToast(returninfo.returnMessage, toastLong);
					}
				}
			}
			
			@Override
			public void Start(httptaskresult ret) {
				CarOrderDetailActivity.this.app.startLoading(CarOrderDetailActivity.this);
				
			}
			
			@Override
			public void Failure(httptaskresult ret) {
				app.endLoading();
				
			}
		});
		// Exceptions from starting the request are printed and not shown to the user.
		try {
			as.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getName() {
		return "CarOrderDetailActivity";
	}
	
	public static final String ESCORDERID="esc_order_id";
	private LinearLayout container;
	
	private void initView() {
		container=(LinearLayout) findViewById(R.id.container);
		sure_carnumber=(TextView) findViewById(R.id.sure_carnumber);
		sure_enginenumber=(TextView) findViewById(R.id.sure_enginenumber);
		sure_discern=(TextView) findViewById(R.id.sure_discern);
		sure_holder=(TextView) findViewById(R.id.sure_holder);
		sure_regist_date=(TextView) findViewById(R.id.sure_regist_date);
		sure_brand=(TextView) findViewById(R.id.sure_brand);
		sure_regist_date_layout=(LinearLayout) findViewById(R.id.sure_regist_date_layout);
		//投保人
		sure_insure_name=(TextView) findViewById(R.id.sure_insure_name);
		// Both person blocks use the same child ids, so each field is looked up inside its own
		// parent view rather than on the whole activity, which would return the first match only.
		insure_person=findViewById(R.id.insure_person);
		sure_insure_type=(TextView) insure_person.findViewById(R.id.sure_insure_type);
		sure_insure_number=(TextView) insure_person.findViewById(R.id.sure_insure_number);
		sure_insure_phone=(TextView) insure_person.findViewById(R.id.sure_insure_phone);
		sure_insure_email=(TextView) insure_person.findViewById(R.id.sure_insure_email);
		sure_insure_address=(TextView) insure_person.findViewById(R.id.sure_insure_address);
		//被保人
		sure_beinsure_name=(TextView) findViewById(R.id.sure_beinsure_name);
		beinsure_person=findViewById(R.id.beinsure_person);
		sure_beinsure_type=(TextView) beinsure_person.findViewById(R.id.sure_insure_type);
		sure_beinsure_number=(TextView) beinsure_person.findViewById(R.id.sure_insure_number);
		sure_beinsure_phone=(TextView) beinsure_person.findViewById(R.id.sure_insure_phone);
		sure_beinsure_email=(TextView) beinsure_person.findViewById(R.id.sure_insure_email);
		sure_beinsure_address=(TextView) beinsure_person.findViewById(R.id.sure_insure_address);
		
		// Only the insured block's labels are renamed; the policy holder block keeps the layout's
		// own label text.
		phone_label=(TextView) beinsure_person.findViewById(R.id.phone_label);
		phone_label.setText("被保险人手机:");
		email_label=(TextView) beinsure_person.findViewById(R.id.email_label);
		email_label.setText("被保险人邮箱:");
		address_label=(TextView) beinsure_person.findViewById(R.id.address_label);
		address_label.setText("被保险人地址:");
		//车主
		sure_owner_name=(TextView) findViewById(R.id.sure_owner_name);
		sure_owner_type=(TextView) findViewById(R.id.sure_owner_type);
		sure_owner_number=(TextView) findViewById(R.id.sure_owner_number);
		//险种
		sure_effective_date=(TextView) findViewById(R.id.sure_effective_date);
		strong_pay=(TextView) findViewById(R.id.strong_pay);
		bu_taxes=(TextView) findViewById(R.id.bu_taxes);
		overdue=(TextView) findViewById(R.id.overdue);
		now_taxes=(TextView) findViewById(R.id.now_taxes);
		should_pay=(TextView) findViewById(R.id.should_pay);
		//应付金额
		View container=findViewById(R.id.should_pay_container);
		car_pay=(TextView) container.findViewById(R.id.car_pay);
		post_pay=(TextView) container.findViewById(R.id.post_pay);
		car_boat_pay=(TextView) container.findViewById(R.id.car_boat_pay);
		total_pay=(TextView) container.findViewById(R.id.total_pay);
		save_describle=(TextView) container.findViewById(R.id.save_describle);
	}
	private SureItem[] pay;
	/**
	 * Indexed by cardType minus one, so cardType "3" gives index 2, the third name; cardType must
	 * be "1" to "4".
	 */
	private String[] cardNames ={"身份证","护照","军官证","驾驶证"};
	private void filldata() {
		// Picks the policy holder (type "2"), insured (type "3") and owner (type "1"); a later
		// entry of the same type replaces an earlier one and other types are ignored. The lines
		// below read all three, so the list is expected to hold each role.
		for(PersonInfo p:sureModel.personList){
			if(p.type.equals("2")){//投保人
				insure=p;
			}else{
				if(p.type.equals("3")){//被保人
					beinsure=p;
				}else{
					if(p.type.equals("1")){//车主
						owner=p;
					}
				}
			}
			
		}
		sure_carnumber.setText(sureModel.vehicleInfo.vehicleNo);
		sure_enginenumber.setText(sureModel.vehicleInfo.cEngNo);
		sure_discern.setText(sureModel.vehicleInfo.cVhlFrm);
		sure_holder.setText(sureModel.vehicleInfo.ownerName);
		sure_regist_date.setText(sureModel.vehicleInfo.cFstRegDte);
		// An empty first registration date hides its whole row instead of showing a blank value.
		if(sureModel.vehicleInfo.cFstRegDte.equals("")){
			sure_regist_date_layout.setVisibility(View.GONE);
		}else{
			sure_regist_date_layout.setVisibility(View.VISIBLE);
		}
		sure_brand.setText(sureModel.vehicleInfo.cVehicleName);
		//投保人
		sure_insure_name.setText(insure.name);
		//投保人证件类型（1:身份证，2:护照，3:军官证，4:驾驶证）
		sure_insure_type.setText(cardNames[Integer.parseInt(insure.cardType)-1]);
		sure_insure_number.setText(insure.cardNo);
		sure_insure_phone.setText(insure.phone);
		sure_insure_email.setText(insure.email);
		sure_insure_address.setText(insure.provinceName+insure.cityName+insure.areaName+insure.address);
		//被保人
		sure_beinsure_name.setText(beinsure.name);
		// Same card type mapping as for the policy holder above.
		sure_beinsure_type.setText(cardNames[Integer.parseInt(beinsure.cardType)-1]);
		sure_beinsure_number.setText(beinsure.cardNo);
		sure_beinsure_phone.setText(beinsure.phone);
		sure_beinsure_email.setText(beinsure.email);
		sure_beinsure_address.setText(beinsure.provinceName+beinsure.cityName+beinsure.areaName+beinsure.address);
		//车主
		sure_owner_name.setText(owner.name);
		sure_owner_type.setText(cardNames[Integer.parseInt(owner.cardType)-1]);
		sure_owner_number.setText(owner.cardNo);
		//保险期限
		sure_effective_date.setText(sureModel.policyInfo.vciBgnTm+"至"+sureModel.policyInfo.vciEndTm);
		// Collects every subKindCode so that items which serve as a sub-item of another item can
		// be recognised in the loop below.
		ArrayList<String> subKindCodes = new ArrayList<String>();
		for(int i=0;i<sureModel.vciItemList.size();i++){
			if(sureModel.vciItemList.get(i).subKindCode!=null){
				subKindCodes.add(sureModel.vciItemList.get(i).subKindCode);
			}
		}
		pay_container=(LinearLayout) findViewById(R.id.pay_container);
		// One slot per item; slots for items that are not shown stay null.
		pay=new SureItem[sureModel.vciItemList.size()];
		for(int i=0;i<pay.length;i++){
			VciItem vi = sureModel.vciItemList.get(i);
			// An item with a real kind value (not "0", "null" or empty) is always shown.
			if(!"0".equals(vi.kindValue)&&!"null".equals(vi.kindValue)&&!"".equals(vi.kindValue)){
				pay[i]=new SureItem(CarOrderDetailActivity.this);
				pay[i].setTitle(vi.ioKindName);
				pay[i].setPayTwo(vi.vciRealAmount);
				pay[i].setTf(vi.subRealAmount);	
				// The last column is the item's premium plus its sub-item amount, as added by
				// String2Double.sum and turned into text.
				pay[i].setPayFour(""+String2Double.sum(vi.vciRealAmount,vi.subRealAmount));	
				pay_container.addView(pay[i]);
			}else{
				// An item with value "0" or empty is still shown unless another item names it as
				// its subKindCode; e.g. if item A has subKindCode "X" and item B has ioKindCode
				// "X" and value "0", B is skipped. Items with value "null" are never shown.
				if(!subKindCodes.contains(vi.ioKindCode)&&!"null".equals(vi.kindValue)){
					pay[i]=new SureItem(CarOrderDetailActivity.this);
					pay[i].setTitle(vi.ioKindName);
					pay[i].setPayTwo(vi.vciRealAmount);
					pay[i].setTf(vi.subRealAmount);	
					pay[i].setPayFour(""+String2Double.sum(vi.vciRealAmount,vi.subRealAmount));	
					pay_container.addView(pay[i]);
				}
			}
			
		}
		// tciFlag "1" means the order includes the compulsory insurance and vehicle tax section;
		// otherwise its fields are blanked.
		if(sureModel.policyInfo.tciFlag.equals("1")){
			strong_pay.setText((sureModel.tciItemInfo.tciRealAmt)+"");
			bu_taxes.setText((sureModel.tciItemInfo.lastYearTax)+"");
			overdue.setText((sureModel.tciItemInfo.overdueFine)+"");
			now_taxes.setText((sureModel.tciItemInfo.vvtRealAmt)+"");
			should_pay.setText((sureModel.tciItemInfo.vvtRealAmt)+"");
		}else{
			strong_pay.setText("");
			bu_taxes.setText("");
			overdue.setText("");
			now_taxes.setText("");
			should_pay.setText("");
		}
		
		// The commercial premium is shown whatever tciFlag holds.
		car_pay.setText((sureModel.order.vciRealAmt)+"");
		if(sureModel.policyInfo.tciFlag.equals("1")){
			// Total is commercial plus vehicle tax plus compulsory premium, e.g. 3000 + 300 + 950
			// = 4250; primaryPrice is built the same way from the undiscounted amounts.
			totalPrice=(String2Double.sum((String2Double.sum(sureModel.order.vciRealAmt,sureModel.order.vvtRealAmt))+"",sureModel.order.tciRealAmt))+"";
			primaryPrice=(String2Double.sum((String2Double.sum(sureModel.order.vciAmt,sureModel.order.vvtAmt))+"",sureModel.order.tciAmt))+"";
			post_pay.setText((sureModel.order.tciRealAmt)+"");
			car_boat_pay.setText( (sureModel.order.vvtRealAmt)+"");
		}else{
			// Without the compulsory section, only the commercial paid and original amounts are
			// used.
			totalPrice=sureModel.order.vciRealAmt;
			primaryPrice=sureModel.order.vciAmt;
			post_pay.setText("");
			car_boat_pay.setText( "");
		}
		total_pay.setText(totalPrice+"");
		// Both strings must be plain numbers for BigDecimal; e.g. "5000.0" minus "4250.0" gives
		// savePrice "750.0".
		BigDecimal bd1 = new BigDecimal(primaryPrice);
		BigDecimal bd2 = new BigDecimal(totalPrice);
		savePrice = bd1.subtract(bd2).doubleValue()+"";
		// Shows the original price followed by the amount saved by buying online.
		save_describle.setText("原价:￥" + primaryPrice + " 网上投保为你节省"+savePrice);
	}
}

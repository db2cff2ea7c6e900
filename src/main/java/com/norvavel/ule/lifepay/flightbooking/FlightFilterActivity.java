/*
 * Builds a flight filter screen with rows for departure time, airports, cabin and airline, using
 * the QueryFlightViewModle held by the FilterHelper singleton; with no data the screen finishes.
 * Each row opens a sub-screen whose request code is the row's name string resource id.
 * onActivityResult routes that id to a process method, which stores the chosen object and updates
 * the row text found through filters. Starting values come from running the same process methods
 * over the launching intent. Refresh clears every choice, and confirm returns the non-null choices
 * with RESULT_OK.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.common.travel.domain.QueryFlightViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.helper.FilterHelper;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterSeatObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.HashMap;
import java.util.Map;

public class FlightFilterActivity extends BaseActivity {

	private static final String TAG = FlightFilterActivity.class.getSimpleName();

	private LinearLayout filter_container;
	private Button filter_confirm_btn;
	private String title;
	private String subTitle;
	private FilterTimeObj timeObj;//起飞时间
	private FilterSeatObj seatObj;//舱位
	/**
	 * setFilterResult keeps this in step with the seat row text: seat_name_a gives seat_type_a,
	 * and seat_name_b gives seat_type_b.
	 */
	private String seatType;//舱位类型
	private AirportInfo depAirport;//出发机场
	private AirportInfo arrAirport;//到达机场
	private AirlineInfo companyInfo;//航空公司
	/**
	 * Maps each row's name string resource id to its inflated view. The same id is the request
	 * code, so results find their row here.
	 */
	private Map<Integer,View> filters = new HashMap<Integer, View>();
	private int flightType;//航程类型
	private QueryFlightViewModle mainData;
	protected FilterHelper filterHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_filter);
		initDatas();
		initTitleBar();
		findViews();
		initFilter();
	}
	@Override
	public String getName() {
		return null;
	}
	
	private void initDatas(){
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent.
		flightType = intent.getIntExtra("filter_flight_type", 1);
		seatType = intent.getStringExtra("filter_seat_type");
		filterHelper = FilterHelper.getInstance();
		// A null mainData makes initFilter finish the activity.
		mainData = filterHelper.getMainData();
		
	}
	
	private void initTitleBar(){
		TitleBar titleBar = requestTitleBar();
		title = "航班筛选";
		titleBar.setTitle(title);
		titleBar.setRightImage(R.drawable.ulife_flight_icon_refresh, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// seatType is set to "1" only when a seat choice existed. The following
				// setFilterResult call with seat_name_a then sets it to seat_type_a either way.
				if(timeObj!=null){
					timeObj = null;
				}
				if(seatObj!=null){
					seatObj = null;
					seatType = "1";
				}
				if(depAirport!=null || arrAirport!=null){
					depAirport = null;
					arrAirport = null;
				}
				if(companyInfo!=null){
					companyInfo = null;
				}
				// Rows that were never added, such as airline when there is no airline data, are
				// skipped by setFilterResult.
				setFilterResult(R.string.filter_seat_choose, getString(R.string.seat_name_a));
				setFilterResult(R.string.filter_time_choose, getString(R.string.filter_result_default));
				setFilterResult(R.string.filter_airport_choose, getString(R.string.filter_result_default));
				setFilterResult(R.string.filter_company_choose, getString(R.string.filter_result_default));
			}
		});
	}
	
	private void findViews(){
		filter_container = (LinearLayout) findViewById(R.id.filter_container);
		filter_confirm_btn = (Button) findViewById(R.id.filter_confirm_btn);
		filter_confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only non-null choices become extras; the caller gets RESULT_OK even when nothing
				// was chosen.
				Intent result = new Intent();
				if(timeObj!=null){
					result.putExtra("result_time", timeObj);
				}
				if(seatObj!=null){
					result.putExtra("result_seat", seatObj);
				}
				if(depAirport!=null){
					result.putExtra("result_dep_airport", depAirport);
				}
				if(arrAirport!=null){
					result.putExtra("result_arr_airport", arrAirport);
				}
				if(companyInfo!=null){
					result.putExtra("result_company", companyInfo);
				}
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
	
	private void initFilter(){
		LayoutInflater inflater = LayoutInflater.from(this);
		UleLog.error("initFilter", mainData + "**" +filterHelper);
		// Rows are added in the order time, airport, cabin, airline. The airport row needs a
		// non-empty departure or arrival list, and the airline row needs non-empty airline data.
		if(mainData!=null){
			//起飞时间
			setFilterDetail(inflater,R.string.filter_time_choose);
			//机场
			if((mainData.depPortInfo!=null && mainData.depPortInfo.size()>0) || (mainData.arrPortInfo!=null && mainData.arrPortInfo.size()>0)){
				setFilterDetail(inflater,R.string.filter_airport_choose);
			}
			//舱位
			setFilterDetail(inflater,R.string.filter_seat_choose);
			//航空公司
			if(mainData.airlineInfo!=null && mainData.airlineInfo.size()>0){
				setFilterDetail(inflater,R.string.filter_company_choose);
			}
		}else{
			// finish() does not return, so initFilterResult still runs. With filters empty, its
			// setFilterResult calls change no text.
			finish();
		}
		initFilterResult();
	}

	private void setFilterDetail(LayoutInflater inflater, final int nameResId) {
		View v = inflater.inflate(R.layout.ulife_flight_filter_name_item_layout, null);
		// Each row is full width and 52dp high, converted to pixels by UtilTools.dip2Px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52.0F));
		filter_container.addView(v, params);
		TextView filterNameText = (TextView) v.findViewById(R.id.filter_name);
		filterNameText.setText(nameResId);
		final TextView filterResultText = (TextView) v.findViewById(R.id.filter_result);
		// The seat row text is preset from seatType. A value matching neither seat_type_a nor
		// seat_type_b leaves the layout's default text.
		if(nameResId==R.string.filter_seat_choose && seatType != null){
			if(seatType.equals(getString(R.string.seat_type_a))){
				filterResultText.setText(R.string.seat_name_a);
			}else if(seatType.equals(getString(R.string.seat_type_b))){
				filterResultText.setText(R.string.seat_name_b);
			}
		}
		// setHelperDatas runs before launch so FilterHelper holds this row's airport or airline
		// lists. Airport, time and airline rows send their current text as "chooseinfoflag"; the
		// seat row sends seatType instead.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHelperDatas(nameResId);
				Bundle data = setFilterType(nameResId);
				if(nameResId==R.string.filter_seat_choose){
					UleLog.debug(toString(), "=========================" + seatType);
					data.putString("filter_seat_type", seatType);
					goActyForResult(FlightSubFilterActivity.class,nameResId ,data );
				}else if(nameResId==R.string.filter_airport_choose){
					data.putString("chooseinfoflag", filterResultText.getText().toString());
					goActyForResult(FlightAirportFilterActivity.class,nameResId ,data );
				}else{
					data.putString("chooseinfoflag", filterResultText.getText().toString());
					goActyForResult(FlightSubFilterActivity.class,nameResId ,data );
				}
			}
		});
		filters.put(nameResId, v);
	}
	
	// 筛选类型：1000 起飞时间，1001 机场，1002 舱位，1003 航空公司
	private Bundle setFilterType(int nameResId){
		Bundle data = new Bundle();
		if(nameResId==R.string.filter_time_choose){
			data.putInt("filter_type", 1000);
		}else if(nameResId==R.string.filter_airport_choose){
			data.putInt("filter_type", 1001);
		}else if(nameResId==R.string.filter_seat_choose){
			data.putInt("filter_type", 1002);
		}else if(nameResId==R.string.filter_company_choose){
			data.putInt("filter_type", 1003);
		}
		return data;
	}
	private void setHelperDatas(int nameResId){
		if(nameResId==R.string.filter_airport_choose){
			filterHelper.setDepPortDatas(mainData.depPortInfo);
			filterHelper.setArrPortDatas(mainData.arrPortInfo);
		}else if(nameResId==R.string.filter_company_choose){
			filterHelper.setCompanyDatas(mainData.airlineInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are row string ids; any other code is ignored after super.
		if(requestCode==R.string.filter_time_choose){
			processTimeResult(requestCode,resultCode,data);
		}else if(requestCode==R.string.filter_airport_choose){
			processAirportResult(requestCode,resultCode,data);
		}else if(requestCode==R.string.filter_seat_choose){
			processSeatResult(requestCode,resultCode,data);
		}else if(requestCode==R.string.filter_company_choose){
			processCompanyResult(requestCode,resultCode,data);
		}
	}

	private void processTimeResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK, e.g. from pressing back, keeps the previous choice and
		// text.
		if(resultCode==RESULT_OK){
			// A missing extra sets timeObj to null and resets the row to the default text.
			timeObj = (FilterTimeObj) data.getSerializableExtra("result_time");
			if(timeObj!=null){
				setFilterResult(requestCode, timeObj.showTime);
			}else{
				setFilterResult(requestCode, getString(R.string.filter_result_default));
			}
		}
	}

	private void processAirportResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// For example, departure "A" with no arrival shows "A/" plus the default text. When
			// both are missing the row shows the default text alone.
			StringBuilder sb = new StringBuilder();
			depAirport = (AirportInfo) data.getSerializableExtra("result_dep_airport");
			if(depAirport!=null){
				sb.append(depAirport.portName);
			}else{
				sb.append(getString(R.string.filter_result_default));
			}
			sb.append("/");
			arrAirport = (AirportInfo) data.getSerializableExtra("result_arr_airport");
			if(arrAirport!=null){
				sb.append(arrAirport.portName);
			}else{
				sb.append(getString(R.string.filter_result_default));
			}
			if(depAirport==null && arrAirport==null){
				setFilterResult(requestCode,getString(R.string.filter_result_default) );
			}else{
				setFilterResult(requestCode, sb.toString());
			}
		}
	}

	private void processSeatResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			seatObj = (FilterSeatObj) data.getSerializableExtra("result_seat");
			if(seatObj!=null){
				setFilterResult(requestCode, seatObj.seatName);
			}else{
				// Without a seat object the row shows this literal. setFilterResult changes
				// seatType only if the text equals seat_name_a or seat_name_b.
				setFilterResult(requestCode,"经济舱" );
			}
		}
	}
	
	private void processCompanyResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			companyInfo = (AirlineInfo) data.getSerializableExtra("result_company");
			if(companyInfo!=null){
				setFilterResult(requestCode,companyInfo.airName);
			}else{
				setFilterResult(requestCode, getString(R.string.filter_result_default));
			}
		}
	}
	
	private void setFilterResult(int requestCode,String result){
		// If no row exists for this id, neither the text nor seatType changes.
		View v = filters.get(requestCode);
		if(v!=null){
			TextView resultText = (TextView) v.findViewById(R.id.filter_result);
			resultText.setText(result);
			// result must not be null, because equals is called on it.
			if(result.equals(getString(R.string.seat_name_a))){
				seatType = getString(R.string.seat_type_a);
			}else if(result.equals(getString(R.string.seat_name_b))){
				seatType = getString(R.string.seat_type_b);
			}
		}
	}
	
	private void initFilterResult() {
		// Time, airport and airline are read from the intent unconditionally, and absent extras
		// reset them to defaults. Seat is read only when no seatType was passed or "result_seat"
		// is present, so a passed seatType otherwise keeps the text preset in setFilterDetail.
		processTimeResult(R.string.filter_time_choose, RESULT_OK, getIntent());
		if(seatType == null || getIntent().hasExtra("result_seat")){
			processSeatResult(R.string.filter_seat_choose, RESULT_OK, getIntent());
		}
		processAirportResult(R.string.filter_airport_choose, RESULT_OK, getIntent());
		processCompanyResult(R.string.filter_company_choose, RESULT_OK, getIntent());
	}
}

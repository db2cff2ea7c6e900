/*
 * Lists candidate return flights for a round trip once the outbound flight has been chosen.
 * onCreate reads the outbound FlightInfoBundle, builds the views and runs the first query. Each
 * later change updates shared fields and calls getListData again: stepping the day strip, toggling
 * the time or price sort, or applying results from FlightFilterActivity. getListData queries with
 * the cities swapped and the shown return date, and the latest usable response is kept in data,
 * which goFilter and the row-click handlers read. Picking a row that passes the same-day time
 * check hands both legs to FlightBackSeatActivity and closes this screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryFlightsService;
import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.common.travel.domain.QueryFlightViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.FlightListAdapter;
import com.norvavel.ule.lifepay.flightbooking.helper.FilterHelper;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterSeatObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;
import com.norvavel.ule.lifepay.flightbooking.ui.DayListener;
import com.norvavel.ule.lifepay.flightbooking.ui.DaypriceView;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 返程航班列表，去程信息通过 "go_flight" 传入
 */
public class FlightListReturnActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Outbound city codes from the bundle; getListData passes them in swapped order so the query
	 * searches the way back.
	 */
	private String depart_city, arrive_city;// 出发地、目的地

	/**
	 * Return date in yyyyMMdd form. It stays empty unless the bundle's flight type is "2", and the
	 * day strip overwrites it on each step, so every query and the same-day check use the day
	 * currently shown.
	 */
	private String depart_date, arrive_date = "";// 出发日期、返程日期

	private String clm_id = "";
	
	/**
	 * Passed to FlightListAdapter as it stands; nothing in this class changes it from false.
	 */
	private boolean canReturn = false;

	/**
	 * Outbound bundle, which goBackSeat forwards unchanged under "go_flight"; this empty default
	 * remains when the intent carries no extras.
	 */
	private FlightInfoBundle infoBundle = new FlightInfoBundle();

	private FlightInfo flightInfo = new FlightInfo();

	private String departCity_cn = "";// 离开城市
	private String arriveCity_cn = "";// 到达城市
	private String flight_type = "1";// 单程/往返(1单程，2往返)
	private String seat_type = "1";// 舱位类型

	private String child_fuel = "";// 儿童燃油附加费
	private String office = "";// 客户编号
	/**
	 * Defaults to 50 and is scaled by display height / 800 on screens at least 800 tall; a height
	 * of 1600 gives 1600*50/800 = 100.
	 */
	private int heigth = 50;

	private TextView flight_return_apart_info;
	private LinearLayout flight_return_time_layout;
	private LinearLayout flight_return_price_layout;
	private LinearLayout flight_return_filter_layout;
	
	private ImageView flight_return_time_img;
	private ImageView flight_return_price_img;
	private ImageView flight_return_filter_img;
	private TextView textview_return_flight_price;
	private TextView textview_return_flight_time;
	/**
	 * Toggle flags for the two sort buttons: onClick reads each one to choose sort_type and then
	 * flips it, so repeated taps alternate.
	 */
	private boolean isHighPrice = true;
	private boolean isLater = false;
	/**
	 * Sort key sent to the service, "TIME" or "PRICE"; applying filter results keeps it and resets
	 * only sort_type.
	 */
	private String sort = "TIME";
	private ListView mListView;
	
	private String departair_port = "";// 离开机场
	private String arriveair_port = "";// 到达机场
	private String time_range = "";// 时间段
	private String airline = "";// 航空公司
	/**
	 * Direction code sent along with sort; onActivityResult resets it to "1".
	 */
	private String sort_type = "1";// 排序方式

	private static final int REQUEST_FILTER = 3000;
	
	public static final String DEPART_INFO="depart_info";

	/**
	 * Day-strip state: each *Full field holds the yyyyMMdd form used for comparisons and queries,
	 * and the matching short field holds the label shown.
	 */
	private String yestoday = "";
	private String yestodayFull = "";
	private String todayStr = "";
	private String todayFull = "";
	private String afterday = "";
	private String afterdayFull = "";

	private String nowStr = "";
	private String nowFull = "";

	/**
	 * Last response whose returnCode was "0000", empty ones included; it is set to null after a
	 * failed or rejected query, which makes goFilter do nothing. Row clicks index into its
	 * flightInfo list.
	 */
	private QueryFlightViewModle data;
	
	/**
	 * A quarter of the display width, set in initDatas.
	 */
	private int width;
	private String goDepartDate = "";

	/**
	 * Outbound flight details copied in initDatas for the summary line; arrTime is also compared
	 * with return departure times when both legs fall on the same day.
	 */
	String depTime="";
	String arrTime="";
	String flightNo="";
	String lPrice="";
	
	private DaypriceView flight_day_price;


	/**
	 * Filter selections kept between visits to FlightFilterActivity so it can show them again;
	 * initDatas may pre-seed seatObjResult from the outbound seat type.
	 */
	private FilterTimeObj timeObjResult;
	private FilterSeatObj seatObjResult;

	private AirportInfo depAirportResult;
	private AirportInfo arrAirportResult;
	private AirlineInfo companyInfoResult;

	private static final String TAG = FlightListReturnActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initViews reads fields set by initDatas, and initClickEvents needs the
		// mListView that initViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_list_return);
		initDatas();
		initViews();
		initClickEvents();
	}

	/**
	 * 接收跳转传值信息
	 */
	private void initDatas() {
		width=UtilTools.getDisplayWidth(this)/4;
		if(UtilTools.getDisplayHeight(this)>=800){
			heigth=UtilTools.getDisplayHeight(this)*50/800;
		}
		 
		Bundle bundle = getIntent().getExtras();
		// 去程 离开城市、到达城市、出发日期、舱位代码、儿童燃油附加费、客户编码、航班信息、价格信息
		if (bundle != null) {
			infoBundle = (FlightInfoBundle) bundle.getSerializable("go_flight");
			depart_city = infoBundle.getDepCity();
			arrive_city = infoBundle.getArrCity();
			departCity_cn = infoBundle.getDepCity_cn();
			arriveCity_cn = infoBundle.getArrCity_cn();
			depart_date = infoBundle.getDepDate();
			
			// 单程往返标识
			flight_type = String.valueOf(infoBundle.getFlightType());
			// Only round trips ("2") carry a return date; for any other type arrive_date keeps "".
			if (flight_type.equals("2")) {
				arrive_date = infoBundle.getArrDate();
			}
			// 舱位类型代码
			seat_type = String.valueOf(infoBundle.getSeatType());

			// 儿童燃油附加费、客户编号
			child_fuel = infoBundle.getChildFuel();
			office = infoBundle.getOffice();
			
			// Preselects the seat filter when the outbound seat type matches one of the two
			// resource codes; any other code leaves seatObjResult null.
			if(seat_type.equals(getString(R.string.seat_type_a))){
          		seatObjResult = new FilterSeatObj(getString(R.string.seat_name_a),seat_type);
          	}else if(seat_type.equals(getString(R.string.seat_type_b))){
          		 seatObjResult = new FilterSeatObj(getString(R.string.seat_name_b),seat_type);
          	}
          	

			flightInfo = infoBundle.getFlightInfo();

			airline = flightInfo.airline;
			depTime=flightInfo.depTime;
			arrTime = flightInfo.arrTime;
			flightNo = flightInfo.flightNo;
			lPrice = flightInfo.lPrice;
			
		}

		
		// The title puts the arrival city first because this screen lists flights going back;
		// String.valueOf turns a null name into the text "null" instead of throwing.
		String centerTxt = new StringBuilder(String.valueOf(arriveCity_cn))
				.append("-").append(departCity_cn).toString();
		String subCenterTxt = getResources().getString(
				R.string.flight_info_title_return);
		TitleBar titleBar = this.requestTitleBar();
		titleBar.setTitle(centerTxt);
		titleBar.setSubTitle(subCenterTxt);
	}

	private void initViews() {
		initDayPriceView();
		flight_return_apart_info=(TextView) findViewById(R.id.flight_return_apart_info);
		// Summary of the chosen outbound flight, with its date reformatted from yyyyMMdd to
		// yyyy-MM-dd.
		String apartInfo="已选去程:"+DateUtils.getFormatDate(depart_date,"yyyyMMdd","yyyy-MM-dd")+" "+depTime+"-"+arrTime+" "+flightNo+" ￥"+lPrice;
		flight_return_apart_info.setText(apartInfo);
		flight_return_time_layout=(LinearLayout) findViewById(R.id.flight_return_time_layout);
		flight_return_price_layout=(LinearLayout) findViewById(R.id.flight_return_price_layout);
		flight_return_filter_layout=(LinearLayout) findViewById(R.id.flight_return_filter_layout);
		
		flight_return_time_img=(ImageView) findViewById(R.id.flight_return_time_img);
		flight_return_price_img=(ImageView) findViewById(R.id.flight_return_price_img);
		flight_return_filter_img=(ImageView) findViewById(R.id.flight_return_filter_img);
		
		textview_return_flight_price=(TextView) findViewById(R.id.textview_return_flight_price);
		textview_return_flight_time=(TextView) findViewById(R.id.textview_return_flight_time);
		flight_return_time_layout.setOnClickListener(this);
		flight_return_price_layout.setOnClickListener(this);
		flight_return_filter_layout.setOnClickListener(this);
		
		
		mListView=(ListView) findViewById(R.id.flight_return_listview);
		mListView.setVerticalFadingEdgeEnabled(false);
		// First query, run once the views it updates exist.
		getListData();
	}

	/**
	 * Reformats a yyyyMMdd date to yyyy-MM-dd, parses it, then reuses the same formatter with
	 * pattern "E" to produce the short weekday name in the default locale. On a parse failure it
	 * logs the error and returns null.
	 */
	public String showDate(String datet) {
		String data = DateUtils.getFormatDate(datet,"yyyyMMdd","yyyy-MM-dd");
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String dayOfWeek = null;
		try {
			Date date = dateFormatter.parse(data);
			dateFormatter.applyPattern("E");
			System.out.println("一个星期中的天数：" + dateFormatter.format(date));
			dayOfWeek = dateFormatter.format(date);

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return dayOfWeek;
	}

	private void initDayPriceView() {
		// Index 1 is the full form that daysBetween compares in yyyyMMdd below; index 0 is kept as
		// the label.
		nowStr = DateUtils.getNowDate()[0];
		nowFull = DateUtils.getNowDate()[1];
		
		// The strip starts on the return date: the centre label is in M月d日 form and the side
		// labels come from getDayBefore and getDayAfter.
		todayStr = DateUtils.getFormatDate(arrive_date, "yyyyMMdd", "M月d日");
		todayFull = arrive_date;
		
		flight_day_price = (DaypriceView) findViewById(R.id.flight_return_day_price);
		flight_day_price.today_date.setText(todayStr + "");
		flight_day_price.yesterday_price.setText(DateUtils
				.getDayBefore(arrive_date)[0]);
		flight_day_price.lastDate.setText(DateUtils.getDayAfter(arrive_date,
				"yyyyMMdd")[0]);
		flight_day_price.textview_week.setText(showDate(arrive_date));
		flight_day_price.setListener(new DayListener() {
			@Override
			public void YesterDayListener() {
				// Stepping back is allowed only by the sign of compareDate against the outbound
				// date. Positive moves one day earlier and re-queries, zero does nothing, and
				// negative shows the no-earlier-flights toast, so stepping stops once the result
				// reaches zero.
				int afterMore = DateUtils.compareDate(todayFull, depart_date,"yyyyMMdd");// 返程日期与去程日期比较
				if(afterMore > 0){
					if (ValueUtils.isStrEmpty(yestoday)) {
						yestoday = DateUtils.getDayBefore(todayFull)[0];
						yestodayFull = DateUtils.getDayBefore(todayFull)[1];
					} else {
						yestoday = DateUtils.getDayBefore(todayFull)[0];
						yestodayFull = DateUtils.getDayBefore(todayFull)[1];
					}
					todayStr = yestoday;
					todayFull = yestodayFull;

					// arrive_date must follow the shown day because getListData and the row-click
					// same-day check read arrive_date, not todayFull.
					arrive_date = todayFull;


					flight_day_price.today_date.setText(yestoday + "");
					flight_day_price.lastDate.setText(DateUtils
							.getDayAfter(todayFull, "yyyyMMdd")[0]);
					flight_day_price.textview_week.setText(showDate(todayFull));
					flight_day_price.yesterday_price.setText(DateUtils
							.getDayBefore(todayFull)[0]);

					DateUtils.compareDate(todayFull, nowFull,
							"yyyyMMdd");
					
					getListData();

					
				}else if(afterMore != 0){
					Toast.makeText(FlightListReturnActivity.this, "没有更早的航班信息了", Toast.LENGTH_LONG).show();
					return;
				}

			}

			@Override
			public void TodayListener() {
			}

			@Override
			public void AfterDayListener() {
				
				// If daysBetween throws, compareToNow stays 0 and the step forward is allowed.
				int compareToNow=0;
				try {
					// Measured from today to todayFull, the day currently shown.
					compareToNow =DateUtils.daysBetween(nowFull, todayFull, "yyyyMMdd");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A day shown 180 days out can still advance to 181, while 181 or more shows the
				// toast, so the furthest reachable day is 181 days from now.
				if(compareToNow>180){
					Toast.makeText(FlightListReturnActivity.this, "没有更多的航班信息了", Toast.LENGTH_LONG).show();
				}else{
				
				if (ValueUtils.isStrEmpty(afterday)) {
					afterday = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[0];
					afterdayFull = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[1];
				} else {
					afterday = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[0];
					afterdayFull = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[1];
				}
				todayStr = afterday;
				todayFull = afterdayFull;

				arrive_date = todayFull;
				 

				
				flight_day_price.today_date.setText(afterday);
				flight_day_price.textview_week.setText(showDate(todayFull));

				flight_day_price.lastDate.setText(DateUtils.getDayAfter(
						todayFull, "yyyyMMdd")[0]);
				flight_day_price.yesterday_price.setText(DateUtils
						.getDayBefore(todayFull)[0]);

				// 更新机票数据
				
				getListData();

				}
			}
		});

	}

	private void initClickEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// When compareDate returns 0 (both legs on the same day), the return departure
				// must sort after the outbound arrival. compareTo is a string comparison, so it
				// follows clock order only while both times share one fixed-width form, for
				// example "14:05" against "09:40" gives a positive result. On other days there is
				// no check. The fields passed on come from the response in data, not from the
				// outbound bundle.
				String backDepTime = data.flightInfo.get(position).depTime;
				int afterMore = DateUtils.compareDate(arrive_date, depart_date,"yyyyMMdd");// 返程日期与去程日期比较
				int compareTime = backDepTime.compareTo(arrTime);
				if(afterMore == 0){
					if(compareTime > 0){
						goBackSeat(data.flightInfo.get(position),
								data.departDate, data.departCity,
								data.arriveCity, data.seatType, data.childFuel,
								data.office);
					}else{
						Toast.makeText(FlightListReturnActivity.this, "回程航班时间必须大于去程时间", Toast.LENGTH_LONG).show();
						return;
					}
				}else{
					goBackSeat(data.flightInfo.get(position),
							data.departDate, data.departCity,
							data.arriveCity, data.seatType, data.childFuel,
							data.office);
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.flight_return_time_layout) {
			sort = "TIME";
			flight_return_price_img.setImageResource(R.drawable.ulife_bg_flight_price_unchecked_icon);
			textview_return_flight_price.setTextColor(getResources().getColor(R.color.dayview_text));
			// Both branches show the same checked icon and differ only in sort_type. isLater
			// starts false, so the first tap sends "2" and sets isLater true, and the next tap
			// sends "1".
			if (isLater) {
				flight_return_time_img.setImageResource(R.drawable.ulife_bg_flight_time_checked_icon);
				textview_return_flight_time.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type="1";
			} else {
				flight_return_time_img.setImageResource(R.drawable.ulife_bg_flight_time_checked_icon);
				textview_return_flight_time.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type="2";
			}
			isLater = isLater ? false : true;
			getListData();
		} else if (v.getId() == R.id.flight_return_price_layout) {
			sort = "PRICE";
			flight_return_time_img.setImageResource(R.drawable.ulife_bg_flight_time_unchecked_icon);
			textview_return_flight_time.setTextColor(getResources().getColor(R.color.dayview_text));
			// isHighPrice starts true, so the first price tap sends "1" and the second sends "2";
			// each tap also resets the time button's look and re-queries.
			if (isHighPrice) {
				flight_return_price_img.setImageResource(R.drawable.ulife_bg_flight_price_checked_icon);
				textview_return_flight_price.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type = "1";
			} else {
				flight_return_price_img.setImageResource(R.drawable.ulife_bg_flight_price_checked_icon);
				textview_return_flight_price.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type = "2";
			}
			isHighPrice = isHighPrice ? false : true;
			getListData();
		} else if(v.getId()==R.id.flight_return_filter_layout){
			goFilter();
		}
	}
	
	private void goFilter() {
		// Opens the filter only after a "0000" response, because the filter screen receives the
		// flight data through FilterHelper's shared instance.
		if (data != null) {
			FilterHelper.getInstance().setMainData(data);
			Bundle bundle = new Bundle();
			// 携带过滤功能使用过的结果数据
			bundle.putSerializable("result_time", timeObjResult);
			bundle.putSerializable("result_seat", seatObjResult);
			bundle.putSerializable("result_dep_airport", depAirportResult);
			bundle.putSerializable("result_arr_airport", arrAirportResult);
			bundle.putSerializable("result_company", companyInfoResult);
			goActyForResult(FlightFilterActivity.class, REQUEST_FILTER, bundle);
		}
	}
	/**
	 * 接收筛选页回传的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Inside this method data is the returned Intent, which shadows the response field of the
		// same name.
		switch (requestCode) {
		case REQUEST_FILTER:
			if (resultCode == RESULT_OK) {
				// Any of the five extras may be absent; processFilterResult treats a null result
				// as no filter for that item.
				if (data != null) {
					timeObjResult = (FilterTimeObj) data
							.getSerializableExtra("result_time");
					seatObjResult = (FilterSeatObj) data
							.getSerializableExtra("result_seat");
					depAirportResult = (AirportInfo) data
							.getSerializableExtra("result_dep_airport");
					arrAirportResult = (AirportInfo) data
							.getSerializableExtra("result_arr_airport");
					companyInfoResult = (AirlineInfo) data
							.getSerializableExtra("result_company");
					// 处理筛选后的查询
					processFilterResult();
					// Applying filters resets the direction to "1" but keeps the sort key; the
					// toggle flags are untouched, so the next sort tap continues from its earlier
					// state.
					sort_type = "1";
					getListData();
				}
			}
			break;

		default:
			break;
		}
	}

	private void processFilterResult() {
		// The four filters are cleared first so that one removed on the filter screen no longer
		// applies. seat_type is not cleared and keeps its last value when no seat result came
		// back.
		time_range = "";
		departair_port = "";
		arriveair_port = "";
		airline = "";
		if (timeObjResult != null) {
			time_range = timeObjResult.actTime;
		}
		if (seatObjResult != null) {
			seat_type = seatObjResult.seatType;
		}
		if (depAirportResult != null) {
			departair_port = depAirportResult.port;
		}
		if (arrAirportResult != null) {
			arriveair_port = arrAirportResult.port;
		}
		if (companyInfoResult != null) {
			airline = companyInfoResult.airCode;
		}
	}
	
	private void fillListData(List<FlightInfo> list) {
		// Skips building the adapter when a response arrives after the activity has begun
		// finishing, for example after goBackSeat.
		if(!this.isFinishing()){
		// A new adapter is built for each response, and its row listener repeats the item-click
		// same-day check with its own toast text.
		FlightListAdapter Adapter = new FlightListAdapter(this, list,
				new FlightListAdapter.IFlightListListener() {
					
					@Override
					public void OnLayoutClick(int listView_Position) {
						String backDepTime = data.flightInfo.get(listView_Position).depTime;
						int afterMore = DateUtils.compareDate(arrive_date, depart_date,"yyyyMMdd");// 返程日期与去程日期比较
						int compareTime = backDepTime.compareTo(arrTime);
						if(afterMore == 0){
							if(compareTime > 0){
								goBackSeat(data.flightInfo.get(listView_Position),
									data.departDate, data.departCity,
									data.arriveCity, data.seatType, data.childFuel,
									data.office);
							}else{
								Toast.makeText(FlightListReturnActivity.this, "返程起飞时间必须大于去程到达时间", Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							goBackSeat(data.flightInfo.get(listView_Position),
								data.departDate, data.departCity,
								data.arriveCity, data.seatType, data.childFuel,
								data.office);
						}
					}
				} ,canReturn,false);
		mListView.setAdapter(Adapter);
		}
	}
	
	private void getListData() {
		// Queries the return leg with arrive_city and depart_city swapped, arrive_date as the
		// travel date, and the current seat type, sort and filter fields; results arrive later
		// through the listener below.
		AsyncQueryFlightsService asyn = new AsyncQueryFlightsService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				arrive_city, depart_city, arrive_date, flight_type, seat_type,
				sort, departair_port, arriveair_port, time_range, "", sort_type , "1");
		asyn.setQueryFlightsServiceLinstener(new 
				AsyncQueryFlightsService.QueryFlightsServiceLinstener() 
		{

			@Override
			public void Success(httptaskresult tag, QueryFlightViewModle item) {
				app.endLoading();
				
				// "0000" marks success. An empty list still stores item in data so the filter can
				// be opened, while any other code shows the server's message and clears data. Each
				// path without rows also clears the adapter, so no row can be clicked while data
				// is null.
				if (item.returnCode.equals("0000")){
					if (item.flightInfo == null || item.flightInfo.size() <= 0) {
						data = item;
						Toast.makeText(FlightListReturnActivity.this, "没有查到相应的航班信息", Toast.LENGTH_LONG).show();
						mListView.setAdapter(null);
					} else {
						data = item;
						// 填入数据资源
						fillListData(item.flightInfo);
					}
				}else{
					Toast.makeText(FlightListReturnActivity.this, item.returnMessage, Toast.LENGTH_LONG).show();
					data = null;
					mListView.setAdapter(null);
				}
			}

			@Override
			public void Start(httptaskresult tag) {
				app.startLoading(FlightListReturnActivity.this);
			}

			@Override
			public void Failure(httptaskresult tag) {
				app.endLoading();
				data = null;
				mListView.setAdapter(null);
			}

		});
		// Exceptions thrown while starting the request are only logged, and the list and data keep
		// whatever they held before.
		try {
			asyn.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goBackSeat(FlightInfo back_flightInfo,
			String back_dep_date, String back_dep_city, String back_arr_city,
			String back_seat_type, String backchild_fuel,
			String backoffice) {
		Bundle bundle = new Bundle();

		// 去程信息(顺序 出发日期|出发城市|到达城市|舱位类型|儿童燃油附加费|客户编码)
		bundle.putSerializable("go_flight", infoBundle);
		// 返程信息(顺序 航班信息|出发城市|到达城市|舱位类型|儿童燃油附加费|客户编码)
		FlightInfoBundle backInfoBundle = new FlightInfoBundle();
		backInfoBundle.setFlightInfo(back_flightInfo);
		backInfoBundle.setDepDate(back_dep_date);
		backInfoBundle.setDepCity(back_dep_city);
		backInfoBundle.setArrCity(back_arr_city);
		backInfoBundle.setSeatType(back_seat_type);
		backInfoBundle.setChildFuel(backchild_fuel);
		backInfoBundle.setOffice(backoffice);
		backInfoBundle.setDepCity_cn(arriveCity_cn);
		backInfoBundle.setArrCity_cn(departCity_cn);
		bundle.putSerializable("back_flight", backInfoBundle);
		goActy(FlightBackSeatActivity.class, bundle);
		// finish() removes this screen from the back stack, so going back from seat selection does
		// not return here.
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onBackClick(View v) {
		// Hides the soft keyboard before closing the screen.
		hideSoftInuputKeyboards();
		finish();
	}

	@Override
	public String getName() {
		return "ROUNDTRIP";
	}

}

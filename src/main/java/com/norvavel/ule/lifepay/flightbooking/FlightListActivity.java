/*
 * Shows the flight search results for one departure date and lets the user step that date back or
 * forward, flip time or price sort order, and open a filter screen whose choices feed back into
 * the search. onCreate copies the search arguments from the launching intent into fields. It then
 * builds the views and runs the first query. Every later change to the date, sort or filter
 * rewrites those same fields and calls getListData again, which builds a fresh request from them.
 * The latest result is kept in data, which both the filter screen and row taps read. A tapped
 * row's flight is packed with the search context and passed to the seat screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener so taps on the time, price and filter bars all go through onClick.
 */
public class FlightListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout flight_time_layout, flight_price_layout, flight_filter_layout;

	private static final String TAG = FlightListActivity.class.getSimpleName();

	/**
	 * Request code for FlightFilterActivity; onActivityResult handles only this code.
	 */
	private static final int REQUEST_FILTER = 3000;
	private int width;
	/**
	 * Row height default of 50, scaled in initDatas: a display 1600 high gives 1600*50/800 = 100,
	 * while displays under 800 keep 50.
	 */
	private int heigth = 50;
	private DaypriceView flight_day_price;

	/**
	 * 界面listView
	 */
	private ListView mListView;

	/**
	 * 起飞的城市简码
	 */
	private String depart_city;
	/**
	 * 降落的城市简码
	 */
	private String arrive_city;

	private String clm_id = "";

	/**
	 * 是否是往返航班
	 */
	private boolean canReturn = false;

	/**
	 * 航班查询结果
	 */
	private QueryFlightViewModle data;

	/**
	 * 离港城市信息
	 */
	private String departCity_cn = "";

	/**
	 * 到达城市信息
	 */
	private String arriveCity_cn = "";

	/**
	 * 到达的日期
	 */
	private String arrive_date = "";

	/**
	 * 起飞的日期
	 */
	private String depart_date;

	/**
	 * "2" marks a round trip here and in goGoSeat; any other value is treated as one way.
	 */
	private String flight_type = "1";

	/**
	 * Sent as the cabin filter; processFilterResult falls back to "1" when no cabin is chosen, and
	 * the filter summary treats "1" as no cabin filter.
	 */
	private String seat_type = "1";

	/**
	 * Decides the direction of the next price tap: true sends sort_type "1", then the flag flips,
	 * so taps alternate "1", "2", "1"...
	 */
	private boolean isHighPrice = true;

	/**
	 * Starts false, so the first time tap sends sort_type "2" and later taps alternate; it is kept
	 * separately from isHighPrice, so switching bars doesn't reset either.
	 */
	private boolean isLater = false;

	/**
	 * Sort key sent to the service, either "TIME" or "PRICE".
	 */
	private String sort = "TIME"; // 默认按时间排序

	/**
	 * Filter parameters sent with each query; processFilterResult clears them to empty and then
	 * copies them from the filter screen's results.
	 */
	private String departair_port = "";

	private String arriveair_port = "";

	private String time_range = "";

	private String airline = "";

	/**
	 * Sort direction code, "1" or "2"; set by the sort taps and reset to "1" after each filter
	 * change.
	 */
	private String sort_type = "1";

	/**
	 * Last selections returned by the filter screen, sent back to it on the next open so it can
	 * show them again; null means that filter isn't set.
	 */
	private AirportInfo depAirportResult;
	private AirportInfo arrAirportResult;
	private AirlineInfo companyInfoResult;
	private FilterTimeObj timeObjResult;
	private FilterSeatObj seatObjResult;

	/**
	 * Day strip state: the ...Full fields hold yyyyMMdd dates used for comparisons and queries,
	 * and the others hold the text shown in the strip.
	 */
	private String yestoday = "";
	private String yestodayFull = "";
	private String todayStr = "";
	private String todayFull = "";
	private String afterday = "";
	private String afterdayFull = "";
	private String nowStr = "";
	private String nowFull = "";
	private Calendar now = Calendar.getInstance();

	private String shareTitle = "";
	private String shareContent = "邮生活机票预订,\u00a0每日特惠机票直降xxx元！速来下载，开启美好旅程！ ";
	private final String shareImgUrl = "http://img.example/share/flight_icon.png";
	private ImageView flight_time_img, flight_price_img, flight_filter_img;
	private TextView textview_flight_price, textview_flight_time;
	private TextView flight_search_info;
	private HorizontalScrollView flight_day_price_scroll;

	/**
	 * Display names that processFilterResult joins into the filter summary line.
	 */
	private String showTime = "";
	private String seatName = "";
	private String dePportName = "";
	private String airName = "";
	private String arrportName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ulife_activity_flight_list);

		// initDatas must come before initViews, because initViews runs the first query with the
		// fields initDatas fills.
		this.initDatas();
		this.initViews();
		this.initClickEvents();
		this.requestTitleBar().setDivider(8);
	}

	/**
	 * With no extras, the fields keep their defaults and depart_date stays null; the title is
	 * "departure-arrival" either way, and only round trips get a subtitle.
	 */
	private void initDatas() {
		// Stored as a quarter of the screen width.
		width = UtilTools.getDisplayWidth(this) / 4;
		if (UtilTools.getDisplayHeight(this) >= 800) {
			heigth = UtilTools.getDisplayHeight(this) * 50 / 800;
		}

		Bundle bundle = this.getIntent().getExtras();

		String title = "";
		String subTitle = "";

		if (bundle != null) {
			depart_city = bundle.getString("go_dep_city");
			arrive_city = bundle.getString("go_arr_city");
			departCity_cn = bundle.getString("go_dep_city_cn");
			arriveCity_cn = bundle.getString("go_arr_city_cn");
			depart_date = bundle.getString("go_dep_date");
			// Bundle.getInt returns 0 for a missing key, so a missing flight type becomes "0" and
			// is treated as one way.
			flight_type = String.valueOf(bundle.getInt("go_flight_type"));
			seat_type = String.valueOf(bundle.getInt("go_seat_type"));
			// 填充seatObjResult的信息

			if (seat_type.equals(this.getString(R.string.seat_type_a))) {
				seatObjResult = new FilterSeatObj(this.getString(R.string.seat_name_a), seat_type);
			} else if (seat_type.equals(this.getString(R.string.seat_type_b))) {
				seatObjResult = new FilterSeatObj(this.getString(R.string.seat_name_b), seat_type);
			}
			if (flight_type.equals("2")) { // 如果是往返

				canReturn = true;
				// The return date is read only for round trips; the day strip and goGoSeat use it.
				arrive_date = bundle.getString("go_arr_date");
				title = departCity_cn + "-" + arriveCity_cn;
				subTitle = this.getResources().getString(R.string.flight_info_title_depart);

			} else {

				canReturn = false;
				title = departCity_cn + "-" + arriveCity_cn;

			}
		}

		TitleBar titlebar = this.requestTitleBar();
		titlebar.setTitle(title);
		titlebar.setSubTitle(subTitle);
	}

	/**
	 * 原始日期yyyyMMdd,返回对应的星期，解析失败返回null
	 * 
	 * @param datet
	 * @return
	 */
	public String showDate(String datet) {
		// Converts the yyyyMMdd input to yyyy-MM-dd with DateUtils and parses it, then formats it
		// again with pattern "E" to get the short weekday name in the default locale. On a parse
		// failure it returns null.
		Date date = null;
		String format = null;
		String orderDate = DateUtils.getFormatDate(datet, "yyyyMMdd", "yyyy-MM-dd");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		try {

			date = df.parse(orderDate);
			// Reuses the same formatter after parsing; only its pattern changes for output.
			df.applyPattern("E");
			System.out.println("一个星期中的天数：" + df.format(date));
			format = df.format(date);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return format;
	}

	/**
	 * Fills the day strip with the departure date in the centre and the day before and after at
	 * the sides. Its listener moves the shown date by one day and runs the query again.
	 */
	private void initDayPriceView() {
		// 获取当前时间
		nowStr = DateUtils.getNowDate()[0];
		nowFull = DateUtils.getNowDate()[1];

		// 获取出发时间
		todayStr = DateUtils.getFormatDate(depart_date, "yyyyMMdd", "M月d日");
		todayFull = depart_date;

		flight_day_price = (DaypriceView) findViewById(R.id.flight_day_price);

		flight_day_price.today_date.setText(todayStr + "");

		flight_day_price.lastDate.setText(DateUtils.getDayAfter(depart_date, "yyyyMMdd")[0]);

		flight_day_price.yesterday_price.setText(DateUtils.getDayBefore(depart_date)[0]);

		flight_day_price.textview_week.setText(this.showDate(depart_date));

		flight_day_price.setListener(new DayListener() {

			@Override
			public void YesterDayListener() {

				// Stepping back is allowed only when the shown date is after today; at today
				// nothing happens, and an earlier date shows a toast instead.
				int compare = DateUtils.compareDate(todayFull, nowFull, "yyyyMMdd");
				if (compare > 0) {

					// Both branches recompute yestoday from todayFull, so each tap moves back
					// exactly one day from the date currently shown.
					if (ValueUtils.isStrEmpty(yestoday)) {

						yestoday = DateUtils.getDayBefore(todayFull)[0];
						yestodayFull = DateUtils.getDayBefore(todayFull)[1];

					} else {
						yestoday = DateUtils.getDayBefore(todayFull)[0];
						yestodayFull = DateUtils.getDayBefore(todayFull)[1];

					}
					// 开始改变数据
					todayStr = yestoday;
					todayFull = yestodayFull;
					// depart_date must follow the strip, because getListData and goGoSeat read it.
					depart_date = todayFull;
					flight_day_price.today_date.setText(yestoday);
					flight_day_price.lastDate.setText(DateUtils.getDayAfter(todayFull, "yyyyMMdd")[0]);
					flight_day_price.textview_week.setText(showDate(todayFull));
					flight_day_price.yesterday_price.setText(DateUtils.getDayBefore(todayFull)[0]);

					// 比较两个时间
					compare = DateUtils.compareDate(todayFull, nowFull, "yyyyMMdd");

					getListData();

				} else if (compare == 0) {
					// 出发日期即为当天，不再向前翻
				} else {
					// 出发日期早于当前日期
					Toast.makeText(FlightListActivity.this, "没有更早的航班信息了", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void TodayListener() {
			}

			@Override
			public void AfterDayListener() {

				// Stays 0 if parsing fails, and 0 passes the limit check below, so the step is
				// still allowed.
				int afterDiffDateDeps = 0;

				try {
					// The 180-day limit is checked against the date about to be shown, which is the
					// day after the currently shown date.
					afterDiffDateDeps = DateUtils.daysBetween(nowFull, DateUtils.getDayAfter(todayFull, "yyyyMMdd")[1], "yyyyMMdd");
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// If the next day would be 181 days after today it is refused; if the shown date
				// is 179 days out, the step to 180 is allowed. So 180 days ahead is the farthest
				// date reachable.
				if (afterDiffDateDeps <= 180) {

					if (ValueUtils.isStrEmpty(afterday)) {

						afterday = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[0];
						afterdayFull = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[1];

					} else {

						afterday = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[0];
						afterdayFull = DateUtils.getDayAfter(todayFull, "yyyyMMdd")[1];

					}

					// 开始改变数据
					todayStr = afterday;
					todayFull = afterdayFull;
					depart_date = todayFull;

					flight_day_price.today_date.setText(afterday);
					flight_day_price.textview_week.setText(showDate(todayFull));
					flight_day_price.lastDate.setText(DateUtils.getDayAfter(todayFull, "yyyyMMdd")[0]);
					flight_day_price.yesterday_price.setText(DateUtils.getDayBefore(todayFull)[0]);

					// For a round trip, a departure that reaches or passes the return date pushes
					// the return date to the day after departure. For example, moving departure
					// onto the return day moves the return one day later.
					if (canReturn) {

						int compare = DateUtils.compareDate(depart_date, arrive_date, "yyyyMMdd");
						if (compare >= 0) {

							// 说明去程日期不早于返程日期
							arrive_date = DateUtils.getDayAfter(depart_date, "yyyyMMdd")[1];
						}
					}

					getListData();
				} else {
					// 说明没有更远的航班信息了.
					Toast.makeText(FlightListActivity.this, "没有更多的航班信息了", Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	@Override
	public String getName() {
		return "SINGLETRIP";
	}


	/**
	 * initDayPriceView runs first so the strip is set up before the sort bar is wired and the
	 * first query is sent.
	 */
	private void initViews() {

		initDayPriceView();

		flight_time_layout = (LinearLayout) this.findViewById(R.id.flight_time_layout);
		flight_price_layout = (LinearLayout) this.findViewById(R.id.flight_price_layout);
		flight_filter_layout = (LinearLayout) this.findViewById(R.id.flight_filter_layout);
		flight_time_img = (ImageView) this.findViewById(R.id.flight_time_img);
		flight_price_img = (ImageView) this.findViewById(R.id.flight_price_img);
		flight_filter_img = (ImageView) this.findViewById(R.id.flight_filter_img);
		flight_search_info = (TextView) this.findViewById(R.id.flight_search_info);
		flight_day_price_scroll = (HorizontalScrollView) findViewById(R.id.flight_day_price_scroll);
		flight_time_layout.setOnClickListener(this);
		flight_price_layout.setOnClickListener(this);
		flight_filter_layout.setOnClickListener(this);
		textview_flight_price = (TextView) findViewById(R.id.textview_flight_price);
		textview_flight_time = (TextView) findViewById(R.id.textview_flight_time);
		
		mListView = (ListView) this.findViewById(R.id.flight_listview);
		mListView.setVerticalFadingEdgeEnabled(false);
		this.getListData();
	}

	private void initClickEvents() {

		// position indexes data.flightInfo directly, which matches the rows because fillListData
		// builds the adapter from that same list right after data is set.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Passes the tapped flight plus its lInfo, lPrice, lCode, lRebate, lChildPrice and
				// lBabyPrice, in that order, as goGoSeat's seat parameters.
				goGoSeat(data.flightInfo.get(position), data.childFuel, data.office, data.flightInfo.get(position).lInfo,
						data.flightInfo.get(position).lPrice, data.flightInfo.get(position).lCode,
						data.flightInfo.get(position).lRebate, data.flightInfo.get(position).lChildPrice,
						data.flightInfo.get(position).lBabyPrice);
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Switches to time sort and resets the price indicator; both branches show the same
		// checked indicator and differ only in the sort_type they send.
		if (v.getId() == R.id.flight_time_layout) { // 时间排序

			flight_price_img.setImageResource(R.drawable.ulife_bg_flight_price_unchecked_icon);
			textview_flight_price.setTextColor(getResources().getColor(R.color.dayview_text));
			sort = "TIME";
			if (isLater) {
				flight_time_img.setImageResource(R.drawable.ulife_bg_flight_time_checked_icon);
				textview_flight_time.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type = "1";
			} else {
				flight_time_img.setImageResource(R.drawable.ulife_bg_flight_time_checked_icon);
				textview_flight_time.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type = "2";
			}

			// Flips the time direction for the next tap.
			isLater = !isLater ? true : false;

			getListData();

		} else if (v.getId() == R.id.flight_price_layout) { // 价格排序

			// Price sort works like time sort, using isHighPrice as its direction flag.
			sort = "PRICE";

			flight_time_img.setImageResource(R.drawable.ulife_bg_flight_time_unchecked_icon);
			textview_flight_time.setTextColor(getResources().getColor(R.color.dayview_text));

			if (isHighPrice) {
				flight_price_img.setImageResource(R.drawable.ulife_bg_flight_price_checked_icon);
				textview_flight_price.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type = "1";
			} else {
				flight_price_img.setImageResource(R.drawable.ulife_bg_flight_price_checked_icon);
				textview_flight_price.setTextColor(getResources().getColor(R.color._ed7040));
				sort_type = "2";
			}

			isHighPrice = !isHighPrice ? true : false;

			getListData();

		} else if (v.getId() == R.id.flight_filter_layout) { // 筛选

			goFilter();

		}

	}

	/**
	 * 进入机票筛选界面
	 */
	private void goFilter() {

		// Opens only after a query has returned a success code, since data stays null otherwise.
		// FilterHelper receives the whole result so the filter screen can build its options from
		// it.
		if (data != null) {
			FilterHelper.getInstance().setMainData(data);

			Bundle bundle = new Bundle();
			bundle.putSerializable("result_time", timeObjResult);
			bundle.putSerializable("result_seat", seatObjResult);
			bundle.putSerializable("result_dep_airport", depAirportResult);
			bundle.putSerializable("result_arr_airport", arrAirportResult);
			bundle.putSerializable("result_company", companyInfoResult);

			this.goActyForResult(FlightFilterActivity.class, REQUEST_FILTER, bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_FILTER:

				// A cancelled or empty return leaves all filters and the list as they were. An
				// accepted one replaces all five selections, including nulls for any the screen
				// left unset.
				if (resultCode == RESULT_OK && data != null) {

					timeObjResult = (FilterTimeObj) data.getSerializableExtra("result_time");
					seatObjResult = (FilterSeatObj) data.getSerializableExtra("result_seat");
					depAirportResult = (AirportInfo) data.getSerializableExtra("result_dep_airport");
					arrAirportResult = (AirportInfo) data.getSerializableExtra("result_arr_airport");
					companyInfoResult = (AirlineInfo) data.getSerializableExtra("result_company");

					this.processFilterResult();

					// A filter change resets the direction to "1" before the new query; sort
					// itself is kept.
					sort_type = "1";

					this.getListData();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 保存筛选后的Flight的参数
	 */
	private void processFilterResult() {

		// Clearing first means a filter removed on the filter screen also drops its restriction
		// from the next query.
		time_range = "";
		departair_port = "";
		arriveair_port = "";
		airline = "";

		if (timeObjResult != null) {
			time_range = timeObjResult.actTime;
			showTime = timeObjResult.showTime;
		} else {
			showTime = ""; // 为空则隐藏这个
		}

		if (seatObjResult != null) {

			seat_type = seatObjResult.seatType;
			seatName = seatObjResult.seatName;

		} else {
			seat_type = "1"; // 默认为经济舱
			seatName = "经济舱";
		}

		if (depAirportResult != null) {
			departair_port = depAirportResult.port;
			dePportName = depAirportResult.portName;
		} else {
			dePportName = ""; // 为空则隐藏这个
		}

		if (arrAirportResult != null) {
			arriveair_port = arrAirportResult.port;
			arrportName = arrAirportResult.portName;
		} else {
			arrportName = ""; // 为空则隐藏这个
		}

		if (companyInfoResult != null) {
			airline = companyInfoResult.airCode;
			airName = companyInfoResult.airName;
		} else {
			airName = ""; // 为空则隐藏这个
		}

		// With no filters and economy cabin ("1"), flight_day_price_scroll is hidden. If one
		// airport name is missing, the parts are joined with spaces. With both airport names
		// present they are joined as "departure-arrival".
		if (TextUtils.isEmpty(showTime) && TextUtils.isEmpty(dePportName) && TextUtils.isEmpty(arrportName)
				&& TextUtils.isEmpty(airName) && seat_type.equals("1")) {

			flight_day_price_scroll.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(dePportName) || TextUtils.isEmpty(arrportName)) {
			flight_day_price_scroll.setVisibility(View.VISIBLE);
			flight_search_info.setText("筛选:" + showTime + "  " + seatName + "  " + dePportName + "  " + arrportName
					+ "  " + airName);
		} else {
			flight_day_price_scroll.setVisibility(View.VISIBLE);
			flight_search_info.setText("筛选:" + showTime + "  " + seatName + " " + dePportName + "-" + arrportName
					+ "  " + airName);
		}

	}

	/**
	 * 用查询到的航班填充列表
	 * 
	 * @param infos
	 */
	private void fillListData(List<FlightInfo> infos) {
		// Skipped once the activity is finishing, since the query result can arrive after the user
		// has left.
		if (!this.isFinishing()) {
			// A new adapter is built for every result; its row-layout callback sends the flight
			// through the same goGoSeat path as a list item tap.
			FlightListAdapter adapter = new FlightListAdapter(this, infos, new FlightListAdapter.IFlightListListener() {

				@Override
				public void OnLayoutClick(int listView_Position) {
					goGoSeat(data.flightInfo.get(listView_Position), data.childFuel, data.office,
							data.flightInfo.get(listView_Position).lInfo,
							data.flightInfo.get(listView_Position).lPrice,
							data.flightInfo.get(listView_Position).lCode,
							data.flightInfo.get(listView_Position).lRebate,
							data.flightInfo.get(listView_Position).lChildPrice,
							data.flightInfo.get(listView_Position).lBabyPrice);
				}
			}, canReturn, false);
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * 按当前条件查询航班
	 */
	private void getListData() {

		// Each call builds the request from the current field values, so every date, sort or
		// filter change must update those fields before calling it.
		AsyncQueryFlightsService service = new AsyncQueryFlightsService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				depart_city, arrive_city, depart_date, flight_type, seat_type,
				sort, departair_port, arriveair_port, time_range, airline, sort_type, "1");

		service.setQueryFlightsServiceLinstener(new AsyncQueryFlightsService.QueryFlightsServiceLinstener() {

			@Override
			public void Success(httptaskresult result, QueryFlightViewModle item) {

				app.endLoading();

				// "0000" is the success code; data is kept even for an empty list so the filter
				// screen can still open.
				if (item.returnCode.equals("0000")) { // 说明查到机票

					if (item.flightInfo != null && item.flightInfo.size() > 0) {

						data = item;
						fillListData(item.flightInfo);

					} else {
						data = item;
						Toast.makeText(FlightListActivity.this, "没有查到相应的航班信息", Toast.LENGTH_LONG).show();
						mListView.setAdapter(null);
					}
				} else {

					// Any other code shows the server's message and clears both data and the list,
					// so the filter bar does nothing until a later success.
					Toast.makeText(FlightListActivity.this, item.returnMessage, Toast.LENGTH_LONG).show();
					data = null;
					mListView.setAdapter(null);
				}

			}

			@Override
			public void Start(httptaskresult result) {

				app.startLoading(FlightListActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {

				// A transport failure clears the result and the list the same way, with no
				// message.
				app.endLoading();
				data = null;
				mListView.setAdapter(null);
			}
		});

		try {

			// Exceptions from getData are only printed, so the list keeps whatever it showed
			// before.
			service.getData();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 进入去程选座
	 */
	private void goGoSeat(FlightInfo flightInfo, String child_fuel, String office, String go_seat_name,
			String go_seat_price, String go_seat_code, String go_seat_rebate, String go_child_seat_price,
			String go_baby_seat_price) {

		// Packs the search context and the chosen flight into one FlightInfoBundle under
		// "go_flight". depart_date is the date currently shown in the strip, so a date change made
		// before the tap carries through.
		Bundle bundle = new Bundle();

		FlightInfoBundle infoBundle = new FlightInfoBundle();

		infoBundle.setDepCity(depart_city);
		infoBundle.setArrCity(arrive_city);
		infoBundle.setDepCity_cn(departCity_cn);
		infoBundle.setArrCity_cn(arriveCity_cn);
		infoBundle.setDepDate(depart_date);

		// The return date is passed only for round trips.
		if (flight_type.equals("2")) {

			infoBundle.setArrDate(arrive_date);
		}

		infoBundle.setFlightType(flight_type);
		infoBundle.setSeatType(seat_type);

		infoBundle.setFlightInfo(flightInfo);

		infoBundle.setChildFuel(child_fuel);
		infoBundle.setOffice(office);

		bundle.putSerializable("go_flight", infoBundle);

		this.goActy(FlightGoSeatActivity.class, bundle);
	}

}

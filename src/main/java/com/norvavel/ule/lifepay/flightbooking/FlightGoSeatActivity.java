/*
 * Lists the cabin classes of one chosen outbound flight under a header with its number, model,
 * date, cities, times and airports. onCreate unpacks the FlightInfoBundle passed under
 * "go_flight", builds the list header, fills it and the adapter, then wires the item click.
 * Choosing a seat, either by tapping its row or through the listener handed to FlightSeatAdapter,
 * copies that seat's fields into the same bundle and opens the return-flight list for flight type
 * "2" or the order screen otherwise, then finishes. The two paths index the seat list differently
 * because row positions count the header.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.FlightSeatAdapter;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.Consts;
import com.norvavel.ule.lifepay.ule.util.DateUtils;

import java.util.List;

/**
 * 筛选去程舱位
 * 
 */
public class FlightGoSeatActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "FlightGoSeatActivity";

	private LinearLayout ll_depart_info;
	private LinearLayout ll_center_info;
	private LinearLayout ll_arrive_info;

	private FlightSeatAdapter adapter;
	private ListView flight_go_seat_listview;
	/**
	 * Refers to the same list object as flightInfo.seat; the adapter shows it, and both click
	 * paths index flightInfo.seat.
	 */
	private List<Seat> goSeats;

	private TextView tv_depart_city;
	private TextView tv_depart_time;
	private TextView tv_depart_airport;
	private TextView tv_arrive_city;
	private TextView tv_arrive_time;
	private TextView tv_arrive_airport;
	private TextView tv_flight_num_text;
	private TextView tv_flight_model_text;
	private TextView tv_normal_date;

	/**
	 * Replaced in initDatas by the bundle from the intent; gotoNext writes the chosen seat into it
	 * and forwards it.
	 */
	private FlightInfoBundle infoBundle = new FlightInfoBundle();
	private FlightInfo flightInfo = new FlightInfo();
	private String depart_date;

	private String depart_city;
	private String arrive_city;
	private String departCity_cn = "";
	private String arriveCity_cn = "";
	private String arrive_date = "";

	/**
	 * Placeholders until initDatas; "2" marks a round trip and any other value takes the one-way
	 * path.
	 */
	private String flight_type = "1";
	private String seat_type = "1";

	private String airline = "";
	private String airlineName = "";
	private String flightNo = "";
	private String flightModel = "";
	private String depTime = "";
	private String arrTime = "";
	private String mileage = "";
	private String depPortName = "";
	private String arrPortName = "";
	private String child_fuel = "";
	private String office = "";

	private String title = "";
	private String subTitle = "";

	/**
	 * 当前页面名称
	 */
	public String getName() {
		return "SINGLECHOICE";
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ulife_activity_flight_go_seat);

		// Order matters: fillDataToViews writes into header views that initViews creates, using
		// the fields initDatas fills.
		initDatas();
		initViews();
		fillDataToViews();
		initClickEvents();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {

		// Requires extras holding a FlightInfoBundle under "go_flight" with a non-null FlightInfo;
		// otherwise the reads below throw.
		infoBundle = (FlightInfoBundle) getIntent().getExtras().getSerializable("go_flight");
		depart_city = infoBundle.getDepCity();
		arrive_city = infoBundle.getArrCity();
		departCity_cn = infoBundle.getDepCity_cn();
		arriveCity_cn = infoBundle.getArrCity_cn();
		depart_date = infoBundle.getDepDate();
		// Types are kept as strings, so later checks compare with "2"; the return date is only
		// read for round trips.
		flight_type = String.valueOf(infoBundle.getFlightType());
		seat_type = String.valueOf(infoBundle.getSeatType());
		if (flight_type.equals("2")) {
			arrive_date = infoBundle.getArrDate();
		}
		flightInfo = infoBundle.getFlightInfo();

		child_fuel = infoBundle.getChildFuel();
		office = infoBundle.getOffice();

		airline = flightInfo.airline;
		airlineName = flightInfo.airlineName;
		flightNo = flightInfo.flightNo;
		flightModel = flightInfo.flightModel;
		depTime = flightInfo.depTime;
		arrTime = flightInfo.arrTime;
		mileage = flightInfo.mileage;
		depPortName = flightInfo.depPortName;
		arrPortName = flightInfo.arrPortName;

		goSeats = flightInfo.seat;
	}

	/**
	 * 绘制header
	 * 
	 * @return
	 */
	private View buildHeader() {
		View view = LayoutInflater.from(this).inflate(R.layout.ulife_flight_departure_to_arrive_layout, null);

		tv_flight_num_text = (TextView) view.findViewById(R.id.flight_num_text);
		tv_flight_model_text = (TextView) view.findViewById(R.id.flight_model_text);
		tv_normal_date = (TextView) view.findViewById(R.id.normal_date);

		ll_depart_info = (LinearLayout) view.findViewById(R.id.ll_depart_info);
		tv_depart_city = (TextView) view.findViewById(R.id.depart_city);
		tv_depart_time = (TextView) view.findViewById(R.id.depart_time);
		tv_depart_airport = (TextView) view.findViewById(R.id.depart_airport);

		ll_center_info = (LinearLayout) view.findViewById(R.id.ll_center_info);

		ll_arrive_info = (LinearLayout) view.findViewById(R.id.ll_arrive_info);
		tv_arrive_city = (TextView) view.findViewById(R.id.arrive_city);
		tv_arrive_time = (TextView) view.findViewById(R.id.arrive_time);
		tv_arrive_airport = (TextView) view.findViewById(R.id.arrive_airport);

		return view;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		flight_go_seat_listview = (ListView) findViewById(R.id.flight_go_seat_listview);
		// The header is added as not selectable, so it takes list position 0 and seat rows start
		// at 1.
		flight_go_seat_listview.addHeaderView(buildHeader(), null, false);
	}

	/**
	 * 填充航班信息到界面
	 */
	private void fillDataToViews() {
		// The title joins the two _cn city names with a hyphen; only round trips get the outbound
		// subtitle.
		title = departCity_cn + "-" + arriveCity_cn;

		if (flight_type.equals("2")) {
			subTitle = getResources().getString(R.string.flight_info_title_depart);
			TitleBar titlebar = requestTitleBar();
			titlebar.setTitle(title);
			titlebar.setSubTitle(subTitle);
		} else {
			TitleBar titlebar = requestTitleBar();
			titlebar.setTitle(title);
		}

		// Builds the shared icon table on first use so the lookup below does not read a null map.
		if (Consts.airlineIcons == null) {
			Consts.initAirLineIcons(this);
		}
		Integer integer = Consts.airlineIcons.get(airline);

		tv_flight_num_text.setText(airlineName + flightNo);
		tv_flight_model_text.setText(flightModel);
		// Converts the departure date from the yyyyMMdd pattern to yyyy-MM-dd for display.
		tv_normal_date.setText(DateUtils.getFormatDate(depart_date, "yyyyMMdd",
				"yyyy-MM-dd"));

		tv_depart_city.setText(departCity_cn);
		tv_depart_time.setText(depTime);
		tv_depart_airport.setText(depPortName);

		tv_arrive_city.setText(arriveCity_cn);
		tv_arrive_time.setText(arrTime);
		tv_arrive_airport.setText(arrPortName);

		// The adapter receives listener, which picks a seat by the index held in the clicked
		// view's tag.
		adapter = new FlightSeatAdapter(this, goSeats, listener);
		flight_go_seat_listview.setAdapter(adapter);
	}

	/**
	 * 初始化点击事件
	 */
	private void initClickEvents() {
		flight_go_seat_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position counts the header row at 0, so one is subtracted: tapping the
						// first seat row gives position 1 and seat index 0.
						if (flight_type.equals("2")) {// 如果为往返，则跳到返程列表页
							goActy(
									FlightListReturnActivity.class,
									gotoNext(
											flightInfo.seat.get(position - 1).name,
											flightInfo.seat.get(position - 1).adult,
											flightInfo.seat.get(position - 1).code,
											flightInfo.seat.get(position - 1).rebate,
											flightInfo.seat.get(position - 1).child,
											flightInfo.seat.get(position - 1).baby,
											flightInfo.seat.get(position - 1).remaining,
											flightInfo.seat.get(position - 1).spaceInfo));
						} else {// 单程跳到订单页
							goActy(
									FlightOrderActivity.class,
									gotoNext(
											flightInfo.seat.get(position - 1).name,
											flightInfo.seat.get(position - 1).adult,
											flightInfo.seat.get(position - 1).code,
											flightInfo.seat.get(position - 1).rebate,
											flightInfo.seat.get(position - 1).child,
											flightInfo.seat.get(position - 1).baby,
											flightInfo.seat.get(position - 1).remaining,
											flightInfo.seat.get(position - 1).spaceInfo));
						}
						// Finishing after launching drops this screen from the back stack.
						finish();
					}
				});
	}

	/**
	 * 点击列表信息
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag's string form must be a zero-based seat index, with no header offset, unlike
			// the item click path; a non-numeric tag throws NumberFormatException.
			int position = Integer.parseInt(v.getTag().toString());
			if (flight_type.equals("2")) {
				goActy(
						FlightListReturnActivity.class,
						gotoNext(flightInfo.seat.get(position).name,
								flightInfo.seat.get(position).adult,
								flightInfo.seat.get(position).code,
								flightInfo.seat.get(position).rebate,
								flightInfo.seat.get(position).child,
								flightInfo.seat.get(position).baby,
								flightInfo.seat.get(position).remaining,
								flightInfo.seat.get(position).spaceInfo));
			} else {
				goActy(
						FlightOrderActivity.class,
						gotoNext(flightInfo.seat.get(position).name,
								flightInfo.seat.get(position).adult,
								flightInfo.seat.get(position).code,
								flightInfo.seat.get(position).rebate,
								flightInfo.seat.get(position).child,
								flightInfo.seat.get(position).baby,
								flightInfo.seat.get(position).remaining,
								flightInfo.seat.get(position).spaceInfo));
			}
			finish();
		}
	};

	/**
	 * 跳转
	 * 
	 * @param go_seat_name
	 * @param go_seat_price
	 * @param go_seat_code
	 * @param go_seat_rebate
	 * @param go_child_seat_price
	 * @param go_baby_seat_price
	 * @param go_seat_remaining
	 * @param go_seat_spaceinfo
	 * @return
	 */
	private Bundle gotoNext(String go_seat_name, String go_seat_price,
			String go_seat_code, String go_seat_rebate,
			String go_child_seat_price, String go_baby_seat_price,
			String go_seat_remaining, String go_seat_spaceinfo) {

		// Changes the activity's own infoBundle and wraps it under the same "go_flight" key, so
		// the next screen reads it the way initDatas did; callers pass the seat's adult fare as
		// go_seat_price.
		Bundle bundle = new Bundle();
		infoBundle.setSeatName(go_seat_name);
		infoBundle.setSeatPrice(go_seat_price);
		infoBundle.setSeatCode(go_seat_code);
		infoBundle.setSeatRebate(go_seat_rebate);
		infoBundle.setSeatRemaining(go_seat_remaining);

		infoBundle.setChildSeatPrice(go_child_seat_price);
		infoBundle.setBabySeatPrice(go_baby_seat_price);

		infoBundle.setSeatSpaceInfo(go_seat_spaceinfo);

		bundle.putSerializable("go_flight", (FlightInfoBundle) infoBundle);

		return bundle;
	}
}

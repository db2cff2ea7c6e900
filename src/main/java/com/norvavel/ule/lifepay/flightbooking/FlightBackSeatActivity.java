/*
 * Shows the seat classes on offer for the return flight of a round trip and passes the chosen one
 * on to ordering. onCreate reads the outbound and return FlightInfoBundle extras, builds a
 * non-selectable header holding the flight details, then lists the return flight's seats through
 * FlightSeatAdapter. A seat can be chosen by tapping its row or by a view in the row whose tag
 * holds its index. Either way goOrder copies that seat's fields into the return bundle, starts
 * FlightOrderActivity with both bundles and finishes this screen. The setup calls must run in
 * order, because the header views exist only after initViews and are filled by fillDataToViews.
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
 * 描述：返程的舱位选择
 */
public class FlightBackSeatActivity extends BaseActivity {
	/**
	 * Header widgets, assigned in buildHeader and written once in fillDataToViews.
	 */
	private TextView tv_flight_num_text, tv_flight_model_text,
			tv_normal_date, tv_depart_city, tv_depart_time, tv_depart_airport,
			tv_arrive_city, tv_arrive_time, tv_arrive_airport;

	private ListView flight_back_seat_listview;
	private LinearLayout ll_depart_info, ll_center_info, ll_arrive_info;

	/**
	 * The initial values are replaced in initDatas by values from the return bundle.
	 */
	private String departCity_cn = "", arriveCity_cn = "", arrive_date = "",
			seat_type = "1", flight_type = "1", child_fuel = "", depart_city,
			arrive_city, depart_date;

	private String airline = "",
			office = "", airlineName = "", flightNo = "", flightModel = "",
			depTime = "", arrTime = "", mileage = "", depPortName = "",
			arrPortName = "", title = "", subTitle = "";
	/**
	 * These empty bundles are replaced in initDatas by the objects taken from the intent extras.
	 */
	private FlightInfoBundle goInfoBundle = new FlightInfoBundle();
	private FlightInfoBundle backInfoBundle = new FlightInfoBundle();
	private FlightInfo backFlightInfo;
	private FlightInfo goFlightInfo;

	/**
	 * This is the same list as backFlightInfo.seat, so an adapter index maps straight to the seat
	 * that both click handlers look up.
	 */
	private List<Seat> backSeats;
	private FlightSeatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_back_seat);
		initDatas();
		initViews();
		fillDataToViews();
		initClickEvents();
	}

	private void initDatas() {
		// If the intent carries no extras this is null and the next line throws a
		// NullPointerException; both keys are expected to be present.
		Bundle bundle = getIntent().getExtras();
		goInfoBundle = (FlightInfoBundle) bundle.getSerializable("go_flight");
		backInfoBundle = (FlightInfoBundle) bundle.getSerializable("back_flight");

		depart_city = backInfoBundle.getDepCity();
		arrive_city = backInfoBundle.getArrCity();

		departCity_cn = backInfoBundle.getDepCity_cn();
		arriveCity_cn = backInfoBundle.getArrCity_cn();
		depart_date = backInfoBundle.getDepDate();
		// Stored as text, so a seat type of 1 becomes "1".
		seat_type = String.valueOf(backInfoBundle.getSeatType());

		backFlightInfo = backInfoBundle.getFlightInfo();

		child_fuel = backInfoBundle.getChildFuel();
		office = backInfoBundle.getOffice();
		airline = backFlightInfo.airline;
		airlineName = backFlightInfo.airlineName;
		flightNo = backFlightInfo.flightNo;
		flightModel = backFlightInfo.flightModel;
		depTime = backFlightInfo.depTime;
		arrTime = backFlightInfo.arrTime;
		mileage = backFlightInfo.mileage;
		depPortName = backFlightInfo.depPortName;
		arrPortName = backFlightInfo.arrPortName;

		backSeats = backFlightInfo.seat;

	}

	private View buildHeader() {
		// Inflated with no parent because ListView.addHeaderView attaches it later.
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
	private void initViews() {
		flight_back_seat_listview = (ListView) findViewById(R.id.flight_back_seat_listview);
		// Passing false makes the header non-selectable, but it still takes list position 0, which
		// shifts every seat row down by one.
		flight_back_seat_listview.addHeaderView(buildHeader(), null, false);
	}

	private void fillDataToViews() {
		title = new StringBuilder().append(departCity_cn).append("-").append(arriveCity_cn).toString();

		// The title shows the route, for example "A-B" from the two Chinese city names, and the
		// subtitle marks the screen as the return leg.
		subTitle = getResources().getString(R.string.flight_info_title_return);

		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(title);
		titlebar.setSubTitle(subTitle);

		// The shared airline icon table is loaded lazily the first time it is needed, before the
		// adapter is created.
		if (Consts.airlineIcons == null) {
			Consts.initAirLineIcons(this);
		}

		// String.valueOf turns a null airline name into "null". For example, "X" followed by "123"
		// shows as "X123".
		tv_flight_num_text.setText(new StringBuilder(String.valueOf(airlineName)).append(flightNo).toString());
		tv_flight_model_text.setText(flightModel);
		// Converts the stored departure date from yyyyMMdd form to yyyy-MM-dd for display.
		tv_normal_date.setText(DateUtils.getFormatDate(depart_date, "yyyyMMdd", "yyyy-MM-dd"));
		tv_depart_city.setText(departCity_cn);
		tv_depart_time.setText(depTime);
		tv_depart_airport.setText(depPortName);
		tv_arrive_city.setText(arriveCity_cn);
		tv_arrive_time.setText(arrTime);
		tv_arrive_airport.setText(arrPortName);	
		// The listener is an instance field initializer, so it already exists when onCreate runs
		// and can be handed to the adapter.
		adapter = new FlightSeatAdapter(this, backSeats,listener);
		flight_back_seat_listview.setAdapter(adapter);
	}

	/**
	 * Handles clicks on views inside a seat row, which the adapter wires to this listener.
	 */
	View.OnClickListener listener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			// The tag holds the seat's list index with no header offset, unlike the row-click
			// position. A tag that is not numeric throws NumberFormatException.
			int position =  Integer.parseInt(v.getTag().toString());
			goOrder(backFlightInfo.seat.get(position).name,
					backFlightInfo.seat.get(position).adult,
					backFlightInfo.seat.get(position).code,
					backFlightInfo.seat.get(position).rebate,
					backFlightInfo.seat.get(position).child,
					backFlightInfo.seat.get(position).baby,
					backFlightInfo.seat.get(position).remaining,
					backFlightInfo.seat.get(position).spaceInfo);
			
		} 
	};							

	private void initClickEvents() {
		flight_back_seat_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position counts the header view, hence the -1
						goOrder(backFlightInfo.seat.get(position-1).name,
								backFlightInfo.seat.get(position-1).adult,
								backFlightInfo.seat.get(position-1).code,
								backFlightInfo.seat.get(position-1).rebate,
								backFlightInfo.seat.get(position-1).child,
								backFlightInfo.seat.get(position-1).baby,
								backFlightInfo.seat.get(position-1).remaining,
								backFlightInfo.seat.get(position-1).spaceInfo);
					}
				});
	}

	/**
	 * 跳转机票预订界面
	 */
	private void goOrder(String back_seat_name, String back_seat_price,
			String back_seat_code, String back_seat_rebate,
			String back_child_seat_price, String back_baby_seat_price,
			String back_seat_remaining, String back_seat_spaceinfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("go_flight", goInfoBundle);
		
		// Writes the chosen seat into the bundle received from the intent, so that object now
		// carries both the flight and the seat selection.
		backInfoBundle.setSeatName(back_seat_name);
		backInfoBundle.setSeatPrice(back_seat_price);
		backInfoBundle.setSeatCode(back_seat_code);
		backInfoBundle.setSeatRebate(back_seat_rebate);
		backInfoBundle.setSeatRemaining(back_seat_remaining);
		backInfoBundle.setChildSeatPrice(back_child_seat_price);
		backInfoBundle.setBabySeatPrice(back_baby_seat_price);
		backInfoBundle.setSeatSpaceInfo(back_seat_spaceinfo);
		
		bundle.putSerializable("back_flight", backInfoBundle);

		// Both bundles travel under the same keys this screen read them from.
		goActy(FlightOrderActivity.class, bundle);
		// Finishing removes this screen, so pressing back from the order screen does not return to
		// seat selection.
		finish();

	}

	@Override
	public String getName() {
		// A fixed identifier this screen reports to its base class.
		return "ROUNDCHOICE";
	}

}

/*
 * Shows an airport guide screen: one row picks the airport, and five rows (bus, subway, taxi,
 * service phone, airline) each open a detail screen for the current airport. onCreate wires up the
 * rows and then loads the airport's available services using airportCityDataId. A "0000" reply
 * shows or hides each of the five rows by its flag, and any other reply hides all five. Picking an
 * airport returns through request code 116, stores the new name and id, and loads the services
 * again. Each detail screen receives the id as the int extra "flight_city_id".
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncLoadAirportsService;
import com.norvavel.ule.common.travel.domain.LoadAirportListInfo;
import com.norvavel.ule.common.travel.domain.LoadAirportServiceModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.view.ChooseView;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

public class FlightStrategyActivity extends BaseActivity {
	/**
	 * Set in onCreate to the latest created instance; cleared in onDestroy when it still refers to
	 * that instance.
	 */
	public static FlightStrategyActivity instance;
	private ChooseView choose_flight;// 选择机场
	private ChooseView choose_flight_bus;
	private ChooseView choose_flight_subway;
	private ChooseView choose_flight_taxi;
	private ChooseView choose_flight_telephone;
	private ChooseView choose_flight_info;
	/**
	 * Passed unchanged to AsyncLoadAirportsService on each request; nothing in this class assigns
	 * it again.
	 */
	private String clm_id = "";
	/**
	 * default airport 默认机场
	 */
	private String defaultAirport = "北京首都国际机场";

	/**
	 * by selected airport , air city data id
	 */
	private int airportCityDataId = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_strategy);
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.flight_strategy);
		// Set before initViews and the service call, so the static reference is live before any
		// listener or callback runs.
		instance = this;
		initViews();
		// The first request uses the field's starting id, 2, paired with the default airport name,
		// before the user has chosen anything.
		getLoadAirportsService();
	}

	private void initViews() {
		choose_flight = (ChooseView) findViewById(R.id.choose_flight);
		choose_flight.choose_view_title.setText("选择机场");
		choose_flight.choose_view_result.setVisibility(View.VISIBLE);
		choose_flight.choose_view_result.setText(defaultAirport);
		// The current name is sent as "default_airport", and the reply comes back in
		// onActivityResult under request code 116.
		choose_flight.choose_view_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAirportResult(defaultAirport, 116);

			}
		});

		choose_flight_bus = (ChooseView) findViewById(R.id.choose_flight_bus);
		choose_flight_bus.choose_view_title.setText("机场巴士");
		choose_flight_bus.choose_view_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An id of 0 means no airport is selected, so the user gets a toast instead of the
				// bus screen.
				if (airportCityDataId == 0) {
					showToast("请选择机场");
				} else {
					goBus(airportCityDataId);
				}
			}
		});

		choose_flight_subway = (ChooseView) findViewById(R.id.choose_flight_subway);
		choose_flight_subway.choose_view_title.setText("地铁");
		choose_flight_subway.choose_view_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This uses the same zero-id guard as the bus row.
				if (airportCityDataId == 0) {
					showToast("请选择机场");
				} else {
					goMetro(airportCityDataId);
				}

			}
		});

		choose_flight_taxi = (ChooseView) findViewById(R.id.choose_flight_taxi);
		choose_flight_taxi.choose_view_title.setText("出租车");
		choose_flight_taxi.choose_view_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTaxi(airportCityDataId);

			}
		});

		choose_flight_telephone = (ChooseView) findViewById(R.id.choose_flight_telephone);
		choose_flight_telephone.choose_view_title.setText("服务电话");
		choose_flight_telephone.choose_view_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goCall(airportCityDataId);

			}
		});

		choose_flight_info = (ChooseView) findViewById(R.id.choose_flight_info);
		choose_flight_info.choose_view_title.setText("航空公司");
		choose_flight_info.choose_view_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAirLines(airportCityDataId);

			}
		});
	}

	/**
	 * Only the current airport name is sent, not its id. The picker returns a LoadAirportListInfo
	 * under "airport_info".
	 */
	private void goAirportResult(String defaultAirport, int requestCode) {
		Intent it = new Intent(this, StrategyAirportActivity.class);
		it.putExtra("default_airport", defaultAirport);
		startActivityForResult(it, requestCode);
	}

	/**
	 * Each go* helper wraps the id in a Bundle under "flight_city_id" and differs only in the
	 * target activity.
	 */
	private void goBus(int airportCityDataId) {
		Bundle bundle = new Bundle();
		bundle.putInt("flight_city_id", airportCityDataId);
		goActy(StrategyBusActivity.class, bundle);
	}

	private void goMetro(int airportCityDataId) {
		Bundle bundle = new Bundle();
		bundle.putInt("flight_city_id", airportCityDataId);
		goActy(StrategyMetroActivity.class, bundle);
	}

	private void goTaxi(int airportCityDataId) {
		Bundle bundle = new Bundle();
		bundle.putInt("flight_city_id", airportCityDataId);
		goActy(StrategyTaxiActivity.class, bundle);
	}

	private void goCall(int airportCityDataId) {
		Bundle bundle = new Bundle();
		bundle.putInt("flight_city_id", airportCityDataId);
		goActy(StrategyTelephoneActivity.class, bundle);
	}

	private void goAirLines(int airportCityDataId) {
		Bundle bundle = new Bundle();
		bundle.putInt("flight_city_id", airportCityDataId);
		goActy(StrategyCompanyActivity.class, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result is ignored unless it is RESULT_OK, the code is 116 and the extra is
		// non-empty. In that case the previous airport and id stay in place.
		if (resultCode == RESULT_OK) {
			if (requestCode == 116) {
				LoadAirportListInfo tmp = (LoadAirportListInfo) data.getSerializableExtra("airport_info");
				if (ValueUtils.isNotEmpty(tmp)) {
					// The city and airport names are joined with no separator. For example, "A"
					// and "B" give "AB", which becomes both the row text and the name sent to the
					// next picker call.
					defaultAirport = tmp.cityName + tmp.airportName;
					airportCityDataId = tmp.airportCityDataId;
					choose_flight.choose_view_result.setText(defaultAirport);
					// The services are loaded again so that row visibility matches the newly
					// chosen airport.
					getLoadAirportsService();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getLoadAirportsService() {
		// The request uses airportCityDataId as it is at this moment, so a change of airport only
		// takes effect through a new call here.
		AsyncLoadAirportsService service = new AsyncLoadAirportsService(PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clm_id, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				airportCityDataId);

		service.setLoadAirportsServiceLinstener(new AsyncLoadAirportsService.LoadAirportsServiceListener() {

			@Override
			public void Success(httptaskresult result, LoadAirportServiceModle item) {
				// The loading indicator started in Start is ended before the reply is examined, on
				// both success and failure.
				app.endLoading();
				if (item.returnCode.equals("0000")) {
					bindData(item);
				} else {
					bindNoData();
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(FlightStrategyActivity.this);

			}

			@Override
			public void Failure(httptaskresult result) {
				// On failure the rows keep whatever visibility they had from the last successful
				// load.
				app.endLoading();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each nonzero flag shows its row, and zero hides it. For example, AIRLINE 0 and AIRPORTBUS 3
	 * hide the airline row and show the bus row. The airport picker row is never changed here.
	 */
	private void bindData(LoadAirportServiceModle item) {
		if (0 != item.AIRLINE) {
			choose_flight_info.setVisibility(View.VISIBLE);
		} else {
			choose_flight_info.setVisibility(View.GONE);
		}
		if (0 != item.AIRPORTBUS) {
			choose_flight_bus.setVisibility(View.VISIBLE);
		} else {
			choose_flight_bus.setVisibility(View.GONE);
		}
		if (0 != item.AIRPORTMETRO) {
			choose_flight_subway.setVisibility(View.VISIBLE);
		} else {
			choose_flight_subway.setVisibility(View.GONE);
		}
		if (0 != item.AIRPORTTAXI) {
			choose_flight_taxi.setVisibility(View.VISIBLE);
		} else {
			choose_flight_taxi.setVisibility(View.GONE);
		}
		if (0 != item.AIRPORTSERVICECALL) {
			choose_flight_telephone.setVisibility(View.VISIBLE);
		} else {
			choose_flight_telephone.setVisibility(View.GONE);
		}

	}

	private void bindNoData() {
		choose_flight_info.setVisibility(View.GONE);
		choose_flight_bus.setVisibility(View.GONE);
		choose_flight_subway.setVisibility(View.GONE);
		choose_flight_taxi.setVisibility(View.GONE);
		choose_flight_telephone.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		// Clearing only when the field still refers to this object keeps an older instance's
		// destruction from wiping out a newer instance set in onCreate.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public String getName() {
		// Overrides BaseActivity.getName with the fixed label "AIRPORT".
		return "AIRPORT";
	}

}

/*
 * Fetches taxi information for one airport and shows a list of price entries between a fixed
 * header and footer. The header text is set from the response. onCreate reads the city id from the
 * intent, adds the header and footer to the list, then starts the request. The success callback
 * binds the adapter once; there is no terminal selection here.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncLoadAirportTaxiService;
import com.norvavel.ule.common.travel.domain.LoadAirportTaxiModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.TaxiAdapter;

/**
 * 出租车
 */
public class StrategyTaxiActivity extends BaseActivity {

	private String clm_id = "";
	private ListView taxi_listview;
	private TextView taxi_header_taxiData;
	private TaxiAdapter adapter;
	/**
	 * Sent with the request; stays 0 when the intent has no extras.
	 */
	private int airportCityDataId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_strategy_taxi);
	    initDatas();
		requestTitleBar().setTitle("出租车");
		initViews();
		getLoadAirportsTaxi();
	}

	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			airportCityDataId = bundle.getInt("flight_city_id");
		}
	}

	private View buildHeader() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.ulife_taxi_header_layout, null);
		// Kept so bindData can set its text after loading, which requires buildHeader to have run
		// first.
		taxi_header_taxiData = (TextView) view
				.findViewById(R.id.taxi_header_taxiData);
		return view;
	}

	private View buildFooter() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.ulife_taxi_footer_layout, null);
		return view;
	}

	private void initViews() {
		taxi_listview = (ListView) findViewById(R.id.taxi_listview);
		// Header and footer are added as non-selectable views, so they do not act as clickable
		// rows. They are added here, before setAdapter is called in bindData.
		taxi_listview.addHeaderView(buildHeader(),null, false);
		taxi_listview.addFooterView(buildFooter(),null, false);

	}

	private void getLoadAirportsTaxi() {
		AsyncLoadAirportTaxiService taxiService = new AsyncLoadAirportTaxiService(
				PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				clm_id,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				airportCityDataId);
		taxiService
				.setLoadAirportsTaxiLinstener(new AsyncLoadAirportTaxiService.LoadAirportsTaxiListener() {

					@Override
					public void Success(httptaskresult result,
							LoadAirportTaxiModle item) {
						app.endLoading();
						// Only a returnCode of "0000" binds data; otherwise the list shows just
						// the header and footer.
						if (item.returnCode.equals("0000")) {
							bindData(item);
						}

					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(StrategyTaxiActivity.this);

					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();

					}
				});

		try {
			taxiService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void bindData(LoadAirportTaxiModle item) {
		adapter = new TaxiAdapter(this, item.taxi.priceIndicates);
		// Concatenating with "" turns taxiData into text whatever its type.
		taxi_header_taxiData.setText("" + item.taxi.taxiData);
		taxi_listview.setAdapter(adapter);
	}

	@Override
	public String getName() {
		return "TAXI";
	}

}

/*
 * Lists airport shuttle buses for one city, grouped by terminal and by direction. onCreate reads
 * the city id, wires the two direction buttons and then requests the bus data. On success,
 * bindBusData stores the terminals and their names, and bindBusAdapter shows the buses for the
 * chosen terminal and direction. mSelectPosition (terminal) and mCheckedPosition (direction) are
 * the shared state that every rebind reads. The radio listener and the terminal picker dialog each
 * change one of them and then rebind. When there is more than one terminal, tapping the title
 * opens the picker dialog.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncLoadAirportBusService;
import com.norvavel.ule.common.travel.domain.LoadAirportBusModle;
import com.norvavel.ule.common.travel.domain.TerminalBus;
import com.norvavel.ule.common.travel.domain.TerminalBusInfo;
import com.norvavel.ule.common.travel.domain.TerminalBusList;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.BusAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ItemSelectDialog;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class StrategyBusActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = StrategyBusActivity.class.getSimpleName();
	/**
	 * Dialog id that is passed to showDialog and checked in onCreateDialog and onPrepareDialog.
	 */
	public static final int PICK_TERMINAL = 1; // 选择航站楼
	private String clm_id = "";
	private boolean isGoAirport = false;
	private RadioButton bus_go_airport, bus_go_downtown;
	private View bus_view_left, bus_view_right;
	private ListView bus_listview;
	private BusAdapter busAdapter;
	private TitleBar titlebar;
	/**
	 * City id sent with the bus request; it stays 0 when the intent has no extras or no
	 * "flight_city_id".
	 */
	private int airportCityDataId = 0;
	/**
	 * Index into terminal of the terminal whose buses are shown.
	 */
	private int mSelectPosition = 0;
	private int mCheckedPosition = 1; // 0 城区，1 机场

	public List<TerminalBus> terminal = new ArrayList<TerminalBus>();
	/**
	 * Terminal names in the same order as terminal; the picker dialog shows them.
	 */
	public List<String> terminalNameList = new ArrayList<String>();
	private TerminalBus bus = new TerminalBus();
	public TerminalBusList data = new TerminalBusList();

	public List<TerminalBusInfo> busAirport = new ArrayList<TerminalBusInfo>();
	public List<TerminalBusInfo> busCity = new ArrayList<TerminalBusInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_strategy_bus);
		initDatas();
		initViews();
		titlebar = requestTitleBar();
		getLoadAirportsBus();
		titlebar.setTitle("机场巴士");
	}
	

	private void initDatas() {
		Bundle each_bundle = getIntent().getExtras();
		if (each_bundle != null) {
			airportCityDataId = each_bundle.getInt("flight_city_id");

		}
	}

	private void initViews() {
		bus_go_airport = (RadioButton) findViewById(R.id.bus_go_airport);
		bus_go_downtown = (RadioButton) findViewById(R.id.bus_go_downtown);
		bus_view_left = findViewById(R.id.bus_view_left);
		bus_view_right = findViewById(R.id.bus_view_right);
		bus_go_airport.setOnCheckedChangeListener(this);
		bus_go_downtown.setOnCheckedChangeListener(this);
		bus_listview = (ListView) findViewById(R.id.bus_listview);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only changes on bus_go_airport are acted on; a change on bus_go_downtown alone does
		// nothing here. Checked selects the airport list with the left view highlighted, and
		// unchecked selects the city list with the colors swapped.
		if (buttonView == bus_go_airport) {
			if (isChecked) {
				bus_view_right.setBackgroundColor(0xffe8e8e8);
				bus_view_left.setBackgroundColor(0xfff7632c);
				mCheckedPosition = 1;
				Log.i(TAG, "去机场");
				// Called before data loads, terminal is empty and nothing is bound.
				bindBusAdapter(mSelectPosition);
			} else {
				bus_view_right.setBackgroundColor(0xfff7632c);
				bus_view_left.setBackgroundColor(0xffe8e8e8);
				mCheckedPosition = 0;
				Log.i(TAG, "去机场");
				bindBusAdapter(mSelectPosition);
			}

		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// This runs before each showing, so the dialog's highlighted item follows mSelectPosition
		// even after that value changed elsewhere.
		if (id == PICK_TERMINAL) {
			if (dialog != null) {
				((ItemSelectDialog) dialog).setDefaultSelect(mSelectPosition);
			}
			Log.e(TAG, "onPrepareDialog.....");
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == PICK_TERMINAL) {
			// The dialog is built from terminalNameList; picking an item retitles the bar with the
			// terminal name, stores the index and rebinds the list.
			ItemSelectDialog dialog = new ItemSelectDialog(this, R.style.dialog_style2, "航站楼选择", this.terminalNameList,
					new ItemSelectDialog.setPositionText() {
						public void setTextString(String text, int positon) {
							titlebar.setTitle("机场巴士" + text);
							mSelectPosition = positon;

							bindBusAdapter(mSelectPosition);
						}
					});
			UleLog.debug(TAG, "==========mSelectPosition:" + mSelectPosition + "============");
			dialog.setDefaultSelect(mSelectPosition);
			if (dialog != null) {
				return dialog;
			}
		}
		return super.onCreateDialog(id);
	}

	private void getLoadAirportsBus() {
		AsyncLoadAirportBusService airportBusService = new AsyncLoadAirportBusService(
				PostLifeApplication.config.SERVER_TRIP, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				airportCityDataId);
		airportBusService.setLoadAirportsBusLinstener(new AsyncLoadAirportBusService.LoadAirportsBusListener() {

			@Override
			public void Success(httptaskresult result, LoadAirportBusModle item) {
				app.endLoading();
				// Only a "0000" reply with a non-empty item is bound; otherwise the list stays as
				// it was.
				if (item.returnCode.equals("0000") && ValueUtils.isNotEmpty(item)) {

					bindBusData(item);
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(StrategyBusActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});

		try {
			airportBusService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces terminal and appends, rather than replaces, each terminal's name to
	 * terminalNameList, so the picker's indexes line up with terminal after the first load.
	 */
	private void bindBusData(LoadAirportBusModle item) {
		terminal = item.terminal;
		for (int i = 0; i < terminal.size(); i++) {
			terminalNameList.add(terminal.get(i).name);
		}
		bindBusAdapter(mSelectPosition);
	}
	
	private void bindBusAdapter(int select) {
		// Nothing is bound while select is outside terminal's size, as with an empty terminal list.
		if (select >= terminal.size()) {
			return;
		}
		bus = terminal.get(select);
		data = bus.data;
		// Example: with two terminals and select 1, the title becomes 机场巴士 plus the second
		// terminal's name, and tapping it opens the picker. With one terminal the title stays
		// plain and no click listener is set here.
		if (terminal.size() > 1) {
			titlebar.setTitle("机场巴士" + bus.name);
			titlebar.setIconVisible();
			titlebar.setOnTitleClickListener(new TitleBar.onTitleClickListener() {

				public void onTitleClick(View v) {
					System.out.println("onTitleClickListener====");
					showDialog(PICK_TERMINAL);
				}

			});
		} else {
			titlebar.setTitle("机场巴士");
		}
		// mCheckedPosition 1 shows data.airport and 0 shows data.city; a new adapter is built on
		// every rebind instead of updating the old one.
		if (mCheckedPosition == 1) { // 0 城区，1 机场
			busAdapter = new BusAdapter(StrategyBusActivity.this, data.airport);
		} else if (mCheckedPosition == 0) {
			busAdapter = new BusAdapter(StrategyBusActivity.this, data.city);
		}
		bus_listview.setAdapter(busAdapter);
		busAdapter.notifyDataSetChanged();

	}

	@Override
	public String getName() {
		return "TRAFFIC";
	}
}

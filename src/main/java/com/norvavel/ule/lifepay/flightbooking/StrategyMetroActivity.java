/*
 * Shows metro routes for an airport chosen by the "flight_city_id" extra, split into a to-airport
 * list and a to-city list that two radio buttons choose between. onCreate reads the id, wires the
 * buttons, builds the title bar and starts AsyncLoadAirportMetroService, whose callbacks show and
 * hide the loading indicator. A "0000" response that ValueUtils reports as not empty stores the
 * terminals and their names. bindMetroAdapter then fills the list from the terminal at
 * mSelectPosition and the direction in mCheckedPosition. The direction toggle and the terminal
 * picker dialog both rebind through that same method, so it is the one place that decides which
 * rows appear.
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
import com.norvavel.ule.api.travel.service.AsyncLoadAirportMetroService;
import com.norvavel.ule.common.travel.domain.LoadAirportMetroModle;
import com.norvavel.ule.common.travel.domain.TerminalMetro;
import com.norvavel.ule.common.travel.domain.TerminalMetroInfo;
import com.norvavel.ule.common.travel.domain.TerminalMetroList;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.MetroAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ItemSelectDialog;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁
 */
public class StrategyMetroActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private final static String TAG = StrategyMetroActivity.class
			.getSimpleName();
	private TitleBar titlebar;
	private RadioButton metro_go_airport, metro_go_downtown;
	private View metro_view_left, metro_view_right;
	private String clm_id = "";
	private ListView metro_listview;
	private MetroAdapter metroAdapter;
	/**
	 * Stays 0 when no extras arrive, and Bundle.getInt also gives 0 for a missing key.
	 */
	private int airportCityDataId = 0;

	private int mSelectPosition=0;
	// 1: 去机场, 0: 去市区
	private int mCheckedPosition=1;
	
	public List<TerminalMetro> terminal = new ArrayList<TerminalMetro>();
	public List<String> terminalNameList = new ArrayList<String>();
	private TerminalMetro metro = new TerminalMetro();
	/**
	 * Holds both directions for the shown terminal, and its airport and city lists feed the
	 * adapter.
	 */
	public TerminalMetroList data = new TerminalMetroList();
	public List<TerminalMetroInfo> metroAirport = new ArrayList<TerminalMetroInfo>();
	public List<TerminalMetroInfo> metroCity = new ArrayList<TerminalMetroInfo>();
	
	public static final int PICK_TERMINAL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_strategy_metro);
		initDatas();
		initViews();
		titlebar = requestTitleBar();
		titlebar.setTitle("地铁");
		getLoadAirportsMetro();
	}

	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			airportCityDataId = bundle.getInt("flight_city_id");
		}
	}

	private void initViews() {
		metro_go_airport = (RadioButton) findViewById(R.id.metro_go_airport);
		metro_go_downtown = (RadioButton) findViewById(R.id.metro_go_downtown);
		metro_view_left = findViewById(R.id.metro_view_left);
		metro_view_right = findViewById(R.id.metro_view_right);
		metro_go_airport.setOnCheckedChangeListener(StrategyMetroActivity.this);
		metro_go_downtown
				.setOnCheckedChangeListener(StrategyMetroActivity.this);
		metro_listview = (ListView) findViewById(R.id.metro_listview);
	
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the to-airport button's events are handled: when it turns off, the screen switches
		// to the city direction, and events from metro_go_downtown fall through.
		if (buttonView == metro_go_airport) {// 去机场
			if (isChecked) {
				// The two indicator views swap colours between the two directions.
				metro_view_right.setBackgroundColor(0xffe8e8e8);
				metro_view_left.setBackgroundColor(0xfff7632c);
				mCheckedPosition = 1;
				Log.i(TAG, "去机场");
				// Rebinds the current terminal with the new direction, and before any data has
				// loaded this returns at once.
				bindMetroAdapter(mSelectPosition);
			} else {
				metro_view_right.setBackgroundColor(0xfff7632c);
				metro_view_left.setBackgroundColor(0xffe8e8e8);
				mCheckedPosition = 0;
				Log.i(TAG, "去市区");
				bindMetroAdapter(mSelectPosition);
			}
		}
	}

	/**
	 * Runs before every showing, unlike onCreateDialog which runs once per id, so a reopened
	 * picker highlights the current terminal.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == PICK_TERMINAL)
		{
			if (dialog != null) {
				ItemSelectDialog progressdialog = (ItemSelectDialog) dialog;
				progressdialog.setDefaultSelect(mSelectPosition);
			}
			Log.e(TAG, "onPrepareDialog.....");
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == PICK_TERMINAL){
			// Choosing an entry stores its position and rebinds with the current direction kept;
			// picking the third terminal while to-city is selected, for example, shows
			// terminal.get(2).data.city.
			ItemSelectDialog detaildialog = new ItemSelectDialog(this, R.style.dialog_style2, "航站楼选择", terminalNameList, 
					new ItemSelectDialog.setPositionText() {
						@Override
						public void setTextString(String str, int positon) {
							titlebar.setTitle("地铁"+str);
							mSelectPosition = positon;
							bindMetroAdapter(mSelectPosition);
						}
					});
			UleLog.debug(TAG, "==========mSelectPosition:" +mSelectPosition+"============" );
			detaildialog.setDefaultSelect(mSelectPosition);
			dialog = detaildialog;
			if (dialog != null) {
				return dialog;
			}
			
		}
		return super.onCreateDialog(id);
	}

	private void getLoadAirportsMetro() {
		AsyncLoadAirportMetroService metroService = new AsyncLoadAirportMetroService(
				PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				clm_id,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				airportCityDataId);
		metroService
				.setLoadAirportsMetroLinstener(new AsyncLoadAirportMetroService.LoadAirportsMetroListener() {

					@Override
					public void Success(httptaskresult result,
							LoadAirportMetroModle item) {
						app.endLoading();
						// Other return codes only hide the loading indicator, leaving the list
						// empty.
						if (item.returnCode.equals("0000")&& ValueUtils.isNotEmpty(item)) {
							bindMetroData(item);
						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(StrategyMetroActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});
		try {
			metroService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void bindMetroData(LoadAirportMetroModle item) {
		
		terminal = item.terminal;
		for (int i = 0; i < terminal.size(); i++) {
			// Names are added in terminal order so a picker position indexes the same terminal.
			terminalNameList.add(terminal.get(i).name);
		}
		bindMetroAdapter(mSelectPosition);
	}

	private void bindMetroAdapter(int selection) {
		// This guard lets the direction toggle call in before the response arrives, or when the
		// response has no terminals.
		if (terminal.isEmpty()) {
			return;
		}
		// selection must be a valid index into terminal.
		metro = terminal.get(selection);
		data = metro.data;
		if (terminal.size()>1) {
			titlebar.setTitle("地铁"+metro.name);
			titlebar.setIconVisible();
			titlebar.setOnTitleClickListener(new TitleBar.onTitleClickListener() {
				
				@Override
				public void onTitleClick(View v) {
					showDialog(PICK_TERMINAL);
				}
			});
		}
		else {
			titlebar.setTitle("地铁");
		}
		// mCheckedPosition is only ever set to 1 or 0, so one of the two branches always builds a
		// fresh adapter, and the default 1 shows the to-airport list first.
		if (mCheckedPosition ==1)
		   metroAdapter = new MetroAdapter(this, data.airport);
        else if(mCheckedPosition ==0)
           metroAdapter = new MetroAdapter(this, data.city);
		metro_listview.setAdapter(metroAdapter);
		metroAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public String getName() {
		return null;
	}

}

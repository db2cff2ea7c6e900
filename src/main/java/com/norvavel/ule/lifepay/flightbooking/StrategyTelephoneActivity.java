/*
 * Lists service telephone numbers for an airport chosen by the "flight_city_id" extra and opens
 * the dialer with a number when its button is tapped. onCreate reads the id, prepares the title
 * bar and list, then starts AsyncLoadAirportCallService, whose callbacks show and hide the loading
 * indicator. A "0000" response stores the terminals and their names and binds the terminal at
 * mSelectPosition. With several terminals the title carries that terminal's name and opens an
 * ItemSelectDialog that rebinds on choice. CallAdapter receives listener, and the tapped view's
 * tag leads back to a row in data.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncLoadAirportCallService;
import com.norvavel.ule.common.travel.domain.LoadAirportCallModle;
import com.norvavel.ule.common.travel.domain.TerminalCall;
import com.norvavel.ule.common.travel.domain.TerminalCallInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.CallAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ItemSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务电话
 */
public class StrategyTelephoneActivity extends BaseActivity {
	private final static String TAG = StrategyTelephoneActivity.class.getSimpleName();
	private TitleBar titlebar;
	private String clm_id = "";
	private ListView call_listview;
	private CallAdapter adapter;
	private int airportCityDataId = 0;

	private int mSelectPosition = 0;
	
	public List<TerminalCall> terminal = new ArrayList<TerminalCall>();
	public List<String> terminalNameList = new ArrayList<String>();
	public TerminalCall call = new TerminalCall();
	public List<TerminalCallInfo> data = new ArrayList<TerminalCallInfo>();
	
	public static final int PICK_TERMINAL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_strategy_telephone);
		initDatas();
		titlebar = requestTitleBar();
		titlebar.setTitle("服务电话");
		initViews();
		getLoadAirportsCall();
	}

	private void initDatas() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Stays 0 without extras or when the key is missing.
			airportCityDataId = bundle.getInt("flight_city_id");
		}
	}

	private void initViews() {
		call_listview = (ListView) findViewById(R.id.call_listview);
	}

	private void getLoadAirportsCall() {
		AsyncLoadAirportCallService callService = new AsyncLoadAirportCallService(
				PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				clm_id,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				airportCityDataId);
		callService
				.setLoadAirportsCallLinstener(new AsyncLoadAirportCallService.LoadAirportsCallListener() {

					@Override
					public void Success(httptaskresult result,
							LoadAirportCallModle item) {
						app.endLoading();
						// Any other return code only hides the loading indicator.
						if (item.returnCode.equals("0000")) {
							bindData(item);
						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(StrategyTelephoneActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});
		try {
			callService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindData(LoadAirportCallModle item) {
		terminal = item.terminal;
		// Names follow terminal order so a picker position indexes the same terminal.
		for (int i = 0; i < terminal.size(); i++) {
			terminalNameList.add(terminal.get(i).name);
		}
		// Binding is skipped for an empty terminal list because bindCallAdapter reads terminal.get
		// without a bounds check.
		if (!terminal.isEmpty()) {
			bindCallAdapter(mSelectPosition);
		}
	}

	private void bindCallAdapter(int select) {
		
		call = terminal.get(select);
		data = call.data;
		// A single terminal keeps the plain title and gets no picker handler.
		if (terminal.size()>1) {
			titlebar.setTitle("服务电话" + call.name);
			titlebar.setIconVisible();
			titlebar.setOnTitleClickListener(new TitleBar.onTitleClickListener() {
				
				@Override
				public void onTitleClick(View v) {
					showDialog(PICK_TERMINAL);
				}
			});
		}
		else 
		{
			titlebar.setTitle("服务电话");
		}
		// listener goes to the adapter so each row's call button can dial, and a new adapter
		// replaces all rows on every terminal switch.
		adapter = new CallAdapter(StrategyTelephoneActivity.this, data,listener);
		call_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called before every showing, while onCreateDialog runs once per id, so the reopened picker
	 * highlights the current terminal.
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
			// The dialog holds terminalNameList; choosing the second entry sets mSelectPosition to
			// 1 and binds terminal.get(1).
			ItemSelectDialog detaildialog = new ItemSelectDialog(this, R.style.dialog_style2, "航站楼选择", terminalNameList, 
					new ItemSelectDialog.setPositionText() {
						@Override
						public void setTextString(String str, int positon) {
							titlebar.setTitle("服务电话"+str);
							mSelectPosition = positon;
							bindCallAdapter(mSelectPosition);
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

	View.OnClickListener listener=new View.OnClickListener() {
		public void onClick(View v) {
			// The view's tag must hold the row position as decimal text, or parseInt throws; a tag
			// of "2" dials data.get(2).serviceCall, where data is the list of the terminal
			// currently shown.
			int position  = Integer.parseInt(v.getTag().toString());
			String telephone = data.get(position).serviceCall;
			Uri uri = Uri.parse("tel:" + telephone);
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}
	};

	@Override
	public String getName() {
		return "TELE";
	}

}

/*
 * Shows the airlines serving an airport, chosen by the "flight_city_id" extra, and opens the phone
 * dialer with an airline's serviceCall number when a row is tapped. onCreate reads the id, builds
 * the title bar and list, then starts AsyncLoadAirportAirlineService, whose Start callback shows
 * the app's loading indicator and whose Success and Failure callbacks hide it. When the response's
 * returnCode is "0000", its terminals are stored, their names collected, and the terminal at
 * mSelectPosition fills the list. With more than one terminal the title shows the terminal name,
 * and tapping it opens an ItemSelectDialog whose choice rebinds the list.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncLoadAirportAirlineService;
import com.norvavel.ule.common.travel.domain.LoadAirportAirlinesModle;
import com.norvavel.ule.common.travel.domain.TerminalAirline;
import com.norvavel.ule.common.travel.domain.TerminalAirlineInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.AirlinesAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ItemSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 航空公司
 */
public class StrategyCompanyActivity extends BaseActivity {
	private final static String TAG = StrategyTelephoneActivity.class.getSimpleName();
	private TitleBar titlebar;
	private String clm_id = "";
	private ListView airlines_listview;
	private AirlinesAdapter adapter;
	/**
	 * Stays 0 when the intent carries no extras, and Bundle.getInt also yields 0 when the key is
	 * absent.
	 */
	private int airportCityDataId = 0;

	private int mSelectPosition = 0;
	
	public List<TerminalAirline> terminal = new ArrayList<TerminalAirline>();
	/**
	 * Filled in the same order as terminal, so a position picked in the dialog indexes the
	 * matching terminal.
	 */
	public List<String> terminalNameList = new ArrayList<String>();
	public TerminalAirline airline = new TerminalAirline();
	/**
	 * Replaced on every bind with the shown terminal's rows, and the row click handler reads
	 * numbers from it by position.
	 */
	public List<TerminalAirlineInfo> data = new ArrayList<TerminalAirlineInfo>();
	
	public static final int PICK_TERMINAL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_strategy_company);
		initDatas();
		titlebar = requestTitleBar();
		titlebar.setTitle("航空公司");
		initViews();
		// Runs last so the list view and title bar already exist when the response callbacks bind
		// data.
		getLoadAirportsAirlines();
	}

	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			airportCityDataId = bundle.getInt("flight_city_id");
		}
	}

	private void initViews() {
		airlines_listview = (ListView) findViewById(R.id.airlines_listview);
		airlines_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The clicked position indexes data, the same list handed to the adapter, and
				// ACTION_DIAL only opens the dialer with the number filled in.
				String telephone = data.get(position).serviceCall;
				Uri uri = Uri.parse("tel:" + telephone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

	}
	
	private void getLoadAirportsAirlines()
	{
		AsyncLoadAirportAirlineService airlineService = new AsyncLoadAirportAirlineService(
				PostLifeApplication.config.SERVER_TRIP,PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), airportCityDataId);
		airlineService.setLoadAirportsAirlinesLinstener(new AsyncLoadAirportAirlineService.LoadAirportsAirlinesListener() {
			
			@Override
			public void Success(httptaskresult result,
					LoadAirportAirlinesModle item) {
				app.endLoading();
				// Any other return code just hides the loading indicator and leaves the list
				// empty.
				if (item.returnCode.equals("0000")) {
					bindData(item);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(StrategyCompanyActivity.this);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			airlineService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private void bindAirlineAdapter(int select)
    {
    	// select must be a valid index, and bindData returns before calling this when no terminals
    	// arrived.
    	airline = terminal.get(select);
    	data = airline.data;
    	if (terminal.size()>1) {
    		titlebar.setTitle("航空公司"+airline.name);
    		titlebar.setIconVisible();
    		titlebar.setOnTitleClickListener(new TitleBar.onTitleClickListener() {
    			
    			@Override
    			public void onTitleClick(View v) {
    				System.out.println("onTitleClickListener====");
    				showDialog(PICK_TERMINAL);
    			}
    		});
    	}
    	else {
			titlebar.setTitle("航空公司");
		}
    	// A new adapter is built on each call, so switching terminals replaces all rows.
    	adapter = new AirlinesAdapter(StrategyCompanyActivity.this, data);
		airlines_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    }
	
	private void bindData(LoadAirportAirlinesModle item)
	{
		terminal = item.terminal;
		for (int i = 0; i < terminal.size(); i++) {
			terminalNameList.add(terminal.get(i).name);
		}
		if (terminal.isEmpty()) {
			return;
		}
		bindAirlineAdapter(mSelectPosition);
	}

	/**
	 * Android calls this before every showing of a managed dialog, while onCreateDialog runs only
	 * the first time for an id, so resetting the default here makes a reopened picker highlight
	 * the current terminal.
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
			// The dialog keeps this terminalNameList; picking the second of three terminals, for
			// example, sets mSelectPosition to 1 and binds terminal.get(1).
			ItemSelectDialog detaildialog = new ItemSelectDialog(this, R.style.dialog_style2, "航站楼选择", terminalNameList, 
					new ItemSelectDialog.setPositionText() {
						@Override
						public void setTextString(String str, int positon) {
							titlebar.setTitle("航空公司"+str);
							mSelectPosition = positon;
							bindAirlineAdapter(mSelectPosition);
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
			int position  = Integer.parseInt(v.getTag().toString());
			String telephone = data.get(position).serviceCall;
			Uri uri = Uri.parse("tel:" + telephone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}
	};
	

	@Override
	public String getName() {
		return "AIRLINE";
	} 

}

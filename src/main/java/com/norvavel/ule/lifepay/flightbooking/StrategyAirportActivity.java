/*
 * Shows a searchable airport list and returns the airport the user picks to the caller. onCreate
 * finds the views, starts the airport-list request and then reads the default airport from the
 * intent. The request's success callback passes a model to bindData, which fills the indexed
 * adapter and wires item clicks and the side bar. Typing in the search box swaps the list to a
 * filter adapter built from airportList, and clearing the box swaps it back. A click puts the
 * row's tag under "airport_info" with RESULT_OK and finishes.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncLoadAirportListService;
import com.norvavel.ule.common.travel.domain.LoadAirportListInfo;
import com.norvavel.ule.common.travel.domain.LoadAirportListModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.FlightAirportAdapter;
import com.norvavel.ule.lifepay.flightbooking.adapter.FlightAirportBaseAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.SideBar;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StrategyAirportActivity extends BaseActivity {

	private FlightAirportAdapter adapter;
	private String clm_id = "";
	private EditText strategy_clear_edit;
	private ListView strategy_list;
	private SideBar strategy_side_bar;
	/**
	 * Server cache time of the last list saved; it starts at 0 and is sent negated with the
	 * request, so the first reply with a positive cache time wins the comparison in the success
	 * callback.
	 */
	private long cacheTime = 0;
	private long localCacheTime = 0;
	
	private LoadAirportListModle airportListModle = null;
	/**
	 * The list the search adapter filters; bindData replaces it with each bound model's
	 * airportList.
	 */
	public List<LoadAirportListInfo> airportList = new ArrayList<LoadAirportListInfo>();
	public List<LoadAirportListInfo> hotAirports = new ArrayList<LoadAirportListInfo>();
	
	private FlightAirportBaseAdapter baseAdapter;
	/**
	 * Set from the "default_airport" extra, null when the extra is absent; bindData hands it to
	 * the adapter as the default city.
	 */
	String defaultAirport = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_strategy_airport);
		System.out.println("1====onCreate==");
		requestTitleBar().setTitle("选择机场");
		initViews();
		initDatas();
		initBundleData();
	}
	
	
	private void initDatas(){
		getLoadAirportList();
	}
	
	
	private void initBundleData(){
		defaultAirport = getIntent().getStringExtra("default_airport");
	}
	
	
	private void initViews(){
		strategy_clear_edit = (EditText) findViewById(R.id.strategy_clear_edit);
		strategy_clear_edit.addTextChangedListener(mWatcher);
		strategy_side_bar = (SideBar) findViewById(R.id.strategy_side_bar);
		strategy_list = (ListView) findViewById(android.R.id.list);
		adapter = new FlightAirportAdapter(StrategyAirportActivity.this);
	}
	
	private void getLoadAirportList(){
		AsyncLoadAirportListService airportListService = new AsyncLoadAirportListService(PostLifeApplication.config.SERVER_TRIP, PostLifeApplication.domainAppinfo , PostLifeApplication.domainUser , PostLifeApplication.dev.deviceInfo , clm_id, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),-localCacheTime);
		airportListService.setLoadAirportListLinstener(new AsyncLoadAirportListService.LoadAirportListListener() {
			
			@Override
			public void Success(httptaskresult result, LoadAirportListModle item) {
				app.endLoading();
				// Any other return code only ends the loading indicator and leaves the list
				// unbound.
				if(item.returnCode.equals("0000")){
					cacheTime = item.airportListCacheTime;
					System.out.println("cacheTime"+cacheTime);
					System.out.println("localCacheTime"+localCacheTime);
					// The fresh result is bound and saved under "postlife_airport_List" only when
					// the server time is newer; otherwise airportListModle is preferred, falling
					// back to the fresh item while it is null.
					if(cacheTime > localCacheTime){
						// Example: with local 0 and server 5, 5 > 0 holds, so the list is bound
						// and stored and local becomes 5; a later reply that also carries 5 takes
						// the else branch.
						localCacheTime = cacheTime;
						bindData(item);
						try {
							// The model is stored as text; a write failure is only printed, and
							// the list stays bound.
							app.setSharedPreferences("postlife_airport_List", UtilTools.toString(item));
						} catch (IOException e) { 
							e.printStackTrace();
						}
					}else{
						if(ValueUtils.isNotEmpty(airportListModle)){
							bindData(airportListModle);
						}else{
							bindData(item);
						}
					}
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(StrategyAirportActivity.this);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		
		try {
			airportListService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Points both the index adapter and airportList at item, and clears baseAdapter so the next
	 * non-empty search builds a filter over the new list.
	 */
	private void bindData(LoadAirportListModle item){
		adapter.setData(item);
		adapter.notifyDataSetChanged();
		adapter.setDefaultCity(defaultAirport);
		airportList = item.airportList;
		baseAdapter = null;
		strategy_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked row view's tag is cast to the airport that is returned to the
				// caller.
				LoadAirportListInfo moduleAirPort = (LoadAirportListInfo) arg1.getTag();
				Intent intent = new Intent();
				intent.putExtra("airport_info", moduleAirPort);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		// A blank header view is added on each call, before the adapter is set.
		strategy_list.addHeaderView(new View(this));
		strategy_list.setAdapter(adapter);
		strategy_side_bar.setListView(strategy_list);
	}

	@Override
	public String getName() {
		return "AIRPORTLIST";
	}
	
	
	
	
	/**
	 * 输入框文字变化监听
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("TextChanged---------" + s);
			String str = s.toString().trim();
			str = str.trim();
			// Input is trimmed, so whitespace alone counts as empty and restores the full indexed
			// list with its side bar.
			if (!TextUtils.isEmpty(str)) {
				strategy_side_bar.setVisibility(View.GONE);
				if(baseAdapter == null){
					// The filter adapter is built from airportList at the first non-empty input
					// after each load, so it searches the most recently loaded list.
					baseAdapter = new FlightAirportBaseAdapter(StrategyAirportActivity.this, airportList);
					if(strategy_list.getAdapter() != baseAdapter){
						strategy_list.setAdapter(baseAdapter);
					}
				}else{
					if(strategy_list.getAdapter() != baseAdapter){
						strategy_list.setAdapter(baseAdapter);
					}
				}
				
				// The query is lowercased before it reaches the filter adapter.
				baseAdapter.queryText(str.toLowerCase());
			} else {
				strategy_side_bar.setVisibility(View.VISIBLE);
				if(strategy_list.getAdapter() != adapter){
					strategy_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
}

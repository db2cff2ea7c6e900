/*
 * Lists the user's saved travellers fetched by AsyncQueryClientService, in one of two modes read
 * from the MODE_TYPE extra. Flight mode adds checkboxes and a "done" title-bar action, while
 * personal mode shows a plain list. The add button and each item's edit action both open
 * AddOrDelTravelpeopleActivity with request code 112 (modeType 1 to add, 2 with ClientSingle to
 * edit), and a RESULT_OK reply from it refetches the list. In flight mode, "done" copies the
 * checked travellers into the shared static PostLifeApplication.selectedFlyers and finishes with
 * an empty RESULT_OK intent, so the selection reaches others only through that static list.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncQueryClientService;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.QueryClientViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.TravelPeopleInfoAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddTravelpeopleActivity extends BaseActivity implements android.view.View.OnClickListener {
	private static final String TAG="AddTravelpeopleActivity";
	private ListView mTravelpeopleCheckListview;
	private RelativeLayout mAddTPBtn;
	private TravelPeopleInfoAdapter adapter = null;
	/**
	 * The list the adapter shows; a successful fetch replaces it with the server's list.
	 */
	private List<ClientInfo> list = null;
	//是否有右上角的完成
	public static final String HOTEL_RESULT="hotel_result";
	public static final String MODE_TYPE="mode_type";
	public static final int TYPE_FROM_PERSONAL=0;
	public static final int TYPE_FROM_FLIGHT=1;
	public int pick_type;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_add_travelpeople_layout);
		// pick_type is still 0 here, so a missing extra gives TYPE_FROM_PERSONAL.
		pick_type=getIntent().getIntExtra(MODE_TYPE, pick_type);
		initView();
		getData();
	}

	private void initView() {
		if (pick_type==TYPE_FROM_FLIGHT) {
			requestTitleBar().setRightText("完成", this);
			requestTitleBar().setTitle("选择旅客");
		}else {
			requestTitleBar().setTitle(R.string.frequent_flyer);
		}
		mAddTPBtn = (RelativeLayout)findViewById(R.id.addtravelpeople_btn_relative);
		mTravelpeopleCheckListview = (ListView) findViewById(R.id.travelpeople_check_listview);
		mAddTPBtn.setOnClickListener(this);
		list = new ArrayList<ClientInfo>();
		// Only flight mode shows checkboxes for picking travellers.
		if(pick_type==TYPE_FROM_FLIGHT ){
			adapter = new TravelPeopleInfoAdapter(this,list,onTravelItemClickListener);
			adapter.setHasCheckBox(true);
		}else if(pick_type==TYPE_FROM_PERSONAL){
			adapter = new TravelPeopleInfoAdapter(this, list, onTravelItemClickListener);
			adapter.setHasCheckBox(false);
		}
		adapter.setModeType(pick_type);
		mTravelpeopleCheckListview.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view) {
		
		if(view.getId()==R.id.addtravelpeople_btn_relative)
		{
			Bundle bundle=new Bundle();
			// modeType 1 opens the form for adding; add and edit share request code 112 so both
			// refresh the list on return.
			bundle.putInt("modeType", 1);
			goActyForResult(AddOrDelTravelpeopleActivity.class, 112, bundle);
		}
		// The right title-bar action is registered only in flight mode, and the pick_type check
		// repeats that rule.
		if(view.getId()==R.id.right_icon&& pick_type==TYPE_FROM_FLIGHT)
		{
		if(PostLifeApplication.selectedFlyers==null){
			PostLifeApplication.selectedFlyers=new ArrayList<ClientInfo>();
		}
		// Clearing first makes the new selection replace the old one rather than add to it, and
		// the contains check keeps each traveller in it once.
		PostLifeApplication.selectedFlyers.clear();
		for (int i = 0; i <list.size(); i++) {
			if(adapter.getIsSelected().get(i)==true){
				if(!PostLifeApplication.selectedFlyers.contains(adapter.getList().get(i))){
					PostLifeApplication.selectedFlyers.add(adapter.getList().get(i));
				}
			}
		}
		Log.i("AddTravelPeopleActivity", PostLifeApplication.selectedFlyers+"");
		Intent resultIntent=new Intent(); 
		setResult(Activity.RESULT_OK,resultIntent);
		finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only RESULT_OK refetches; any other result leaves the shown list as it is.
		case 112:
			if(resultCode==Activity.RESULT_OK){
				getData();//刷新列表
			}
			break;
		}
	}

	/**
	 * Each call builds a new service for the current userID over HTTPS, and its callbacks refill
	 * the adapter.
	 */
	private void getData() {
		AsyncQueryClientService service = new AsyncQueryClientService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, 
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);
		service.setHttps(true);
		service.setQueryClientServiceLinstener(new AsyncQueryClientService.QueryClientServiceLinstener() {
			
			@Override
			public void Success(httptaskresult o, QueryClientViewModle item) {
				UleLog.debug(TAG, "==================Success==================");
				app.endLoading();
				// The current list is emptied first. "0000" and "7002" replace it with the
				// returned list ("7002" also shows the server message). Any other code hands the
				// emptied list to the adapter along with the message.
				list.clear();
				if(item.returnCode.equals("0000")){
					list = item.personInfo;
					UleLog.debug(TAG, "==================list.size():" + list.size() + "==================");
					adapter.setData(list);
				}else if(item.returnCode.equals("7002")){
					list = item.personInfo;
					UleLog.debug(TAG, "==================list.size():" + list.size() + "==================");
					adapter.setData(list);
					AddTravelpeopleActivity.this.showToast(item.returnMessage);
				} else {
					adapter.setData(list);
					AddTravelpeopleActivity.this.showToast(item.returnMessage);
				}
			}
			
			@Override
			public void Start(httptaskresult o) {
				UleLog.debug(TAG, "==================Start==================");
				app.startLoading(AddTravelpeopleActivity.this);
			}
			
			@Override
			public void Failure(httptaskresult o) {
				UleLog.debug(TAG, "==================Failure==================");
				app.endLoading();
				// On network failure the list is left unchanged.
				AddTravelpeopleActivity.this.showToast(R.string.err_network_err);
			}
		});
		
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TravelItemClickListener  onTravelItemClickListener  = new TravelItemClickListener(){

		@Override
		public void onEditClick(int positon, ClientInfo c) {
			Intent intent = new Intent(AddTravelpeopleActivity.this,AddOrDelTravelpeopleActivity.class);
			intent.putExtra("modeType", 2);
			// The traveller is read from list by position, and c is not used.
			intent.putExtra("ClientSingle", (Serializable) list.get(positon));
			startActivityForResult(intent, 112);
		}

	};

	@Override
	public String getName() {
		return "PASSENGER";
	}

	/**
	 * Implemented here and handed to the adapter, which reports the row position and traveller
	 * when edit is chosen.
	 */
	public interface TravelItemClickListener{
		public void onEditClick(int positon,ClientInfo c);
	}
	
}

/*
 * Lets the user pick one hotel guest per room from their saved guest list, add a new guest by name
 * and edit an existing guest. onCreate reads the room count and any previously chosen guests from
 * the launching Intent, builds the list adapter around both, then loads the saved guests from the
 * server. Adding a guest posts the name and, on success, reloads the whole list from the server.
 * The title bar's right action returns the checked guests only when their count equals the room
 * count, while back returns the chosen list as it stands.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncAddClientService;
import com.norvavel.ule.api.travel.service.AsyncQueryClientService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.QueryClientViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.HotelPeopleInfoAdapter;
import com.norvavel.ule.lifepay.ule.util.IDCardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店入住人
 */
public class AddHotelpeopleActivity extends BaseActivity  implements View.OnClickListener{

    private EditText etName;//输入入住人的名字
	private TextView btnAddName;
	private ListView mTravelpeopleCheckListview;
	private HotelPeopleInfoAdapter adapter = null;
	private List<ClientInfo> list = null;
	public static final String HOTEL_RESULT = "hotel_result";
	private int roomNum = 0;//房间数量
	private ArrayList<ClientInfo> resultList = null;
	private static final String TAG = "AddHotelpeopleActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_add_hotelpeople_layout);
		// A missing extra keeps the default of 0 rooms.
		roomNum = getIntent().getIntExtra("hotel_room_num", roomNum);
		// The earlier choice is handed to the adapter, and a null extra becomes an empty list so
		// later code never sees null.
		resultList = (ArrayList<ClientInfo>) getIntent().getSerializableExtra("resultNameList");
		if (resultList == null) {
			resultList = new ArrayList<ClientInfo>();
		}
		initView();
		// Runs after initView because the server callbacks use list and adapter.
		getData();
	}
	
	private void initView(){
		requestTitleBar().setTitle(R.string.select_hotel_people);
        requestTitleBar().setRightText("完成",this);
        etName = (EditText)findViewById(R.id.edit_hotel_people_name);
		btnAddName = (TextView)findViewById(R.id.btn_add_hotel_people);
		mTravelpeopleCheckListview = (ListView)findViewById(R.id.hotel_people_check_listview);
		// Starts empty and is replaced by each server response through adapter.setData.
		list = new ArrayList<ClientInfo>();
		adapter = new HotelPeopleInfoAdapter(this, list,onTravelItemClickListener,resultList);
		mTravelpeopleCheckListview.setAdapter(adapter);
		btnAddName.setOnClickListener(this);
	}
	
	/**
	 * The edit screen's answer comes back under request code 0x72 and is handled in
	 * onActivityResult.
	 */
	TravelItemClickListener onTravelItemClickListener = new TravelItemClickListener() {
		public void onEditClick(int positon, ClientInfo clientInfo) {
			Intent intent = new Intent(AddHotelpeopleActivity.this,EditHotelpeopleActivity.class);
			intent.putExtra("hotel_edit_people_info", clientInfo);
			startActivityForResult(intent, 0x72);
		}
	};
	
	public interface TravelItemClickListener {
		public void onEditClick(int positon, ClientInfo clientInfo);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_hotel_people) {
			String name = etName.getText().toString().trim();
			// An invalid name only shows a toast and sends nothing.
			if(!IDCardUtils.checkTPName(name)){
                showToast("请正确输入姓名");
			}else {
				hideSoftInuputKeyboards();
				addClient(name);
			}
		}
        if (v.getId() == R.id.right_icon) {//点击右上角
			// The choice is rebuilt from scratch from the checked rows on each tap.
			resultList.clear();
			for (int i = 0; i < list.size(); i++) {
				if(adapter.getIsSelected().get(i)) {
					// Equal guests are added once, and the <= check lets the list grow to roomNum
					// + 1, so overselection still reaches the "too many" toast: with 2 rooms and
					// three rows checked, the third row is added at size 2, which gives size 3.
					if (resultList.size() <= roomNum && !resultList.contains(adapter.getList().get(i))) {
						resultList.add((ClientInfo) adapter.getList().get(i));
					}
				}
			}
			// Only an exact match returns, so 0 rooms with nothing checked returns an empty list.
			if (resultList.size()<roomNum) {
				showToast("人数选择少于" + roomNum + "人");
			}else if(resultList.size()>roomNum){
				showToast("人数选择多于" + roomNum + "人");
			}else {
				Intent intent = new Intent();
				intent.putExtra(HOTEL_RESULT, resultList);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0x72:
				if (resultCode == RESULT_OK) {
					// The edit screen sends back the refreshed guest list and the edited guest,
					// and the refreshed list replaces the adapter's data.
					List<ClientInfo> listInfo = (List<ClientInfo>)data.getSerializableExtra("hotel_people_info_list");
					ClientInfo editClientInfo = (ClientInfo)data.getSerializableExtra("hotel_edit_people_info");
					adapter.setData(listInfo);
					// The edited guest takes the place of its equal entry at the same index, so
					// the chosen order is kept, and the break stops the loop right after the list
					// is changed, because the for-each iterator cannot continue after a remove.
					if (editClientInfo != null && resultList != null) {
						for (ClientInfo clientInfo:resultList) {
							if (clientInfo.equals(editClientInfo)) {
								int position = resultList.indexOf(clientInfo);
								resultList.remove(clientInfo);
								resultList.add(position, editClientInfo);
								break;
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK with the current choice even when its size does not match the
		// room count.
		Intent intent = new Intent();
		intent.putExtra(HOTEL_RESULT, resultList);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**获取用户的常用入住人列表*/
	private void getData(){
	    // The request is built from app-wide config, user and device info and is sent over HTTPS.
	    AsyncQueryClientService asyncQueryClientService = new AsyncQueryClientService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);
		asyncQueryClientService.setHttps(true);
		asyncQueryClientService.setQueryClientServiceLinstener(new AsyncQueryClientService.QueryClientServiceLinstener() {
			@Override
			public void Success(httptaskresult task, QueryClientViewModle modle) {
				UleLog.debug(TAG,"==================Success==================");
				app.endLoading();
				// The list is cleared first, so any return code other than "0000" or "7002" shows
				// an empty list.
				list.clear();
				if (modle.returnCode.equals("0000")) {
					list = modle.personInfo;
					UleLog.debug(TAG,"==================list.size():"+list.size()+"==================");
					adapter.setData(list);
				}else if (modle.returnCode.equals("7002")) {
					list = modle.personInfo;
					UleLog.debug(TAG,"==================list.size():"+list.size()+"==================");
					adapter.setData(list);
					showToast(modle.returnMessage);
				}else{
					adapter.setData(list);
					showToast(modle.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult task) {
				UleLog.debug(TAG,"==================Start==================");
				app.startLoading(AddHotelpeopleActivity.this);
			}

			@Override
			public void Failure(httptaskresult task) {
				UleLog.debug(TAG,"==================Failure==================");
				// On failure the list already on screen stays as it was.
				app.endLoading();
				showToast(R.string.err_network_err);
			}
		});
		// Exceptions thrown while sending are only printed, and no toast is shown.
		try {
			asyncQueryClientService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**新增入住人*/
	public void addClient(String cstm_name) {
		UleLog.debug(TAG,"----addClient----");
		// Only the name and a final "1" are filled in, and the other guest fields are sent as
		// empty strings.
		AsyncAddClientService asyncAddClientService = new AsyncAddClientService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,cstm_name,"","","","","","","1");
		asyncAddClientService.setHttps(true);
		asyncAddClientService.setAddClientServiceLinstener(new AsyncAddClientService.AddClientServiceLinstener() {
			@Override
			public void Success(httptaskresult task, ResultViewModle modle) {
				app.endLoading();
				if (modle.returnCode.equals("0000")) {
					// A successful add reloads the full list from the server instead of inserting
					// the guest locally.
					getData();
				} else {
					showToast("添加入住人失败");
				}
			}

			@Override
			public void Start(httptaskresult task) {
				app.startLoading(AddHotelpeopleActivity.this);
			}

			@Override
			public void Failure(httptaskresult task) {
				app.endLoading();
                showToast("添加入住人失败");
			}
		});
		try {
			asyncAddClientService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

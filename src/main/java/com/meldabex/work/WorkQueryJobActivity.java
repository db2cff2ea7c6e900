/*
 * Loads the list of job levels from the server when the screen opens, shows it, and returns the
 * tapped entry to the caller as the condition extra. The overridden finish is the only place a
 * result is set, and both a row tap and the back button go through it. The caller therefore always
 * gets RESULT_OK with either the chosen job or null. onRestart repeats the load when no adapter
 * was built, for example after a failed first request.
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkQueryJobActivity extends BaseActivity{
	
	private ListView listView;
	private MessageGroupAdapter<WorkQueryJobEntity> adapter;
	private AsyncServiceRequest requestHelper = 
			new AsyncServiceRequest(2);
	
	/**
	 * Filled only by parseJobs and cleared only by onRestart; selectedIndex indexes into it, with
	 * -1 meaning nothing chosen.
	 */
	private List<WorkQueryJobEntity> jobs = new ArrayList<WorkQueryJobEntity>();
	private int selectedIndex = -1;
	
	private boolean setupActionBar(String title){
		ActionBar actionBar = this.getSupportActionBar();
		if(actionBar==null)
			return false;
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_backbtn_layout);
		View back = actionBar.getCustomView().findViewById(R.id.actionbar_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleTv = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
		titleTv.setText(title);
		
		return true;
	}
	
	@Override
	public void finish() {
		Bundle bundle = new Bundle();
		// The range check covers both no selection and a position past the loaded list; either way
		// the caller receives a null condition.
		if(selectedIndex < 0 || selectedIndex >= jobs.size()){
			bundle.putSerializable("condition", null);
		}
		else{
			bundle.putSerializable("condition", jobs.get(selectedIndex));
		}
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.work_queryjob_layout);
		
		setupActionBar("职务级别");
		
		String requestBody = buildRequestJson();
		String url = ApiConfig.baseUrl + "?cmd=ld_zwxx";
		
		requestHelper.setup(this, new AsyncServiceRequest.ResultListener() {
			
			@Override
			public void onResult(int requestCode, int state, ResponseResult result,
					String response) {
				if(result.code == 0){
					parseJobs(response);
				}
			}
		}, true);
		requestHelper.postEncrypted(url, requestBody, 0, "正在查询职务信息...");
		
		listView = (ListView)findViewById(R.id.queryjob_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is used directly as an index into jobs, which lines up because
				// the adapter is built over that same list.
				selectedIndex = position;
				finish();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// adapter stays null until a response parses fully, so this covers a failed first load.
		// Clearing first drops entries a partial parse may have added, so they are not duplicated.
		if (adapter == null) {
			jobs.clear();
			requestHelper.postEncrypted(ApiConfig.baseUrl + "?cmd=ld_zwxx", buildRequestJson(), 0, "正在查询职务信息...");
		}
	}
	
	@Override
	protected void onStop() {
		requestHelper.cancel();
		super.onStop();
	}
	
	/**
	 * Sends only the session imie and token; the job list takes no filter.
	 */
	public String buildRequestJson(){
		String body = "";
		JSONObject json = new JSONObject();
		UserInfo userInfo = ((BaseApplication) this.getApplicationContext()).getSessionCache();
		try {
			json.put("imie",userInfo.imie);
			json.put("token",userInfo.token);
			body = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	public boolean parseJobs(String response){
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.getJSONArray("items");
			
			for(int i = 0 ; i < array.length(); i ++){
				JSONObject item = array.getJSONObject(i);
				String postCode = item.optString("postcode", "");
				String postName = item.optString("postname", "");
				// The pk_post value goes in as the third constructor argument whatever the local
				// name says; missing fields become empty strings.
				String corpPk = item.optString("pk_post", "");
				
				WorkQueryJobEntity job = new WorkQueryJobEntity(postName, postCode, corpPk);
				jobs.add(job);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// The adapter is built once, only after every item has parsed, so any failure leaves it
		// null and lets onRestart retry.
		adapter = new MessageGroupAdapter<WorkQueryJobEntity>(this, jobs);
		listView.setAdapter(adapter);
		return true;
	}
}

/*
 * Lists the employees that match a search condition passed in by the launching screen, fetching
 * them from the server twenty rows at a time and opening a detail screen for a tapped row. The
 * page field drives the flow: pull-to-refresh resets it to 1, reaching the last row advances it,
 * and a failed or stopped later-page request steps it back. loadEmployees builds the body with
 * buildRequestJson and posts it. Its listener hands the response to parseEmployees, which clears
 * the adapter only when page is 1 and otherwise appends.
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import config.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkQueryEmployeeActivity extends BaseActivity {

	private WorkQueryEmployeeCondition condition;
	private PullToRefreshListView listView;
	private PersonAdapter adapter;
	
	/**
	 * One helper serves every page request; onLastItemVisible skips paging while it reports a
	 * request running, and onStop cancels it.
	 */
	private AsyncServiceRequest requestHelper = 
			new AsyncServiceRequest(2);
	
	/**
	 * One-based page number sent as currpage; while every page comes back full, the row count
	 * equals page times 20.
	 */
	private int page = 1;
	/**
	 * isLeader and type are overwritten in onCreate from the extras and sent unchanged in every
	 * request, isLeader as Y or N.
	 */
	private boolean isLeader=false;
	private String type="01";
	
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.work_queryemployee_layout);
		Bundle bundle =getIntent().getExtras(); 
		// The launching intent must carry extras, and condition must be present because
		// buildRequestJson reads its fields on every load.
		isLeader = bundle.getBoolean("isleader");
		type = bundle.getString("type");
		condition = (WorkQueryEmployeeCondition)bundle.getSerializable("condition");
		
		setupActionBar("人员列表");
		
		listView = (PullToRefreshListView)findViewById(R.id.queryemployee_listview);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext()
						, System.currentTimeMillis()
						,DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Resetting to 1 makes parseEmployees clear the old rows before adding the fresh
				// first page.
				page = 1;
				loadEmployees(null);
			}
		});
		
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if(requestHelper.isRunning()){
					return;
				}
				
				// A count of 20 rows for each page loaded means every page came back full, so more
				// rows are likely.
				if(adapter!=null && (adapter.getCount() == page * 20)){
					Toast.makeText(WorkQueryEmployeeActivity.this
							, "正在获取更多员工数据，请稍等..."
							, Toast.LENGTH_SHORT).show();
					// For example, after two full pages the count is 40 = 2 * 20, so page becomes
					// 3; a last page of 13 rows leaves 33, which stops further loads.
					page += 1;
					loadEmployees(null);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				PersonEntity entity = (PersonEntity)adapterView.getAdapter().getItem(position);
				if(entity==null){
					return;
				}
				
				Intent i = new Intent(WorkQueryEmployeeActivity.this,WorkPersonActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("psncode", entity.psnCode);
				bundle.putString("idnum", "");
				bundle.putString("psnname", entity.psnName);
				bundle.putString("unitname", entity.unitName);
				bundle.putString("deptname", entity.deptName);
				bundle.putString("pk_corp", entity.corpCode);
				bundle.putString("pk_psnbasdoc", entity.psnBasDocPk);
				bundle.putString("pk_psndoc", entity.psnDocPk);
				// The photo travels through a static field of the detail screen rather than the
				// bundle, so it has to be set before startActivity.
				WorkPersonActivity.avatarBitmap = entity.photo;
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		// The adapter exists before the first load, so parseEmployees and the paging check can use
		// it even when nothing has arrived yet.
		adapter = new PersonAdapter(this, null);
		listView.setAdapter(adapter);
		// Only this first load passes a progress message; refresh and paging pass null.
		loadEmployees("正在查询人员信息...");
	}
	
	@Override
	protected void onStop() {
		// Cancelling here keeps a late response from touching the list after the screen is no
		// longer visible. A cancelled later page is asked for again on the next scroll.
		if(requestHelper.isRunning() && page > 1){
			page -= 1;
		}
		requestHelper.cancel();
		super.onStop();
	}
	
	/**
	 * Puts the search condition, the session role fields and the paging values into one JSON
	 * object, with numbers sent as strings: page 3 with size 20 gives currpage "3" and pagenum
	 * "20". On any exception the method returns the initial body instead of throwing.
	 */
	public String buildRequestJson(String imie,String token,int currPage, int pageNum){
		String body = "";
		JSONObject json = new JSONObject();
		UserInfo userInfo = ((BaseApplication) this.getApplicationContext()).getSessionCache();
		try {
			json.put("imie",imie);
			json.put("token",token);
			json.put("pk_corp",condition.pk_corp);
			json.put("pk_dept",condition.pk_dept);
			json.put("pk_jobseq",condition.pk_jobseq);
			json.put("pk_psncl", condition.pk_psncl);
			json.put("pk_post", condition.pk_post);
			json.put("psnname", condition.psnname);
			json.put("pagenum", String.valueOf(pageNum));
			json.put("currpage", String.valueOf(currPage));
			json.put("rolecorp",userInfo.roleCorp);
			json.put("rolecode",userInfo.roleCode);
			json.put("emp_source", condition.pk_source);
			json.put("isleader",isLeader ? "Y" : "N");
			json.put("type",type);
			body = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	public boolean parseEmployees(String response){
		// Clearing before parsing means a failed first-page response leaves the list empty rather
		// than showing earlier rows.
		if(page == 1) adapter.clearItems();
		
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.getJSONArray("items");
			// Rows are appended one at a time, so an exception partway through the array keeps the
			// rows already added and returns false.
			for(int i = 0 ; i < array.length(); i ++){
				JSONObject item = array.getJSONObject(i);
				PersonEntity entity = new PersonEntity(item);
				adapter.addItem(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// Reached only after a successful parse, so an empty result shows this notice while a
		// parse failure does not.
		if(adapter.getCount() == 0){
			Toast.makeText(this, "未查询到符合条件的员工！", Toast.LENGTH_LONG).show();
		}
		adapter.notifyDataSetChanged();
		return true;
	}
	
	public void loadEmployees(String message){
		UserInfo userInfo = BaseApplication.getInstance().getSessionCache();
		// The page size of 20 here must match the 20 in the paging check in onLastItemVisible.
		String requestBody = buildRequestJson(userInfo.imie, userInfo.token, page,20);
		String url = ApiConfig.baseUrl + "?cmd=ld_ryxx2";
		
		requestHelper.setTimeouts(60, 60, 1);
		requestHelper.setup(this, new AsyncServiceRequest.ResultListener() {
			
			@Override
			public void onResult(int requestCode, int state, ResponseResult result,
					String response) {
				// The && skips parsing entirely when the result code is non-zero. A failed later
				// page rolls page back, so the next scroll asks for the same page again.
				boolean ok = result.code == 0 && parseEmployees(response);
				if(!ok && page > 1){
					page -= 1;
				}
				adapter.notifyDataSetChanged();
				// Runs on success and failure alike, so the pull indicator always stops.
				listView.onRefreshComplete();
			}
		}, true);
		requestHelper.postEncrypted(url, requestBody, 0, message);
	}
}

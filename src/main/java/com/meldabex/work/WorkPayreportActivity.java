/*
 * Shows records fetched from the server in a pull-to-refresh list that is split between a pending
 * tab and a completed tab. loadData() posts a paged JSON request, parseItems() refills the shared
 * entities list, and the adapter is handed that list together with the current tab flag each time
 * either the data or the tab changes. The add button opens a creation screen with request code
 * 100, and returning from it reloads the list and selects the completed tab. One requester is
 * shared by all loads; it refuses overlapping calls and is cancelled in onStop.
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;

public class WorkPayreportActivity  extends BaseActivity {
	private AsyncServiceRequest requester;
	private WorkPayreportAdapter adapter;
	/**
	 * This one list is cleared and refilled in place by parseItems(), and the same reference is
	 * passed to the adapter on every setItems() call.
	 */
	private List<WorkPayreportEntity> entities;
	/**
	 * Starts true, so the first load passes pending to the adapter and switchTab(true) does
	 * nothing until the other tab has been chosen.
	 */
	private boolean isPendingTab;

	private PullToRefreshListView listView;

	public WorkPayreportActivity()
	{
		requester = new AsyncServiceRequest(2);
		entities = new ArrayList<WorkPayreportEntity>();
		isPendingTab = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			// Code 100 is the one the add button uses, and the result code is not checked, so any
			// return from that screen reloads. The reload is skipped when a request is already
			// running, but the tab switch still happens.
			case 100:
				//重新加载数据
				loadData();
				switchTab(false);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_payreport);
		Bundle extras = getIntent().getExtras();
		BaseApplication application = (BaseApplication)getApplicationContext();
		
		setupActionBar("预约办理");
	
		listView = (PullToRefreshListView)findViewById(R.id.work_payreport);
		listView.setOnRefreshListener(
			new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Labels the refresh with the current date and time in abbreviated form before
					// starting the load.
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					loadData();

				}
			}
		);
		listView.setOnLastItemVisibleListener(
			new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
				}
			}
		);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		findViewById(R.id.work_tab_pending).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(true);
				}
			}
		);
		findViewById(R.id.work_tab_complete).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(false);
				}
			}
		);
		adapter = new WorkPayreportAdapter(this);
		listView.setAdapter(adapter);
		loadData();
	}


	@Override
	protected void onStop() {
		requester.cancel();
		super.onStop();
	}
	/**
	 * Builds the list request: paging goes into the nested toYwcl object with an empty org_code,
	 * and the session fields go at the top level. loadData asks for page 1 with 40 rows. If a put
	 * throws, the exception is only printed and "" is returned.
	 */
	public String buildListRequest(BaseApplication application,String ywcl_style,int page_row_num,int page_row_count)
	{
		JSONObject rootStore = null;
		JSONObject toYwclStore = null;
		String output = "";

		UserInfo userInfo = application.getSessionCache();

		try {
			toYwclStore = new JSONObject();
			toYwclStore.put("org_code", "");
			toYwclStore.put("user_code", userInfo.psnCode);	
			toYwclStore.put("rows", page_row_count);
			toYwclStore.put("page", page_row_num);

			rootStore = new JSONObject();			
			rootStore.put("imie", userInfo.imie);
			rootStore.put("token", userInfo.token);
		    rootStore.put("toYwclfun", ywcl_style);
		    rootStore.put("toYwcl", toYwclStore);
		    rootStore.put("psncode", userInfo.psnCode);

			output = rootStore.toString();
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception je) {
			je.printStackTrace();
		}

		return output;
	}
    /////////////////////////////////////////////////////////////////////////////
    public boolean setupActionBar(String title)
    {
		ActionBar actionBar = getSupportActionBar();

		if(null == actionBar)
		{
			return false;
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// Uses the layout that has an add button next to the back button and the title.
		actionBar.setCustomView(R.layout.actionbar_add2);

		View backButton = actionBar.getCustomView().findViewById(R.id.ab_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//添加按钮
		View abAdd = actionBar.getCustomView().findViewById(R.id.ab_add);
		abAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentNew = new Intent(WorkPayreportActivity.this, WorkPayreportNewActivity.class);
				Bundle bd = new Bundle();
				intentNew.putExtras(bd);
				WorkPayreportActivity.this.startActivityForResult(intentNew, 100);
				//完成后则会刷新列表
			}
		});
	    TextView abTextView = (TextView)actionBar.getCustomView().findViewById(R.id.ab_text);
	    abTextView.setText(title);
		return true;
	}
	/**
	 * Parses the "items" array, rebuilds entities, and pushes it to the adapter for the current
	 * tab, returning true. Any exception is printed and false is returned. This includes a missing
	 * array and a status that Integer.valueOf cannot parse. In that case the list keeps whatever
	 * was added before the failure, and the adapter is not notified.
	 */
	public boolean parseItems(String response)
	{
		try {
			JSONObject rootStore = new JSONObject(response);
			JSONArray items = rootStore.getJSONArray("items");
			entities.clear();
			for(int i = 0; i < items.length(); ++i)
			{
				JSONObject item;

				item = items.getJSONObject(i);
				WorkPayreportEntity entity = new WorkPayreportEntity(item);

				entities.add(entity);

			}
			adapter.setItems(entities, isPendingTab);
			adapter.notifyDataSetChanged();
			
			return true;
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void loadData()
	{

		// A load requested while another is running is ignored; the running request's listener
		// still clears the pull indicator.
		if(requester.isRunning())
		{
			return;
		}
		// This function code goes into the request's toYwclfun field.
		String style = "YGZZ_YWCL_JBFK";
		BaseApplication application = BaseApplication.getInstance();
		String requestData = buildListRequest(application,style,1,40);

		String url = ApiConfig.baseUrl+"?cmd=toywclInter";
		requester.setup(
				WorkPayreportActivity.this,
				new AsyncServiceRequest.ResultListener() {
					@Override
					public void onResult(
							int requestType,
							int stateCode,
							ResponseResult responseResult,
							String responseBody)
					{
						if(responseResult.code == 0)
						{
							parseItems(responseBody);
						}
						// onRefreshComplete() runs whatever the result code, so the pull indicator
						// stops even when parsing is skipped.
						listView.onRefreshComplete();
					}
				},
				true
			);
		requester.post(
				url,
				requestData,
				0
			);
	}

	protected void switchTab(boolean pending)
	{
		// Choosing the tab that is already shown returns early, so the views and the adapter are
		// not touched.
		if(pending == isPendingTab)
		{
			return;
		}

		// The two indicator views swap visibility, and INVISIBLE keeps the space they take in the
		// layout.
		findViewById(R.id.work_tab_other).setVisibility(pending ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.work_tab_current).setVisibility(pending ? View.VISIBLE : View.INVISIBLE);

		isPendingTab = pending;
		adapter.setItems(entities, pending);
		adapter.notifyDataSetChanged();
	}
}

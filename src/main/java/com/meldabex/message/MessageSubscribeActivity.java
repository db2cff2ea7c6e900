/*
 * Shows the session user's appointment list in a pull-to-refresh list with two tabs, pending and
 * done. loadData builds a JSON body from the session cache and posts it through the one shared
 * request object. On success, parseEntities replaces the shared entities list and hands it, with
 * the current tab flag, to the adapter. Pull-to-refresh, creation and the return from the
 * new-appointment screen all lead back to loadData. The tab buttons only re-feed the adapter
 * through switchTab, with no network call.
 */
package com.meldabex.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSubscribeActivity extends BaseActivity {
	private PullToRefreshListView listView;

	/**
	 * Single request object reused by every load; loadData checks isRunning on it so only one list
	 * request is in flight, and onDestroy cancels it.
	 */
	private AsyncServiceRequest request = new AsyncServiceRequest(2);
	/**
	 * Holds the full list from the last successful parse; both tabs are fed from this same list,
	 * with pendingMode telling the adapter which tab is shown.
	 */
	private List<MessageSubscribeEntity> entities = new ArrayList<MessageSubscribeEntity>();
	
	private SubscribeAdapter adapter;
	/**
	 * Starts true, so the pending tab is the initial one; switchTab compares against it to skip
	 * redundant switches.
	 */
	private boolean pendingMode = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the one setupActionBar uses to open MessageSubscribeNewActivity, so
		// returning from it reloads the list and moves to the done tab; the result code is not
		// checked, so this also happens when the user backed out.
		if (requestCode == 100) {
			loadData();
			switchTab(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_subscribe);

		Bundle extras = getIntent().getExtras();
		
		BaseApplication app = (BaseApplication)getApplicationContext();
		
		setupActionBar("预约办理");
		


		listView = (PullToRefreshListView) findViewById(R.id.subscribe_items);
		listView.setEmptyView(findViewById(R.id.empty_error_view));
		
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time before reloading, so the
				// next pull shows when this refresh began.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData();
			}
		});
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		findViewById(R.id.tab_pending).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(true);
			}
		});
		
		findViewById(R.id.tab_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(false);
			}
		});
		
		// The adapter must exist before loadData, since parseEntities calls it when the response
		// arrives.
		adapter = new SubscribeAdapter(this);
		listView.setAdapter(adapter);
		loadData();
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancels the pending list request when the activity is torn down.
		request.cancel();
		super.onDestroy();
	}
	
	
	public boolean setupActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();
		// Without an action bar nothing is installed: the back button, new-appointment button and
		// title are left unset and false is returned.
		if(actionBar == null) {
			return false;
		}
		
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setCustomView(R.layout.actionbar_context);
	    actionBar.getCustomView().findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() 
	    {
			@Override
			public void onClick(View v) {
				MessageSubscribeActivity.this.finish();
			}
		});
	    actionBar.getCustomView().findViewById(R.id.btn_subscribe_new).setOnClickListener(new OnClickListener() 
	    {
	    	@Override
	    	public void onClick(View v) {
	    		Intent intent = new Intent(MessageSubscribeActivity.this, MessageSubscribeNewActivity.class);
	    		Bundle args = new Bundle();
	    		intent.putExtras(args);
	    		
	    		// Code 100 is matched in onActivityResult to reload after the new-appointment
	    		// screen returns.
	    		startActivityForResult(intent, 100);
	    	}
	    });
	    
	    TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.title_view);
	    textView.setText(title);
	    
		return true;
	}
	
	
	protected void switchTab(boolean checked) {
		// Tapping the tab already shown does nothing; for example, with pendingMode true,
		// switchTab(true) returns here.
		if(checked == pendingMode) {
			return;
		}

		View vdone = findViewById(R.id.tabdone_cursor);
		View vpending = findViewById(R.id.tabpending_cursor);
		
		// Only the cursor under the selected tab stays visible; INVISIBLE keeps the hidden one's
		// layout space.
		vdone.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
		vpending.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
	
		pendingMode = checked;
		// The same full list is handed over again with the new mode; no data is fetched.
		adapter.setEntries(entities, pendingMode);
		adapter.notifyDataSetChanged();
	}
	
	
	public boolean parseEntities(String json_string) {
		try {
			JSONObject response = new JSONObject(json_string);

			// getJSONArray throws if items is missing, before clear runs, so such a response
			// leaves the previous list shown and returns false.
			JSONArray status = response.getJSONArray("items");

			this.entities.clear();
			for (int i = 0; i < status.length(); ++i) {
				JSONObject obj = status.getJSONObject(i);
				MessageSubscribeEntity entity = new MessageSubscribeEntity(obj);
				this.entities.add(entity);
			}

			adapter.setEntries(entities, pendingMode);
			adapter.notifyDataSetChanged();
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public void loadData()
	{		
		// A refresh while a load is still running is dropped; the running load's callback still
		// ends the pull animation.
		if(request.isRunning()) {
			return;
		}
		
		BaseApplication app = BaseApplication.getInstance();
		
		// Asks for page 1 with up to 40 rows; no other page is requested here.
		String body = buildListRequest(app, "YGZZ_YWCL_YYLB", 1, 40);
				
		String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
		
		request.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int asyncId, int cookie, ResponseResult result, String response) {
				// Only code 0 replaces the list; onRefreshComplete runs in every case, so the pull
				// indicator also stops after errors.
				if (result.code == 0) {
					parseEntities(response);					
				}				
				
				listView.onRefreshComplete();
			}
		}, true);
		
		this.request.post(url, body, 0);
	}

	public String buildListRequest(BaseApplication app, String fun, int page, int items) {
		JSONObject dataset = new JSONObject();
		JSONObject items_obj = new JSONObject();
		
		UserInfo info = app.getSessionCache();
		
		try {
			items_obj.put("org_code", "");
			items_obj.put("user_code", info.psnCode);
						
			items_obj.put("rows", items);
			items_obj.put("page", page);
				
			// The top level carries the session credentials and psncode, the function name under
			// toYwclfun and the inner paging object under toYwcl.
			dataset.put("imie", info.imie);
			dataset.put("token", info.token);
			dataset.put("toYwclfun", fun);
			dataset.put("toYwcl", items_obj);
			dataset.put("psncode", info.psnCode);
	
			return dataset.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Reached only when building the JSON throws, including a null session cache, whose field
		// access inside the try is caught as an Exception; loadData posts this empty body as is.
		return "";
	}

}

/*
 * Lists questionnaires in a pull-to-refresh list, twenty per page: pulling reloads page 1,
 * reaching the last row requests the next page, and tapping a row fetches that questionnaire's
 * detail and opens its questionnaire_content URL in BaseWebViewActivity. List and detail calls
 * share one requestHelper, so a call made while another is running is ignored rather than queued,
 * and onStop cancels whatever is pending. Closing through finish reports RESULT_OK to the caller.
 */
package com.meldabex.message;

import android.app.Activity;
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
import com.alvilix.common.BaseWebViewActivity;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageQuestionnaireActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private MessageQuestionnaireAdapter adapter;
	
	//请求
	private AsyncServiceRequest requestHelper = new AsyncServiceRequest(2);
	
	/**
	 * Replaces the action bar with a centred custom title whose image acts as a close button;
	 * returns false when the activity has no support action bar.
	 */
	private boolean setupActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null)
			return false;
		
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_center_title);
		
		View v = actionBar.getCustomView();
		View img = v.findViewById(R.id.actionbar_imageview);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv = (TextView)v.findViewById(R.id.actionbar_textview);
		tv.setText(title);
		
		return true;
	}
	
	@Override
	public void finish() {
		// Any close through finish, including the action bar image, reports RESULT_OK with an
		// empty intent.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageb_paper);
		setupActionBar("调查问卷");
		
		listView = (PullToRefreshListView)findViewById(R.id.default_listview);
		listView.setEmptyView(findViewById(R.id.default_empty_view));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The refresh indicator is dismissed right away here and again in the list
				// callback once the reply arrives.
				loadPage(0);
				listView.onRefreshComplete();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadPage(1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageQuestionnaireEntity e = (MessageQuestionnaireEntity) parent.getAdapter().getItem(position);
				if (e == null)
					return;
				fetchQuestionnaire(e.title, e.uuid);
			}
		});
		
		adapter = new MessageQuestionnaireAdapter(this, null);
		listView.setAdapter(adapter);
		loadPage(0);
	}
	
	@Override
	protected void onStop() {
		requestHelper.cancel();
		super.onStop();
	}
	
	/**
	 * Page and rows are sent as strings, org_code is always empty, and any failure, including a
	 * null session cache, returns an empty body.
	 */
	public String buildListRequest(BaseApplication app, String act, int page, int page_size) {
		String body = "";
		JSONObject root = new JSONObject();
		JSONObject toywclObject = new JSONObject();
		UserInfo ui = app.getSessionCache();
		
		try {
			toywclObject.put("org_code", "");
			toywclObject.put("user_code", ui.psnCode);
			toywclObject.put("rows", String.valueOf(page_size));
			toywclObject.put("page", String.valueOf(page));
		
			root.put("imie", ui.imie);
			root.put("token", ui.token);
			root.put("toYwclfun", act);
			root.put("toYwcl", toywclObject);
			root.put("psncode", ui.psnCode);
		
			body = root.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return body;
	}
	
	public String buildDetailRequest(BaseApplication app, String act, String uuid) {
		String body = "";
		JSONObject root = new JSONObject();
		JSONObject toywclObject = new JSONObject();
		UserInfo ui = app.getSessionCache();
	
		try {
			toywclObject.put("user_code", ui.psnCode);
			toywclObject.put("uuid", uuid);
		
			root.put("imie", ui.imie);
			root.put("token", ui.token);
			root.put("toYwclfun", act);
			root.put("toYwcl", toywclObject);
			root.put("psncode", ui.psnCode);
		
			body = root.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		return body;
	}
	
	/**
	 * Appends every entry of "items" to the adapter; if a later entry fails to parse, earlier ones
	 * stay added and false is returned. The adapter is not notified here; the caller does that.
	 */
	public boolean parseList(String responseBody) {
		boolean result =false;
		try {
			JSONObject j = new JSONObject(responseBody);
			JSONArray items = j.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				j = items.getJSONObject(i);
				MessageQuestionnaireEntity e = new MessageQuestionnaireEntity(j);
				adapter.add(e);
			}
			
			result = true;
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
				
		return result;
	}
	
	/**
	 * Opens the questionnaire_content value from the reply's "item" unchanged as the page URL; a
	 * reply without "item" returns false and opens nothing.
	 */
	public boolean openQuestionnaireWeb(String title, String responseBody) {
		boolean result =false;
		try {
			JSONObject j = new JSONObject(responseBody);
			JSONObject item = j.getJSONObject("item");
			String url = item.optString("questionnaire_content", "");
			
			Intent in = new Intent(this, BaseWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("url", url);
			bundle.putString("referer", "https://portal.example");
			in.putExtras(bundle);
			startActivity(in);
			result = true;
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void loadPage(int group) {
		if (requestHelper.isRunning())
			return;
		
		int page = 0;
		String body = "";
		String act = "YGZZ_YWCL_WJLB";
		// Group 0 always asks for page 1. Group 1 asks for the next page only when the row count
		// is a multiple of 20, since a shorter last page means the list is complete: 0 rows give
		// page 1, 40 rows give page 3, 45 rows stop here. Other groups do nothing.
		if (group == 0) {
			page = 1;
			body = buildListRequest(BaseApplication.getInstance(), act, page, 20);
		}else if (group == 1) { 
			if ((adapter.getCount() % 20) != 0)
				return;
			page = (adapter.getCount() / 20) + 1;
			body = buildListRequest(BaseApplication.getInstance(), act, page, 20);
		} else {
			return;
		}
		String url = ApiConfig.SERVICE_URL + "?cmd=toywclInter";

		requestHelper.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int group, int id, ResponseResult result, String responseBody) {
				// Only a successful reply with group 0 clears the list first, so a refresh
				// replaces the rows while a next page appends; on failure the old rows stay and
				// the list is just redrawn.
				if (result.code == 0 && group == 0)
					adapter.clear();
				if (result.code == 0) {
					parseList(responseBody);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, true);
		
		requestHelper.post(url, body, group);
	}
	
	public void fetchQuestionnaire(final String title, String uuid) {
		if (requestHelper.isRunning())
			return;
		
		String body = buildDetailRequest(BaseApplication.getInstance(), "YGZZ_YWCL_DCWJ", uuid);
		String url = ApiConfig.SERVICE_URL + "?cmd=toywclInter";

		requestHelper.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int group, int id, ResponseResult result, String responseBody) {
				// A non-zero code is ignored, so a failed detail request shows nothing to the
				// user.
				if (result.code == 0) {
					openQuestionnaireWeb(title, responseBody);
				}
			}
		}, true);
		
		requestHelper.post(url, body, 0);
	}
}

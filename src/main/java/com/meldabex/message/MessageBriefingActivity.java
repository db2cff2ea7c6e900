/*
 * Shows a pull-to-refresh list of messages of one type, fetched from a service, and opens a tapped
 * message's content URL in a web view after posting a read mark. onCreate reads the title and type
 * from the intent extras, wires the list listeners and starts the first load. loadList posts a
 * JSON body built from the session cache, and parseList flattens the grouped reply into the
 * adapter. List loads and read marks go through separate requesters, and both result callbacks end
 * the refresh indicator.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBriefingActivity extends BaseActivity {
	private String title;
	private String type;
	private MessageListAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Carries list loads only; onDestroy cancels it.
	 */
	private AsyncServiceRequest requester = new AsyncServiceRequest(2);
	private AsyncServiceRequest readRequester = new AsyncServiceRequest(2);

	/**
	 * Returns false and leaves the bar untouched when there is no support action bar. Otherwise it
	 * installs a custom title view whose back control finishes the activity.
	 */
	private boolean setupActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			return false;
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.layout_actionbar_title);
		View view = actionBar.getCustomView();
		view.findViewById(R.id.layout_actionbar_back_init).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				MessageBriefingActivity.this.finish();
			}});
		TextView textView = (TextView) view.findViewById(R.id.title_actionbar);
		textView.setText(title);
		return true;
	}

	/**
	 * Every path that calls finish, including the action bar back control, hands the caller
	 * RESULT_OK with an intent that has no extras.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}

	@SuppressWarnings("unchecked") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_with_pulltorefresh);
		// The launching intent must carry extras, since the bundle is used without a null check.
		// Keys missing from it fall back to the defaults below.
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title", "工作简报");
		type = bundle.getString("type", "10");
		setupActionBar(title);

		listView = (PullToRefreshListView) findViewById(R.id.list_refreshable);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadList();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageItem msg = (MessageItem) parent.getAdapter().getItem(position);
				if (msg == null) return;
				// markRead goes through its own requester, so a pending list load keeps its
				// listener.
				markRead(String.valueOf(msg.msgId));
				Intent intent = new Intent(MessageBriefingActivity.this, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", msg.title);
				// The message's content field is passed as the page address, not as text to show.
				bundle.putString("url", msg.content);
				bundle.putString("referer", "https://app.portal.example");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		adapter = new MessageListAdapter(this, new ArrayList<MessageItem>());
		listView.setAdapter(adapter);
		loadList();
	}

	/**
	 * Cancels any pending list load before teardown.
	 */
	@Override protected void onDestroy() {
		requester.cancel();
		super.onDestroy();
	}

	////////////////////////////////////////////////////////////
	public String buildListJson(String imie, String token, String type, String idnum) {
		// Returns an empty string if building the object fails, and loadList would then post that
		// empty body.
		JSONObject obj = new JSONObject();
		try {
			obj.put("imie", imie);
			obj.put("token", token);
			obj.put("type", type);
			obj.put("idnum", idnum);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds the same payload as buildListJson, with the message id added under msgid.
	 */
	public String buildReadJson(String imie, String token, String type, String msgid, String idnum) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("imie", imie);
			obj.put("token", token);
			obj.put("type", type);
			obj.put("msgid", msgid);
			obj.put("idnum", idnum);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Expects a top-level items array of groups, each with subname, a string subtype and its own
	 * items array. Groups are flattened in order, and each message gets its index within its
	 * group. For example, groups of 3 and 2 messages give 5 rows with indexes 0,1,2,0,1. The
	 * adapter is replaced only if the whole parse succeeds. Any error leaves the old rows and
	 * returns false.
	 */
	public boolean parseList(String response) {
		try {
			List<MessageItem> list = new ArrayList<MessageItem>();
			JSONObject resp = new JSONObject(response);
			JSONArray items = resp.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String subname = item.getString("subname");
				// Subtype arrives as a string; a non-numeric value throws NumberFormatException,
				// which the generic catch handles.
				int subtype = Integer.valueOf(item.getString("subtype"));
				JSONArray array = item.getJSONArray("items");
				for (int j = 0; j < array.length(); j++) {
					JSONObject obj = array.getJSONObject(j);
					MessageItem msg = new MessageItem(subname, subtype, j, obj);
					list.add(msg);
				}
			}
			adapter.setItems(list);
			adapter.notifyDataSetChanged();
			return true;
		} catch( JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void loadList() {
		BaseApplication app = BaseApplication.getInstance();
		UserInfo userInfo = app.getSessionCache();
		String body = buildListJson(userInfo.imie, userInfo.token, type, app.getSessionCache().idnum);
		String url = ApiConfig.CPOMS_SERVICE_URL + "?cmd=tzgg_msglb_new";
		requester.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override public void onResult(int id, int dataError, ResponseResult response, String data) {
				// Only code 0 parses the data. Other codes keep the current rows but still stop
				// the refresh indicator.
				if (response.code == 0) {
					parseList(data);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, true);
		requester.post(url, body, 0);
	}

	public void markRead(String msgid) {
		BaseApplication app = BaseApplication.getInstance();
		UserInfo userInfo = app.getSessionCache();
		String body = buildReadJson(userInfo.imie, userInfo.token, type, msgid, app.getSessionCache().idnum);
		String url = ApiConfig.CPOMS_SERVICE_URL + "?cmd=tzgg_djyd";
		readRequester.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override public void onResult(int id, int dataError, ResponseResult response, String data) {
				// The result code is read but not acted on. The list is only redrawn, so a
				// message's shown read state changes only after the next loadList.
				int resultCode = response.code;
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, true);
		readRequester.post(url, body, 0);
	}
}

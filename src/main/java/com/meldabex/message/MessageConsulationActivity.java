/*
 * Lists consultation entries for the current user, split into pending and finished tabs. One list
 * request fills the shared entries list, and switching tabs hands that same list back to the
 * adapter with a different flag, without another request. Two buttons open
 * MessageConsulationNewActivity with request code 100; on return the list reloads and the finished
 * tab is shown. Pull-to-refresh also reloads, and loadList does nothing while a request is already
 * running.
 */
package com.meldabex.message;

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

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageConsulationActivity extends BaseActivity {
	private AsyncServiceRequest requester = new AsyncServiceRequest(2);
	private PullToRefreshListView listView;
	private ConsultationAdapter adapter;
	/**
	 * Filled by parseList and reused by switchTab, so a tab change shows the last loaded entries
	 * without a network call.
	 */
	private List<MessageConsulationEntity> entries = new ArrayList<MessageConsulationEntity>();
	/**
	 * Starts on the pending tab; the adapter always receives the negation of this value as its
	 * flag.
	 */
	private boolean showingPending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_consultation);
		Bundle b = this.getIntent().getExtras();
		BaseApplication app = (BaseApplication) this.getApplicationContext();
		setupActionBar("人力资源事务咨询");

		listView = (PullToRefreshListView) findViewById(R.id.list_refreshable);
		// The message view is shown when the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.text_message));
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
		// Empty: tapping an entry does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		findViewById(R.id.btn_pending).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				switchTab(true);
			}});
		findViewById(R.id.btn_finished).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				switchTab(false);
			}});
		// Uses the same request code as the action-bar add button, so both paths trigger the
		// reload in onActivityResult.
		findViewById(R.id.btn_consulte_apppend).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(MessageConsulationActivity.this, MessageConsulationNewActivity.class);
				intent.putExtras(new Bundle());
				startActivityForResult(intent, 100);
			}});

		adapter = new ConsultationAdapter(this);
		listView.setAdapter(adapter);
		loadList();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for any result code, including a cancelled screen. loadList is asynchronous, so
		// switchTab first shows the old entries under the finished tab; parseList later applies
		// !showingPending, which is now the finished flag.
		if (requestCode == 100) {
			loadList();
			switchTab(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onStop() {
		requester.cancel();
		super.onStop();
	}

	/////////////////////////////////////////////////////
	public String buildListJson(BaseApplication app, String _ywclfun, int page, int rows) {
		// Nests paging and user fields under "toYwcl" and names the server operation in
		// "toYwclfun". org_code is sent empty, and psncode comes from the session cache.
		JSONObject obj = new JSONObject();
		JSONObject _ywcl = new JSONObject();
		UserInfo userInfo = app.getSessionCache();
		try {
			_ywcl.put("org_code", "");
			_ywcl.put("user_code", userInfo.psnCode);
			_ywcl.put("rows", rows);
			_ywcl.put("page", page);

			obj.put("imie", userInfo.imie);
			obj.put("token", userInfo.token);
			obj.put("toYwclfun", _ywclfun);
			obj.put("toYwcl", _ywcl);
			obj.put("psncode", userInfo.psnCode);

			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Like a plain title bar, but adds an add button that opens the new-consultation screen with
	 * request code 100.
	 */
	public boolean setupActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			return false;
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.layout_actionbar_title_button);
		View view = actionBar.getCustomView();
		view.findViewById(R.id.layout_actionbar_back_init).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				MessageConsulationActivity.this.finish();
			}});
		view.findViewById(R.id.btn_actionbar_add).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(MessageConsulationActivity.this, MessageConsulationNewActivity.class);
				intent.putExtras(new Bundle());
				startActivityForResult(intent, 100);
			}});
		TextView textView = (TextView) view.findViewById(R.id.title_actionbar);
		textView.setText(title);

		return true;
	}

	/**
	 * entries is cleared only after "items" is read, so a reply without that array leaves the
	 * previous list in place.
	 */
	public boolean parseList(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray items = obj.getJSONArray("items");
			entries.clear();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				entries.add(new MessageConsulationEntity(item));
			}
			adapter.setEntries(entries, !showingPending);
			adapter.notifyDataSetChanged();
			return true;
		} catch( JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Always asks for page 1 with 20 rows; nothing in this class requests later pages.
	 */
	public void loadList() {
		if (requester.isRunning()) return;
		BaseApplication app = BaseApplication.getInstance();
		String body = buildListJson(app, "YGZZ_YWCL_ZXFK", 1, 20);
		String url = ApiConfig.CPOMS_SERVICE_URL + "?cmd=toywclInter";
		requester.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override public void onResult(int id, int err, ResponseResult response, String data) {
				if (response.code == 0) {
					parseList(data);
				}
				// Called for failed replies too, so the refresh spinner stops either way.
				listView.onRefreshComplete();
			}
		}, true);
		requester.post(url, body, 0);
	}

	/**
	 * Does nothing if the requested tab is already shown. Otherwise it swaps the two indicators
	 * and hands the same entries to the adapter with the new flag.
	 */
	protected void switchTab(boolean showPending) {
		if (showPending == showingPending) return;
		findViewById(R.id.indicator_finished).setVisibility(showPending ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.indicator_pending).setVisibility(showPending ? View.VISIBLE : View.INVISIBLE);
		showingPending = showPending;
		adapter.setEntries(entries, !showPending);
		adapter.notifyDataSetChanged();
	}
}

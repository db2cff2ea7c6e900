/*
 * Shows a paged list of guide entries fetched from the service endpoint and opens a detail screen
 * for a tapped entry. onCreate sets pull-to-refresh to reload the first page and reaching the last
 * row to ask for the next one, and both go through loadPage. loadPage builds a JSON body with
 * buildRequestJson and posts it on the shared httpHelper. Its result listener clears the adapter
 * only after a successful first-page load, appends rows through parseItems, then redraws the list
 * and ends the pull animation. At most one request is in flight, because loadPage returns early
 * while httpHelper is running.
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

/**
 * 办理指南列表
 */

public class MessageGuideActivity extends BaseActivity {

	private MessageGuideAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Single request helper for this screen; loadPage checks isRunning on it before posting, and
	 * onDestroy cancels it.
	 */
	private AsyncServiceRequest httpHelper = new AsyncServiceRequest(2);

	/**
	 * Replaces the action bar content with a custom layout holding a back button that calls finish
	 * and a title text; returns false and changes nothing when no support action bar exists.
	 */
	private boolean setupToolbar(String title) {
		ActionBar bar = getSupportActionBar();
		if (bar == null)
			return false;
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.toolbar_normal_content);
		View customView = bar.getCustomView();
		customView.findViewById(R.id.toolbar_normal_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) customView.findViewById(R.id.toolbar_normal_title);
		textView.setText(title);
		return true;
	}

	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent());
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_guide);
		setupToolbar("办理指南");

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				String labelUpdate = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(labelUpdate);
				loadPage(0);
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
				// The whole adapter item is passed to the detail screen as a Serializable under
				// "entity", the key MessageGuideDetailActivity reads back.
				MessageGuideEntity entity = (MessageGuideEntity) parent.getAdapter().getItem(position);
				if (entity == null)
					return;
				// 打开详情页面
				Intent intent = new Intent(MessageGuideActivity.this, MessageGuideDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", entity);
				intent.putExtras(bundle); // 传递相应参数
				startActivity(intent);
			}
		});
		// The adapter starts with no data; rows arrive only through parseItems.
		adapter = new MessageGuideAdapter(this, null);
		listView.setAdapter(adapter);
		// The first load asks for page 1 with 20 rows.
		loadPage(0);
	}

	@Override
	protected void onDestroy() {
		httpHelper.cancel();
		super.onDestroy();
	}

	/**
	 * 构建提交参数
	 */
	public String buildRequestJson(BaseApplication application, String modeType, int page, int rows) {
		// Paging fields and the user code go in the nested "toYwcl" object, while the session
		// credentials and the mode string sit at the root. Page and rows are sent as strings, so
		// page 2 with 20 rows gives "2" and "20". Any exception, such as a null session user, is
		// logged and an empty string is returned, and loadPage still posts that.
		JSONObject root = new JSONObject();
		JSONObject jsitem = new JSONObject();
		UserInfo user = application.getSessionCache();
		try {
			jsitem.put("org_code", "");
			jsitem.put("user_code", user.psnCode);
			jsitem.put("rows", String.valueOf(rows));
			jsitem.put("page", String.valueOf(page));
			root.put("imie", user.imie);
			root.put("token", user.token);
			root.put("toYwclfun", modeType);
			root.put("toYwcl", jsitem);
			root.put("psncode", user.psnCode);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 解析列表
	 */
	public boolean parseItems(String responseString) {
		// Appends each element of "items" in order without clearing, so the caller clears first
		// for a fresh first page. A missing array or a bad element ends parsing with false, and
		// rows added before the failure stay.
		try {
			JSONObject root = new JSONObject(responseString);
			JSONArray array = root.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				MessageGuideEntity entity = new MessageGuideEntity(json);
				adapter.add(entity);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 提交新加载任务（0：首页，1：下一页）
	 */
	public void loadPage(int loadType) {
		// Type 0 asks for page 1. Type 1 asks for the next page only when the row count is an
		// exact multiple of 20, because a short last page means nothing is left. For example, 40
		// rows gives 40 % 20 == 0 and page 40 / 20 + 1 = 3, while 45 rows stops here. With 0 rows,
		// type 1 asks for page 1. Any other value does nothing.
		if (httpHelper.isRunning())
			return;
		String jsonContent = "";
		if (loadType == 0)
			jsonContent = buildRequestJson(BaseApplication.getInstance(), "YGZZ_YWCL_ZNLB", 1, 20);
		else if (loadType == 1) {
			if ((adapter.getCount() % 20) != 0)
				return;
			int pagecount = (adapter.getCount() / 20) + 1;
			jsonContent = buildRequestJson(BaseApplication.getInstance(), "YGZZ_YWCL_ZNLB", pagecount, 20);
		} else
			return;
		String urlAddress = ApiConfig.baseUrl + "?cmd=toywclInter";
		httpHelper.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int mode, int length, ResponseResult result, String responseString) {
				// mode is used as the loadType handed to post, so only a successful first-page
				// response drops the old rows. After a failed call the list keeps its rows, but it
				// still redraws and the indicator stops.
				if (result.code == 0 && mode == 0)
					adapter.clear();
				if (result.code == 0)
					parseItems(responseString);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, true);
		httpHelper.post(urlAddress, jsonContent, loadType);
	}
}

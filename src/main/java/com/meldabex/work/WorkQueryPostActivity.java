/*
 * Loads post entries from the server and shows them as a tree through MessageGuideAdapter, where
 * only leaf nodes can be chosen. A leaf tap is matched back to its bean by id and stored as
 * selectedIndex, and setResultAndFinish returns that bean to the caller. finish is not overridden
 * here, so leaving through the back button sets no result, and the caller gets the platform
 * default of RESULT_CANCELED. As on the job screen, onRestart reloads when no adapter was built.
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import config.ApiConfig;
import tree.Node;
import tree.TreeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkQueryPostActivity extends BaseActivity {

	private ListView listView;
	private MessageGuideAdapter<WorkQueryPostBean> adapter;
	private AsyncServiceRequest requestHelper = new AsyncServiceRequest(
			2);
	private List<WorkQueryPostBean> posts = new ArrayList<WorkQueryPostBean>();
	/**
	 * Stays -1 until a leaf is chosen and is set only from findPositionById.
	 */
	private int selectedIndex = -1;

	private boolean setupActionBar(String title) {
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar == null)
			return false;

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_backbtn_layout);
		View back = actionBar.getCustomView().findViewById(
				R.id.actionbar_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTv = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
		titleTv.setText(title);

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.work_queryjob_layout2);

		setupActionBar("岗位列表");

		String requestBody = buildRequestJson();
		String url = ApiConfig.baseUrl + "?cmd=ld_gwxx";

		requestHelper.setup(this, new AsyncServiceRequest.ResultListener() {

			@Override
			public void onResult(int requestCode, int state,
					ResponseResult result, String response) {
				if (result.code == 0) {
					parsePosts(response);
				}
			}
		}, true);
		requestHelper.postEncrypted(url, requestBody, 0, "正在查询岗位信息...");

		listView = (ListView) findViewById(R.id.queryjob_listview2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Same retry rule as the job screen: adapter is null after a failed load, and clearing
		// avoids duplicating posts that a partial parse added.
		if (adapter == null) {
			posts.clear();
			requestHelper.postEncrypted(ApiConfig.baseUrl + "?cmd=ld_gwxx",
					buildRequestJson(), 0, "正在查询岗位信息...");
		}
	}

	@Override
	protected void onStop() {
		requestHelper.cancel();
		super.onStop();
	}

	public String buildRequestJson() {
		String body = "";
		JSONObject json = new JSONObject();
		UserInfo userInfo = ((BaseApplication) this.getApplicationContext())
				.getSessionCache();
		try {
			json.put("imie", userInfo.imie);
			json.put("token", userInfo.token);
			body = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Linear search that matches a tree node id against bean ids and returns the first match or
	 * -1. For example, with beans of ids 4, 7 and 9, id 7 gives 1 and id 5 gives -1.
	 */
	public int findPositionById(int id) {
		for (int i = 0; i < posts.size(); i++) {
			if(id == posts.get(i).id) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Calls super.finish directly. selectedIndex only ever comes from findPositionById, so it is
	 * either -1 or a valid index into posts.
	 */
	public void setResultAndFinish() {
		Bundle bundle = new Bundle();
		if (selectedIndex < 0) {
			bundle.putSerializable("condition", null);
		} else {
			bundle.putSerializable("condition", posts.get(selectedIndex));
		}

		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}

	public boolean parsePosts(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.getJSONArray("items");

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String corpPk = item.optString("pk_defdoc", "");
				String deptPk = item.optString("pk_defodc1", "");
				// The values go into CreateInstance in the order shown, with docname first and
				// isleaf last; missing fields become empty strings.
				String post_pk = item.optString("docname", "");
				String post_code = item.optString("doccode", "");
				String is_top = item.optString("isleaf", "");

				WorkQueryPostBean post = WorkQueryPostBean.CreateInstance(post_pk, corpPk, deptPk, post_code, is_top);
				posts.add(post);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try {
			// A failure while building the tree adapter is caught here, which leaves adapter null
			// and the list without an adapter, so onRestart can reload.
			adapter = new MessageGuideAdapter<WorkQueryPostBean>(listView, this, posts, 1);
			adapter.setOnNodeClickListener(new TreeAdapter.OnNodeClickListener() {
				@Override
				public void onNodeClick(Node entity, int position) {
					// 只有叶子节点可以被选中
					if(entity.isLeaf()) {
						// Taps on non-leaf nodes and on ids that match no bean are ignored, so the
						// screen stays open.
						int po = findPositionById(entity.getId());
						if(po >= 0) {
							selectedIndex = po;
							setResultAndFinish();
						}
					}
				}
			});
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}

		listView.setAdapter(adapter);
		return true;
	}
}

/*
 * Lets the user pick a personnel category from a list sent by the server and hands the choice back
 * to the caller. onCreate sets up the custom title bar, posts an encrypted request built from the
 * session's imie and token, and wires up list clicks. The result callback passes the body to
 * parseCategories, which fills categories and only then creates the adapter. A click stores
 * selectedIndex and calls finish, whose override puts the chosen entity (or null) under
 * "condition" and always sets RESULT_OK. onStop cancels the request, and onRestart repeats it
 * while no adapter has been built.
 */
package com.meldabex.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.auth.UserInfo;
import config.ApiConfig;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************************************
 *  描述：选取人员类别，选中的类别通过 "condition" 返回给调用者。
 *****************************************************************/

public class WorkQueryCategoryActivity extends BaseActivity {
	private AsyncServiceRequest requestClient = new AsyncServiceRequest(2); // 请求客户端
	private MessageGroupAdapter<WorkQueryCategoryEntity> adapter;
	private ListView listView;
	private List<WorkQueryCategoryEntity> categories = new ArrayList<WorkQueryCategoryEntity>();
	/**
	 * -1 means nothing was chosen; finish treats any value outside 0..size-1 as no selection.
	 */
	private int selectedIndex = -1;

	/**
	 * Replaces the action bar content with the titlebar layout and makes its return button close
	 * the screen through finish; returns false and changes nothing when the activity has no action
	 * bar.
	 */
	private boolean setupActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();// 获取顶部条
		if (actionBar == null) {
			return false;
		}
		
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.titlebar);

		View view = actionBar.getCustomView();
		View backButton = view.findViewById(R.id.titlebar_return);
		backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		TextView titleView = (TextView) view.findViewById(R.id.titlebar_title);
		titleView.setText(title);
		return true;
	}
	
	/**
	 * Both the list click and the title bar's return button end here, so the caller gets RESULT_OK
	 * either way. The range check also covers a stale index: selectedIndex 3 after categories was
	 * cleared to 0 items sends null.
	 */
	@Override
	public void finish() {
		Intent i = new Intent();
		Bundle b = new Bundle();
		if (selectedIndex < 0 || selectedIndex >= categories.size()) {
			b.putSerializable("condition", null);
		} else {
			b.putSerializable("condition", categories.get(selectedIndex));
		}
		i.putExtras(b);
		setResult(Activity.RESULT_OK, i);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_query_category);
		
		setupActionBar("人员类别");
		
		String requestParams = buildRequestParams();
		String requestUrl = ApiConfig.serviceUrl  + "?cmd=ld_rylbxx";
		requestClient.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int cmd, int position, ResponseResult result,
					String strObject) {
				// Only a zero result code is parsed; any other code leaves the list empty and the
				// adapter null, so onRestart will query again.
				if (result.code == 0) {
					parseCategories(strObject);
				}
			}
		}, true);
		requestClient.postEncrypted(requestUrl, requestParams, 0, "正在查询人员类别...");
		
		listView = (ListView) this.findViewById(R.id.work_category_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The list position indexes categories directly because the adapter was built over
				// that same list.
				selectedIndex = position;
				finish();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A null adapter means no response was ever fully parsed, for example because onStop
		// cancelled the request. Clearing first stops items from a partial earlier parse from
		// being duplicated, since parseCategories appends.
		if (adapter == null) {
			categories.clear();
			requestClient.postEncrypted(ApiConfig.serviceUrl  + "?cmd=ld_rylbxx", buildRequestParams(), 0, "正在查询人员类别...");
		}
	}
	
	@Override
	protected void onStop() {
		requestClient.cancel();
		super.onStop();
	}
	
	/**
	 * Builds the request body from the application's session cache; any failure, such as a missing
	 * session object, is printed and yields an empty string, which is still posted.
	 */
	public String buildRequestParams() {
		JSONObject jObject = new JSONObject();
		UserInfo mUserInfo = ((BaseApplication) getApplicationContext()).getSessionCache();
		try {
			jObject.put("imie", mUserInfo.imie);
			jObject.put("token", mUserInfo.token);
			return jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Appends one entity per element of the "items" array, reading missing fields as empty
	 * strings. Returns false if the body is not JSON or has no "items"; entities added before a
	 * failing element stay in the list, but no adapter is created.
	 */
	public boolean parseCategories(String strJson) {
		try {
			JSONObject jTemp1 = new JSONObject(strJson);
			JSONArray array = jTemp1.getJSONArray("items");
			
			for (int index = 0; index < array.length(); ++index) {
				JSONObject jTemp = array.getJSONObject(index);
				String psnclassname = jTemp.optString("psnclassname", "");
				String psnclasscode = jTemp.optString("psnclasscode", "");
				String pk_psncl = jTemp.optString("pk_psncl", "");
				WorkQueryCategoryEntity e = new WorkQueryCategoryEntity(psnclassname, psnclasscode, pk_psncl);
				categories.add(e);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The adapter is created only after every item parsed, so its presence marks a completed
		// load for onRestart.
		adapter = new MessageGroupAdapter<WorkQueryCategoryEntity>(this, categories);
		listView.setAdapter(adapter);

		return true;
	}
}

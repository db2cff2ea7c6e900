/*
 * Shows the classes fetched from the server for the psncode and wdid in the Intent extras, and
 * returns the tapped one to the caller. requestClasses sends the request through serverRequester,
 * whose listener refills the shared classes list and redraws the adapter. onStop cancels any
 * pending request, and onRestart sends it again if nothing has loaded.
 */
package com.alvilix.ui.scrollablepanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择班组：按 psncode/wdid 查询可排班的班组（apppb_cx 的 bzList），
 * 点选一项后以 "condition" 返回 WorkGSScheduleClassEntity。
 */
public class WorkGSScheduleClassActivity extends BaseActivity {

	private ListView listView;
	private final List<WorkGSScheduleClassEntity> classes = new ArrayList<WorkGSScheduleClassEntity>();
	private AsyncServiceRequest serverRequester = new AsyncServiceRequest(2);
	private String psnCode = "";
	private String wdId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_class);

		// Missing extras leave both codes empty, and the request still goes out with them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			psnCode = bundle.getString("psncode", "");
			wdId = bundle.getString("wdid", "");
		}

		BaseApplication application = (BaseApplication) getApplication();
		application.setupActionBar(this, "选择班组");

		listView = (ListView) findViewById(R.id.schedule_class_list);
		listView.setAdapter(new ClassListAdapter(this, classes));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped entity is put in the result under "condition", then the screen
				// closes.
				WorkGSScheduleClassEntity item = (WorkGSScheduleClassEntity) parent.getAdapter().getItem(position);
				Bundle result = new Bundle();
				result.putSerializable("condition", item);
				Intent intent = new Intent();
				intent.putExtras(result);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		requestClasses();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A request cancelled by onStop before it answered leaves the list empty, so coming back
		// asks again.
		if (classes.isEmpty()) {
			requestClasses();
		}
	}

	@Override
	protected void onStop() {
		serverRequester.cancel();
		super.onStop();
	}

	public void requestClasses() {
		JSONObject params = new JSONObject();
		try {
			// If building the params throws, the exception is only printed and the request is sent
			// with whatever fields were put before it.
			UserInfo user = ((BaseApplication) getApplicationContext()).getSessionCache();
			params.put("imie", user.imie);
			params.put("token", user.token);
			params.put("psncode", psnCode);
			params.put("wdid", wdId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		serverRequester.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int requestCode, int id, ResponseResult result, String value) {
				// A non-zero code leaves the current list as it was.
				if (result.code != 0) {
					return;
				}
				try {
					JSONArray bzArray = new JSONObject(value).getJSONObject("outPbVo").getJSONArray("bzList");
					// The old list is cleared only after bzList is found, so a reply without it
					// keeps what was shown; an entry that fails to parse stops the loop with the
					// earlier entries kept.
					classes.clear();
					for (int i = 0; i < bzArray.length(); i++) {
						classes.add(new WorkGSScheduleClassEntity(bzArray.getJSONObject(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				((ClassListAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}, true);

		serverRequester.postEncrypted(ApiConfig.baseUrl + "?cmd=apppb_cx", params.toString(), 0, "正在获取班组信息...");
	}
}

/*
 * Lets the user pick a team, a date range and employees, and returns them to the caller as a
 * WorkGSScheduleQueryEntity under the "condition" extra. onCreate sets the range to today through
 * seven days later and posts a query; the response sets selectedClass and fills the employee list.
 * Choosing another team goes through WorkGSScheduleClassActivity with request code 1001 and comes
 * back through onActivityResult. A response with no team ends the activity with a null condition.
 * onStop cancels a running request and onRestart sends it again.
 */
package com.alvilix.ui.scrollablepanel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import config.ApiConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGSScheduleQueryActivity extends BaseActivity {

	private ListView classListView;
	private EmployeeListAdapter classListAdapter;
	/**
	 * Shared by every query; its isRunning flag stops requestSchedule from sending a second
	 * request while one is running.
	 */
	private AsyncServiceRequest serverRequester = new AsyncServiceRequest(2);

	private String psnCode = "";
	private String wdId = "";
	/**
	 * Set when onStop cancels a running request, so that onRestart knows to resend it.
	 */
	private boolean scheduleRequestPending = false;

	/**
	 * Filled from the server response or the team picker; submitQuery refuses to continue while it
	 * is null.
	 */
	WorkGSScheduleClassEntity selectedClass = null;
	List<WorkGSScheduleEmployeeEntity> employees = new ArrayList<WorkGSScheduleEmployeeEntity>();
	int startYear = 2018;
	/**
	 * Months are zero-based as in Calendar; onCreate replaces all six defaults with the real
	 * dates.
	 */
	int startMonth = 5;
	int startDay = 1;
	int endYear = 2018;
	int endMonth = 5;
	int endDay = 31;

	public void refreshDateTexts() {
		TextView startLabel = findViewById(2131296558);
		TextView endLabel = findViewById(2131296561);
		// Adds one to the month for display, so month index 4 shows as 5月.
		String datString = String.format("%d年 %d月 %d日", startYear, startMonth + 1, startDay);
		String edatString = String.format("%d年 %d月 %d日", endYear, endMonth + 1, endDay);

		startLabel.setText(datString);
		endLabel.setText(edatString);
	}

	@Override
	public void finish() {
		// Any plain finish reports RESULT_CANCELED; the success paths call super.finish directly
		// so that their RESULT_OK is kept.
		setResult(Activity.RESULT_CANCELED, null);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The picker returns its team under the same "condition" key this activity uses for
			// its own result.
			WorkGSScheduleClassEntity scanResult = (WorkGSScheduleClassEntity) bundle.getSerializable("condition");
			if (scanResult != null) {
				selectedClass = scanResult;
				TextView tvClassName = findViewById(2131296556);
				tvClassName.setText(scanResult.bzmc);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131493173);
		final WorkGSScheduleQueryActivity thiscontext = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			psnCode = bundle.getString("psncode", "");
			wdId = bundle.getString("wdid", "");
		}

		BaseApplication application = (BaseApplication) getApplication();
		application.setupActionBar(this, "简单排班");

		classListView = (ListView) findViewById(2131297380);

		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year, so the end date may fall in the next month or
		// year.
		startYear = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH);
		startDay = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.add(Calendar.DAY_OF_MONTH, 7);
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);

		findViewById(2131296563).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitQuery();
			}
		});

		findViewById(2131296555).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGSScheduleQueryActivity.this, WorkGSScheduleClassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("psncode", psnCode);
				bundle.putString("wdid", wdId);
				intent.putExtras(bundle);
				WorkGSScheduleQueryActivity.this.startActivityForResult(intent, 1001);
			}
		});

		findViewById(2131296559).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						startYear = year;
						startMonth = month;
						startDay = dayOfMonth;
						refreshDateTexts();
					}
				};
				DatePickerDialog datePickerDialog = new DatePickerDialog(thiscontext, listener, startYear, startMonth, startDay);
				datePickerDialog.show();
			}
		});

		findViewById(2131296562).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						endYear = year;
						endMonth = month;
						endDay = dayOfMonth;
						refreshDateTexts();
					}
				};
				DatePickerDialog datePickerDialog = new DatePickerDialog(thiscontext, listener, endYear, endMonth, endDay);
				datePickerDialog.show();
			}
		});

		refreshDateTexts();
		// Loads the default team and employees as soon as the screen opens.
		requestSchedule();
	}


	@Override
	protected void onStop() {
		// Cancels any pending request so its callback does not touch the views after the activity
		// stops; onRestart issues it again.
		if (serverRequester.isRunning()) {
			scheduleRequestPending = true;
		}
		serverRequester.cancel();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (scheduleRequestPending) {
			scheduleRequestPending = false;
			requestSchedule();
		}
	}

	/**
	 * Sends the session's imie and token with the person and site codes; returns an empty string
	 * if building the JSON throws.
	 */
	public String buildQueryJson(String psncode, String wdid) {
		String jsonString = "";
		JSONObject requestDataObject = new JSONObject();

		BaseApplication application = (BaseApplication) getApplicationContext();
		UserInfo userSession = application.getSessionCache();

		try {
			requestDataObject.put("imie", userSession.imie);
			requestDataObject.put("token", userSession.token);
			requestDataObject.put("psncode", psncode);
			requestDataObject.put("wdid", wdid);

			jsonString = requestDataObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Expects outPbVo to hold both bzList and bzAndDtbStuList; only the first team is used, and
	 * employees are added to the existing list. Any exception returns false.
	 */
	public boolean parseResponse(String content) {
		LayoutInflater inflater = getLayoutInflater();
		JSONObject mainObject;
		JSONObject outObject;

		try {
			mainObject = new JSONObject(content);
			outObject = mainObject.getJSONObject("outPbVo");
			JSONArray bzArray = outObject.getJSONArray("bzList");
			JSONArray stuArray = outObject.getJSONArray("bzAndDtbStuList");

			if (bzArray.length() > 0) {
				JSONObject anyObject = bzArray.getJSONObject(0);
				selectedClass = new WorkGSScheduleClassEntity(anyObject);
			}

			for (int i = 0; i < stuArray.length(); ++i) {
				JSONObject anyObject = stuArray.getJSONObject(i);
				WorkGSScheduleEmployeeEntity studentInfo = new WorkGSScheduleEmployeeEntity(anyObject);
				employees.add(studentInfo);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void requestSchedule() {
		if (serverRequester.isRunning()) {
			return;
		}

		String jsonParams = buildQueryJson(psnCode, wdId);
		String url = ApiConfig.baseUrl + "?cmd=apppb_cx";

		serverRequester.setup(this, new AsyncServiceRequest.ResultListener() {

			@Override
			public void onResult(int requestCode, int id, ResponseResult resultCode, String value) {
				// A nonzero result code is ignored without any message.
				if (resultCode.code == 0) {
					// An unreadable response keeps the activity open; otherwise the branch below
					// depends only on whether selectedClass ended up set.
					if (!parseResponse(value)) {
						Toast.makeText(WorkGSScheduleQueryActivity.this, "服务器数据解析失败！", Toast.LENGTH_SHORT).show();
						return;
					}

					if (selectedClass != null) {
						TextView tvClassName = findViewById(2131296556);
						tvClassName.setText(selectedClass.bzmc);

						// The adapter is created only when there are employees; with none,
						// submitQuery sends an empty person-code string.
						if (employees.size() > 0) {
							classListAdapter = new EmployeeListAdapter(WorkGSScheduleQueryActivity.this, employees);
							classListView.setAdapter(classListAdapter);
						}

					} else {
						Bundle bundle = new Bundle();
						// A null condition tells the caller that no team was found.
						bundle.putSerializable("condition", null);
						// 定义Intent，保存Intent的值
						Intent intent = new Intent();
						// 把bundle设置到intent
						intent.putExtras(bundle);
						// 设置结果码及结果，结果码用于标识结果来源，通过这个结果码可以明确知道结果是来自于哪个Activity。
						WorkGSScheduleQueryActivity.this.setResult(Activity.RESULT_OK, intent);
						// Calling super.finish skips the override above, which would replace
						// RESULT_OK with RESULT_CANCELED.
						WorkGSScheduleQueryActivity.super.finish();
					}
				}
			}
		}, true);

		serverRequester.postEncrypted(url, jsonParams, 0, "正在获取服务器信息...");
	}

	public void submitQuery() {
		if (selectedClass == null) {
			Toast.makeText(this, "请选择班组信息！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Shifts the month to one-based and pads month and day to two digits, giving the
		// yyyy-MM-dd form.
		String datString = String.format("%d-%02d-%02d", startYear, startMonth + 1, startDay);
		String edatString = String.format("%d-%02d-%02d", endYear, endMonth + 1, endDay);

		// Uses the list's selected person codes, or an empty string when no employee list was
		// shown.
		WorkGSScheduleQueryEntity cEntity = new WorkGSScheduleQueryEntity(selectedClass.bzid, datString, edatString,
				classListAdapter == null ? "" : classListAdapter.getSelectedPsncodes());

		Bundle bundle = new Bundle();
		bundle.putSerializable("condition", cEntity);
		// 定义Intent，保存Intent的值
		Intent intent = new Intent();
		// 把bundle设置到intent
		intent.putExtras(bundle);
		// 设置结果码及结果，结果码用于标识结果来源，通过这个结果码可以明确知道结果是来自于哪个Activity。
		WorkGSScheduleQueryActivity.this.setResult(Activity.RESULT_OK, intent);
		WorkGSScheduleQueryActivity.super.finish();
	}

}

/*
 * Shows a pull-to-refresh list of attendance departments fetched from the server, and opens a
 * position screen for the department the user taps. loadDepartments builds a JSON body from the
 * logged-in session, posts it through the shared asyncRequest, and on a zero result code hands the
 * response to parseDepartments, which replaces the adapter's list. Loading happens in onCreate, on
 * each pull-down, and whenever the position screen returns RESULT_OK under request code 1024.
 * Stopping the activity cancels any pending request.
 */
package com.meldabex.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.LoginSession;
import app.dialog.DepartmentAdapter;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGSDepartmentActivity extends BaseActivity
{
	private PullToRefreshListView listView;
	private DepartmentAdapter adapter;
	///<summary>
	///异步服务请求操作
	///</summary>
	private AsyncServiceRequest asyncRequest = new AsyncServiceRequest(2);
	///<summary>
	///设置顶部导航栏
	///</summary>
	private boolean setupActionBar(String title)
	{
		// Without a support action bar the header is left as it is and false is returned;
		// otherwise the bar is replaced by a custom view with a return button and a title.
		ActionBar actionBar = getSupportActionBar();
		if(actionBar == null){
			return false;
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.header_button_return);
		View vReturn = actionBar.getCustomView().findViewById(R.id.button_return);
		vReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		
		TextView tTitle = (TextView)actionBar.getCustomView().findViewById(R.id.title);
		tTitle.setText(title);
		
		return true;
	}
	///<summary>
	///返回上一个页面接口
	///</summary>
	@Override
	public void finish(){
		// Every exit reports RESULT_OK with an empty Intent, whether the user leaves through the
		// header button or otherwise.
		setResult(RESULT_OK, new Intent());
		super.finish();
	}
	///<summary>
	///返回动作结果
	///</summary>
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1024 matches the request code used when the position screen is opened, so a successful
		// return from it reloads the list; other results go to the superclass.
		if(requestCode == 1024 && resultCode == RESULT_OK){
			loadDepartments();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	///<summary>
	///初始化
	///</summary>
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attencemanage_department_layout);
		Bundle extras = this.getIntent().getExtras();
		setupActionBar("考勤部门选择");
		listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Each pull-down stamps the current date and time as the last-updated label before it
		// reloads.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = (String) DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //更新下拉刷新界面的提示文案
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //加载数据
                loadDepartments();
            }
        });
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
        	@Override
        	public void onLastItemVisible() {
        	}
        });
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored. Otherwise the entity is passed to the position screen as
                // a Serializable extra under the key department.
                WorkGSDepartmentEntity department = (WorkGSDepartmentEntity)parent.getAdapter().getItem(position);
                if(department == null){
                	return;
                }
                Intent intent = new Intent(WorkGSDepartmentActivity.this, WorkGSAttencePositionActivity.class);
		        Bundle bundle = new Bundle();//创建Bundle对象
				//传递页面所需要的数据
		        bundle.putSerializable("department", department);
		        //把bundle对象assign给Intent
		        intent.putExtras(bundle); 
				startActivityForResult(intent, 1024);
            }
		});
		// The adapter starts empty and is filled only when parseDepartments succeeds.
		adapter = new DepartmentAdapter(this, new ArrayList<WorkGSDepartmentEntity>());
		listView.setAdapter(adapter);
		loadDepartments();
	}
	///<summary>
	///停止时
	///</summary>
	@Override
	protected void onStop()
	{
		// Cancelling here stops a response from arriving after the activity is no longer visible.
		this.asyncRequest.cancel();
		super.onStop();
	}
	///<summary>
	///请求所需要的参数
	///</summary>
	public String buildRequestBody()
	{
		JSONObject msg = new JSONObject();
		BaseApplication app = BaseApplication.getInstance();
		
		LoginSession session = app.getLoginUser();
		try {
			// The request identifies the device, the session token and the person code; any
			// failure while building it, including a missing session, yields an empty body.
			msg.put("imie", app.getDeviceUuid());
			msg.put("token", session.appToken);
			msg.put("psncode", session.psnCode);
			return msg.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	///<summary>
	///解析部门信息
	///</summary>
	public boolean parseDepartments(String resultBody)
	{
		try {
			List<WorkGSDepartmentEntity> departments = new ArrayList<WorkGSDepartmentEntity>();
			JSONObject resultDoc = new JSONObject(resultBody);
			// A response without an items array throws, which leaves the adapter's existing list
			// untouched and returns false.
			JSONArray resultItems = resultDoc.getJSONArray("items");
			for(int i = 0; i< resultItems.length(); i++){
				JSONObject item = resultItems.getJSONObject(i);
				departments.add(new WorkGSDepartmentEntity(item));
			}
			// The whole list is replaced rather than appended, so each refresh shows only the
			// latest server result.
			adapter.setDepartments(departments);
			adapter.notifyDataSetChanged();
			return true;
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	///<summary>
	///读取考勤部门
	///</summary>
	public void loadDepartments()
	{
		String postBody = buildRequestBody();
		String Uri = ApiConfig.baseUrl + "?cmd=gsxt_hqwdlb";
		// The listener runs whatever the outcome: a non-zero code skips parsing but still ends the
		// refresh animation, so the spinner never stays stuck.
		asyncRequest.setup(this, new AsyncServiceRequest.ResultListener() {
        	@Override
            public void onResult(int requestCode, int id, ResponseResult result, String message) {
        		if(result.code == 0){
        			parseDepartments(message);
        		}
        		adapter.notifyDataSetChanged();
        		listView.onRefreshComplete();
        	}
        }, true);
		// The body built above may be empty if building it failed, and it is posted anyway.
		asyncRequest.post(Uri, postBody, 0);
	}
}

/*
 * Shows one training class, with its title, subject, date range and picture at the top and a
 * pull-to-refresh menu list below them. The class comes from the "class" extra. When only a
 * "classid" is given, a placeholder is built instead and loadClassDetail fetches the class,
 * handing the response to parseClassItems, which replaces classEntity and redraws the header.
 * Tapping a "classcourse" entry opens YcpxCourseActivity with the class, and any other entry is
 * launched as an HTML5 page with the class.
 */
package com.solbemex.ycpx;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.pelletra.ui.MenuAdapter;
import app.pelletra.ui.MenuItem2;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YcpxClassDetailActivity extends BaseActivity
{
	/**
	 * Filled by loadFunctions before the adapter is built in onCreate, so the list shows the
	 * entries present at that moment.
	 */
	private List<MenuItem2> functions = new ArrayList<MenuItem2>();
	private MenuAdapter adapter;
	/**
	 * Header source, replaced by parseClassItems when a detail response arrives, and passed to
	 * whichever page a menu tap opens.
	 */
	private YcpxClassEntity classEntity;
	private PullToRefreshListView listView;
	private DisplayOptions displayOptions;
	
	// Reads the menu entries of the class detail page from the "default" configuration
	private void loadFunctions() {
		JSONObject json = BaseApplication.getInstance().getSettingObject("default");
		// Without a "default" settings object the menu list stays empty.
		if (json == null) return;
		
		JSONArray functions;
		// A missing "classdetail" or "functions" key throws JSONException, caught below, and
		// entries added before a failing element remain in the list.
		try {
			JSONObject classdetailJson = json.getJSONObject("classdetail");
			functions = classdetailJson.getJSONArray("functions");
			for (int i=0; i<functions.length(); i++) {
				MenuItem2 item = MenuItem2.fromJson(functions.getJSONObject(i));
				this.functions.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ycpx_classdetail_activity);
		
		Bundle bundle = this.getIntent().getExtras();
		classEntity = (YcpxClassEntity)bundle.getSerializable("class");
		String titleText = bundle.getString("title", "培训班");
		BaseApplication.getInstance().setupActionBar(this, titleText);
		
		// With no serialized class, a placeholder built from the id and name (name defaults to
		// "培训班") fills the header until a response arrives. An empty id sends no request.
		if (classEntity == null) {
			String classid = bundle.getString("classid", "");
			String name = bundle.getString("name", "培训班");
			classEntity = new YcpxClassEntity(classid, name);
			if (!classid.isEmpty()) {
				loadClassDetail(classid);
			}
		}
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(classEntity.classname);
		
		TextView subject = (TextView)findViewById(R.id.subject);
		subject.setText(classEntity.zymc);
		
		TextView date = (TextView)findViewById(R.id.date);
		date.setText(classEntity.startdate + " - " + classEntity.enddate);
		
		// These options are reused by parseClassItems for the fetched picture, and images are
		// cached both in memory and on disk.
		displayOptions = new DisplayOptions.Builder()
				.showImageOnLoading(2131231050)
				.showImageForEmptyUri(2131231065)
				.showImageOnFail(2131231049)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageView imageview = (ImageView)findViewById(R.id.classpicture);
		ImageLoader.getInstance().displayImage(classEntity.picurl, imageview, displayOptions);
		
		listView = (PullToRefreshListView)this.findViewById(R.id.list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull only stamps the current time as the last-updated label and ends the
				// refresh at once, so no data is reloaded here.
				String label = DateUtils.formatDateTime(YcpxClassDetailActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listView.onRefreshComplete();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				MenuItem2 item = (MenuItem2) parent.getAdapter().getItem(position);
				// Positions with no menu item are ignored.
				if (item == null) {
					return ;
				}
				
				// The match ignores case, so "ClassCourse" also opens the course list.
				if (item.function.equalsIgnoreCase("classcourse")) {
					Intent intent = new Intent(YcpxClassDetailActivity.this, YcpxCourseActivity.class);
					Bundle bundle = new Bundle(); 
					bundle.putString("title", item.title);
					bundle.putSerializable("class", classEntity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else {
					item.launchHtml5(YcpxClassDetailActivity.this, classEntity);
				}
				
			}
		});
		
		loadFunctions();
		adapter = new MenuAdapter(this);
		adapter.setItems(functions);
		listView.setAdapter(adapter);
	}

	/**
	 * One client per activity, so loadClassDetail returns early while a request is still running.
	 */
	private AsyncServiceRequest requestClient = new AsyncServiceRequest(2);

	/**
	 * Builds a JSON object with keys stuid and classid, and returns an empty string if building it
	 * throws.
	 */
	public String buildRequestBody(String stuid, String classid)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("stuid", stuid);
			json.put("classid", classid);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Each element of "items" replaces classEntity and rewrites the header, so with several items
	 * the last one is shown. Returns false for malformed JSON or a missing "items" array, possibly
	 * after some header fields were already updated.
	 */
	public boolean parseClassItems(int reqid, String jsonBody) {
		List<YcpxClassEntity> list = new ArrayList<YcpxClassEntity>();
		
		try {
			JSONObject json = new JSONObject(jsonBody);
			JSONArray items = json.getJSONArray("items");
			for(int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				classEntity = YcpxClassEntity.CreateFromJson(reqid, item);
				
				TextView title = (TextView)findViewById(R.id.title);
				title.setText(classEntity.classname);
				
				TextView subject = (TextView)findViewById(R.id.subject);
				subject.setText(classEntity.zymc);
				
				TextView date = (TextView)findViewById(R.id.date);
				date.setText(classEntity.startdate + " - " + classEntity.enddate);
				
				ImageView imageview = (ImageView)findViewById(R.id.classpicture);
				ImageLoader.getInstance().displayImage(classEntity.picurl, imageview, displayOptions);
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void loadClassDetail(String classid) {
		if (requestClient.isRunning()) return;
		requestClient.setup(this, new AsyncServiceRequest.ResultListener()
		{
			@Override
			public void onResult(int reqid, int statusCode,
					ResponseResult result, String jsonBody)
			{
				// Only code 0 updates the class and sets a label such as 2024年01月05日 formatted
				// time. Any other result still ends the refresh indicator.
				if(result.code == 0) {
					parseClassItems(reqid, jsonBody);
					
					Date date = new Date();
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
					String label = dateformat.format(date);
					
					adapter.notifyDataSetChanged();
					listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				}
				listView.onRefreshComplete();
			}
		},true);
		
		// The logged-in session supplies both the student id and the base API URL.
		LoginSession session = ((BaseApplication)getApplication()).getLoginUser();
		String requestBody = buildRequestBody(session.stuid, classid);
		// The command is appended as a query, so a base URL X becomes X?cmd=wdbj_bjlb.
		String apiUrl = String.format("%s?cmd=wdbj_bjlb", session.apiUrl); 
		requestClient.post(apiUrl, requestBody, 0);
	}

}

/*
 * Shows a pull-to-refresh list of courses for the current learning activity, kept in a local table
 * and refreshed from the server. On start, the cached rows fill the adapter at once. A course-list
 * request and an activity-info request then go out on two separate request objects. Each
 * course-list reply is parsed, written to the table and reloaded into the adapter, so the table is
 * the adapter's single source. The search screen returns a tag id and text that narrow later
 * requests until the next pull-down clears them.
 */
package com.alvilix.mlearning.learning;

import config.ApiConfig;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldabex.cphr.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.mlearning.webservice.ServerRequestAsync;
import com.alvilix.mlearning.webservice.ServerRequestResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningActivity extends FragmentActivity {

	/**
	 * Carries course-list requests, while httpRequest2 carries the activity-info request, so
	 * either can run while the other is pending.
	 */
	private ServerRequestAsync httpRequest = new ServerRequestAsync();
	private ServerRequestAsync httpRequest2 = new ServerRequestAsync();
	private LearningCourseAdapter mAdapter;
	private LearningCourseDao dao;
	private PullToRefreshListView mPullRefreshListView;
	private SharedPreferences activity_prefreences;
	/**
	 * Seeded from the "activity" preferences in onCreate; its tid is the default filter for course
	 * requests.
	 */
	private LearningActivityEntity current_activity = new LearningActivityEntity(); //当前活动
	
	public static int REQUESTCODE_ACTIVITY_SELECT = 100; //活动选择
	public static int REQUESTCODE_COURSE_SEARCH = 101;   //课程搜索
	/**
	 * A value of -1 means no search is active. onActivityResult sets it and a pull-down resets it.
	 * "More" requests use it in place of the activity tid whenever it is 0 or above.
	 */
	private int search_tid = -1;
	private String search_text = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fregment_learning);
		
		activity_prefreences = getSharedPreferences("activity", MODE_PRIVATE );
		current_activity.loadPreferences(activity_prefreences);
		
		//返回
		this.findViewById(R.id.common_button_back) .setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LearningActivity.this.finish();
			}
		});
		
		//搜索
		this.findViewById(R.id.common_button_query).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//弹出分类, 活动搜索小页面
						Intent intent = new Intent(LearningActivity.this, LearningCourseTypeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("activity", current_activity);
						intent.putExtras(bundle);
						// The tag id and text chosen on that screen come back in onActivityResult
						// under this request code.
						startActivityForResult(intent, REQUESTCODE_COURSE_SEARCH);
					}
				});
		
		//--------------------------------------------------------
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list );
		//下拉 刷新监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(LearningActivity.this, System.currentTimeMillis(),  DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Clearing the search here means this refresh and later "more" requests fall back
				// to the activity's own tid.
				search_tid = -1;
				search_text = "";
				request_server_data(REQUEST_TYPE_UPDATE, current_activity.tid, search_text);
			}
		});
						
		//上拉 刷新监听
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Pages with the filter the last update used, so scrolling through search results
				// stays within that search.
				request_server_data(REQUEST_TYPE_MORE, (search_tid < 0 ? current_activity.tid : search_tid), search_text);
				
			}
		});
						
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LearningCourseEntity course = (LearningCourseEntity)((Adapter)parent.getAdapter()).getItem(position);
				if (course != null) {
					Intent intent = new Intent(LearningActivity.this, LearningCourseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("course", course);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
						 
		//数据表和适配表
		dao = new LearningCourseDao(this);
		// Fills the list from the local cache first, so rows are shown before the server answers.
		List<LearningCourseEntity> course_list =  dao.query();
		mAdapter = new LearningCourseAdapter(this);
		mAdapter.init(course_list);
		mPullRefreshListView.setAdapter(mAdapter);
		
		//启动线程获取数据,并更新时间
		request_server_data( REQUEST_TYPE_UPDATE, current_activity.tid, search_text );
		
		request_server_activity(0);

		update_activity_info();
	}
	public void onDestroy() {
		httpRequest.free();
		super.onDestroy();
	}
	
	//更新活动信息
	public void update_activity_info() 
	{
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding, and a space encodes as "+".
	 * If UTF-8 were refused, the raw text would be sent unencoded.
	 */
	private static String encodeQuery(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}

	public static final int REQUEST_TYPE_UPDATE = 0;
	public static final int REQUEST_TYPE_MORE   = 1;
	//================================================
	// 启动服务器请求-获取更新
	//================================================
	public void request_server_data(int type, int tid, String sstr) {
		// A call made while a course request is still pending is dropped, not queued. So a
		// pull-down during a "more" load sends nothing.
		if (httpRequest.isRequesting() == false) {
			httpRequest.setRequestListener(this, new ServerRequestAsync.OnServiceRequestListener() {
				
				@Override
				public void onCompletion(int requestType, int resultType, ServerRequestResult result, String resultvalue) {
					if (resultType == ServerRequestAsync.REQUEST_SUCCEED){
						parse_result_data(requestType, resultvalue);
						
						Date nowdateDate = new Date();	// 创建一个Date实例
						SimpleDateFormat sdateformat= new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
						String refresh_time = sdateformat.format(nowdateDate);
						
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(refresh_time);
					}
					
					//需要停止刷新动画
					mPullRefreshListView.onRefreshComplete();
				}
			}, true,true );
		
			String url = "";
			if ( type == REQUEST_TYPE_UPDATE ) {
				// An update always asks with bindex 1 and eindex 10.
				url = String.format(ApiConfig.host("http://learning.example") + "/mobile/searchdata.ashx?cmd=5&sid=%d&tid=%d&keyvalue=%s&bindex=%d&eindex=%d", 27, tid, encodeQuery(sstr), 1, 10);
			} else if ( type == REQUEST_TYPE_MORE ) {
				// bindex is derived from the rows already shown: with 25 rows, 25/10 + 1 gives 3,
				// while eindex stays 10.
				url = String.format(ApiConfig.host("http://learning.example") + "/mobile/searchdata.ashx?cmd=5&sid=%d&tid=%d&keyvalue=%s&bindex=%d&eindex=%d", 27, tid, encodeQuery(sstr), mAdapter.getCount()/10 + 1, 10);
			}
			// The type given here comes back as requestType in the listener, where it picks update
			// or append handling in parse_result_data.
			httpRequest.openGet(url, type);
		}
	}
	
	/**
	 * 自定义解析
	 * @param type : 包含当前请求是更新数据还是获取更多
	 * @param inputString : 输入的JSON 字符串
	 * @return : 是成功，还是错误
	 */
	public boolean parse_result_data( int type, String inputString )
	{
		// All items are parsed into this list before the table is touched. Malformed JSON
		// therefore throws before delete_all and leaves the cache and list as they were.
		List<LearningCourseEntity> course_list = new ArrayList<LearningCourseEntity>();
		try 
		{
			JSONObject result_jobject = new JSONObject(inputString);
			JSONArray jsonArray = result_jobject.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject jobject = jsonArray.getJSONObject(i);
				LearningCourseEntity infoEntity = LearningCourseEntity.CreateFromJson(jobject);
				course_list.add( infoEntity );
			}

			//更新时先全部删除
			if (type == REQUEST_TYPE_UPDATE) {
				dao.delete_all();
				mAdapter.remove_all();
			}
			for (LearningCourseEntity infoEntity : course_list) {
				dao.insert( infoEntity );
			}

			// Reloading from the table rather than appending course_list keeps the adapter
			// identical in content and order to the cache.
			mAdapter.init( dao.query() );
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//================================================
	// 启动服务器请求-获取活动画面信息
	//================================================
		public void request_server_activity( int type ) {
			if (httpRequest2.isRequesting() == false) {
				httpRequest2.setRequestListener(this, new ServerRequestAsync.OnServiceRequestListener() {
					
					@Override
					public void onCompletion(int requestType, int resultType, ServerRequestResult result, String resultvalue) {
						// Success here is judged by result.code, not by resultType as in the
						// course request.
						if (result.code == ServerRequestAsync.SERVICE_ERROR_SUCCEEDED){
							parse_activity_result_data(requestType, resultvalue);
						}
						
						//需要停止刷新动画
						mPullRefreshListView.onRefreshComplete();
					}
				}, true,true );
			
				String url = String.format(ApiConfig.host("http://learning.example") + "/mobile/searchdata.ashx?cmd=7&sid=%d", 27);
				httpRequest2.openGet(url, type);
			}
		}
		
		/**
		 * 自定义解析
		 * @param type : 包含当前请求是更新数据还是获取更多
		 * @param inputString : 输入的JSON 字符串
		 * @return : 是成功，还是错误
		 */
		public boolean parse_activity_result_data( int type, String inputString ) {
			try 
			{
				JSONObject result_jobject = new JSONObject(inputString);
				JSONArray jsonArray = result_jobject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jobject = jsonArray.getJSONObject(i);
					// The first argument is passed as given; only aid is compared below.
					LearningActivityEntity activity = LearningActivityEntity.CreateFromJson(99, jobject);
					// If several items share the current aid, the last one wins. The replacement
					// is held in memory only and is not written back to preferences here.
					if ( activity.aid == current_activity.aid ){ 
						current_activity = activity;
					}
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Any other request code, or a cancelled search, leaves the current filter unchanged.
			if ( requestCode == REQUESTCODE_COURSE_SEARCH && resultCode == RESULT_OK ) {	//课程查询
				Bundle bundle = data.getExtras();
				search_text = bundle.getString("text");
				search_tid = bundle.getInt("tagid");
				// Replaces the list with the first block of search results, and later "more"
				// requests keep the same tid and text.
				request_server_data(REQUEST_TYPE_UPDATE, search_tid, search_text);
			}
		}
}

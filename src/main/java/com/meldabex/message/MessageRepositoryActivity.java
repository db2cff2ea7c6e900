/*
 * Lists entries from the service, 20 per page, optionally filtered by a keyword typed into a
 * QueryDialog, and opens a tapped entry in MessageRepositoryDetailActivity. The custom action
 * bar's left image finishes the screen and its right image shows the dialog, whose onQuery stores
 * the keyword and reloads from the first page. loadPage builds the list request with the current
 * keyword and category, posts it, and hands successful responses to parseItems, which clears the
 * adapter for page code 0 before appending. The title and category come from the launching intent,
 * with defaults when absent.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

public class MessageRepositoryActivity extends BaseActivity implements QueryDialog.QueryListener {
	private PullToRefreshListView listView;
	private MessageRepositoryAdapter adapter;
	private String title;
	private String category;
	private AsyncServiceRequest requester = new AsyncServiceRequest(2);
	/**
	 * Filter text sent as category_content; empty until onQuery sets it, then kept for every later
	 * page and refresh.
	 */
	private String keyword = "";
	
	/**
	 * Replaces the action bar with a custom view; returns false and changes nothing when the
	 * activity has no action bar.
	 */
	private boolean setupActionBar (String title) {
        ActionBar actionBar = this.getSupportActionBar();
        
        if (actionBar == null) {
        	return false;
        }

        actionBar.setDisplayOptions (ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled (true);
        actionBar.setCustomView (2131492910);

        View viewActionBar = actionBar.getCustomView();
        View.OnClickListener listener = new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				finish ();
			}
        };
        
        View backButton = viewActionBar.findViewById (R.id.left_image);
        backButton.setOnClickListener (listener);
        
        final MessageRepositoryActivity self = this;
        
        listener = new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				QueryDialog dlg = new QueryDialog ();
				dlg.show(self.getFragmentManager (), "queryDialog");
			}
        };
        
        // The same local is reused for the right image, which opens the query dialog instead of
        // finishing.
        backButton = viewActionBar.findViewById (R.id.right_image);
        backButton.setOnClickListener (listener);
        
        TextView ttView = (TextView)(viewActionBar.findViewById (R.id.title));
        ttView.setText(title);
        
        return true;
	}
	
	@Override
	public void finish () {
		Intent intent = new Intent ();
		
		setResult (RESULT_OK, intent);
		
		super.finish();
	}
	
	@Override
	public void onQuery (String queryParam) {
		keyword = queryParam;
		// If a request is still pending, loadPage returns at once and this search is not sent now,
		// though the stored keyword applies to the next load.
		loadPage (0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView (2131493034);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras ();
		
		title = extra.getString("title", "常见问题");
		// Defaults to "1" and is sent as transaction_type, not as a category field.
		category = extra.getString("category", "1");
		
		setupActionBar (title);
		
		listView = (PullToRefreshListView)findViewById (R.id.list_view);
		
		listView.setEmptyView(findViewById (R.id.message_list_empty_view));
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Do work to refresh the list here.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				loadPage(0);
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadPage (1);
			}		
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageRepositoryEntity entity = (MessageRepositoryEntity)parent.getAdapter().getItem(position);
				
				if (entity == null) {
					return;
				}
				
				Intent intent = new Intent (
						MessageRepositoryActivity.this, MessageRepositoryDetailActivity.class);
				Bundle bd = new Bundle();
				// The whole entity travels in the extras, so the detail screen needs no further
				// request; this requires MessageRepositoryEntity to be Serializable.
				bd.putSerializable("entity", entity);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		
		adapter = new MessageRepositoryAdapter (this, null);
		listView.setAdapter(adapter);
		
		// 加载第一页数据。
		loadPage (0);
	}
	
	@Override
	protected void onDestroy() {
		requester.cancel ();
		
		super.onDestroy();
	}
	
	/**
	 * Same envelope as the request built for the list in the rules screen, but the filter fields
	 * are the keyword and transaction type. Returns an empty string if building fails, including
	 * when the session cache is null.
	 */
	public String buildListRequest (BaseApplication app, String authUnionCode, int page, int rows) {
		JSONObject request = new JSONObject ();
		JSONObject ywcl = new JSONObject ();
		UserInfo userInfo = app.getSessionCache ();
		
		try {
			ywcl.put("org_code", "");
			ywcl.put("user_code", userInfo.psnCode);
			ywcl.put("category_content", keyword);
			ywcl.put("transaction_type", category);
			ywcl.put("rows", String.valueOf (rows));
			ywcl.put("page", String.valueOf (page));
			
			request.put("imie", userInfo.imie);
			request.put("token", userInfo.token);
			request.put("toYwclfun", authUnionCode);
			request.put("toYwcl", ywcl);
			request.put("psncode", userInfo.psnCode);
			
			return request.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public boolean parseItems (String resultString, int pageNum) {
		// Clearing before parsing means a refresh whose body fails to parse leaves the list empty;
		// this runs only after a successful response code.
		if (pageNum == 0) {
			adapter.clearEntries();
		}
		
		try {
			JSONObject json = new JSONObject (resultString);
			JSONArray items = json.getJSONArray ("items");
			
			for (int i = 0; i < items.length(); i++) {
				JSONObject school_infoJSON = items.getJSONObject (i);
				
				MessageRepositoryEntity entity = new MessageRepositoryEntity (school_infoJSON);
				
				adapter.addEntity (entity);
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void loadPage (int pageNum) {
		// first, check to see if a remote request is already pending.
		if (requester.isRunning()) {
			// A pending request makes this call a no-op, whether it comes from a pull, the last
			// row or a new search.
			return;
		}
		
		// 默认使用ygzz鉴权码加载数据。
		String request = "";
		
		if (pageNum == 0) {
			request = buildListRequest (BaseApplication.getInstance(), "YGZZ_YWCL_TKLB", 1, 20);
		} else if (pageNum == 1) {
			// A short last page, e.g. 35 rows leaving 15, means no more data; otherwise 40 rows
			// leads to page 40 / 20 + 1 = 3.
			if ((adapter.getCount() % 20)!= 0) {
				return;
			}
			
			int nextPageNum = (adapter.getCount()) / 20 + 1;
			
			request = buildListRequest (BaseApplication.getInstance(), "YGZZ_YWCL_TKLB", nextPageNum, 20);
		} else {
			return;
		}
		
		String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
		
		requester.setup (this, new AsyncServiceRequest.ResultListener () {
			@Override
			public void onResult(int actionType, int responseCode,
				ResponseResult responseResult, String resultString) {
				if (responseResult.code == 0) {
					// actionType carries the page code passed to post below, so parseItems clears
					// only on a first-page load.
					parseItems (resultString, actionType);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, true);
		
		requester.post (url, request, pageNum);
	}
}

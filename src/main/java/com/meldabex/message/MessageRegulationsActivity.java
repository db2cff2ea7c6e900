/*
 * Shows a paged list of rules fetched from the service and opens a chosen rule's file in the PDF
 * player. onCreate wires pull-to-refresh to loadPage(0) and reaching the last row to loadPage(1).
 * loadPage builds a JSON list request for 20 rows and posts it, and its listener clears the
 * adapter on a successful first page before parseItems appends entries. A row tap calls openRule,
 * which posts a detail request on the same requester, reads rule_file with parseRuleFile and
 * starts PlayerPDFActivity. Both flows share one requester and each checks isRunning first, so a
 * tap or page load made while another request is pending is dropped.
 */
package com.meldabex.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.player.PlayerEntity;
import com.alvilix.player.PlayerPDFActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

public class MessageRegulationsActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private MessageRegulationsAdapter adapter;
	private String title;
	private String category;
	/**
	 * Shared by list loads and rule lookups: loadPage and openRule both check that no request is
	 * pending before posting, and onDestroy cancels it.
	 */
	private AsyncServiceRequest requester = new AsyncServiceRequest(2);
	
	@Override
	public void finish () {
		// Every way out of the screen reports RESULT_OK with an empty intent, so a caller that
		// started it for a result always sees success.
		Intent intent = new Intent ();
		
		setResult (RESULT_OK, intent);
		
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView (2131493029);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras ();
		
		title = "规章制度";
		// Sent as the category field of every list request; it is an empty string when the extra
		// is absent.
		category = extra.getString("category", "");
		
		BaseApplication app = BaseApplication.getInstance();
		app.setupActionBar(this, title);
		
		listView = (PullToRefreshListView)findViewById (R.id.list_view);
		
		listView.setEmptyView(findViewById (R.id.message_list_empty_view));
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Do work to refresh the list here.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// A pull always reloads from the first page rather than appending.
				loadPage(0);
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Code 1 means the next page; loadPage works out which page from the row count.
				loadPage (1);
			}		
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageRegulationsEntity entity = (MessageRegulationsEntity)parent.getAdapter().getItem(position);
				
				// A null item, however the adapter produces it, is ignored rather than passed to
				// openRule.
				if (entity == null) {
					return;
				}
				
				openRule (entity.uuid, entity.title);
			}
		});
		
		// Rows are added later, only by parseItems.
		adapter = new MessageRegulationsAdapter (this, null);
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
	 * Wraps the paging and filter fields in toYwcl and adds the session's credentials plus
	 * authUnionCode as toYwclfun. Page and rows go as strings, e.g. page 2 and rows 20 become "2"
	 * and "20". If the session cache is null, the field access throws inside the try and the
	 * method returns an empty string, which loadPage still posts.
	 */
	public String buildListRequest (BaseApplication app, String authUnionCode, int page, int rows) {
		JSONObject request = new JSONObject ();
		JSONObject ywcl = new JSONObject ();
		UserInfo userInfo = app.getSessionCache ();
		
		try {
			ywcl.put("org_code", "");
			ywcl.put("user_code", userInfo.psnCode);
			ywcl.put("category", category);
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
	
	/**
	 * Same envelope as buildListRequest, but the inner object carries only the rule's uuid instead
	 * of category and paging; it returns an empty string on any failure.
	 */
	public String buildDetailRequest (BaseApplication app, String authUnionCode, String uuid) {
		JSONObject request = new JSONObject ();
		JSONObject ywcl = new JSONObject ();
		UserInfo userInfo = app.getSessionCache ();
		
		try {
			ywcl.put("org_code", "");
			ywcl.put("user_code", userInfo.psnCode);
			ywcl.put("uuid", uuid);
			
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
	
	/**
	 * Adds the page's items (the first page clears the list in loadPage). Returns false on a parse error.
	 */
	public boolean parseItems (String resultString) {
		try {
			JSONObject json = new JSONObject (resultString);
			// A missing or non-array items key throws before anything is added; entries parsed
			// before a bad element stay in the adapter.
			JSONArray items = json.getJSONArray ("items");
			
			for (int i = 0; i < items.length(); i++) {
				JSONObject school_infoJSON = items.getJSONObject (i);
				
				MessageRegulationsEntity entity = new MessageRegulationsEntity (school_infoJSON);
				
				adapter.add (entity);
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
	 * Returns item.rule_file, or null when the JSON cannot be parsed or either key is missing;
	 * openRule treats null and empty alike.
	 */
	public String parseRuleFile (String json) {
		try {
			JSONObject json2 = new JSONObject (json);
			JSONObject item = json2.getJSONObject ("item");
			
			return item.getString ("rule_file");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void loadPage (int pageNum) {
		// first, check to see if a remote request is already pending.
		if (requester.isRunning()) {
			// A pull that cannot start a new request still needs its pull indicator ended, so it
			// is completed here.
			if (pageNum == 0) {
				listView.onRefreshComplete();
			}
			return;
		}
		
		// 默认使用ygzz鉴权码加载数据。
		String request = "";
		
		if (pageNum == 0) {
			// A refresh always asks for page 1, since pages start at 1, with 20 rows.
			request = buildListRequest (BaseApplication.getInstance(), "YGZZ_YWCL_ZDLB", 1, 20);
		} else if (pageNum == 1) {
			// A row count that is not a multiple of 20 means the last page came back short, so
			// there is nothing more to fetch; e.g. 35 rows leaves 15 and stops. With 0 rows the
			// check passes and page 1 is requested.
			if ((adapter.getCount() % 20)!= 0) {
				return;
			}
			
			// Pages are 1-based: with 40 rows, pages 1 and 2 are loaded, so 40 / 20 + 1 = 3 is
			// requested.
			int nextPageNum = (adapter.getCount()) / 20 + 1;
			
			request = buildListRequest (BaseApplication.getInstance(), "YGZZ_YWCL_ZDLB", nextPageNum, 20);
		} else {
			return;
		}
		
		String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
		
		requester.setup (this, new AsyncServiceRequest.ResultListener () {
			@Override
			public void onResult(int actionType, int responseCode,
				ResponseResult responseResult, String resultString) {
				// Clearing only after a successful first-page response keeps the old rows on
				// screen when a refresh fails; actionType 0 marks the load posted with page code 0
				// below.
				if (responseResult.code == 0 && actionType == 0)
					adapter.clear ();
				if (responseResult.code == 0) {
					parseItems (resultString);
				}
				// Runs on failure too, so the pull indicator is ended whatever the outcome.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, true);
		
		// pageNum is passed as the action code that the listener reads back as actionType.
		requester.post (url, request, pageNum);
	}
	
	public void openRule (String uuid, final String ruleTitle) {
		// first, check to see if a remote request is already pending.
		if (requester.isRunning()) {
			// A tap while a list page or another rule is loading is dropped without feedback.
			return;
		}
		
		// 默认使用ygzz鉴权码加载数据。
		String request = buildDetailRequest (BaseApplication.getInstance(), "YGZZ_YWCL_GZZD", uuid);
		String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
		
		requester.setup (this, new AsyncServiceRequest.ResultListener () {
			@Override
			public void onResult(int actionType, int responseCode,
				ResponseResult responseResult, String resultString) {
				// On a non-zero response code nothing is shown.
				if (responseResult.code == 0) {
					String fileUri = parseRuleFile (resultString);
					
					if (fileUri == null || fileUri.isEmpty()) {
						Toast.makeText(MessageRegulationsActivity.this,
								"未查询到资源信息", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent (
								MessageRegulationsActivity.this, PlayerPDFActivity.class);
						Bundle bd = new Bundle();
						bd.putString("url", fileUri);
						bd.putString("title", ruleTitle);
						// The player gets a new default PlayerEntity alongside the file URL and
						// the row's title.
						bd.putSerializable("param", new PlayerEntity());
						intent.putExtras(bd);
						startActivity(intent);
					}
				}
			}
		}, true);
		
		requester.post (url, request, 0);
	}
}

/*
 * Shows the departments of the company passed in as "pk_corp" as a tree and returns the picked one
 * to the caller under "condition". onCreate reads the company code, posts an encrypted query built
 * from session fields plus that code, and the result callback hands the body to parseDepartments.
 * Parsing turns each department's string key and parent key into integer ids through idIndexMap.
 * It then builds the tree adapter, whose click and select listeners map a node id back to an index
 * in departments and call finishWithSelection. onStop cancels the query, and onRestart reissues it
 * while no adapter exists.
 */
package com.meldabex.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.auth.UserInfo;
import config.ApiConfig;
import tree.Node;
import tree.TreeAdapter;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkQueryDepartmentActivity extends BaseActivity {
	private AsyncServiceRequest requestClient = new AsyncServiceRequest(2); // 请求客户端
	private MessageNotifyAdapter<WorkQueryDepartmentBean> treeAdapter;
	private ListView listView;
	
	private List<WorkQueryDepartmentBean> departments = new ArrayList<WorkQueryDepartmentBean>();
	/**
	 * -1 means nothing was picked and is sent back as a null condition.
	 */
	private int selectedIndex = -1;
	//列表中，部门ID号和部门主键的对应关系
	private HashMap<String, Integer> idIndexMap = new HashMap<String, Integer>();
	/**
	 * Company key taken from the launching intent and sent as pk_corp in every query.
	 */
	private String corpCode;
    /**
     * Next integer id to hand out, shared by department keys and parent keys and never reset, so a
     * key keeps its id across reloads.
     */
    private int nextIndex = 0;
	 
    /**
     * The return button calls the plain finish, not finishWithSelection, so leaving that way sets
     * no result in this class.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_query_department);
		
		setupActionBar("部门列表");
		Intent intent = getIntent();
		// getExtras is dereferenced directly, so the launching intent must carry extras; the empty
		// default applies only when pk_corp itself is absent.
		corpCode = intent.getExtras().getString("pk_corp", "");
		
		
		String requestParams = buildRequestParams();
		String requestUrl = ApiConfig.serviceUrl  + "?cmd=ld_bmxx";
		requestClient.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int cmd, int position, ResponseResult result,
					String strObject) {
				if (result.code == 0) {
					parseDepartments(strObject);
				}
			}
		}, true);
		requestClient.postEncrypted(requestUrl, requestParams, 0, "正在查询部门信息...");
		
		listView = (ListView) this.findViewById(R.id.work_department_listview);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A null adapter means no response was parsed yet; departments is cleared because
		// parseDepartments appends to it.
		if (treeAdapter == null) {
			departments.clear();
			requestClient.postEncrypted(ApiConfig.serviceUrl  + "?cmd=ld_bmxx", buildRequestParams(), 0, "正在查询部门信息...");
		}
	}
	
	@Override
	protected void onStop() {
		requestClient.cancel();
		super.onStop();
	}
	
	/**
	 * Sends the session's imie and token plus role company, role code, the person's key and the
	 * selected company; any exception is printed and yields an empty body.
	 */
	public String buildRequestParams() {
		JSONObject jObject = new JSONObject();
		UserInfo mUserInfo = ((BaseApplication) getApplicationContext()).getSessionCache();
		try {
			jObject.put("imie", mUserInfo.imie);
			jObject.put("token", mUserInfo.token);
			jObject.put("rolecorp", mUserInfo.roleCorp);
			jObject.put("rolecode", mUserInfo.roleCode);
			jObject.put("pk_psnbasdoc", mUserInfo.pkPsnBasDoc);
			jObject.put("pk_corp", corpCode);
			return jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Linear search from a tree node's integer id back to its position in departments; returns -1
	 * when no department carries that id.
	 */
	public int findPositionById(int id) {
		for (int index = 0; index < departments.size(); ++index) {
			if (id == departments.get(index).id) {
				return index;
			}
		}
		return -1;
	}
	
	/**
	 * selectedIndex is only set from a non-negative findPositionById result, so here it is either
	 * -1, sent as null, or a valid index into departments.
	 */
	public void finishWithSelection() {
		Intent i = new Intent();
		Bundle b = new Bundle();
		if (selectedIndex < 0) {
			b.putSerializable("condition", null);
		} else {
			b.putSerializable("condition", departments.get(selectedIndex));
		}
		i.putExtras(b);
		setResult(Activity.RESULT_OK, i);
		super.finish();
	}
	
	public boolean parseDepartments(String strJson) {
		try {
			JSONObject jTmp = new JSONObject(strJson);
			JSONArray array = jTmp.getJSONArray("items");
			
			String deptname = "";
			String pk_deptdoc = "";
			String pk_fathedept = "";
			String pcorp = "";
			String deptcode = "";
			String isleaf = "";
			Integer id, pid;
			
			for (int index = 0; index < array.length(); ++index) {
				JSONObject jTemp = array.getJSONObject(index);
				deptname = jTemp.optString("deptname", "");
				pk_deptdoc = jTemp.optString("pk_deptdoc", "");
				pk_fathedept = jTemp.optString("pk_fathedept", "");
				pcorp = jTemp.optString("pcorp", "");
				deptcode = jTemp.optString("deptcode", "");
				isleaf = jTemp.optString("isleaf", "");
				
				// Ids follow the first appearance of a key, whether as a department or as a
				// parent. With items A (parent R) then B (parent A), A gets 0, R gets 1, B gets 2,
				// and B's parent resolves to 0, which links the two in the tree.
				id = idIndexMap.get(pk_deptdoc);
				if (id == null) {
					id = new Integer(nextIndex++);
					idIndexMap.put(pk_deptdoc, id);
				}
				pid = idIndexMap.get(pk_fathedept);
				if (pid == null) {
					pid = new Integer(nextIndex++);
					idIndexMap.put(pk_fathedept, pid);
				}
				
				WorkQueryDepartmentBean section = WorkQueryDepartmentBean.CreateInstance(
						id, pid, deptname, pk_deptdoc, pk_fathedept, pcorp, deptcode, isleaf);
				departments.add(section);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// Adapter construction is guarded separately: if it throws, the exception is printed, true
		// is returned and no adapter is attached to the list.
		try {
			treeAdapter = new MessageNotifyAdapter<WorkQueryDepartmentBean>(
					listView, this, departments, 0);
			treeAdapter.setOnTreeNodeClickListener(new TreeAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// A tap picks only leaf departments; tapping a non-leaf node does nothing in
					// this listener.
					if (node.isLeaf()) {
						int section = findPositionById(node.getId());
						if (section < 0) {
							return;
						}
						selectedIndex = section;
						finishWithSelection();
					}
				}
			});
			// The select listener accepts any node, leaf or not, using the same id lookup.
			treeAdapter.setOnNodeSelectListener(new MessageNotifyAdapter.OnNodeSelectListener() {
				@Override
				public void onSelect(Node node, int position) {
					int section = findPositionById(node.getId());
					if (section < 0) {
						return;
					}
					selectedIndex = section;
					finishWithSelection();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		
		// The adapter is attached only after both listeners are set.
		listView.setAdapter(treeAdapter);
		return true;
	}

}

/*
 * Lets the user pick a unit by walking down a unit tree that is fetched from the server one level
 * at a time. path is a stack of the units chosen so far, starting at the root, and units holds the
 * rows of the level on screen. Tapping a branch row pushes it and loads its children, while
 * tapping a leaf, or a row's own select button, pushes it and finishes. goBackOneLevel pops the
 * stack and reloads the level above. The chosen path goes back to the caller under "condition".
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkQueryUnitActivity extends BaseActivity {
	private ListView listView = null;
	private WorkQueryUnitAdapter adapter = null;
	private AsyncServiceRequest httpClient = new AsyncServiceRequest(2);
	
	/**
	 * Rows of the level currently displayed. The adapters are built over this same list, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<WorkQueryUnitEntity> units = new ArrayList<WorkQueryUnitEntity>();
	/**
	 * Selection stack from the root down. While browsing, its last entry is the parent of the rows
	 * shown or being fetched, and the whole list is returned to the caller.
	 */
	private ArrayList<WorkQueryUnitEntity> path = new ArrayList<WorkQueryUnitEntity>();
	
	/**
	 * When true, rows get a child-click action that selects that unit itself even if it has
	 * children. selectRoot additionally decides whether the lone root row shows that action.
	 */
	private boolean selectParent = false;
	private boolean selectRoot = true;
	private boolean reloadOnRestart = false;
	
	/**
	 * 自定义 ActionBar 视图
	 */
	private boolean initActionBar(String title) {
		ActionBar ab = getSupportActionBar();
		if (ab == null) return false;
		
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.action_bar_2);
		
		// 加载菜单按钮点击事件
		ab.getCustomView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing path first makes finishWithResult return a null condition, with result
				// code 0.
				path.clear();
				finishWithResult(0);
			}
		});
		// 加载上级按钮
		ab.getCustomView().findViewById(R.id.select_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a request is running, so path is not popped while a reply is
				// pending.
				if (httpClient.isRunning()) return;
				goBackOneLevel();
			}
		});
		TextView tv = (TextView)ab.getCustomView().findViewById(R.id.title);
		tv.setText(title);
		return true;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_activity);
        initActionBar("单位列表");
        
        BaseApplication app = (BaseApplication)this.getApplicationContext();
		app.getSessionCache();
        
        // 获取路径
        Bundle data = this.getIntent().getExtras();
        // Expects extras holding a non-empty unit_list, whose last entry is the level to reopen.
        this.path = data.getParcelableArrayList("unit_list");
        this.selectParent = data.getBoolean("select_parent", false);
        this.selectRoot = data.getBoolean("select_root", true);
        
        // 绑定ListView点击事件
        listView = (ListView)findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The bounds check guards against positions from a list that has since been
				// refilled, and taps made during a request are dropped.
				if (position < 0 || position >= units.size()) return;
				if (httpClient.isRunning()) return;
				
				WorkQueryUnitEntity item = units.get(position);
				// The tapped unit is pushed before the request, so the listener in loadChildUnits
				// pops it again if the load fails.
				path.add(item);
				// 如果是叶子节点，立即返回
				if (item.isLeaf()) {
					finishWithResult(RESULT_OK);
				}
				// 加载下一级
				else {
					loadChildUnits(item, "正在查询子单位列表...");
				}
			}
        });
        
        // 绑定空白区域点击事件
        this.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
        // 初始化单位列表
        this.goBackOneLevel();
        // 加载单位列表
        if (this.path.size() == 0) {
        	WorkQueryUnitEntity item = this.units.get(0);
        	this.path.add(item);
            this.loadChildUnits(item, "正在查询子单位列表...");
        }
    }
	
	@Override
	protected void onStop() {
		// Cancels any pending unit request so its callback does not rebuild the list once the
		// activity is stopped; onRestart sends it again.
		this.reloadOnRestart = this.httpClient.isRunning();
		this.httpClient.cancel();
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// path's last entry is the parent of the rows the cancelled request was fetching.
		if (this.reloadOnRestart) {
			this.loadChildUnits(this.path.get(this.path.size() - 1), "正在查询子单位列表...");
		}
	}
	
	/**
	 * 构造请求参数
	 * @param rolecorp 单位编码
	 */
	public String buildRequestParams(String rolecorp) {
		JSONObject obj = new JSONObject();
		BaseApplication app =(BaseApplication)this.getApplicationContext();
		UserInfo user = app.getSessionCache();
		
		// Any exception thrown while building the body is logged, and an empty body is returned.
		try {
			obj.put("imie", user.imie);
			obj.put("token", user.token);
			
			obj.put("rolecorp", rolecorp);		// 单位编码
			// path already holds the unit being queried, so a size of 1 means the root's children
			// are requested. Only then is querytype sent: "0" for code 1001 and "1" for any other
			// code.
			if (this.path.size() <= 1) {
				obj.put("querytype", rolecorp.equals("1001") ? "0" : "1");
			}
			
			return obj.toString();
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * 选择并关闭
	 */
	public void finishWithResult(int resultCode) {
		Bundle data = new Bundle();
        // An empty path, as after the close button, returns a null condition instead of an empty
        // list.
        if (this.path.size() > 0) {
        	data.putParcelableArrayList("condition", this.path);
        }
        else {
        	data.putSerializable("condition", null);
        }
        Intent i = new Intent();
		i.putExtras(data);
		this.setResult(resultCode, i);
		WorkQueryUnitActivity.super.finish();
	}
	
	/**
	 * 解析返回的单位列表并绑定到 ListView
	 */
	public boolean parseUnits(String json) {
		try {
			// The reply is read into a list of its own first, so a malformed reply leaves units and
			// the adapter bound to it as they were.
			List<WorkQueryUnitEntity> list = new ArrayList<WorkQueryUnitEntity>();
			
			JSONObject result = new JSONObject(json);
			// A missing items array fails the whole parse, while absent fields in a row fall back
			// to empty strings.
			JSONArray items = result.getJSONArray("items");
			for (int i=0; i<items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				String unit_name = o.optString("unitname", "");
				String unit_code = o.optString("unitcode", "");
				String pk_corp = o.optString("pk_corp", "");
				String fathercorp = o.optString("fathercorp", "");
				String isleaf = o.optString("isleaf", "");
				WorkQueryUnitEntity v = new WorkQueryUnitEntity(unit_name, unit_code, pk_corp, fathercorp, isleaf);
				list.add(v);
			}
			this.units.clear();
			this.units.addAll(list);
		}
		catch (JSONException ex) {
			ex.printStackTrace();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// 将数据绑定到 ListView
		this.adapter = new WorkQueryUnitAdapter(this, this.units, selectParent);
		if (selectParent) {
			adapter.setOnChildClickListener(new WorkQueryUnitAdapter.OnChildClickListener() {
				@Override
				public void onChildClick(int position) {
					if (position >= 0 && position < units.size()) {
						if (httpClient.isRunning()) return;

						WorkQueryUnitEntity item = units.get(position);
						path.add(item);
						finishWithResult(RESULT_OK);
					}
				}
			});
		}
		this.listView.setAdapter(this.adapter);
		this.updateSelectParentButton();
		return true;
	}

	public void loadChildUnits(WorkQueryUnitEntity item, String wait_msg) {
		// Returns at once while a request is running, so a second call is dropped rather than
		// queued.
		if (this.httpClient.isRunning()) return;
		
		// 加载单位列表
		String params = this.buildRequestParams(item.corp);
		String url = ApiConfig.serviceUrl + "?cmd=ld_dwxx";
		this.httpClient.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int id, int servcode, ResponseResult rst, final String body) {
				// On a nonzero code or a reply without its units the previous list stays on screen,
				// so a unit pushed by tapping one of its rows comes off path again.
				if ((rst.code != 0 || !WorkQueryUnitActivity.this.parseUnits(body)) && units.contains(item)) {
					path.remove(path.size() - 1);
				}
			}
		}, true);
		this.httpClient.postEncrypted(url, params, 0, wait_msg);
	}
	
	/**
	 * 返回上级
	 */
	public void goBackOneLevel() {
		if (this.path.size() == 0) return;
		
		// 返回上级
		WorkQueryUnitEntity item = this.path.remove(this.path.size()-1);
		if (this.path.size() == 0) {
			// 回到根目录
			this.units.clear();
			this.units.add(item);
			// The root row offers its own select action only when both selectParent and selectRoot
			// are set.
			this.adapter = new WorkQueryUnitAdapter(this, this.units, selectParent && selectRoot);
			if (selectParent)
			adapter.setOnChildClickListener(new WorkQueryUnitAdapter.OnChildClickListener() {
				@Override
				public void onChildClick(int position) {
					if (position >= 0 && position < units.size()) {
						if (httpClient.isRunning()) return;

						WorkQueryUnitEntity item = units.get(position);
						path.add(item);
						finishWithResult(RESULT_OK);
					}
				}
			});
			this.listView.setAdapter(this.adapter);
			this.updateSelectParentButton();
		}
		else {
			// The rows on screen stay until a reply parses, because parseUnits replaces them only
			// on success.
			item = this.path.get(this.path.size() - 1);
			this.loadChildUnits(item, "正在查询单位列表...");
		}
	}

	/**
	 * 更新 ActionBar 中的“选择上级”按钮<br>
	 * path.size == 0时，隐藏<br>
	 */
	public void updateSelectParentButton() {
		ActionBar ab = this.getSupportActionBar();
		if (ab == null) return;
		// Hidden only at the root level, where there is nothing to pop.
		if (this.path.size() == 0) {
			ab.getCustomView().findViewById(R.id.select_parent).setVisibility(View.GONE);
		}
		else {
			ab.getCustomView().findViewById(R.id.select_parent).setVisibility(View.VISIBLE);
		}
		TextView tv = (TextView)ab.getCustomView().findViewById(R.id.select_parent);
		tv.setText("选择上级");
	}
}

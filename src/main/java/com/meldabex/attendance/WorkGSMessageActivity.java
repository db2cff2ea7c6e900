/*
 * Shows the signed-in user's work messages in a pull-to-refresh list, with filtering by type,
 * opening and deleting. loadMessages posts the selected type to the list command, and
 * parseMessages flattens the returned groups into the NoticeAdapter. Tapping a row marks it read
 * and opens either a web page or a detail screen, and returning from either one reloads the list.
 * One AsyncServiceRequest serves the list, read and delete calls and is cancelled in onStop; only
 * loading and deleting check whether it is busy.
 */
package com.meldabex.attendance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.LoginSession;
import app.dialog.ConfirmDialog;
import app.dialog.NoticeAdapter;
import app.dialog.NoticeEntity;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.common.BaseWebViewActivity;

import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGSMessageActivity extends BaseActivity implements View.OnClickListener
{
	///<summary>
	///消息列表
	///</summary>
	private PullToRefreshListView listView;
	///<summary>
	///消息列表
	///</summary>
	private NoticeAdapter adapter;
	///<summary>
	///当前标题
	///</summary>
	private String title;
	///<summary>
	///消息类型
	///</summary>
	private int selectedType;
	/**
	 * The chosen index is stored in selectedType and sent as the request's type value, so the
	 * order of these names fixes the codes, with 0 for the first entry.
	 */
	private String[] typeNames = new String[]{
		"所有",
		"提醒",
		"审批",
		"通知",
		"统计",
		"其他",
	};
	///<summary>
	///异步服务请求操作
	///</summary>
	private AsyncServiceRequest asyncRequest = new AsyncServiceRequest(2);
	///<summary>
	///设置顶部导航栏
	///</summary>
	private boolean setupActionBar(String text)
	{
		ActionBar actionBar = getSupportActionBar();
		// Without an action bar no return or type-filter button is installed and the method
		// returns false.
		if(actionBar == null){
			return false;
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.header_button_return_text);
		View vReturn = actionBar.getCustomView().findViewById(R.id.button_return);
		vReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Goes through the overridden finish, so leaving by this button also reports
				// RESULT_OK.
				finish();
			}
		});
		
		View vRight = (View)actionBar.getCustomView().findViewById(R.id.button_right_view);
		vRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeDialog();
			}
        });
		TextView tTitle = (TextView)actionBar.getCustomView().findViewById(R.id.title);
		tTitle.setText(text);
		return true;
	}

	private void showTypeDialog()
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);  
		builder.setTitle("请选择类型");  
		builder.setItems(typeNames, new DialogInterface.OnClickListener() {  
  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                if(which >= typeNames.length){
                	return;
                }
                // selectedType changes even when loadMessages returns early because a request is
                // running, so the new filter only applies on the next load that actually runs.
                selectedType = which;
                loadMessages();
            }  
        });  
        builder.show();  
	}
	///<summary>
	///解析消息列表
	///</summary>
	public boolean parseMessages(String resultBody)
	{
		// Any JSON or number format error, such as a missing items array or a non-numeric subtype,
		// reaches the catch blocks and returns false before the adapter is touched, so the
		// previous list stays on screen.
		try {
			List<NoticeEntity> notices = new ArrayList<NoticeEntity>();
			JSONObject resultDoc = new JSONObject(resultBody);
			JSONArray resultItems = resultDoc.getJSONArray("items");
			// Each top-level element is a group holding its own items array, and the messages of
			// all groups are appended in order into one flat list.
			for(int i = 0; i < resultItems.length(); i++){
				JSONObject document = resultItems.getJSONObject(i);
				String subname = document.optString("subname", "");
				int subtype = Integer.valueOf(document.optString("subtype", "100"));
				//读取消息列表
				JSONArray subItems = document.getJSONArray("items");
				if(subItems != null){
					for(int k = 0; k < subItems.length(); k++){
						JSONObject item = subItems.getJSONObject(k);
						notices.add(new NoticeEntity(item));
					}
				}
			}
			// Replaces the adapter's contents as a whole, so messages from an earlier filter do
			// not linger.
			adapter.setNotices(notices);
			adapter.notifyDataSetChanged();
			// The empty-state text depends on the number of messages across all groups.
			if(notices.size() == 0){
				((TextView)this.findViewById(R.id.noData_text)).setText("未发现您的工作消息");
				this.findViewById(R.id.noData_text).setVisibility(View.VISIBLE);
			}
			else{
				this.findViewById(R.id.noData_text).setVisibility(View.GONE);
			}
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
	///读取消息列表
	///</summary>
	public void loadMessages()
	{
		// A request already running makes this return without loading; the pull-to-refresh
		// indicator is reset here before returning.
		if(asyncRequest.isRunning()){
			listView.onRefreshComplete();
			return;
		}
		BaseApplication app = BaseApplication.getInstance();
		LoginSession session = app.getLoginUser();
		String postBody = buildListBody(app.getDeviceUuid(), session.appToken, selectedType, session.psnCode);
		String Uri = ApiConfig.baseUrl + "?cmd=tzgg_msglb";
		// Messages are parsed only when the result code is 0, but the refresh indicator is stopped
		// on every result so a failed load does not leave the spinner running.
		asyncRequest.setup(this, new AsyncServiceRequest.ResultListener() {
            public void onResult(int requestCode, int id, ResponseResult result, String message) {
            	if(result.code == 0){
            		parseMessages(message);
        		}
        		adapter.notifyDataSetChanged();
        		listView.onRefreshComplete();
            }
        }, true);
		asyncRequest.post(Uri, postBody, 0);
	}
	///<summary>
	///阅读消息
	///</summary>
	public void markAsRead(String msgId)
	{
		BaseApplication app = BaseApplication.getInstance();
		LoginSession session = app.getLoginUser();
		String postBody = buildReadBody(app.getDeviceUuid(), session.appToken, selectedType, msgId, session.psnCode);
		String Uri = ApiConfig.baseUrl + "?cmd=tzgg_djyd";
		// The response is ignored. setup replaces the listener on the shared request, and unlike
		// loadMessages and deleteMessage this method posts without checking isRunning.
		asyncRequest.setup(this, new AsyncServiceRequest.ResultListener() {
            public void onResult(int requestCode, int id, ResponseResult result, String message) {
            	int code = result.code;
            }
        }, true);
		asyncRequest.post(Uri, postBody, 0);
	}
	///<summary>
	///返回上一个页面接口
	///</summary>
	@Override
	public void finish() {
		// Every exit reports RESULT_OK with an empty intent, whatever happened on this screen.
		setResult(RESULT_OK, new Intent());
		super.finish();
	}
	///<summary>
	///返回动作结果
	///</summary>
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is the web page and 1001 the detail screen, both started from a row tap; the list
		// reloads on return whatever resultCode is.
		if(requestCode == 1001 || requestCode == 1000){
			loadMessages();
		}
	}
	///<summary>
	///实现控件点击事件接口
	///</summary>
	@Override
	public void onClick(View v) {
		// The adapter was given this activity as its click listener, so a row's delete view lands
		// here with the message id in its tag.
		if(v.getId() == R.id.dropView){
			deleteMessage((String)v.getTag());
			return;
		}
	}
	///<summary>
	///初始化
	///</summary>
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attencemanage_message_layout);
		this.title = "工作消息";
		// Starts with type 0, the first entry of typeNames.
		this.selectedType = 0;
		this.setupActionBar(this.title);
		listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = (String) DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //更新下拉刷新界面的提示文案
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //加载数据
                loadMessages();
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
				// The item is looked up through the list view's own adapter rather than the field,
				// and a null item ends the handler.
				NoticeEntity notice = (NoticeEntity)parent.getAdapter().getItem(position);
				if(notice == null){
					return;
				}
				// The read call is sent before navigating, for both kinds of message.
				markAsRead(notice.msgId);
				// A non-empty url opens the web view with a fixed referer; otherwise the message's
				// title and content go to the detail screen.
				if(!notice.url.isEmpty()){
					Intent intent = new Intent(WorkGSMessageActivity.this, BaseWebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", notice.title);
					bundle.putString("url", notice.url);
					bundle.putString("referer", "https://app.company.example");
					intent.putExtras(bundle); 
			    	startActivityForResult(intent, 1000);
				}
				else{
					Intent intent = new Intent(WorkGSMessageActivity.this, WorkGSMessageDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", notice.title);
					bundle.putString("content", notice.content);
					intent.putExtras(bundle); 
			    	startActivityForResult(intent, 1001);
				}
            }
		});
		adapter = new NoticeAdapter(this, new ArrayList<NoticeEntity>(), this);
		listView.setAdapter(adapter);
		
		loadMessages();
	}
	///<summary>
	///停止时
	///</summary>
	@Override
	protected void onStop()
	{
		// Cancels whichever call the shared request is running, whether list, read or delete.
		this.asyncRequest.cancel();
		super.onStop();
	}
	///<summary>
	///删除消息请求所需要的参数
	///</summary>
	public String buildDeleteBody(String deviceId, String token, String caseid)
	{
		JSONObject msg = new JSONObject();
		// The person code comes from the current session here, while the other builders take it as
		// a parameter; on failure an empty body is returned.
		LoginSession session = BaseApplication.getInstance().getLoginUser();
		try {
			msg.put("imie", deviceId);
			msg.put("token", token);
			msg.put("psncode", session.psnCode);
			msg.put("msgid", caseid);
			return msg.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	///<summary>
	///消息列表请求所需要的参数
	///</summary>
	public String buildListBody(String deviceId, String token, int type, String psncode)
	{
		JSONObject msg = new JSONObject();
		try {
			msg.put("imie", deviceId);
			msg.put("token", token);
			// The type is sent as a string, e.g. 3 becomes "3".
			msg.put("type", String.valueOf(type));
			msg.put("psncode", psncode);
			return msg.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	///<summary>
	///消息阅读请求所需要的参数
	///</summary>
	public String buildReadBody(String deviceId, String token, int type, String msgId, String psncode)
	{
		JSONObject msg = new JSONObject();
		try {
			msg.put("imie", deviceId);
			msg.put("token", token);
			msg.put("type", String.valueOf(type));
			msg.put("msgid", msgId);
			msg.put("psncode", psncode);
			return msg.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	///<summary>
	///显示对话框
	///</summary>
	public void showDialog(String msg)
	{
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(msg);
		// Only the confirm button is shown, and it just dismisses the dialog.
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
        });
		dialog.getConfirmButton().setVisibility(View.VISIBLE);
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
        });
		dialog.show();
		// After showing, the window is narrowed to 65% of the screen width, e.g. 1080 pixels gives
		// 702.
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		int screenWidth = dm.widthPixels; 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int)(screenWidth * 0.65);
		dialog.getWindow().setAttributes(lp);
	}
	///<summary>
	///删除消息
	///</summary>
	public void deleteMessage(String msgId)
	{
		// While the shared request is busy the delete is dropped entirely, with no local removal.
		if(asyncRequest.isRunning()){
			return;
		}
		BaseApplication app = BaseApplication.getInstance();
		LoginSession session = app.getLoginUser();
		String postBody = buildDeleteBody(app.getDeviceUuid(), session.appToken, msgId);
		String Uri = ApiConfig.baseUrl + "?cmd=gsgl_delMsg";
		asyncRequest.setup(this, new AsyncServiceRequest.ResultListener() {
            public void onResult(int requestCode, int id, ResponseResult result, String message) {
            	if(result.code == 0){
            		showDialog("消息删除成功");
        		}
            }
        }, true);
		asyncRequest.post(Uri, postBody, 0);
		// The row is removed locally right after posting, without waiting for the reply, and a
		// msgId of "all" in any case clears the whole list. If the server call fails the row stays
		// gone until the next load, and only a 0 result shows the confirmation dialog.
		if(msgId.equalsIgnoreCase("all")){
			adapter.clear();
		}
		else{
			adapter.removeById(msgId);
		}
		adapter.notifyDataSetChanged();
	}
}

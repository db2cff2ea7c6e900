/*
 * Shows one person's profile as a grid of entries. It reads the person's identifiers from the
 * launch extras and shows the name, unit and avatar. Each grid entry opens either a query screen,
 * given a command number, or a web page, given a JSON string built from the same identifiers. The
 * pay entry, and for corp "1002" the assessment entry, are added only when the session role is not
 * excluded. For corp "1002" the screen also fetches the position and writes it into the department
 * label.
 */
package com.meldabex.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.meldabex.person.PersonQueryActivity;
import com.meldabex.person.PersonQueryPayActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import app.menu.AppEntry;
import app.menu.AppGridAdapter;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;

public class WorkPersonActivity extends BaseActivity {

	/**
	 * Used only by loadPosition.
	 */
	private AsyncServiceRequest networkClient = new AsyncServiceRequest(1);
			
	public String psnName;
	public String unitName;
	/**
	 * Static, so it is shared by all instances; when it is null the default avatar drawable is
	 * shown.
	 */
	public static Bitmap avatarBitmap; 

	public String psnCode;
	public String pkPsnDoc;
	public String pkPsnBasdoc;
	public String pkCorp;
	public String idNum;
	public String deptName;
	
	private String position;

	public GridView gridView;

	public AppGridAdapter adapter;

	/**
	 * Puts a custom action bar with a back button that finishes the screen and a title label.
	 * Returns false without changes when there is no action bar.
	 */
	private boolean initToolbar(String title) {
		ActionBar actionBar = getSupportActionBar();

		if(actionBar==null)
			return false;

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.widget_actionbar);

		View vg = actionBar.getCustomView();
		View leftButton = vg.findViewById(R.id.button_left);
		leftButton.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WorkPersonActivity.this.finish();
			}
		});

		// 设置标题内容。
		TextView txvTitle = (TextView)vg.findViewById(R.id.action_title);
		txvTitle.setText(title);

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main_activity);
		Bundle bundle = this.getIntent().getExtras();  
	
		// The name fields default to "" when absent, while the pk and idnum fields become null.
		// The grid and the param builders read these fields later.
		psnCode = bundle.getString("psncode", "");
		psnName = bundle.getString("psnname", "");
		unitName = bundle.getString("unitname", "");
		deptName = bundle.getString("deptname", "");
		
		pkCorp = bundle.getString("pk_corp");
		pkPsnBasdoc = bundle.getString("pk_psnbasdoc");
		pkPsnDoc = bundle.getString("pk_psndoc");
		
		idNum = bundle.getString("idnum");
		
    	initToolbar("人员信息");

		TextView tv_psnname = (TextView)this.findViewById(R.id.tv_nick_name);
		tv_psnname.setText(psnName);
		
		TextView tv_unitname = (TextView)this.findViewById(R.id.tv_unitname);
		tv_unitname.setText(unitName);
		
		TextView tv_deptname = (TextView)this.findViewById(R.id.tv_deptname);		
		// Cleared here; loadPosition later writes the position into this label.
		tv_deptname.setText("");
		
		BaseApplication application = (BaseApplication)this.getApplication();
        UserInfo userInfo = application.getSessionCache();
		
		this.gridView =	(GridView)this.findViewById(R.id.gridView);
		
		this.adapter = new AppGridAdapter(this);

		// Built once, after the identifier fields are set; the web entries carry this JSON.
		String queryParams = this.buildPersonParams();
		// The trailing numbers act as the entry's command, which the click handler passes to the
		// query screen as the "command" extra.
		this.adapter.addItem(new AppEntry("app_jbzl", "基本资料", R.drawable.wode_jbzl,
				new Intent(this, PersonQueryActivity.class), 2, 0, false));	

		this.adapter.addItem(new AppEntry("app_jt", "家庭", R.drawable.wode_jt,
				new Intent(this, PersonQueryActivity.class), 13, 0, false));
		
		this.adapter.addItem(new AppEntry("app_tx", "通讯", R.drawable.wode_tx,
				new Intent(this, PersonQueryActivity.class), 14, 0, false));
		
		this.adapter.addItem(new AppEntry("app_gz", "工作信息", R.drawable.wode_gzxx,
			 ApiConfig.URL_WORK_INFO, queryParams, "https://app.hrportal.example", true, false));
		
		this.adapter.addItem(new AppEntry("app_zw", "职务", R.drawable.wode_zw,
				new Intent(this, PersonQueryActivity.class), 4, 0, false));
		
		this.adapter.addItem(new AppEntry("app_ll", "履历", R.drawable.wode_ll,
				new Intent(this, PersonQueryActivity.class), 5, 0, false));

		this.adapter.addItem(new AppEntry("app_xl", "学历", R.drawable.wode_xl,
				new Intent(this, PersonQueryActivity.class), 6, 0, false));
		
		this.adapter.addItem(new AppEntry("app_zyjs", "专业技术", R.drawable.wode_zyjs,
				new Intent(this, PersonQueryActivity.class), 7, 0, false));
		
		this.adapter.addItem(new AppEntry("app_zyzg", "职业资格", R.drawable.wode_zyzg,
				new Intent(this, PersonQueryActivity.class), 9, 0, false));
		

		this.adapter.addItem(new AppEntry("app_px", "培训", R.drawable.wode_px,
				new Intent(this, PersonQueryActivity.class), 8, 0, false));
		
		this.adapter.addItem(new AppEntry("app_jzjl", "兼职交流借调", R.drawable.wode_jzjl,
				new Intent(this, PersonQueryActivity.class), 20, 0, false));
		

		boolean isCommonUser = false; // 是否是无权查看薪酬的角色。
		
		// The role code is compared without case; this role, and any role for which isDeptRole()
		// is true, hides the pay entries.
		if (userInfo.roleCode.equalsIgnoreCase("YW_JT_B_03_RQ_role")){
			isCommonUser = true;
		}
		else if (userInfo.isDeptRole()){
			isCommonUser = true;
		}
		
		// 上述角色看不到薪酬数据。
		if (isCommonUser == false){
			
			this.adapter.addItem(new AppEntry("app_xc", "薪酬", R.drawable.wode_xc,
					new Intent(this, PersonQueryPayActivity.class), 2, 0, false));
			
			// pk_corp 为 1002 时显示考核结果。
			if (pkCorp.equalsIgnoreCase("1002")){
				this.adapter.addItem(new AppEntry("app_jxkgjg", "绩效考核结果",
						ApiConfig.host("https://files.hrportal.example/update/hr/image/my_ndkh.png"),
						ApiConfig.host("https://files.hrportal.example/web/hrh5/assess/index.html"), queryParams, "https://app.hrportal.example", true, false));
			}
		}
		
		this.gridView.setAdapter(this.adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	
	        	// Routes a tap. Entries with an intent or with no URL are handled here: "app_ltjj"
	        	// launches itself, "app_xc" opens the pay screen with only pk_psndoc, and any
	        	// other opens the query screen with all identifiers and its command. A fresh
	        	// intent is built rather than the entry's own, so these extras are always
	        	// attached. URL-only entries launch themselves.
	        	AppEntry entry = (AppEntry)gridView.getAdapter().getItem(position);
	        	if (entry == null) return;
	        	if (entry.intent != null || entry.url == null){
	        		if (entry.key.equals("app_ltjj")){
	        			entry.launch(WorkPersonActivity.this);
	        		}
	        		else{
	        			if (entry.key.equals("app_xc") ) {
	        				Intent intent = new Intent(WorkPersonActivity.this, PersonQueryPayActivity.class);
	        				Bundle bundle = new Bundle();
	        				bundle.putString("pk_psndoc", pkPsnDoc);
	        				intent.putExtras(bundle);
	        				startActivity(intent); 
	        			}
	        			else{
	        				Intent intent = new Intent(WorkPersonActivity.this, PersonQueryActivity.class);
		        			Bundle bundle = new Bundle();
		        			bundle.putString("psncode", psnCode);
		        			bundle.putString("idnum", idNum);
		        			bundle.putString("pk_psnbasdoc", pkPsnBasdoc);
		        			bundle.putString("pk_psndoc", pkPsnDoc);
		        			bundle.putInt("command", entry.command);
		        			intent.putExtras(bundle);
		        			startActivity(intent); 
	        			}
	        			  
	        		}
	        	}
	        	else {
	        		entry.launch(WorkPersonActivity.this);
	    		}
	        }
	    });
		
		ImageView imgHead = (ImageView) this.findViewById(R.id.img_avatar);
		if (avatarBitmap != null) {
			imgHead.setImageBitmap(avatarBitmap);
		} else {
			imgHead.setImageResource(R.drawable.large_default_avatar);
		}
		
		// The position request is made only for corp "1002".
		if (pkCorp.equals("1002")){
			this.loadPosition();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Collects the four identifiers into one JSON string. With org.json, putting a null value
	 * removes the key, so a missing pk extra is simply left out. Any exception returns "".
	 */
	public String buildPersonParams(){
        JSONObject jobject = new JSONObject();
        try {
        	jobject.put("psncode", psnCode);
        	jobject.put("pkpsnbasdoc", pkPsnBasdoc);
        	jobject.put("pkpsndoc",  pkPsnDoc);
        	jobject.put("pkcorp",  pkCorp);
        	
        	return jobject.toString();
        	
        } catch (JSONException e1) {
            e1.printStackTrace();  
        } catch (Exception e) {
            e.printStackTrace();  
        }
		
		return "";
	}
	
	/**
	 * Only psncode goes into the JSON.
	 */
	public String buildPsnCodeParams(int command){
        JSONObject jobject = new JSONObject();
        try {
        	jobject.put("psncode", psnCode);

        	return jobject.toString();
        	
        } catch (JSONException e1) {
            e1.printStackTrace();  
        } catch (Exception e) {
            e.printStackTrace();  
        }
		
		return "";
	}
	
	// 解析职位名称，取第一条记录的 zwmc。
	public boolean parsePosition(String result){
    	JSONObject jobject;
		try {
			jobject = new JSONObject(result);
	    	JSONArray taskRows = jobject.optJSONArray("item");
	    	
	    	if (taskRows == null){
	    		return true;
	    	}
	    	
	    	if (taskRows.length() > 0)
	    		position = taskRows.getJSONObject(0).optString("zwmc", null);
	    	
	    	return true; 
		} catch (Exception e) {
			return false;
		}
   }
	
	// 加载职位。
    public void loadPosition() 
	{
		String url;
		
		url = ApiConfig.URL_HTTP_POS + "position";
		
		String params = this.buildPsnCodeParams(0);
				
        this.networkClient.setup(this, new AsyncServiceRequest.ResultListener() {
        	
        	//数据请求查询结果。
        	@Override 
            public void onResult(int reqCode, int respCode, ResponseResult result, String body) {
        		// On result code 0 the body is parsed, and a non-null position is shown with its
        		// label prefix in place of the department text.
        		if (result.code == 0) {
        			parsePosition(body);
        			if (position != null)
	            	{
	            		TextView position_view = (TextView)WorkPersonActivity.this.findViewById(R.id.tv_deptname);
	            		position_view.setText("职位：" + position);
	            	}
        		}
            }
        	
        }, true);
        
        this.networkClient.post(url, params, 0);
	}
}

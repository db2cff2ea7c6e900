/*
 * Runs the work-hours home screen: a grid of menu entries chosen from the user's type, ApiConfig
 * settings and the session's work list, above a list of today's attendance sections that the user
 * signs in and out of. loadAttendance fetches the sections, sign positions and server time, and
 * handleAttendanceResponse stores them in shared fields, schedules reminder alarms and fills
 * AttenceSectionAdapter. A sign tap runs doSign, which checks location permission, the last fix
 * from locationListener and the order of sections, then posts through postAttendance or opens an
 * out-of-range web page whose answer returns through onActivityResult. onActivityResult also
 * carries the biometric or password check that guards the unit-list screens, and handleSignResult
 * records each accepted sign. A handler refreshes the list every 15 seconds and reloads it every
 * two hours until onDestroyView.
 */
package com.meldabex.work;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.meldabex.attendance.WorkGSActivity;
import com.meldabex.attendance.WorkGSAttenceEntity;
import com.meldabex.attendance.WorkGSAttenceSectionEntity;
import com.meldabex.attendance.WorkGSAttenceTimeEntity;
import com.meldabex.attendance.WorkGSPositionEntity;
import com.meldabex.global.BaseApplication;
import com.meldabex.message.MessageConsulationActivity;
import com.meldabex.message.MessageGuideActivity;
import com.meldabex.message.MessageRepositoryCategoryActivity;
import com.meldabex.message.MessageSubscribeActivity;
import com.alvilix.common.BaseWebViewActivity;
import com.alvilix.common.MapWebViewActivity;

import app.dialog.AttenceRecordDao;
import app.dialog.AttenceSectionAdapter;
import app.dialog.AttenceTimeDao;
import app.dialog.ConfirmDialog;
import app.dialog.WorkHourItemAdapter;
import app.dialog.WorkHourMenuItem;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.auth.LoginSession;
import app.auth.PasswordVerifyFragment;
import app.auth.UserInfo;
import location.LocationHelper;
import permission.PermissionHelper;
import config.ApiConfig;
import alarm.AlarmHelper;
import util.AppHelper;
import biometric.BiometricHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener for the header buttons; handleClick also has cases for
 * the row sign-in and sign-out ids, whose views carry the row index as their tag.
 */
public class AttendanceFragment extends Fragment implements OnClickListener {
	private View rootView;
	private TextView tipView;
	private ListView listView;
	private LinearLayout containerLayout;
	private AttenceSectionAdapter attendanceAdapter;
	
	/**
	 * Both DAOs are built per user from psnCode in onCreateView; attendanceDao keeps the server
	 * time and each accepted sign, and timeRecordDao keeps reminder times.
	 */
	AttenceRecordDao attendanceDao; // 签到表
	AttenceTimeDao timeRecordDao; // 时间表

	/**
	 * Local midnight of the day the list belongs to: first the device date, then the server date
	 * from handleAttendanceResponse; refreshPeriodically reloads once the corrected clock is more
	 * than a day past it.
	 */
	Date attendanceDate;// 签到时间信息
	
	private LocationHelper locationClient; // 地图定位类
	/**
	 * Starts at (0,0), which isOutsideChina rejects, so doSign refuses to sign until
	 * locationListener has delivered a real fix.
	 */
	LatLng currentLatLng; // 当前坐标
	String address; // 当前地址
	String city; // 城市
	/**
	 * baseSystemTime and baseServerTime are device and server milliseconds captured at the same
	 * moment; getCurrentTime adds elapsed device time to the server value, and zero means no
	 * server time has arrived yet.
	 */
	long baseSystemTime;
	long baseServerTime;
	private boolean isAdmin; // 是人社管理员
	
	/**
	 * Filled in a dialog callback right before requestPermissions, holding only the permissions
	 * that were still missing.
	 */
	private String[] permissions;// 需要请求的危险权限
	boolean locationEnabled; // 是否开启定位
	/**
	 * When true, findNearbyPositionId and getNearbyPositions treat the first configured position
	 * as in range whatever the distance.
	 */
	private boolean skipPositionCheck; // 是否跳过签到位置判断
	
	/**
	 * Cleared and refilled by each successful load; doSign, findNearbyPositionId and both
	 * parameter builders read it.
	 */
	ArrayList<WorkGSPositionEntity> positions;// 签到定位地点信息
	/**
	 * Each unit list is sent to its activity and replaced by the list that activity returns, so a
	 * choice made there is sent back on the next opening while this fragment lives.
	 */
	private ArrayList<WorkQueryUnitEntity> employeeUnitList; // 职工单位导航数据
	private ArrayList<WorkQueryUnitEntity> bureauUnitList; // 同局导航数据
	
	/**
	 * Read by postAttendance to pick the endpoint: 2 uses the workHoursBaseUrl path, any other
	 * value the baseUrl command; set from iskq with default 1.
	 */
	private int attendanceMode = 1; // 0-禁用，1-自助考勤，2-学习教育
	/**
	 * Sent to the out-of-range page; handleAttendanceResponse takes it from "style", or uses "lxj"
	 * when style is empty and isShow is "1".
	 */
	private String style = "";		// 0-禁用，1-签到范围外考勤方式
	private int remindFlag = 0;	// 未签到提醒：0-不提醒，1-提醒
	
	// 异步请求类
	private AsyncServiceRequest gsHttpClient;// 签到网络

	private AsyncServiceRequest personTypeHttpClient; // 人员类型网络

	private AsyncServiceRequest signHttpClient; // 签到提交网络

	/**
	 * Each client is created once per fragment instance and reused by setup and post for every
	 * later request.
	 */
	public AttendanceFragment() {
		this.positions = new ArrayList<WorkGSPositionEntity>();
		this.employeeUnitList = new ArrayList<WorkQueryUnitEntity>();
		this.bureauUnitList = new ArrayList<WorkQueryUnitEntity>();

		this.gsHttpClient = new AsyncServiceRequest(2);
		this.personTypeHttpClient = new AsyncServiceRequest(2);
		this.signHttpClient = new AsyncServiceRequest(2);

		this.baseSystemTime = 0;
		this.baseServerTime = 0;
		this.currentLatLng = new LatLng(0.0, 0.0);
		this.city = "";
		this.isAdmin = false;
		this.skipPositionCheck = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_attendance, container, false);
		
		((TextView)rootView.findViewById(R.id.tv_title)).setText(R.string.find_work);
		rootView.findViewById(R.id.btn_sign_employee).setOnClickListener(this);
		rootView.findViewById(R.id.btn_sign_bureau).setOnClickListener(this);
		rootView.findViewById(R.id.btn_bishan_help).setOnClickListener(this);
		rootView.findViewById(R.id.btn_school).setOnClickListener(this);

		BaseApplication app = BaseApplication.getInstance();
		UserInfo user = app.getSessionCache();
		
		// 获取签到时间信息
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = fmt.format(new Date());
		try {
			attendanceDate = fmt.parse(strDate);
		} catch (ParseException e) {
			attendanceDate = new Date();
		}
		
		// 同局考勤和编辑
		if(user.pkPsnType == 1){
			(rootView.findViewById(R.id.btn_bianji)).setVisibility(user.hasRole() ? View.VISIBLE : View.GONE);
		}else{
			(rootView.findViewById(R.id.btn_bianji)).setVisibility(View.GONE);
		}
		
		// A department role hides the bureau button with INVISIBLE, keeping its space; without any
		// role the layout's own visibility stays.
		if(user.hasRole()){
			boolean isDept = user.isDeptRole();
			(rootView.findViewById(R.id.btn_sign_bureau)).setVisibility( isDept ? View.INVISIBLE : View.VISIBLE);
		}
		
		gridView = rootView.findViewById(R.id.grid_view);
		workAdapter = new WorkHourItemAdapter(this.getActivity());
		
		// 工时管理
		Intent menuItem = new Intent(this.getActivity(), WorkGSActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putString("title", "工时管理");
		menuItem.putExtras(bundle);
		workAdapter.addItem(new WorkHourMenuItem("work_gsgl", "工时管理","", R.drawable.mainmenu_work_gsgl, menuItem, SERVICE_REGISTER_ACTIVITY, false, true));

		// 配置菜单选项
		int pkPsnType = user.pkPsnType;
		if( pkPsnType == 1 || pkPsnType == 2){
			workAdapter.addItem(new WorkHourMenuItem("work_jdz", "云创平台","",R.drawable.mainmenu_work_jdz, ApiConfig.cloudPlatformUrl, true, false, true));	
		}

		// 事务咨询
		if(user.pkPsnType == 1){
			workAdapter.addItem(new WorkHourMenuItem("work_swzx", "事务咨询","",R.drawable.mainmenu_work_swzx, new Intent(this.getActivity(), MessageConsulationActivity.class), false, true));	
		}
		// 开放的导航
		if(ApiConfig.hiddenWorkItems.indexOf("work_wlpx") < 0){
			workAdapter.addItem(new WorkHourMenuItem("work_wlpx", "网络培训","",R.drawable.mainmenu_work_wlpx, ApiConfig.trainingNetUrl, false, false, true)); // 网络培训
		}
		
		if(ApiConfig.hiddenWorkItems.indexOf("work_jzpx") < 0){
			workAdapter.addItem(new WorkHourMenuItem("work_jzpx", "集中培训","",R.drawable.mainmenu_work_jzpx, ApiConfig.trainingCenterUrl, false, false, true)); // 集中培训
		}
		
		if(ApiConfig.hiddenWorkItems.indexOf("work_wkc") < 0){
			workAdapter.addItem(new WorkHourMenuItem("work_wkc","微课程","",R.drawable.mainmenu_work_wkc, ApiConfig.microCourseUrl, false, false, true)); // 微课程
		}
		
		if(ApiConfig.hiddenWorkItems.indexOf("work_lsjd") < 0){
			workAdapter.addItem(new WorkHourMenuItem("work_lsjd", "历史鉴定","",R.drawable.mainmenu_work_lsjd, ApiConfig.historyDecisionUrl, false, false, true)); // 历史鉴定
		}
		
		if(user.pkPsnType == 1){
			workAdapter.addItem(new WorkHourMenuItem("work_cjwd", "常见问题","new",R.drawable.mainmenu_work_cjwd, new Intent(this.getActivity(), MessageRepositoryCategoryActivity.class), false, true)); // 常见问题
			workAdapter.addItem(new WorkHourMenuItem("work_blzn", "办理指南","new",R.drawable.mainmenu_work_blzn, new Intent(this.getActivity(), MessageGuideActivity.class), false, true)); // 办理指南
			workAdapter.addItem(new WorkHourMenuItem("work_blyy", "办理预约","new",R.drawable.mainmenu_work_blyy, new Intent(this.getActivity(), MessageSubscribeActivity.class), false, true)); // 办理预约
		
			// The certificate entry needs both conditions: not hidden and pkCorp equal to one of
			// the two listed values, compared ignoring case.
			if(ApiConfig.hiddenWorkItems.indexOf("work_kjzb") < 0 && 
				(user.pkCorp.equalsIgnoreCase("1002") || user.pkCorp.equalsIgnoreCase("4616"))){
				workAdapter.addItem(new WorkHourMenuItem("work_kjzb", "开具证明","new",R.drawable.mainmenu_work_kjzb, new Intent(this.getActivity(), WorkProveActivity.class), false, true));
			}
		}

		//	智能问答
		String strAccounts = ApiConfig.smartQaAccounts;
		// smartQaAccounts is pipe-separated; e.g. "a|b" with psnCode "b" adds the entry once, and
		// break stops a repeated code from adding it twice.
		String[] accountList = strAccounts.split("\\|");
		for(int i=0;i<accountList.length;i++){
			if(user.psnCode.equals(accountList[i])){
				workAdapter.addItem(new WorkHourMenuItem("work_znwd", "智能问答","", R.drawable.mainmenu_work_znwd, "", true, false, true));
				break;
			}
		}
		
		JSONObject sessionInfo = BaseApplication.getInstance().getSessionInfo();
		if(sessionInfo == null){
			// do nothing
		}else{
	        // The catch wraps the whole loop, so a JSONException on one item stops all later
	        // items; a missing "work" array makes getJSONArray throw and adds none.
	        try {
				JSONArray jsonArrWork = sessionInfo.getJSONArray("work");
				// 解析数据集
				if(jsonArrWork != null){
					for(int i=0;i<jsonArrWork.length();i++){
						JSONObject jsonObj = jsonArrWork.getJSONObject(i);
						// An item that lacks one of its keys is skipped; the later items still show.
						if(!jsonObj.has("access") || !jsonObj.has("name") || !jsonObj.has("title") || !jsonObj.has("image") || !jsonObj.has("type") || !jsonObj.has("url"))
							continue;
						// 按账号或单位限制菜单的显示
						boolean bValid = true;
						String strAccess = jsonObj.getString("access");
						// An empty access string shows the item to everyone; otherwise psnCode or
						// pkCorp must equal one pipe-separated entry, e.g. "x|y" passes a user
						// whose pkCorp is "y".
						if(strAccess != null && strAccess.isEmpty() == false){
							
							String[] accessList = strAccess.split("\\|");
							bValid = false;
							for(int j=0;j<accessList.length;j++){
								if(user.psnCode.equals(accessList[j]) || user.pkCorp.equals(accessList[j])){
									bValid = true;
									break;									
								}
							}
						}
						
						if(bValid){
							String strName = jsonObj.getString("name");
							String strTitle= jsonObj.getString("title");
							String strImage= jsonObj.getString("image");
							jsonObj.getString("type");
							String strUrl = jsonObj.getString("url");
							// refreshtoken defaults to 0, so false; showtitle defaults to 1, so
							// true.
							boolean bRefreshToken = jsonObj.optInt("refreshtoken",0) != 0;
							boolean bShowTitle = jsonObj.optInt("showtitle", 1) != 0;
							
							workAdapter.addItem(new WorkHourMenuItem(strName,strTitle,"",strImage, strUrl, bShowTitle,bRefreshToken, true));			
						}
					}
				}
			} catch (JSONException e) {
			} 
		}
		
		gridView.setAdapter(workAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Items come back from the adapter by position; a null item ends the tap with no
				// action.
				final WorkHourMenuItem menuItem = (WorkHourMenuItem) gridView.getAdapter().getItem(position);
				if(menuItem == null){
					return;
				}
				
				if("work_znwd".equals(menuItem.name)){
					// Only the missing permissions are requested, under 0x10, so
					// onRequestPermissionsResult can open smart QA once they are granted; when
					// none are missing it opens at once.
					try{
						//检测权限问题
						ArrayList<String> perList = new ArrayList<String>();
						if(PermissionHelper.check(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE) != 0){
							perList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
						}
						
						if(PermissionHelper.check(getActivity(),Manifest.permission.RECORD_AUDIO) != 0){
							perList.add(Manifest.permission.RECORD_AUDIO);
						}
						
						if(perList.size() == 0){
							openSmartQa();
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("提示");
							builder.setMessage("智能问答需要使用您的麦克风权限，请在系统提示麦克风权限时选择允许。");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int which){
									permissions = perList.toArray(new String[perList.size()]);
									requestPermissions(permissions, 0x10);
								}
							});
							AlertDialog alertDialog = builder.create();
							// Not cancelable, so the only way out of the notice is the OK button
							// that starts the request.
							alertDialog.setCancelable(false);
							alertDialog.show();
						}
					}catch(Exception e){
						
					}
					return;
				}if("work_cjsp".equals(menuItem.name)){// 离境审批
					try{
						//检测权限问题
						ArrayList<String> perList = new ArrayList<String>();
						if(PermissionHelper.check(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE) != 0){
							perList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
						}
						
						if(PermissionHelper.check(getActivity(),Manifest.permission.CAMERA) != 0){
							perList.add(Manifest.permission.CAMERA);
						}

						if(perList.size() == 0){
							openOffsiteApproval();
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("提示");
							builder.setMessage("离境审批功能需要访问您的相册和照相机权限，请在系统提示时选择允许。");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int which){
									permissions = perList.toArray(new String[perList.size()]);
									requestPermissions(permissions, 0x20);
								}
							});
							AlertDialog alertDialog = builder.create();
							alertDialog.setCancelable(false);
							alertDialog.show();
						}
					}catch(Exception e){
						
					}
				}else{
					// Every remaining entry opens itself through its own launch logic with this
					// fragment as the host.
					menuItem.launchFromFragment(AttendanceFragment.this);
				}
			}
		});
		
		if(user.pkPsnType == 1){
			rootView.findViewById(R.id.btn_bishan_help).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.btn_bishan_help).setVisibility(View.GONE);
		}
		
		// 签到任务
		attendanceDao = new AttenceRecordDao(this.getActivity(), user.psnCode);
		timeRecordDao = new AttenceTimeDao(this.getActivity(),user.psnCode);
		timeRecordDao.open();
		
		containerLayout = (LinearLayout)rootView.findViewById(R.id.listContainer);
		tipView = (TextView)rootView.findViewById(R.id.txtTip);
		listView = (ListView)rootView.findViewById(R.id.listView);
		
		// 加载数据
		attendanceAdapter = new AttenceSectionAdapter(getActivity(),new ArrayList<WorkGSAttenceSectionEntity>(),this,attendanceDao, R.layout.listitem_attenced);
		attendanceAdapter.setTimes(baseSystemTime,baseServerTime);
		listView.setAdapter(attendanceAdapter);
		
		// 右下角广告隐藏
		(rootView.findViewById(R.id.imgAdv)).setVisibility(View.GONE);
		
		// skipPositionCheck comes from the login session's psnCode matched exactly against the
		// pipe-separated remindAccounts list.
		LoginSession loginSession = BaseApplication.getInstance().getLoginUser();
		String strSkipAccounts = ApiConfig.remindAccounts;
		String[] skipAccountList = strSkipAccounts.split("\\|");
		for(int i=0;i<skipAccountList.length;i++){
			if(loginSession.psnCode.equals(skipAccountList[i])){
				skipPositionCheck = true;
				break;
			}
		}
		
		// 请求考勤数据
		loadAttendance();
		loadPersonType();
		// The 15-second refresh and the 2-hour reload each re-post themselves on this handler
		// until onDestroyView removes them.
		handler.postDelayed(refreshRunnable, 15000);
		handler.postDelayed(reloadRunnable,60*60*1000*2);
		
		// 请求开启定位权限区
		requestLocationPermission();
		
		return rootView;
	}
	
	/**
	 * Returns false only after 0 was stored, which happens when fine location is denied under
	 * 0x30; the default 1 and any later reset by doSign mean ask again.
	 */
	private boolean checkFetchPermission(){
		SharedPreferences sp = getActivity().getSharedPreferences("State",Context.MODE_PRIVATE);	
		boolean bPosition = sp.getInt("PERMISSION_POSITION",1) == 0? false:true;
		return bPosition;
	}
	
	private void requestLocationPermission(){
		try{
			//检测权限问题
			ArrayList<String> perList = new ArrayList<String>();
			// Only fine location is checked; any nonzero PermissionHelper.check result counts as
			// not granted.
			if(PermissionHelper.check(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != 0){
				perList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			
			// No prompt when the permission is held or after an earlier denial; "暂不开启" leaves the
			// flag untouched, so the next onCreateView asks again.
			if(perList.size() != 0 && checkFetchPermission()){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("权限申请");
				builder.setMessage("为了您能够正常使用工时管理的自助考勤功能，需要获取位置信息权限，允许应用获取定位信息！");
				builder.setPositiveButton("同意", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which){
						permissions = perList.toArray(new String[perList.size()]);
						requestPermissions(permissions, 0x30);
					}
				});
				
				builder.setNegativeButton("暂不开启", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which){
					}
				});
				
				AlertDialog alertDialog = builder.create();
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * commit writes synchronously, so checkFetchPermission sees the new value straight away.
	 */
	private void updateFetchPermission(boolean bPermit){
		SharedPreferences sp = getActivity().getSharedPreferences("State",Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("PERMISSION_POSITION",bPermit? 1:0);
		editor.commit();
	}
	
	@Override
	public void onRequestPermissionsResult(int reqCode,
			String[] permissionList, int[] grantResults) {
		switch(reqCode)
		{
		case 0x10:
			for(int i=0;i<permissionList.length;i++){
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("您没有打开麦克风权限，请进入手机设置打开相关权限！");
					builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){						
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					return;
				}
			}
			openSmartQa();
			break;
		case 0x20:// 照相机和相册权限
			for(int i=0;i<permissionList.length;i++){
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("您没有打开相册和相机权限，请进入手机设置打开相关权限！");
					builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){						
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					return;
				}
			}
			openOffsiteApproval();
			break;
		case 0x30:
			// Only the fine-location entry is checked; refusal stores 0 so
			// requestLocationPermission stays quiet until doSign resets the flag.
			for(int i=0;i<permissionList.length;i++){
				if(permissionList[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)){
					if( grantResults[i] != PackageManager.PERMISSION_GRANTED ){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						updateFetchPermission(false);
						builder.setTitle("提示");
						builder.setMessage("未开启定位权限，将无法使用工时管理相关功能！");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which){}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.setCancelable(false);
						alertDialog.show();
						
						
						return;
					}
				}
			}
			// 重新初始化下定位
			// 重新定位
			init_gps();
			if(locationClient != null){
				locationClient.stop();
				locationClient.start();	
			}
			break;
		default:
			 super.onRequestPermissionsResult(reqCode, permissionList, grantResults);
			 break; 
		}
	}
	
	/**
	 * These request codes, with the private ones near the end, must stay distinct because
	 * onActivityResult tells results apart only by code.
	 */
	public static final int SERVICE_TYPE_SELECTOR = 1006;
	public static final int SERVICE_REGISTER_ACTIVITY = 1007;

	/**
	 * Public so the grid can be reached after creation; loadPersonType appends the admin entry to
	 * workAdapter later.
	 */
	public GridView gridView;
	public WorkHourItemAdapter workAdapter;
	
	@Override
	public void onClick(View view){
		handleClick(view.getId(),view);
	}
	
	public void handleClick(int id, View view) {
		BaseApplication app = BaseApplication.getInstance();
		UserInfo user = app.getSessionCache();
		// The two numeric cases are row button ids; their view tag must be an Integer row index,
		// and the second argument to doSign is 1 for sign-in and 2 for sign-out.
		switch(id){
		case 2131296341: // 列表项签到
			doSign((Integer) view.getTag(), 1);
			break;
		case 2131296345: // 列表项签退
			doSign((Integer) view.getTag(), 2);
			break;
		case R.id.btn_school:
			{
				AppHelper.openPage(getActivity());
			}
			break;
		case R.id.btn_sign_employee: // 职工签到
			// An unlocked app skips verification and calls onActivityResult directly with
			// RESULT_OK and an empty intent, which opens the employee unit list.
			if(BaseApplication.getInstance().isUnlocked()){
				onActivityResult(REQUEST_SIGN_IN_EMPLOYEE, Activity.RESULT_OK, new Intent());
				break;
			}
			
			// false means no biometric prompt was started, so the password dialog takes over with
			// the same request code.
			if(!tryVerifyFace(REQUEST_SIGN_IN_EMPLOYEE)){
				showVerifyDialog(REQUEST_SIGN_IN_EMPLOYEE);
			}
			break;
		case R.id.btn_sign_bureau: // 同局签到
			// The bureau button follows the same unlock, biometric, password order under
			// SERVICE_TYPE_SELECTOR.
			if(BaseApplication.getInstance().isUnlocked()){
				onActivityResult(SERVICE_TYPE_SELECTOR, Activity.RESULT_OK, new Intent());
				break;
			}
			
			
			if(!tryVerifyFace(SERVICE_TYPE_SELECTOR)){
				showVerifyDialog(SERVICE_TYPE_SELECTOR);
			}
			break;
		case R.id.btn_bishan_help:
			{
				Intent intent = new Intent(this.getActivity(), BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", ApiConfig.unionUrl);
				bundle.putString("title", "职工之家");
				bundle.putString("referer", "https://app.workhours.example");
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the refresh, reload and message runnables; a message with what 7000 takes the same
	 * route as a verified employee sign-in.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 7000){
				onActivityResult(REQUEST_SIGN_IN_EMPLOYEE,
                        Activity.RESULT_OK, new Intent());
			}else{
				super.handleMessage(msg);	
			}
		}
	};
	
	private Runnable reloadRunnable = new Runnable(){  
		
		public void run() {
			// 读取服务器数据
			reloadAttendance();
		}
	};	
	
	private Runnable refreshRunnable = new Runnable(){  
		
        public void run() {
        	refreshPeriodically();
        } 
    }; 
	
	/**
	 * E.g. attendanceDate 00:00 and corrected time 00:00:15 the next day differ by 86,415,000 ms,
	 * over 86,400,000, so it reloads; if that load fails attendanceDate stays and the check fires
	 * again 15 seconds later.
	 */
	public void refreshPeriodically(){
		// 刷新列表
		if(attendanceAdapter != null){
			attendanceAdapter.refresh();
			attendanceAdapter.notifyDataSetChanged();			
		}
		
		// 超过一天则重新读取考勤信息
		if( getCurrentTime().getTime() - attendanceDate.getTime() > 1000*3600*24){
			loadAttendance();
			// Clearing the shared flag keeps onStart from starting a second load for the same
			// reason.
			AttenceSectionAdapter.needsRefresh = false;
		}
		handler.postDelayed(refreshRunnable, 15000);	
	}
	
	/**
	 * Reloads, then re-posts itself 7,200,000 ms, two hours, later.
	 */
	public void reloadAttendance(){
		loadAttendance();
		handler.postDelayed(reloadRunnable,1000*3600*2);
	}
	
	public void openSmartQa(){
		BaseApplication app = BaseApplication.getInstance();
		UserInfo user = app.getSessionCache();
		
		Intent intent = new Intent(this.getActivity(), BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", null);
		// The URL carries psnName, psnCode and bak16 through String.format and ApiConfig.host;
		// title is null here.
		bundle.putString("url", ApiConfig.host(String.format("https://robot.workhours.example/ygzz_robot_html_V1/htmls/ygzzRobot/chat/index.html?stuname=%s&psncode=%s&provinceId=%s",user.psnName,user.psnCode,user.bak16)));
		bundle.putString("referer","https://app.workhours.example");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void openOffsiteApproval(){
		
		BaseApplication app = BaseApplication.getInstance();
		UserInfo user = app.getSessionCache();
		
		Intent intent = new Intent(this.getActivity(), BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title","离境审批");
		bundle.putString("url", ApiConfig.offsiteApprovalUrl);
		bundle.putString("referer","https://app.workhours.example");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * setTargetFragment ties the dialog to this fragment under reqCode, the same codes
	 * onActivityResult acts on.
	 */
	public void showVerifyDialog(int reqCode){
        PasswordVerifyFragment passwordFragment=new PasswordVerifyFragment();
        passwordFragment.setTargetFragment(this,reqCode);
        passwordFragment.show(getFragmentManager(), "验证");
        passwordFragment.setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog_MinWidth);
	}
	
	public boolean tryVerifyFace(final int reqCode){
		// Returns false below API 23, for accounts in faceSkipAccounts, when biometrics are
		// unavailable, not enrolled or without hardware, or on any exception; true only once the
		// prompt has started.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return false;
        }
		
		BaseApplication app = BaseApplication.getInstance();
        UserInfo userInfo = app.getSessionCache();
        for(String skipAccount : ApiConfig.faceSkipAccounts.split("\\|")){
        	if(userInfo.psnCode.equals(skipAccount)){
        		return false;
        	}
        }
        try {
        	BiometricHelper biometricHandler = BiometricHelper.create(getActivity());
	        if (!biometricHandler.isAvailable()) {
	            return false;
	        }
	        if (!biometricHandler.hasEnrolled()) {
	        	return false;
	        }
	        if (!biometricHandler.isHardwareDetected()) {
	        	return false;
	        }
	        
	        
	        // Success unlocks the app, so later taps pass isUnlocked and skip verification;
	        // failure and lockout fall back to the password dialog; cancel does nothing.
	        biometricHandler.authenticate(new BiometricHelper.BiometricCallback() {
				@Override
				public void onSuccess() {
					BaseApplication app = BaseApplication.getInstance();
					app.unlock();
					// 调用原有的成功逻辑
					onActivityResult(reqCode, Activity.RESULT_OK, new Intent());
				}
	
				@Override
				public void onFailed() {
					showVerifyDialog(reqCode);
				}
	
				@Override
				public void onError(int errorCode,String error) {

					// Error code 5 ends quietly like onCancel; every other error code falls back
					// to the password dialog.
					if(errorCode == 5){
						return;
					}	 

					showVerifyDialog(reqCode);
				}
	
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onLockout() {
					showVerifyDialog(reqCode);
				}
			});
	        
	        return true;
        }catch(Exception e){
        	
        }
        
        return false;
	}
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data){
		// Unit-list results replace the stored list only on RESULT_OK; any other result keeps the
		// earlier list.
		if(reqCode == ACTION_GET_EMPLOYEE_DATA){
			if(resCode == Activity.RESULT_OK){
				// 保存返回的管辖单位名单
				employeeUnitList = data.getExtras().getParcelableArrayList("unit_list");
			}
		}else if(reqCode == ACTION_GET_BUREAU_DATA){
			if(resCode == Activity.RESULT_OK){
				// 保存返回的管辖单位名单
				bureauUnitList = data.getExtras().getParcelableArrayList("unit_list");
			}
		}else if(reqCode == REQUEST_SIGN_IN_EMPLOYEE){
			if(resCode == Activity.RESULT_OK){
				// 弹出列表
				Intent intent = new Intent(this.getActivity(), WorkEmployeeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("unit_list", employeeUnitList);
        		intent.putExtras(bundle);
        		startActivityForResult(intent, ACTION_GET_EMPLOYEE_DATA);
        		return;
			}
		}else if(reqCode == SERVICE_TYPE_SELECTOR){
			if(resCode == Activity.RESULT_OK){
				// 弹出列表
				Intent intent = new Intent(this.getActivity(), WorkBIViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("unit_list", bureauUnitList);
        		intent.putExtras(bundle);
        		startActivityForResult(intent, ACTION_GET_BUREAU_DATA);
			}
		}else if(reqCode == REQUEST_SIGN_ON_POSITION){
			if(resCode == Activity.RESULT_OK){
				// On-position results fall back to index 1, type 1 and reason 1 and post with an
				// empty position id.
				int index = data.getIntExtra("index", 1);
				int type = data.getIntExtra("type", 1);
				int reason = data.getIntExtra("reason",1);
				String content = data.getStringExtra("content");
				submitAttendance(index, type, reason, content,"");
			}
		} else if (reqCode == REQUEST_SIGN_OFF_POSITION) { // 签到范围外页面返回
			if(resCode == Activity.RESULT_OK){
				try {
					String result = "";
					result = data.getStringExtra("result");
					// The page returns one JSON string; index and type default to 0, and type 0 is
					// sent as kqbs "2" and handled by handleSignResult's sign-out branch, while
					// begintime and endtime become kssj and jssj; any parse error posts nothing.
					JSONObject json = new JSONObject(result);
					int index = json.optInt("index", 0);
					int type = json.optInt("type", 0);
					int reason = json.optInt("reason",1);
					String content = json.optString("content","");
					String startTime = json.optString("begintime","");
					String endTime = json.optString("endtime","");
					// 提交到服务器注册
					postAttendance(index, type, reason, content,"",startTime,endTime);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(reqCode == SERVICE_REGISTER_ACTIVITY){
			// 刷新数据
			loadAttendance();
		}
	}
	
	/**
	 * Prompts only when GPS and network providers are both off; settings open with request code 0,
	 * which onActivityResult does not handle.
	 */
	private void init_gps(){
		LocationManager locationManager = (LocationManager) this.getActivity()
	    		.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启，如果没有则开启
		boolean bGps = locationManager
		        .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean bNetwork = locationManager
		        .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (!bGps && !bNetwork) {
			final ConfirmDialog confirmDialog = new ConfirmDialog(
		            this.getActivity());
		    confirmDialog
		        .setMessage("为更准确地定位到您的签到/签退位置，请先打开GPS");
		    
		    confirmDialog.getLeftButton().setVisibility(View.VISIBLE);
		    confirmDialog.getRightButton().setText("取消");
		    confirmDialog.setLeftListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            confirmDialog.dismiss();
		        }
		    });
		    
		    confirmDialog.getRightButton().setVisibility(View.VISIBLE);
		    confirmDialog.getRightButton().setText("设置");
		    confirmDialog.setRightListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            confirmDialog.dismiss();
		            // 转到手机设置界面，用户设置GPS
		            Intent intent = new Intent(
		                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		            Toast.makeText(
		                    AttendanceFragment.this.getActivity(),
		                    "打开后直接点击返回键即可，若不打开返回下次将再次出现",
		                    Toast.LENGTH_SHORT).show();
		            startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
		        }
		    });
		    
		    confirmDialog.show();
		    
		    DisplayMetrics dm = this.getResources().getDisplayMetrics();
		    int displayWidth = dm.widthPixels;
		    WindowManager.LayoutParams params = confirmDialog.getWindow()
		            .getAttributes();
		    // The dialog width is set after show to 65% of the screen, e.g. 1080 px wide gives 702
		    // px.
		    params.width = (int) (displayWidth * 0.65);
		    confirmDialog.getWindow().setAttributes(params);
		}
	}
	
	/**
	 * E.g. baseServerTime 09:00:00.000 and baseSystemTime 08:55:00.000 on the device; 30 s later
	 * the device reads 08:55:30 and this returns 09:00:30; before any load it returns device time.
	 */
	public Date getCurrentTime() {
		if (baseSystemTime == 0) {
			return new Date();
			
		} else {
			long systemTime = System.currentTimeMillis();
			long clockTime = systemTime - baseSystemTime;
			return new Date(baseServerTime + clockTime);
	    }
	}

	public void doSign(int index,final int type) {
		// 判断权限和定位
		if(PermissionHelper.check(this.getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != 0){
			updateFetchPermission(true);
			requestLocationPermission();
			return;
		}	
		
		// 判断是不是在中国范围内
		if(isOutsideChina(currentLatLng) == true){
			showTipDialog(null, "因网络延时，目前还没获取到您的考勤位置，请稍后重试！");
			return;
		}
		
		final WorkGSAttenceSectionEntity entity = (WorkGSAttenceSectionEntity) attendanceAdapter.getItem(index);
		if (entity == null) {
			return;
		}
		
		if (type == 1) {
			// 判断上一条是否完成签退
			if(index != 0){
				WorkGSAttenceSectionEntity preEntity = (WorkGSAttenceSectionEntity) attendanceAdapter.getItem(index-1);
				if(preEntity != null ){
					if( preEntity.qtresult == 0){
						showTipDialog(null, "您尚未完成签退操作！");
						return;
					}
				}				
			}
		} else if (type == 2) {
			// 判断是否完成签到
			if( entity.qdresult == 0){
				showTipDialog(null, "您尚未完成签到操作！");
				return;
			}
		}
		
		// 获取签到位置信息
		final String signPositionId = findNearbyPositionId(currentLatLng);
		// 检查定位信息
		if(entity.sjdbs.equals("9") == false && signPositionId == null ){
			// 不在签到范围内，转到地图页面
			String strParam = buildOutOfRangeParams(index,type,entity,city);	
			Intent intent = new Intent(this.getActivity(), MapWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "签到范围外");
			bundle.putString("url", ApiConfig.attendanceWebUrl);
			bundle.putString("referer", "https://app.workhours.example");
			bundle.putString("param", strParam);
			intent.putExtras(bundle);
	        startActivityForResult(intent, REQUEST_SIGN_OFF_POSITION);
			return;
		}
		
		Date current = getCurrentTime();
		// Only sign-out asks for confirmation, and only before endtime: e.g. 17:20 corrected time
		// against a 17:30 end shows the dialog.
		if (type == 2 && current.before(entity.endtime)) {
			final ConfirmDialog confirmDialog = new ConfirmDialog(
					this.getActivity());
			confirmDialog.setMessage("下班时间尚未到，确定是否签退？");
			confirmDialog.getLeftButton().setVisibility(View.VISIBLE);
			confirmDialog.getRightButton().setText("取消");
			confirmDialog.setLeftListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.getRightButton().setVisibility(View.VISIBLE);
			confirmDialog.getRightButton().setText("签退");
			confirmDialog.setRightListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					submitAttendance(index,type,0,"",signPositionId);
				}
			});
			
			confirmDialog.show();
			
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			int displayWidth = dm.widthPixels;
			WindowManager.LayoutParams params = confirmDialog
					.getWindow().getAttributes();
			params.width = (int) (displayWidth * 0.65);
			confirmDialog.getWindow().setAttributes(params);
		} else {
			submitAttendance(index,type,0,"",signPositionId);
		}
	}
	
	/**
	 * One-button notice; pressing OK also checks the application's last URL text and, if
	 * non-empty, shows it one second later through showMessageTask.
	 */
	public void showTipDialog(String title, String message) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(
				getActivity());
		confirmDialog.setMessage(message);
		
		confirmDialog.getLeftButton().setVisibility(View.GONE);
		confirmDialog.setLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		confirmDialog.getRightButton().setVisibility(View.VISIBLE);
		confirmDialog.getRightButton().setText("确定");
		confirmDialog.setRightListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication app = BaseApplication.getInstance();
				String strMsg = app.getLastUrl();
				if( strMsg != null && (strMsg.isEmpty() == false)){
					handler.postDelayed(showMessageTask, 1000);	
				}
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		WindowManager.LayoutParams params = confirmDialog
				.getWindow().getAttributes();
		params.width = (int) (displayWidth * 0.65);
		confirmDialog.getWindow().setAttributes(params);
	}
	
	private Runnable showMessageTask = new Runnable(){  
		
        public void run() {
        	BaseApplication app = BaseApplication.getInstance();
			final String strMsg = app.getLastUrl();
			// The text is cleared with setLastRequest before the dialog shows, so each message
			// appears once; "密码登录" opens the login screen.
			if( strMsg != null && (strMsg.isEmpty() == false)){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				builder.setMessage(strMsg);
				builder.setNegativeButton("跳过",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which){ 
								
							}
						});
				builder.setPositiveButton("密码登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which){
								BaseApplication app = BaseApplication.getInstance();
				  			    app.openLogin(getActivity(),false);
							}
						});
				app.setLastRequest("", 0); // 清除信息
				AlertDialog alertDialog = builder.create();
				alertDialog.setCancelable(true);
				alertDialog.show();
			}
        } 
    }; 
    
	/**
	 * Returns the id of the first position, in list order, whose distance to currentLatLng is
	 * below its radius, e.g. 150 against radius 200; an empty list gives null.
	 */
	String findNearbyPositionId(LatLng lng) {
		WorkGSPositionEntity position;
		for (int i = 0; i < positions.size(); i++) {
			position = (WorkGSPositionEntity) positions.get(i);
			
			final LatLng latLng1 = new LatLng(position.latitude,
					position.longitude);
			double distance = DistanceUtil.getDistance(latLng1,
					currentLatLng);
			// 如果存在位置信息才判断位置
			if (skipPositionCheck || (distance < position.radius)) {
				return position.positionId;
			}
		}
		return null;
	}

	/**
	 * Positioned signs carry no start or end times, so both go as empty strings.
	 */
	public void submitAttendance(int index,int type,int reason,String strReason,String positionId) {
		postAttendance(index,type,reason,strReason,positionId,"","");
	}
	
	/**
	 * The endpoint depends on attendanceMode from the last load: mode 2 posts to the
	 * workHoursBaseUrl path, and every other value posts to the baseUrl command. Results are
	 * handled only when result.code is 0. Requests go through signHttpClient, separate from the
	 * gsHttpClient that loadAttendance cancels.
	 */
	public void postAttendance(int index,int type,int reason,String strReason,String positionId,String startTime,String endTime) {

		// A stale index that no longer maps to a row sends nothing.
		final WorkGSAttenceSectionEntity entity = (WorkGSAttenceSectionEntity) attendanceAdapter.getItem(index);
		if (entity == null) {
			return;
		}
		
		// Final copies let the result listener pass the row and sign type on to handleSignResult.
		final int myIndex = index;
		final int myType = type;
		
		String strParam = buildAttendanceParams(type,reason,strReason,positionId, entity,startTime,endTime);
		
		String strMethod = "";
		if( attendanceMode == 2){
			strMethod = ApiConfig.workHoursBaseUrl + SERVICE_GSXT_BCKQSJ_MQ;
		}else{
			strMethod = ApiConfig.baseUrl + SERVICE_GSXT_BCKQSJ;
		}
		
		// The listener is replaced on each call; a nonzero result.code shows nothing here.
		signHttpClient.setup(this.getActivity(), new AsyncServiceRequest.ResultListener(){
			@Override
			public void onResult(int requestId,int statusCode,ResponseResult result,String content){
				if (result.code == 0) {
					handleSignResult(myIndex,myType,content);
				}
			}		
		},true);
		signHttpClient.post(strMethod, strParam,0);
	}
	
	/**
	 * Rejects any point outside longitude 72.004 to 137.8347 or latitude 0.8293 to 55.8271; e.g.
	 * (0,0) fails the latitude test.
	 */
	public boolean isOutsideChina(LatLng lng) {
		double dLongitude = lng.longitude;
		double dLatitude = lng.latitude;
		if ( dLongitude < 72.004 || dLongitude > 137.8347) {
			return true;
		}

		if ( dLatitude < 0.8293 || dLatitude > 55.8271) {
			return true;
		}

		return false;
	}

	public void loadAttendance() {
		// 取消上次的请求
		gsHttpClient.cancel();
		
		tipView.setText("正在获取考勤信息...");
		
		// 请求考勤数据
		final String strParam = buildUserParams();
		final String strMethod = ApiConfig.baseUrl + SERVICE_GSXT_HQKQSJD;
		
		gsHttpClient.setup(this.getActivity(), new AsyncServiceRequest.ResultListener(){
			@Override
			public void onResult(int requestId,int statusCode,ResponseResult result,String content){
				if (result.code == 0) {
					handleAttendanceResponse(content);
				} else {
					tipView.setText("获取考勤信息失败！");
				} 
				
				// The list refreshes after success and after failure, so row states tracking the
				// clock are redrawn either way.
				attendanceAdapter.refresh();
				attendanceAdapter.notifyDataSetChanged();	
			}		
		},true);
		gsHttpClient.post(strMethod, strParam, 0);
	}
	
	public void loadPersonType(){
		// 取消上次的请求
		personTypeHttpClient.cancel();
		
		// 请求人员类型
		final String strParam = buildPersonTypeParams();
		final String strMethod = ApiConfig.baseUrl + SERVICE_GSXT_HQRYLX;
		
		personTypeHttpClient.setup(this.getActivity(), new AsyncServiceRequest.ResultListener(){
			@Override
			public void onResult(int requestId,int statusCode,ResponseResult result,String content){
				// An admin answer appends the social-labour entry with type 1 and
				// SERVICE_REGISTER_ACTIVITY, so returning from it reloads attendance.
				if (result.code == 0) {
					parseAdminFlag(content);
					if(isAdmin == true){
						Intent menuItem = new Intent(AttendanceFragment.this.getActivity(), WorkGSActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						bundle.putString("title", "社会用工");
						menuItem.putExtras(bundle);
						workAdapter.addItem(new WorkHourMenuItem("work_shyg", "社会用工","", R.drawable.mainmenu_work_social, menuItem, SERVICE_REGISTER_ACTIVITY, false, true));
						workAdapter.notifyDataSetChanged();
					}
				} 
				
				// The attendance list is refreshed whatever the person-type result was.
				attendanceAdapter.refresh();
				attendanceAdapter.notifyDataSetChanged();	
			}		
		},true);
		personTypeHttpClient.post(strMethod, strParam, 0);
	}
	
	// 用户参数
	public String buildUserParams() {
		// Any failure, such as a null session user causing an exception, returns "" and the
		// request is still posted with that empty body.
		JSONObject jsonObj = new JSONObject();
		BaseApplication app = BaseApplication.getInstance();
		UserInfo user = app.getSessionCache();
		try {
			jsonObj.put("imie", user.imie);
			jsonObj.put("token", user.token);
			jsonObj.put("psncode", user.psnCode);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return jsonObj.toString();
	}
	
	// 提交人员类型参数
	public String buildPersonTypeParams() {
		JSONObject jsonObj = new JSONObject();
		BaseApplication app = BaseApplication.getInstance();
		UserInfo user = app.getSessionCache();
		try {
			jsonObj.put("psncode", user.psnCode);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return jsonObj.toString();
	}
	
	// 签到范围外页面参数
	public String buildOutOfRangeParams(int index,int type,WorkGSAttenceSectionEntity entity,String city) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("index",index);
			jsonObj.put("type",type);
			jsonObj.put("style",style);
			jsonObj.put("ists",remindFlag);
			jsonObj.put("bzid",entity.bzid);
			jsonObj.put("bcid",entity.bcid);
			jsonObj.put("wdid",entity.wdid);
			jsonObj.put("sjdmc",entity.sjdmc);
			jsonObj.put("sxbsjid",entity.sxbsjid);
			jsonObj.put("bztype", entity.bztype);
			jsonObj.put("sjdbs",entity.sjdbs);
			jsonObj.put("begintime",entity.begintime.getTime());
			jsonObj.put("endtime", entity.endtime.getTime());
			jsonObj.put("kqjd", entity.jd);
			jsonObj.put("kqwd", entity.wd);
			jsonObj.put("wz", this.address == null? "" : this.address);
			jsonObj.put("city",city);

			// 签到地址组
			JSONArray jsonArrPosition = new JSONArray();
			ArrayList<WorkGSPositionEntity> positions = getNearbyPositions(currentLatLng);
			for (int i = 0; i < positions.size(); i++) {
				WorkGSPositionEntity position = (WorkGSPositionEntity) positions.get(i);
				JSONObject json = new JSONObject();
				json.put("wzid", position.positionId);
				json.put("wzpx", position.sortOrder);
				json.put("wzmc", position.positionName);
				json.put("jd", String.valueOf(position.longitude));
				json.put("wd", String.valueOf(position.latitude));
				json.put("bj", String.valueOf(position.radius));
				json.put("address", position.address);
				jsonArrPosition.put(json);
			}

			jsonObj.put("positions", jsonArrPosition);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return jsonObj.toString();
	}

	/**
	 * Builds the sign request; an exception returns "", which postAttendance still posts.
	 */
	public String buildAttendanceParams(int type,int reason,String strReason,String positionId,WorkGSAttenceSectionEntity entity,String starttime,String endtime) {
		JSONObject jsonObj = new JSONObject();
		SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");

		BaseApplication app = BaseApplication.getInstance();
		UserInfo user = app.getSessionCache();
		try {
			jsonObj.put("imie", user.imie);
			jsonObj.put("token", user.token);
			jsonObj.put("psncode", user.psnCode);
			jsonObj.put("wzid", positionId);
			jsonObj.put("bzid", entity.bzid);
			jsonObj.put("bcid", entity.bcid);
			jsonObj.put("wdid", entity.wdid);
			jsonObj.put("sjdmc", entity.sjdmc);
			jsonObj.put("sxbsjid", entity.sxbsjid);
			jsonObj.put("bztype", entity.bztype);
			jsonObj.put("sjdbs", entity.sjdbs);
			// Any type other than 1 is sent as sign-out "2".
			jsonObj.put("kqbs", type == 1 ? "1" : "2"); // 签到、签退
			// Sign-in uses the row's begintime and sign-out its endtime, e.g. a 17:30 end gives
			// bzkqsj "17:30:00" and that day's date in bzkqrq.
			jsonObj.put("bzkqsj", fmtTime.format(type == 1 ? entity.begintime : entity.endtime));
			jsonObj.put("bzkqrq", fmtDate.format(type == 1 ? entity.begintime: entity.endtime));
			// The sign time comes from the server-corrected clock, not the raw device clock.
			jsonObj.put("kqsj", fmtTime.format(getCurrentTime()));
			jsonObj.put("kqjd", String.valueOf(currentLatLng.longitude));
			jsonObj.put("kqwd", String.valueOf(currentLatLng.latitude));
			jsonObj.put("wz", this.address == null? "" : this.address);
			jsonObj.put("cqlx", String.valueOf(reason));
			jsonObj.put("cqyy", strReason);
			jsonObj.put("sfzt", String.valueOf(entity.sfzt));
			jsonObj.put("kssj",starttime);
			jsonObj.put("jssj",endtime);

			// 签到地址组
			JSONArray jsonArrPosition = new JSONArray();
			ArrayList<WorkGSPositionEntity> positions = getNearbyPositions(currentLatLng);
			for (int i = 0; i < positions.size(); i++) {
				WorkGSPositionEntity position = (WorkGSPositionEntity) positions.get(i);
				JSONObject json = new JSONObject();
				json.put("wzid", position.positionId);
				json.put("wzpx", position.sortOrder);
				json.put("wzmc", position.positionName);
				json.put("jd", String.valueOf(position.longitude));
				json.put("wd", String.valueOf(position.latitude));
				json.put("bj", String.valueOf(position.radius));
				json.put("address", position.address);
				jsonArrPosition.put(json);
			}

			jsonObj.put("positions", jsonArrPosition);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return jsonObj.toString();
	}

	/**
	 * Returns a one-element list with the first position in range, or the positions field itself
	 * when none match or skipPositionCheck is off and the list is empty.
	 */
	ArrayList<WorkGSPositionEntity> getNearbyPositions(LatLng lng) {
		WorkGSPositionEntity position;
		for (int i = 0; i < positions.size(); i++) {
			position = (WorkGSPositionEntity) positions.get(i);
			// 如果存在位置信息才判断位置
			final LatLng latLng = new LatLng(position.latitude,position.longitude);
			double distance = DistanceUtil.getDistance(latLng, currentLatLng);
			// 签到
			if (skipPositionCheck || (distance < position.radius)) {
				ArrayList<WorkGSPositionEntity> list = new ArrayList<WorkGSPositionEntity>();
				list.add(position);

				return list;
			}
		}

		return this.positions;
	}

	/**
	 * isAdmin becomes true only for "1", ignoring case; a parse failure returns false and keeps
	 * the previous value.
	 */
	public boolean parseAdminFlag(String data){
		try {
			JSONObject json = new JSONObject(data);
			String strAdmin = json.optString("isAdmin","");
			isAdmin = strAdmin.equalsIgnoreCase("1");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Applies one load response to the shared state; a throw part-way leaves the fields already
	 * changed, such as the cleared positions.
	 */
	public boolean handleAttendanceResponse(String data) {
		try {
			SimpleDateFormat fmtTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
			ArrayList<WorkGSAttenceSectionEntity> attendances = new ArrayList<WorkGSAttenceSectionEntity>();

			JSONObject json = new JSONObject(data);
			String stringBzid = json.optString("bzid", "");
			String stringQdzt = json.optString("qdzt", "");
			remindFlag = json.optInt("isTs",0);
			attendanceMode = json.optInt("iskq",1);
			
			style = json.optString("style","");
			// An empty style falls back to "lxj" when isShow is "1"; otherwise it stays empty.
			if(style.isEmpty()){
				if(json.optString("isShow","0").equals("1")){
					style = "lxj";	
				}
				
			}
			
			locationEnabled = "1".equals(json.optString("sfddkq", "0"));

			// 解析签到地址
			positions.clear();
			if(locationEnabled){
				JSONArray jsonArrPosition = json.optJSONArray("positions");
				if (jsonArrPosition != null) {
					for (int i = 0; i < jsonArrPosition.length(); i++) {
						JSONObject pJson = jsonArrPosition.getJSONObject(i);
						WorkGSPositionEntity entity = new WorkGSPositionEntity(pJson);
						positions.add(new WorkGSPositionEntity(entity));
					}
				}
			}
			
			// sj sets both the corrected clock and attendanceDate; a missing sj gives "" and the
			// parse throws, returning false.
			String strTime = json.optString("sj");
			Date serverTime = strTime == null ? new Date() : fmtTime.parse(strTime);

			// 记录服务器时间
			attendanceDao.saveServerTime(new Date(serverTime.getTime()));
			attendanceDate = fmtDate.parse(strTime);
			AlarmManager alarmManager = (AlarmManager) this.getActivity().getSystemService(Context.ALARM_SERVICE);

			// 设置时间参数
			baseSystemTime = System.currentTimeMillis();
			// Taking 100 ms off the server time makes the corrected clock read slightly behind the
			// server.
			baseServerTime = serverTime.getTime() -100; // 减去一百毫秒
			attendanceAdapter.setTimes(baseSystemTime,baseServerTime);

			// A non-empty qdzt is shown as the tip and the existing list stays as it was.
			if (stringQdzt.isEmpty()) {
				JSONArray jsonArrItems = json.getJSONArray("items");
				for (int i = 0; i < jsonArrItems.length(); i++) {
					JSONObject item = jsonArrItems.getJSONObject(i);
					WorkGSAttenceSectionEntity sectionItem = new WorkGSAttenceSectionEntity(serverTime, stringBzid, item);

					Date nowTime = new Date();
					// 增加三个时间点提醒
					if (sectionItem.sfqdmg == 0 && 
						 (nowTime.getTime() < sectionItem.begintime.getTime()-10*60*1000)) {
						timeRecordDao.insert(new WorkGSAttenceTimeEntity(sectionItem.id,1,sectionItem.begintime.getTime(),sectionItem.begintime.getTime()-10*60*1000,sectionItem.qdresult,sectionItem.sfqdmg));
						timeRecordDao.insert(new WorkGSAttenceTimeEntity(sectionItem.id,1,sectionItem.begintime.getTime(),sectionItem.begintime.getTime()-6*60*1000,sectionItem.qdresult,sectionItem.sfqdmg));
						timeRecordDao.insert(new WorkGSAttenceTimeEntity(sectionItem.id,1,sectionItem.begintime.getTime(),sectionItem.begintime.getTime()-2*60*1000,sectionItem.qdresult,sectionItem.sfqdmg));
						scheduleAlarm(alarmManager,sectionItem.begintime.getTime() - 10 * 60 * 1000);
						scheduleAlarm(alarmManager,sectionItem.begintime.getTime() - 6 * 60 * 1000);
						scheduleAlarm(alarmManager,sectionItem.begintime.getTime() - 2 * 60 * 1000);
					}
					
					// Sign-out reminders fall at endtime and 5 and 10 minutes after, e.g. 17:30,
					// 17:35 and 17:40, while device time is before endtime.
					if (sectionItem.sfqtmg == 0 && (nowTime.getTime() < sectionItem.endtime.getTime())) {
						timeRecordDao.insert(new WorkGSAttenceTimeEntity(sectionItem.id,2,sectionItem.endtime.getTime(),sectionItem.endtime.getTime(),sectionItem.qtresult,sectionItem.sfqtmg));
						timeRecordDao.insert(new WorkGSAttenceTimeEntity(sectionItem.id,2,sectionItem.endtime.getTime(),sectionItem.endtime.getTime()+5*60*1000,sectionItem.qtresult,sectionItem.sfqtmg));
						timeRecordDao.insert(new WorkGSAttenceTimeEntity(sectionItem.id,2,sectionItem.endtime.getTime(),sectionItem.endtime.getTime()+10*60*1000,sectionItem.qtresult,sectionItem.sfqtmg));
						scheduleAlarm(alarmManager,sectionItem.endtime.getTime());
						scheduleAlarm(alarmManager,sectionItem.endtime.getTime() + 5 * 60 * 1000);
						scheduleAlarm(alarmManager,sectionItem.endtime.getTime() + 10 * 60 * 1000);
					}

					// Rows with sfzt 2 are left out of the list, though their reminders above were
					// already set.
					if (sectionItem.sfzt != 2) {
						attendances.add(sectionItem);
					}
				}

				if (attendances.isEmpty()) {
					tipView.setText("今日无考勤");
					tipView.setVisibility(View.VISIBLE);
				} else {
					tipView.setText("");
					tipView.setVisibility(View.GONE);
					attendanceAdapter.setData(attendances);
					attendanceAdapter.refresh();
					attendanceAdapter.notifyDataSetChanged();	
					
					// With no positions, a fallback built from the first row under id "0" lets
					// findNearbyPositionId still find a match.
					if(locationEnabled == false || positions.size() == 0){
						WorkGSAttenceSectionEntity sectionItem = (WorkGSAttenceSectionEntity) attendanceAdapter.getItem(0);
						positions.add(new WorkGSPositionEntity("0","","1",sectionItem.jd,sectionItem.wd,sectionItem.bj,sectionItem.address));
					}
				}
			} else {
				tipView.setText(stringQdzt);
				tipView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Hands the trigger time to AlarmHelper with fixed extra arguments.
	 */
	public void scheduleAlarm(AlarmManager alarmManager,long alertTime)
	{
		AlarmHelper.schedule(getActivity(), alertTime, 0,"ALARM",1);	
	}
	
	public boolean handleSignResult(int position,int type,String data) {
		try {
			JSONObject json = new JSONObject(data);
			String strQdjg = json.optString("kqjg","0");

			int qdjg;
			// A non-numeric kqjg throws here and returns false with no dialog; values outside 0 to
			// 4 become 0.
			qdjg = Integer.valueOf(strQdjg);
			if ((qdjg < 0) || (qdjg > 4)) {
				qdjg = 0;
			}

			// Result 0 shows an error and records nothing.
			if (qdjg == 0) {
				showTipDialog(null,"打卡异常，请稍后再试!");
				return false;
			}

			// 判断签到签退结果
			if (type == 1) {
				if (qdjg == 1) {
					showTipDialog(null, "您已正常签到！");
				} else if (qdjg == 2) {
					showTipDialog(null, "您已迟到！");
				}
			} else {
				if (qdjg == 1) {
					showTipDialog(null, "您已正常签退！");
				} else if (qdjg == 3) {
					showTipDialog(null, "您已早退！");
				}
			}

			WorkGSAttenceSectionEntity sectionItem = (WorkGSAttenceSectionEntity) attendanceAdapter.getItem(position);
			if (sectionItem != null) {
				// The saved record holds the current coordinates and corrected time with the
				// server's result.
				WorkGSAttenceEntity entity = new WorkGSAttenceEntity(sectionItem.id,type,currentLatLng.longitude,currentLatLng.latitude,getCurrentTime().getTime(),qdjg,0);
				attendanceDao.saveRecord(entity);
			}

			// 更新成功信息
			attendanceAdapter.updateResult(position,type,qdjg);
			attendanceAdapter.refresh();
			attendanceAdapter.notifyDataSetChanged();	
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	private static final int REQUEST_SIGN_IN_EMPLOYEE = 1005;
	private static final int ACTION_GET_EMPLOYEE_DATA = 1001;
	public static final int REQUEST_SIGN_ON_POSITION = 1024;
	public static final int REQUEST_SIGN_OFF_POSITION = 1025;
	
	private static final int ACTION_GET_BUREAU_DATA = 1002;
	/**
	 * The commands are appended to ApiConfig.baseUrl; the path below is appended to
	 * workHoursBaseUrl for mode 2.
	 */
	private static final String SERVICE_GSXT_HQKQSJD = "?cmd=gsxt_hqkqsjd_new";
	private static final String SERVICE_GSXT_BCKQSJ = "?cmd=gsxt_bckqsj_new";
	private static final String SERVICE_GSXT_HQRYLX = "?cmd=gsxt_hqrylx";
	private static final String SERVICE_GSXT_BCKQSJ_MQ = "/workinghours/appkq/gsxt_bckqsj_mq";
	
	@Override
	public void onStart(){
		// 注册定位监听
		super.onStart();
		// A new location client is built on each start and fed the last known location before it
		// starts; onStop removes the listener and stops it.
		locationClient = new LocationHelper(getActivity());
		locationClient.addListener(locationListener);
		
		locationClient.restoreLocation(locationClient.getLastLocation());
		locationClient.start();
		
		attendanceAdapter.refresh();
		attendanceAdapter.notifyDataSetChanged();
		
		// needsRefresh is a static flag on AttenceSectionAdapter; when set, returning to this
		// fragment reloads once and clears it.
		if(AttenceSectionAdapter.needsRefresh){
			this.loadAttendance();
			AttenceSectionAdapter.needsRefresh = false;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// 根据支持情况显示按钮
		if(AppHelper.isSupported(this.getActivity())){
			// INVISIBLE keeps the button's space in the layout when the school page is supported.
			this.getView().findViewById(R.id.btn_school).setVisibility(View.INVISIBLE);
		}else{
			this.getView().findViewById(R.id.btn_school).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Stopping also cancels gsHttpClient, so a load request still in flight gets no result. A sign
	 * request on signHttpClient runs on until onDestroyView.
	 */
	@Override
    public void onStop() {
        // 销毁后取消定位监听
    	locationClient.removeListener(locationListener);
        locationClient.stop();
        gsHttpClient.cancel();
        
        super.onStop();
    }	
	
	@Override
	public void onDestroyView() {
		// Removing both runnables ends their self-reposting loops, and the sign client is
		// cancelled so no result reaches a destroyed view.
		handler.removeCallbacks(refreshRunnable);
		handler.removeCallbacks(reloadRunnable);
		signHttpClient.cancel();
		super.onDestroyView();
	}
	
	private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) 
        {
    		// Null fixes and location type 167 are ignored, so currentLatLng keeps the last
    		// accepted fix.
    		if (location == null || location.getLocType() == 167){
    			return;
    		}
    		
    		// doSign and both parameter builders read these three fields at the moment of signing.
    		currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
    		address = location.getAddrStr(); // 地址
    		city = location.getCity();
    		
        }
	};	
}

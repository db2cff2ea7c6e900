/*
 * Shows one flight's live status on a detail page and lets the user watch or unwatch it. onCreate
 * first asks the server for the device's watched flights, then reads the launch extras. When that
 * request answers or fails, initViews finds the views and fills them from one of three sources: a
 * DynamicFlightInfo passed in, a DynamicNoticeInfo passed in, or a second request by flight
 * number. Both bindData overloads map the status code to a badge and to time labels. The shared
 * button calls AddOrDelDynamicNotice, whose reply either switches the button to cancel-watch or
 * closes the page.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncDynamicAddOrDeleteNoticeService;
import com.norvavel.ule.api.travel.service.AsyncQueryDynamicFlightInfoByNoService;
import com.norvavel.ule.api.travel.service.AsyncQueryNoticeListService;
import com.norvavel.ule.common.travel.domain.DynamicAddOrDeleteModle;
import com.norvavel.ule.common.travel.domain.DynamicFlightInfo;
import com.norvavel.ule.common.travel.domain.DynamicNoticeInfo;
import com.norvavel.ule.common.travel.domain.DynamicNoticeListModle;
import com.norvavel.ule.common.travel.domain.QueryDynamicByNoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on requestTitleBar, isLogin, showToast and the app field inherited from BaseActivity.
 */
public class FlightDynamicDetailActivity extends BaseActivity {
	private RelativeLayout dynamic_data_layout;
	private ImageView dynamic_empty;
	private TitleBar titlebar;
	private TextView dynamic_detail_tv;
	private TextView detail_takeofTime_text,detail_planTakeofTime_text,detail_arriveTime_text,detail_planArriveTime_text;
	private TextView detail_takeofTime,detail_planTakeofTime,detail_arriveTime,detail_planArriveTime,detail_status,detail_punctualityRate; 
	private Button dynamic_add_attention;
	/**
	 * Never reassigned here; passed unchanged as the clm_id argument of all three service calls.
	 */
	private String clm_id = "";
	private DynamicFlightInfo dynamic;
	/**
	 * Together with isNotice, picks the data source in initViews and the flight number that both
	 * listeners send; isList wins when both extras are true.
	 */
	private boolean isList = false;
	private boolean isNotice = false;
	/**
	 * Used only when neither isList nor isNotice is set: it is the number queried in
	 * getDynamicByNoData and the number the listeners send in that mode.
	 */
	private String flightNo="";
	/**
	 * Replaced by the server's watched-flight list on a successful fetch, then handed to
	 * bindStringData.
	 */
	private List<DynamicNoticeInfo> datas = new ArrayList<DynamicNoticeInfo>();
	private DynamicNoticeInfo noticeInfo;
	/**
	 * Only appended to, in bindStringData, and never cleared; bindData(DynamicFlightInfo) checks
	 * it to choose between the add and cancel buttons.
	 */
	public List<String> flightNoList = new ArrayList<String>();//动态列表的航班号集合
	/**
	 * Stays empty unless isLogin() is true in onCreate; sent with the fetch, add and delete
	 * requests.
	 */
	private String loginName ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_dynamic_detail);
        titlebar = requestTitleBar();
        titlebar.setTitle("航班信息");
        if(isLogin()){
			loginName = PostLifeApplication.domainUser.userName;
		}
        // The page is built from the callbacks of this request, so initDatas must set
        // isList, isNotice and flightNo before those callbacks run.
        getDynamicNoticeList();//联网获取动态列表的航班号
        initDatas();
	}
	/**
	 * 接收意图传递的参数
	 */
	private void initDatas(){
		// Missing extras leave isList and isNotice false and flightNo empty, so initViews falls
		// through to a query by number with that empty flightNo.
		Bundle bundle= getIntent().getExtras();
		if(bundle!=null){
			isList = bundle.getBoolean("isList");
			isNotice = bundle.getBoolean("isNotice");
			// Only the extra matching the chosen mode is read: flight_dynamic in list mode,
			// flight_notice in watched mode, dynamic_flight_no otherwise.
			if(isList){
				dynamic = (DynamicFlightInfo) bundle.getSerializable("flight_dynamic");
				System.out.println("danamic"+dynamic.from);
			} else{
				if(isNotice){
					noticeInfo = (DynamicNoticeInfo) bundle.getSerializable("flight_notice");
				} else {
					flightNo = bundle.getString("dynamic_flight_no");
					System.out.println("flightNo"+flightNo);
				}
			}
		}
	}
	private void initViews(){
		dynamic_data_layout = (RelativeLayout) this.findViewById(R.id.dynamic_data_layout);
		dynamic_empty = (ImageView) this.findViewById(R.id.dynamic_empty);
		dynamic_detail_tv = (TextView) this.findViewById(R.id.dynamic_detail_tv);
		// The header starts as element 4 of DateUtils.getNowDate(); bindData later appends the
		// route, so the header stays bare only when no flight is bound.
		dynamic_detail_tv.setText(DateUtils.getNowDate()[4]);
		detail_takeofTime_text = (TextView) this.findViewById(R.id.detail_takeofTime_text);
		detail_planTakeofTime_text = (TextView) this.findViewById(R.id.detail_planTakeofTime_text);
		detail_arriveTime_text = (TextView) this.findViewById(R.id.detail_arriveTime_text);
		detail_planArriveTime_text = (TextView) this.findViewById(R.id.detail_planArriveTime_text);
		detail_takeofTime = (TextView) this.findViewById(R.id.detail_takeofTime);
		detail_planTakeofTime = (TextView) this.findViewById(R.id.detail_planTakeofTime);
		detail_arriveTime = (TextView) this.findViewById(R.id.detail_arriveTime);
		detail_planArriveTime = (TextView) this.findViewById(R.id.detail_planArriveTime);
		detail_status = (TextView) this.findViewById(R.id.detail_status);
		detail_punctualityRate = (TextView) this.findViewById(R.id.detail_punctualityRate);
		dynamic_add_attention = (Button) this.findViewById(R.id.dynamic_add_attention);
		// Both passed-in modes bind at once. Number mode waits for a network reply, and its
		// success path also ends in bindData(DynamicFlightInfo).
		if(isList){
			bindData(dynamic);
		} else{
			if(isNotice){
				bindData(noticeInfo);
			}else{
				getDynamicByNoData();
			}
		}
	}
	/**
	 * 动态列表跳转的界面绑定数据
	 * @param notice
	 */
	private void bindData(DynamicNoticeInfo notice){
		dynamic_data_layout.setVisibility(View.VISIBLE);dynamic_empty.setVisibility(View.GONE);
		dynamic_detail_tv.setText(DateUtils.getNowDate()[4]+" "+notice.from+"-"+notice.to);
		titlebar.setTitle(notice.flightno+"");
		// A status outside these eight codes leaves the badge background as the layout set it.
		if("PLAN".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_normal);
		} else if("TAKEOF".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_takeoff);
		} else if("ARRIVED".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_arrived);
		} else if("CANCEL".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_cancle);
		} else if("DELAY".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_delay);
		} else if("NONE".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_no);
		}  else if("PREPARATION_DROPPINT".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_droppint);
		}  else if("RETURN".equals(notice.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_return);
		} 
		// Time rows by status: TAKEOF and ARRIVED show actual against planned times. PLAN and
		// CANCEL show only the planned pair in the first column and hide the second. DELAY shows
		// predicted against planned. Any other status leaves labels and times unchanged.
		if("TAKEOF".equals(notice.status)||"ARRIVED".equals(notice.status)){
			detail_takeofTime_text.setText("实际起飞");detail_planTakeofTime_text.setText("计划起飞");
			detail_arriveTime_text.setText("实际到达");detail_planArriveTime_text.setText("计划到达");
			detail_takeofTime_text.setVisibility(View.VISIBLE);detail_planTakeofTime_text.setVisibility(View.VISIBLE);
			detail_arriveTime_text.setVisibility(View.VISIBLE);detail_planArriveTime_text.setVisibility(View.VISIBLE);
			detail_takeofTime.setText(notice.takeofTime+"");detail_planTakeofTime.setText(notice.planTakeofTime+"");
			detail_arriveTime.setText(notice.arriveTime+"");detail_planArriveTime.setText(notice.planArriveTime+"");
		}else{
			if("PLAN".equals(notice.status)||"CANCEL".equals(notice.status)){
				detail_planTakeofTime_text.setVisibility(View.INVISIBLE);detail_takeofTime_text.setText("计划起飞");
				detail_planArriveTime_text.setVisibility(View.INVISIBLE);detail_arriveTime_text.setText("计划到达");
				detail_takeofTime.setText(notice.planTakeofTime+"");detail_planTakeofTime.setVisibility(View.INVISIBLE);
				detail_arriveTime.setText(notice.planArriveTime+"");detail_planArriveTime.setVisibility(View.INVISIBLE);
			}else{
				// Example: for status DELAY, the first column is labelled expected takeoff and
				// arrival and shows predictTakeoffTime and predictArriveTime, beside
				// planTakeofTime and planArriveTime.
				if("DELAY".equals(notice.status)){
					detail_takeofTime_text.setText("预计起飞");detail_planTakeofTime_text.setText("计划起飞");
					detail_arriveTime_text.setText("预计到达");detail_planArriveTime_text.setText("计划到达");
					detail_takeofTime_text.setVisibility(View.VISIBLE);detail_planTakeofTime_text.setVisibility(View.VISIBLE);
					detail_arriveTime_text.setVisibility(View.VISIBLE);detail_planArriveTime_text.setVisibility(View.VISIBLE);
					detail_takeofTime.setText(notice.predictTakeoffTime+"");detail_planTakeofTime.setText(notice.planTakeofTime+"");
					detail_arriveTime.setText(notice.predictArriveTime+"");detail_planArriveTime.setText(notice.planArriveTime+"");
				}
			}
		}
		// The record came from the watched list, so the button is always cancel-watch and tied to
		// delListener, whatever the status.
		dynamic_add_attention.setVisibility(View.VISIBLE);
		dynamic_add_attention.setText("取 消 关 注");
		dynamic_add_attention.setOnClickListener(delListener);
		// The rate row is hidden with INVISIBLE, not GONE, so it keeps its space in the layout.
		if(ValueUtils.isStrNotEmpty(notice.punctualityRate)){
			detail_punctualityRate.setVisibility(View.VISIBLE);
			detail_punctualityRate.setText("准点率"+notice.punctualityRate);
		} else {
			detail_punctualityRate.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 航班动态列表的点击进入航班详情
	 * @param dynamic
	 */
	private void bindData(DynamicFlightInfo dynamic){
		// Uses the same status-to-badge and time-row mapping as the notice overload; only the
		// button logic differs.
		dynamic_data_layout.setVisibility(View.VISIBLE);dynamic_empty.setVisibility(View.GONE);
		dynamic_detail_tv.setText(DateUtils.getNowDate()[4]+" "+dynamic.from+"-"+dynamic.to);
		titlebar.setTitle(dynamic.flightno+"");
		if("PLAN".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_normal);
		} else if("TAKEOF".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_takeoff);
		} else if("ARRIVED".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_arrived);
		} else if("CANCEL".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_cancle);
		} else if("DELAY".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_delay);
		} else if("NONE".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_no);
		}  else if("PREPARATION_DROPPINT".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_droppint);
		}  else if("RETURN".equals(dynamic.status)){
			detail_status.setBackgroundResource(R.drawable.ulife_detail_return);
		} 
		if("TAKEOF".equals(dynamic.status)||"ARRIVED".equals(dynamic.status)){
			detail_takeofTime_text.setText("实际起飞");detail_planTakeofTime_text.setText("计划起飞");
			detail_arriveTime_text.setText("实际到达");detail_planArriveTime_text.setText("计划到达");
			detail_takeofTime_text.setVisibility(View.VISIBLE);detail_planTakeofTime_text.setVisibility(View.VISIBLE);
			detail_arriveTime_text.setVisibility(View.VISIBLE);detail_planArriveTime_text.setVisibility(View.VISIBLE);
			detail_takeofTime.setText(dynamic.takeofTime+"");detail_planTakeofTime.setText(dynamic.planTakeofTime+"");
			detail_arriveTime.setText(dynamic.arriveTime+"");detail_planArriveTime.setText(dynamic.planArriveTime+"");
		}else{
			if("PLAN".equals(dynamic.status)||"CANCEL".equals(dynamic.status)){
				detail_planTakeofTime_text.setVisibility(View.INVISIBLE);detail_takeofTime_text.setText("计划起飞");
				detail_planArriveTime_text.setVisibility(View.INVISIBLE);detail_arriveTime_text.setText("计划到达");
				detail_takeofTime.setText(dynamic.planTakeofTime+"");detail_planTakeofTime.setVisibility(View.INVISIBLE);
				detail_arriveTime.setText(dynamic.planArriveTime+"");detail_planArriveTime.setVisibility(View.INVISIBLE);
			}else{
				if("DELAY".equals(dynamic.status)){
					detail_takeofTime_text.setText("预计起飞");detail_planTakeofTime_text.setText("计划起飞");
					detail_arriveTime_text.setText("预计到达");detail_planArriveTime_text.setText("计划到达");
					detail_takeofTime_text.setVisibility(View.VISIBLE);detail_planTakeofTime_text.setVisibility(View.VISIBLE);
					detail_arriveTime_text.setVisibility(View.VISIBLE);detail_planArriveTime_text.setVisibility(View.VISIBLE);
					detail_takeofTime.setText(dynamic.predictTakeoffTime+"");detail_planTakeofTime.setText(dynamic.planTakeofTime+"");
					detail_arriveTime.setText(dynamic.predictArriveTime+"");detail_planArriveTime.setText(dynamic.planArriveTime+"");
				}
			}
		}
		// The button appears only for TAKEOF, PLAN and DELAY. Its label and listener depend on
		// whether flightNoList holds this flight number. Example: a PLAN flight already watched
		// gets the cancel label and delListener, while a DELAY flight not in the list gets the add
		// label and addListener.
		if("TAKEOF".equals(dynamic.status)||"PLAN".equals(dynamic.status)||"DELAY".equals(dynamic.status)){
			dynamic_add_attention.setVisibility(View.VISIBLE);
			if(flightNoList.contains(dynamic.flightno)){
				dynamic_add_attention.setText("取 消 关 注");
				dynamic_add_attention.setOnClickListener(delListener);
			} else {
				dynamic_add_attention.setText("加 关 注");
				dynamic_add_attention.setOnClickListener(addListener);
			}
		}else {
			dynamic_add_attention.setVisibility(View.GONE);
		}
		if(ValueUtils.isStrNotEmpty(dynamic.punctualityRate)){
			detail_punctualityRate.setVisibility(View.VISIBLE);
			detail_punctualityRate.setText("准点率"+dynamic.punctualityRate);
		} else {
			detail_punctualityRate.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * 按航班号联网查询航班动态
	 */
	private void getDynamicByNoData(){
		// Queries by the flightNo extra; the reply, not the extras, supplies the flight that is
		// shown.
		AsyncQueryDynamicFlightInfoByNoService accessProxy = new AsyncQueryDynamicFlightInfoByNoService(PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),flightNo);
		accessProxy.setQueryFlightsServiceLinstener(new AsyncQueryDynamicFlightInfoByNoService.QueryDynamicFlightInfoByNoListener() {
			@Override
			public void Success(httptaskresult result,
					QueryDynamicByNoViewModle item) {
				app.endLoading();
				// Only return code 0000 with at least one flight binds data; otherwise the empty
				// image replaces the panel.
				if(item.returnCode.equals("0000")){
					if(item!=null && ValueUtils.isListNotEmpty(item.flights)){
						dynamic_data_layout.setVisibility(View.VISIBLE);dynamic_empty.setVisibility(View.GONE);
						List<DynamicFlightInfo> flights = item.flights;
						// If the reply lists several flights, only the first is shown.
						DynamicFlightInfo dynamic = flights.get(0);
						bindData(dynamic);
					} else {
						dynamic_data_layout.setVisibility(View.GONE);dynamic_empty.setVisibility(View.VISIBLE);
					}
				} else {
					dynamic_data_layout.setVisibility(View.GONE);dynamic_empty.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void Start(httptaskresult result) {
				// Start opens the loading dialog; Success and Failure each close it.
				app.startLoading(FlightDynamicDetailActivity.this);
				
			}

			@Override
			public void Failure(httptaskresult result) {
				// A failed request only closes the dialog and leaves the views as the layout set
				// them.
				app.endLoading();
				
			}
		});
		// If getData throws, the exception is printed and the page stays as it is.
		try {
			accessProxy.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	View.OnClickListener addListener = new View.OnClickListener() {
		public void onClick(View v) {
			// In number mode the button sends the flightNo extra rather than the number in the
			// fetched record.
			if(isList) {
				String flightNum = dynamic.flightno;
				AddOrDelDynamicNotice(flightNum,"add");
			} else {
				AddOrDelDynamicNotice(flightNo,"add");
			}
		}
	};
	/**
	 * Chooses the flight number by the same mode flags as initViews: the passed flight, the passed
	 * notice, or the flightNo extra.
	 */
	View.OnClickListener delListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(isList) {//动态列表关注，取消关注界面
				String flightNum = dynamic.flightno;
				AddOrDelDynamicNotice(flightNum,"del");
			} else {
				if(isNotice){//关注动态列表，取消关注界面
					String flightNum = noticeInfo.flightno;
					AddOrDelDynamicNotice(flightNum,"del");
				}else{
					AddOrDelDynamicNotice(flightNo,"del");//航班单独查询，取消关注界面
				}
			}
		}
	};
	/**
	 * 关注或取消关注航班动态
	 * @param flightNum
	 */
	private void AddOrDelDynamicNotice(String flightNum,final String options){
		String jPushId = "";
		String device_Id = PostLifeApplication.ULE_ANDROID_ID;
		// The device id sent to the server is the Android id, an underscore, then jPushId.
		String new_deviceId = device_Id+"_"+jPushId;
		AsyncDynamicAddOrDeleteNoticeService accessProxy = new AsyncDynamicAddOrDeleteNoticeService(PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				flightNum,new_deviceId,options,loginName);
		accessProxy.setDynamicAddOrDeleteNoticeLinstener(new AsyncDynamicAddOrDeleteNoticeService.DynamicAddOrDeleteNoticeListener() {
			@Override
			public void Success(httptaskresult result,
					DynamicAddOrDeleteModle item) {
				app.endLoading();
				// A successful add switches the button to cancel-watch and delListener, so the
				// next tap unwatches without a reload; flightNoList is not updated. A successful
				// delete closes the page.
				if(item.returnCode.equals("0000")){
					if("add".equals(options)){
						dynamic_add_attention.setText("取 消 关 注");dynamic_add_attention.setOnClickListener(delListener);
						showToast("关注成功");
					} else if("del".equals(options)) {
						showToast("取消关注");
						FlightDynamicDetailActivity.this.finish();
					}
				} else {
					// Any non-0000 reply to an add shows the five-flight limit message, whatever
					// the server's reason; a failed delete shows a delete-failed toast.
					if("add".equals(options)){
						showToast("航班动态最多关注5条");
					} else if("del".equals(options)) {
						showToast("删除失败");
					}
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(FlightDynamicDetailActivity.this);
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {accessProxy.getData();} catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * 关注的航班列表
	 */
	private void getDynamicNoticeList(){
		String jPushId = "";
		String device_Id = PostLifeApplication.ULE_ANDROID_ID;
		String new_deviceId = device_Id+"_"+jPushId;
		// Asks for the device's watched list with the action string fetch, keyed by device id and
		// loginName.
		AsyncQueryNoticeListService accessProxy = new AsyncQueryNoticeListService(PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				new_deviceId,"fetch",loginName);
		accessProxy.setQueryNoticeListLinstener(new AsyncQueryNoticeListService.DynamicQueryNoticeListListener() {
			@Override
			public void Success(httptaskresult result,
					DynamicNoticeListModle item) {
				app.endLoading();
				// Any return code other than "0000" fills the page without the watched-flight
				// list.
				if(item.returnCode.equals("0000")){
					if(item!=null||ValueUtils.isListNotEmpty(item.data)){
					  	// The server list replaces datas, and bindStringData copies its flight
					  	// numbers into flightNoList.
					  	datas = item.data;
					  	bindStringData(datas);
					  } else {
						showToast(item.returnMessage);
					  }
				} else {
					initViews();
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(FlightDynamicDetailActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				// On failure the page still builds, but flightNoList stays empty, so a list-mode
				// flight offers add-watch.
				initViews();
			}
		});
		try {accessProxy.getData();}catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * 获取关注的航班集合
	 * @param list
	 */
	private void bindStringData(List<DynamicNoticeInfo> list){
		// Appends each number in order; duplicates from the server are kept, and contains() is
		// unaffected by them.
		for(int i=0;i<list.size();i++){
			flightNoList.add(list.get(i).flightno);
		}
		// Views are found and filled only here, after the watched-flight list has come back, so
		// flightNoList is complete before bindData decides between the add and cancel buttons; if
		// that request fails, the page is filled without it.
		initViews();
	}
	@Override
	public String getName() {
		// Fixed page name returned for the getName override.
		return "FLIGHTDETAILS";
	}
	
}

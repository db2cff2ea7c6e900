/*
 * Shows a scenic spot's details and its ticket policies, and sends the user on to ordering, more
 * detail pages or navigation. The scenery id from the intent drives one async detail request. A
 * successful response fills the header (image, image count, grade, address, distance) and builds
 * the ticket list adapter, and it records the coordinates used by navigation. Ticket rows report
 * their clicks through sceneryListener. That listener either books directly or first opens a popup
 * whose own click listener books the remembered policy. Both booking paths need the theme set by
 * bindData and a logged-in user.
 */
package com.norvavel.ule.lifepay.scenery;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetSceneryDetailService;
import com.norvavel.ule.common.travel.domain.SceneryDetailModle;
import com.norvavel.ule.common.travel.domain.SceneryImageInfo;
import com.norvavel.ule.common.travel.domain.SceneryPolicyInfo;
import com.norvavel.ule.common.travel.domain.SceneryThemeInfo;
import com.norvavel.ule.common.travel.domain.SceneryTicketInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.NearPostActivity;
import com.norvavel.ule.lifepay.flightbooking.BNavigatorActivity;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.HotelViewPagerActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.scenery.adapter.SceneryDetailAdapter;
import com.norvavel.ule.lifepay.scenery.adapter.TicketInfo;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;

/**
 * 景点门票详情
 * 
 */
public class SceneryDetailActivity extends BaseActivity implements OnClickListener{

	private int screenWidth, screenHeight;
	/**
	 * Static handle to the most recent instance, set in onCreate and cleared in onDestroy.
	 */
	public static BaseActivity sceneryDetailAc;
	private TitleBar titlebar;
	private RelativeLayout scenery_pic_layout, scenery_instruction_layout,
			scenery_address_layout,scenery_notice_layout;
	private ImageViewEx scenery_pic;
	private TextView scenery_pic_num, scenery_level, scenery_address,scenery_distance;
	private ListView scenery_listview;
	private String sceneryId;
	private String sceneryDistance="";//获取的距离
	private SceneryDetailAdapter adapter;
	/**
	 * Raw tickets from the response; getTicketInfos turns each one into a TicketInfo in mListData
	 * for the adapter.
	 */
	private ArrayList<SceneryTicketInfo> ticketList = new ArrayList<SceneryTicketInfo>();//接口返回的原始数据
	private ArrayList<SceneryImageInfo> imagelist = new ArrayList<SceneryImageInfo>();
	private ArrayList<TicketInfo> mListData = new ArrayList<TicketInfo>();
	private DetailPopupWindow detailPop;
	/**
	 * Policy whose popup is open; set by sceneryListener before showPopWindow, read by
	 * popListener.
	 */
	private SceneryPolicyInfo popPolicyInfo = null;
	private SceneryThemeInfo theme=null;
	private double latitude,longitude;
	/**
	 * Becomes true only when both coordinates in the response parse; the address click needs it.
	 */
	private boolean hasLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_scenery_detail);
		sceneryDetailAc=this;

		initDatas();

		screenWidth =getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		titlebar=requestTitleBar();
		
		findViews();
		getData();
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still refers to this instance, so a newer instance's handle
		// is kept.
		if (sceneryDetailAc == this) {
			sceneryDetailAc = null;
		}
		super.onDestroy();
	}

	private void findViews() {
		scenery_listview = (ListView) findViewById(R.id.scenery_listview);

		// Header and footer are added as non-selectable; their inner layouts handle their own
		// clicks through onClick.
		scenery_listview.addHeaderView(buildHeader(),null,false);
		scenery_listview.addFooterView(buildFooter(),null,false);
	}
	
	private View buildHeader(){
		View header = LayoutInflater.from(this).inflate(R.layout.ulife_activity_scenery_detail_top, null);
		scenery_pic_layout=(RelativeLayout)header.findViewById(R.id.scenery_pic_layout);
		scenery_pic_layout.setOnClickListener(this);
		scenery_pic = (ImageViewEx) header.findViewById(R.id.scenery_pic);
		scenery_pic_num = (TextView) header.findViewById(R.id.scenery_pic_num);
		scenery_instruction_layout = (RelativeLayout) header.findViewById(R.id.scenery_instruction_layout);
		scenery_instruction_layout.setOnClickListener(this);
		scenery_level = (TextView) header.findViewById(R.id.scenery_level);
		scenery_distance=(TextView) header.findViewById(R.id.scenery_distance);//距离
		scenery_address_layout = (RelativeLayout) header.findViewById(R.id.scenery_address_layout);
		scenery_address = (TextView) header.findViewById(R.id.scenery_address);
		scenery_address_layout.setOnClickListener(this);
		return header;
		
	}
	private View buildFooter(){
		View footer =LayoutInflater.from(this).inflate(R.layout.ulife_activity_scenery_detail_foot, null);
		scenery_notice_layout = (RelativeLayout) footer.findViewById(R.id.scenery_notice_layout);
		scenery_notice_layout.setOnClickListener(this);
		return footer;
	}

	private void initDatas() {
		sceneryId = getIntent().getExtras().getString("scenery_id");//景点id
		System.out.println("sceneryId==" + sceneryId);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scenery_pic_layout) {
			goViewPager();
		} else if (v.getId() == R.id.scenery_instruction_layout) {
			Bundle bun = new Bundle();
			bun.putString("scenery_id", sceneryId);
			goActy(SceneryInstructionActivity.class, bun);
		} else if (v.getId() == R.id.scenery_address_layout) {
			if (hasLocation) {
				launchNavigator(latitude, longitude);
			}
		} else if (v.getId() == R.id.scenery_notice_layout) {
			Bundle nbun = new Bundle();
			nbun.putString("scenery_id", sceneryId);
			goActy(SceneryNoticeActivity.class, nbun);
		}
	}

	private void goViewPager() {
		Bundle pbun = new Bundle();
		pbun.putString("viewpage_image_type", "scenery");
		pbun.putSerializable("image_list", imagelist);
		goActy(HotelViewPagerActivity.class, pbun);
	}

	// 网络请求数据
	private void getData() {
		// The request sends the scenery id and the app's current latitude/longitude, which the
		// response's distance field presumably relates to.
		AsyncGetSceneryDetailService ser = new AsyncGetSceneryDetailService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), sceneryId,
				"", app.latitude, app.longitude);
		ser.setGetSceneryDetailServiceLinstener(new AsyncGetSceneryDetailService.GetSceneryDetailServiceLinstener() {

					// Success stops the loading indicator and binds data only for return code
					// "0000". Other codes and a null item leave the page empty.
					@Override
					public void Success(httptaskresult result,
							SceneryDetailModle item) {
						app.endLoading();
						if ( item != null) {
							if (item.returnCode.equals("0000")) {
								bindData(item);
							}
						}
					}

					@Override
					public void Start(httptaskresult taskinfo) {
						app.startLoading(SceneryDetailActivity.this);
					}

					@Override
					public void Failure(httptaskresult taskinfo) {
						app.endLoading();
					}
				});
		// Exceptions thrown while starting the request are only printed.
		try {
			ser.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the page from a successful response. It must run before any ticket-row click, because
	 * the listeners read theme and the adapter built here.
	 */
	private void bindData(final SceneryDetailModle item) {
		String province=item.province;
		String city=item.city;
		
		System.out.println("province="+province);
		System.out.println("city="+city);
		theme = item.theme;// 主题
		System.out.println("themeId===1=="+theme.themeId);
		System.out.println("themeName===1=="+theme.themeName);
		imagelist = item.imagelist;
		ticketList = item.ticketList;
		// A missing or malformed lat/lon makes parseDouble throw a NullPointerException or
		// NumberFormatException (both RuntimeExceptions), which turns the address link into a
		// no-op.
		try {
			longitude = Double.parseDouble(item.lon);
			latitude =Double.parseDouble(item.lat);
			hasLocation = true;
		} catch (RuntimeException e) {
			hasLocation = false;
		}
		// Appends to mListData; the new adapter is then built over that same list.
		getTicketInfos(ticketList);
		adapter = new SceneryDetailAdapter(this, mListData, sceneryListener);
		scenery_listview.setAdapter(adapter);
		
		titlebar.setTitle(item.sceneryName+"");//景点名称
		if (!ValueUtils.isListEmpty(imagelist)) {
			scenery_pic.SetRemoteImgUrl(imagelist.get(0).imagePath, imagataskbase.ImageType.O);// 景点大图
		}
		scenery_pic_num.setText(item.imagelist.size() + "");//图片数量
		scenery_level.setText(item.grade+"");
		scenery_address.setText(item.address+"");
		sceneryDistance=item.distance;
		System.out.println("sceneryDistance=="+sceneryDistance);
		System.out.println("item.distance=="+item.distance);
		// "-1", "-2" and empty distances are hidden; INVISIBLE keeps the row's space.
		if("-1".equals(sceneryDistance)||"-2".equals(sceneryDistance)||ValueUtils.isStrEmpty(sceneryDistance)){
			scenery_distance.setVisibility(View.INVISIBLE);
		}else{
			scenery_distance.setVisibility(View.VISIBLE);
			scenery_distance.setText(sceneryDistance+"公里");
		}
		
		//判断没有门票的情况
		if(ValueUtils.isListEmpty(ticketList)){
			final SceneryNotBuyDialog stopBuyDialog=new SceneryNotBuyDialog(SceneryDetailActivity.this, "该景点门票已暂停售卖，", "回去看看其他景点");
			stopBuyDialog.setIClickButtonListener(new SceneryNotBuyDialog.NotBuyButtonListener() {
				
				@Override
				public void clickOk() {
					stopBuyDialog.dismiss();
				}
				
				@Override
				public void clickCancel() {
					stopBuyDialog.dismiss();
				}
			});
			// The dialog is skipped if the response arrives after the activity has started
			// finishing, since a window cannot be shown for it then.
			if(!isFinishing()){
				stopBuyDialog.show();	
			}
		}
		
	}

	/**
	 * Row views carry their list position as an Integer tag, which is passed to adapter.getItem.
	 */
	OnClickListener sceneryListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.policy_detail) {// 政策详情
				int detailPosition = (Integer) v.getTag();
				SceneryPolicyInfo spi=(SceneryPolicyInfo) adapter.getItem(detailPosition);
				System.out.println("detailPosition=="+detailPosition);
				System.out.println("policyName=="+spi.policyName);
				popPolicyInfo=spi;
				showPopWindow( spi.tcPrice, sceneryId,spi.policyId,spi.pMode);
			} else if (v.getId() == R.id.policy_book_layout) {// 跳下单页
				int bookPosition = (Integer) v.getTag();
				System.out.println("bookPosition=="+bookPosition);
				SceneryPolicyInfo spi=(SceneryPolicyInfo) adapter.getItem(bookPosition);
				if (isLogin()) {
					Bundle bun = new Bundle();
					bun.putSerializable("scenery_policy_ifo", spi);
					bun.putString("scenery_theme_id", theme.themeId);
					bun.putString("scenery_theme_name", theme.themeName);
					goActy(SceneryOrderActivity.class, bun);
				}
			}
		}
	};
	
	/**
	 * 选择日期-->展示pop
	 */
	private void showPopWindow(String price,String sceneryId,String policyId,String pMode) {
		detailPop = new DetailPopupWindow(SceneryDetailActivity.this,
				popListener, screenHeight, price, sceneryId, policyId,pMode);
		detailPop.showAtLocation((View) findViewById(R.id.scenery_detail_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	OnClickListener popListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed even when isLogin fails and no order page opens.
			detailPop.dismiss();
			if (isLogin()) {
				Bundle bun = new Bundle();
				bun.putSerializable("scenery_policy_ifo", popPolicyInfo);
				System.out.println("themeId===3=="+theme.themeId);
				System.out.println("themeName===3=="+theme.themeName);
				bun.putString("scenery_theme_id", theme.themeId);
				bun.putString("scenery_theme_name", theme.themeName);
				goActy(SceneryOrderActivity.class,bun);
			}	
		}
	};
	
	/**
	 * Adds one TicketInfo per ticket to mListData, pairing the ticket name with its policy list,
	 * and returns that same list.
	 */
	private ArrayList<TicketInfo> getTicketInfos(ArrayList<SceneryTicketInfo> tic) {
		for (int i = 0; i < tic.size(); i++) {
			TicketInfo ti=new TicketInfo(tic.get(i).ticketName, tic.get(i).policyList);	
			mListData.add(ti);
		}
		return mListData;
	}
	
	/**
	 * 发起百度导航
	 * @param slat 终点纬度
	 * @param slon 终点经度
	 */
	
	private void launchNavigator(double slat, double slon) {
		// Both the app's current position and the destination are converted with toGcj02 before
		// they become GCJ02 navigation points.
		double[] start = NearPostActivity.toGcj02(app.lati, app.longi);
		double[] end = NearPostActivity.toGcj02(slat, slon);
		// BNaviPoint receives index 1 of the converted array first and index 0 second.
		BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null", BNaviPoint.CoordinateType.GCJ02);
		BNaviPoint endPoint = new BNaviPoint(end[1], end[0], " ", BNaviPoint.CoordinateType.GCJ02);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(SceneryDetailActivity.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {

					}
				});
	}
	
	

}

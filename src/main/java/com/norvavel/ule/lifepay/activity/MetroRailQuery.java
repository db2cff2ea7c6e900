/*
 * Shows a zoomable metro map image for a chosen city and a popup grid of the cities the server
 * offers. onCreate binds the views and builds the popup adapter, then calls getData for the city
 * list. If app.postSdkCity is empty, it immediately shows the default city name and loads the
 * default image. Otherwise setNameData loads the map of the list entry whose name matches that
 * city. Every image load, whether at start or from a grid pick, goes through the one shared
 * imageLoadingListener. That listener swaps in a fresh GestureImageView under rootView for each
 * load.
 */
package com.norvavel.ule.lifepay.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetAllMetroService;
import com.norvavel.ule.common.travel.domain.MetroPicInfo;
import com.norvavel.ule.common.travel.domain.MetroPicModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.gesture.GestureImageView;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;

/**
 * @comment 地铁轨道查询类
 * 
 */
public class MetroRailQuery extends BaseActivity{
	private static String METRO_DIR;
	/** 标题栏组件 **/
	private TitleBar titlebar;
	/** 选择城市下拉列表 UI **/
	private TextView metro_choose_city;
	/** 当前城市名 **/
	private TextView metro_curcity;
	/**
	 * Default map and city, shown only when app.postSdkCity is empty; a grid pick overwrites both.
	 */
	private String imageUrl = "http://pic.mall.example/item/user_0102/desc20150309/5662a8c02342fb94_-1x-1.jpg";
	private String city_name = "上海市";
	private String link = "";
	/**
	 * Replaced by the server list on success; its positions line up with nameDatas.
	 */
	public ArrayList<MetroPicInfo> data = new ArrayList<MetroPicInfo>();
	private DisplayMetrics dm;// 获得窗口相关数据
	private int screenWidth;// 获得屏幕宽度
	private PopupWindow pop; // 弹出窗体
	private ArrayList<String> nameDatas = new ArrayList<String>();  // 列表名称集合 
	private LinearLayout rootView;
	// 布局文件读入工具
	private LayoutInflater layoutInflater = null;
	private GestureImageView gestImageViewEx;
	ArrayAdapter<String> adapter;
	private Bitmap bitmap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ulife_activity_metrorailquery);
		this.layoutInflater = LayoutInflater.from(this);
		this.titlebar = this.requestTitleBar();
		this.titlebar.setTitle("地铁轨道查询");
		dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		findViews();
		initPopWindow();
		getData();
		// With no postSdkCity the default map loads at once, without waiting for the city list.
		if(!ValueUtils.isStrNotEmpty(app.postSdkCity)){
			metro_curcity.setText(city_name);
			ImageLoader.getInstance().loadImage(imageUrl,app.option,imageLoadingListener);
		}
	}
	
    /**
     * For each load, onLoadingStarted removes and recycles the previous GestureImageView, then
     * inflates a new one and adds it to rootView. onLoadingComplete then puts the bitmap into
     * whichever view is current.
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			app.startLoading(MetroRailQuery.this);
			// Null only before the first load starts.
			if(gestImageViewEx!=null){
				rootView.removeView(gestImageViewEx);
				gestImageViewEx.recycle();
			}
			gestImageViewEx=(GestureImageView)layoutInflater.inflate(R.layout.ulife_activity_metrorailquery_imageview_layout, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rootView.addView(gestImageViewEx,layoutParams);
		}
		
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			app.endLoading();
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			app.endLoading();
			int h=loadedImage. getHeight();
			int w=loadedImage.getWidth();
			gestImageViewEx.setImageBitmap(loadedImage);
		}
		
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			app.endLoading();
		}
	};
	
	
	/**
	 * 获取视图组件句柄
	 */
	private void findViews()
	{
		rootView = (LinearLayout)findViewById(R.id.root_view);
		metro_curcity = (TextView)findViewById(R.id.metro_curcity);
		metro_choose_city = (TextView)findViewById(R.id.metro_choose_city);
		metro_choose_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The 10-pixel subtraction makes the popup start slightly above the label's bottom
				// edge.
				pop.showAtLocation(v, Gravity.TOP, 0,
						location[1] + v.getHeight() - 10);
			}
		});
	}
	
	/**
	 * 获取地铁轨道图信息
	 */
	public void getData(){
		AsyncGetAllMetroService service = new AsyncGetAllMetroService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson());
		service.setGetAllMetroServiceListener(new AsyncGetAllMetroService.QueryGetAllMetroServiceListener() {
			
			@Override
			public void Success(httptaskresult result, MetroPicModle item) {
				app.endLoading();
				// Guards against a null reply; any code other than "0000" is silently ignored and
				// leaves the grid empty.
				if(item!=null&&item.returnCode.equals("0000")){
					data=item.data;
					setNameData(item);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(MetroRailQuery.this);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Appends each city name and never clears the list. When postSdkCity is set, a city matches if
     * either name is a prefix of the other. For example, a postSdkCity of "AB" matches a list
     * entry "A", and it would also match an entry "ABC". Every match starts its own load, and the
     * label shows postSdkCity rather than the list name.
     */
    private void setNameData(MetroPicModle item) {
        for (MetroPicInfo i : item.data) {
            nameDatas.add(i.city);
            //设置初始地图
            if(ValueUtils.isStrNotEmpty(app.postSdkCity)&&(i.city.startsWith(app.postSdkCity)||app.postSdkCity.startsWith(i.city))){
            	ImageLoader.getInstance().loadImage(i.link,app.option,imageLoadingListener);
            	metro_curcity.setText(app.postSdkCity);
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 地铁省市列表
     */
    private void initPopWindow(){
		GridView view = new GridView(this);
		view.setBackgroundColor(Color.WHITE);
		view.setNumColumns(4);
		view.setVerticalSpacing(15);
		view.setHorizontalSpacing(5);
		view.setBackgroundResource(R.drawable.ulife_post_pop_bg);
		adapter = new ArrayAdapter<String>(this, R.layout.ulife_lgs_textview, nameDatas);
		view.setAdapter(adapter);
		// 给GridView添加item点击事件
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() { 	
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes data as well, since setNameData appended names in the order of
				// item.data.
				imageUrl = data.get(position).link;
				city_name = nameDatas.get(position);
				// The label gets a suffix appended to the list name, while city_name keeps the
				// bare name.
				metro_curcity.setText(city_name+"市");
				System.out.println("city_name=="+city_name);
				System.out.println("imageUrl=="+imageUrl);
				ImageLoader.getInstance().loadImage(imageUrl,app.option,imageLoadingListener);
				pop.dismiss();
			}
		});
		// Same sizing as in LogisticsHomeActivity: screen width less 30dp, and 200dp tall.
		pop = new PopupWindow(view, (int)(dm.widthPixels -30 * dm.density), (int) (200 * dm.density));
		pop.setBackgroundDrawable(new BitmapDrawable());//设置后点击返回键或者点击pop之外的区域pop才能消失
		pop.setOutsideTouchable(true);// 设置点击popupwindow外屏幕其他地方消失
		pop.setFocusable(true);// 获取焦点
    }

	@Override
	public String getName() {
		return null;
	}
}

/*
 * Lets the user type a tracking number, pick a courier from a popup grid and open
 * LogisticsDetailActivity with both. onCreate binds the views, builds the popup and its adapter,
 * and then requests the courier list from AsyncIndexFeaturedGetService. A successful reply fills
 * both data and nameDatas in the same order, so a grid position picks the matching entry in each.
 * Picking a courier stores its attribute1 in lgId. The query button later sends lgId with the
 * trimmed number as the LGID and PACKAGE extras.
 */
package com.norvavel.ule.lifepay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

import java.util.ArrayList;

public class LogisticsHomeActivity extends BaseActivity implements View.OnClickListener{
	private EditText lgs_number;// 快递单号
	private TextView lgs_name;//快递名
	private ImageView lgs_category;//快递公司选择图标
	private Button lgs_query;//快递查询按钮
	private DisplayMetrics dm;
	private PopupWindow pop; // 弹出窗体
	/**
	 * Backing list of the grid adapter; names are only ever appended, in the same order as
	 * data.indexInfo.
	 */
	private ArrayList<String> nameDatas = new ArrayList<String>();  // 列表名称集合 
	ArrayAdapter<String> adapter;
	/**
	 * Last successful courier-list reply; it stays null until the service succeeds with code
	 * "0000".
	 */
	private IndexFeatureInfo data;
	private int popTop;
	/**
	 * Stays empty until a courier is picked in the grid.
	 */
	private String lgId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_logistics_home);
		dm = this.getResources().getDisplayMetrics();
		initTitleBar();
		initView();
		// Must run before getIndex, because the reply callback calls adapter.notifyDataSetChanged
		// and the adapter is created here.
		initPopWindow();
		getIndex();
	}
	
	/**
	 * Appends without clearing, so a second successful reply would list every courier twice.
	 */
	private void setNameData(IndexFeatureInfo item){
		for(IndexItemInfo i:item.indexInfo){
			nameDatas.add(i.title);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取快递公司列表
	 */
	private void getIndex(){
		AsyncIndexFeaturedGetService bigIndexService = new AsyncIndexFeaturedGetService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.config.LOGISTICS_KEY, "", "", "");
		bigIndexService.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, IndexFeatureInfo item) {
				app.endLoading();
				// Only "0000" counts as success; any other code shows the server's message and
				// leaves the grid empty.
				if(item.returnCode.equals("0000")){
					data=item;
					setNameData(item);
				}else{
					app.openToast(LogisticsHomeActivity.this, item.returnMessage);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(LogisticsHomeActivity.this);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			bigIndexService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initPopWindow(){
		int padding = (int) (8 * dm.density);//8dp转换为像素
		GridView view = new GridView(this);
		view.setBackgroundColor(Color.WHITE);
		view.setNumColumns(4);
		view.setVerticalSpacing(15);
		view.setBackgroundResource(R.drawable.ulife_post_pop_bg);
		adapter = new ArrayAdapter<String>(this, R.layout.ulife_lgs_textview, nameDatas);
		view.setAdapter(adapter);
		// 给GridView添加item点击事件
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() { 	
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position is valid for data.indexInfo because setNameData added the names in that
				// list's order.
				lgId=data.indexInfo.get(position).attribute1;
				lgs_name.setText(nameDatas.get(position));
				pop.dismiss();
			}
		});
		// Width is the screen width less 30dp and height is 200dp; for example, density 2 on a
		// 1080px screen gives 1020 by 400 pixels.
		pop = new PopupWindow(view, (int)(dm.widthPixels -30 * dm.density), (int) (200 * dm.density));
		pop.setBackgroundDrawable(new BitmapDrawable());//设置后点击返回键或者点击pop之外的区域pop才能消失
		pop.setOutsideTouchable(true);// 设置点击popupwindow外屏幕其他地方消失
		pop.setFocusable(true);// 获取焦点
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Restores the icon that onClick switched when the popup was opened.
				lgs_category.setImageResource(R.drawable.ulife_lvtr_button_01);
			}
		});
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		lgs_number = (EditText) findViewById(R.id.lgs_number);
		lgs_name = (TextView) findViewById(R.id.lgs_name);
		lgs_category= (ImageView) findViewById(R.id.lgs_category);
		lgs_query= (Button) findViewById(R.id.lgs_query);
		lgs_category.setOnClickListener(this);
		lgs_query.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {

		TitleBar bar = requestTitleBar();
		bar.setTitle("快递查询");
	}

	@Override
	public String getName() {
		return "LOGISTIC";
	}

	/**
	 * 添加点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.lgs_category){
			// Icon stays in its open state until the dismiss listener resets it.
			lgs_category.setImageResource(R.drawable.ulife_lvtr_button_02);
            //获取Location
            int[] location = new int[2];
            v.getLocationOnScreen(location);
			// Places the popup's top edge just below the tapped icon, using its on-screen y plus
			// its height.
			pop.showAtLocation(v, Gravity.TOP, 0, location[1]+v.getHeight());
		}else if(v.getId()==R.id.lgs_query){
			// Trimming first means a number of only spaces is rejected like an empty one.
			if(lgs_number.getText().toString().trim().equals("")){
				app.openToast(this, "快递单号不能为空");
			}else if (!isLogin()) {

			} else {
				Intent il = new Intent(this, LogisticsDetailActivity.class);
				// lgId is still empty here if the user never picked a courier.
				il.putExtra("LGID", lgId);
				il.putExtra("PACKAGE", lgs_number.getText().toString().trim());
				startActivity(il);
			}
		}
	}
}

/*
 * Shows the life-service entry screen: a paged grid of service functions plus fixed shortcut
 * buttons, all backed by a UlifeConfirm object created for each view. The current city is read
 * from the "life" SharedPreferences. It is saved again when the user picks a city in the SDK or
 * accepts a location-change prompt, and each such change calls setDefaultCity and then
 * getCityBusiness. The city-business callback keeps only the functions the server reports as open
 * and rebuilds the pages. Login is lazy: becoming visible, or tapping before the login callback
 * has set islogin, starts doLogin instead of the action.
 */
package com.meldabex.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;
import com.meldabex.login.LoginEntity;
import com.alvilix.location.service.LocationService;
import com.alvilix.ui.indicator.LinePageIndicator;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.ule.domain.CityBusinessHRModle;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.util.ArrayList;
import java.util.List;

/**
 * func_name, func_id and func_image are parallel arrays sharing one index. That index is stored in
 * each LifeFunctionEntity and later chosen by the switch in callFunction, so reordering one array
 * means reordering all three and the switch.
 */
public class LifeFregment extends Fragment implements View.OnClickListener {

	/**
	 * Holds one inflated page view per eight visible functions. It is reused across rebuilds and
	 * emptied by init_function_viewpager.
	 */
	private LifeFunctionPageAdapter mPageAdapter = new LifeFunctionPageAdapter();

	private TextView tvCityName;

	private ViewPager vpFunction;

	private LinePageIndicator mIndicator;

	private LocationService locationService;

	// 生活服务SDK
	private UlifeConfirm mOrderConfirm = null;
	
	// sharedPrefreences
	private SharedPreferences life_prefreences;

	/**
	 * Set to true only by the SDK login-success callback and never reset here. It gates every
	 * function and shortcut except city selection.
	 */
	private boolean islogin = false;

	// 城市业务请求失败后是否已重试
	private boolean cityRetried = false;
	
	// 当前城市记录
	private LifeLocationEntity location = new LifeLocationEntity();
	
	// 功能名字
	private String[] func_name = new String[] { "手机充值", "固话费", "水费", "电费", "燃气费",
			"有线电视", "机票", "酒店", "车险", "快递查询", "轨道交通", "天气情况", "附近邮局", "商品分类" };

	// 功能ID号
	private String[] func_id = new String[] { "RECHARGE", "PHONE", "WATER",
			"ELECTRIC", "GAS", "TV", "FLIGHT", "HOTEL", "CARINSURANCE",
			"LOGISTIC", "METRO", "WEATHER", "POSTOFFICE", "SHOPPING" };

	// 功能按钮图片
	private int[] func_image = new int[] { 
			R.drawable.life_classify_01,
			R.drawable.life_classify_02,
			R.drawable.life_classify_03,
			R.drawable.life_classify_04,
			R.drawable.life_classify_05,
			R.drawable.life_classify_06,
			R.drawable.life_classify_07, 
			R.drawable.life_classify_08,
			R.drawable.life_classify_09,
			R.drawable.life_classify_10,
			R.drawable.life_classify_11,
			R.drawable.life_classify_12,
			R.drawable.life_classify_13,
			R.drawable.life_classify_14};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fregment_life, container,
				false);

		tvCityName = (TextView) v.findViewById(R.id.life_city_name);
		vpFunction = (ViewPager) v.findViewById(R.id.life_function_pager);
		mIndicator = (LinePageIndicator) v.findViewById(R.id.life_function_indicator);

		// 选择城市按钮
		v.findViewById(R.id.life_select_city).setOnClickListener(this);
		// 我的订单
		v.findViewById(R.id.life_function_order).setOnClickListener(this);
		// 优惠劵
		v.findViewById(R.id.life_function_coupon).setOnClickListener(this);
		// 收货地址
		v.findViewById(R.id.life_function_address).setOnClickListener(this);
		// 特色土特产品
		v.findViewById(R.id.life_function_csts).setOnClickListener(this);
		// 广覆盖普惠
		v.findViewById(R.id.life_function_gdmp).setOnClickListener(this);
		// 鱼粮农品
		v.findViewById(R.id.life_function_ylnp).setOnClickListener(this);
		// 天天天猫
		v.findViewById(R.id.life_function_tttm).setOnClickListener(this);
		// 关注中国邮政公众号
		v.findViewById(R.id.life_function_weixin).setOnClickListener(this);

		// 获取SharePrefrences
		life_prefreences = this.getActivity().getSharedPreferences("life", Activity.MODE_PRIVATE);
		// Fills location before the city label is set and before any SDK call reads state, city or
		// region.
		location.loadPreferences(life_prefreences);

		BaseApplication appContext = (BaseApplication) getActivity().getApplicationContext();

		appContext.getLoginEntity();

		// 生活服务类
		mOrderConfirm = new UlifeConfirm(this.getActivity());
		// 设置登录通知接口
		mOrderConfirm.setloginServiceLinstener(new UlifeConfirm.LoginServiceLinstener() {

			@Override
			public void Success(UleLifePayUserViewModle item) {
				islogin = true;
			}

			@Override
			public void Failure() {
				Toast.makeText(getActivity(), "登陆生活服务失败", Toast.LENGTH_SHORT)
						.show();
			}

		});
		// 设置城市接口通知
		mOrderConfirm.setCityLinstener(new UlifeConfirm.CityServiceLinstener() {
			@Override
			public void Success(CityBusinessHRModle item) {
				// Clearing the flag after a success gives a later failure its one retry again.
				cityRetried = false;
				List<LifeFunctionEntity> functions = new ArrayList<LifeFunctionEntity>();
				// The outer loop runs over the local arrays, so display order follows func_id
				// rather than server order. For example, if businessList has RECHARGE flagged "1"
				// and WATER flagged "0", only index 0 is kept. businessKind is matched without
				// regard to case.
				for (int i = 0; i < func_name.length; ++i) {
					for (CityBusinessHRModle.CityBusinessItem s : item.businessList) {
						if (s.flag.equals("1")
								&& func_id[i].equalsIgnoreCase(s.businessKind)) {
							// Passing i keeps the original array index, so a tap still reaches the
							// right switch case after filtering has shifted positions.
							LifeFunctionEntity entity = new LifeFunctionEntity(
									func_id[i], func_name[i], func_image[i], i);
							functions.add(entity);
						}
					}
				}
				init_function_viewpager(functions);
			}

			@Override
			public void Failure() {
				Toast.makeText(getActivity(),"调城市支持业务接口失败", Toast.LENGTH_SHORT)
						.show();
				// Failure reissues the same request once; further failures only show the toast
				// until a request succeeds.
				if (!cityRetried) {
					cityRetried = true;
					mOrderConfirm.getCityBusiness(location.state,
							location.city, location.region);
				}
			}
		});
		// 设置选择城市通知接口
		mOrderConfirm
				.setSelectCityServiceLinstener(new UlifeConfirm.SelectCityServiceLinstener() {

					@Override
					public void SelcetCity(String city, String state,
							String region) {
						// 记录城市
						LifeLocationEntity newloc = new LifeLocationEntity(state, city, region);
						// The whole entity is replaced and saved at once, so the prefs and the
						// label show the same state, city and region.
						location = newloc;
						location.savePreferences(life_prefreences);
						// 显示在TextView中
						tvCityName.setText(location.city);
						// 设置SDK为默认城市
						mOrderConfirm.setDefaultCity(location.city,
								location.state);
						// 向服务器请求开通的业务
						mOrderConfirm.getCityBusiness(location.state,
								location.city, location.region);
					}

				});

		appContext.location_ok = true;
		tvCityName.setText(location.city);

		// The adapter starts empty; pages appear only after a city-business success calls
		// init_function_viewpager.
		vpFunction.setAdapter(mPageAdapter);
		mIndicator.setViewPager(vpFunction);

		return v;
	}

	// 百度地图接口类，监听位置更改
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Drops null results and server errors. A result without a city is ignored as well, so
			// the stored city stays.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) 
			{
				if (location.getCity() != null) {
					final LifeLocationEntity newloc = new LifeLocationEntity(location.getProvince(), location.getCity(),
							location.getDistrict());
					// 与保存在SharePrefreences中的城市是否一样
					if (!newloc.city.equals(LifeFregment.this.location.city) && LifeFregment.this.location.first) {
						LifeFregment.this.location.first = false;
						// The negative button has no listener, so declining only dismisses the
						// dialog and keeps the stored city.
						new AlertDialog.Builder(getActivity())
								.setTitle("")
								.setMessage("当前城市已变更到" + newloc.city + ",是否切换？")
								.setNegativeButton("否", null)
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// 更换当前的城市
										LifeFregment.this.location = newloc;
										LifeFregment.this.location.savePreferences(life_prefreences);
										// 显示在TextView中
										tvCityName.setText(LifeFregment.this.location.city);
										// 设置SDK为默认城市
										mOrderConfirm.setDefaultCity(LifeFregment.this.location.city, LifeFregment.this.location.state);
										// 向服务器请求开通的业务
										mOrderConfirm.getCityBusiness(LifeFregment.this.location.state, LifeFregment.this.location.city,
												LifeFregment.this.location.region);
									}
								}).show();
					}
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();

		locationService = ((BaseApplication) getActivity()
				.getApplicationContext()).locationService;

		// The listener is registered before start so the first fix is delivered.
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getOption());
		locationService.start();
	}

	@Override
	public void onStop() {
		// 取消监听 SDK
		locationService.unregisterListener(mListener);
		// Paired with start in onStart, so location prompts can only appear while the fragment is
		// started.
		locationService.stop();

		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// onCreateView makes a new UlifeConfirm each time, so the one of this view stops taking city picks
		mOrderConfirm.destroy();
		super.onDestroyView();
	}

	// 初始化功能点列表
	public void init_function_viewpager(List<LifeFunctionEntity> functions) {
		// Detaching the adapter before clearing it, and reattaching it afterwards, makes the pager
		// re-read the page count instead of using stale pages.
		vpFunction.setAdapter(null);
		mPageAdapter.clear();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Ceiling division by eight: 14 functions give (14+7)/8 = 2 pages, 8 give 1, and 0 give
		// none, which leaves the pager empty.
		int pagecount = (functions.size() + 7) / 8;
		for (int i = 0; i < pagecount; ++i) {
			View page = inflater.inflate(R.layout.life_function_page_layout,
					null);
			mPageAdapter.add(page);

			final GridView function_grid = (GridView) page
					.findViewById(R.id.life_function_gridview);

			// Each page's adapter gets the full list with a start of i*8 and a size of 8; for 14
			// functions, page 1 starts at entry 8.
			LifeFunctionAdapter function_adapter = new LifeFunctionAdapter(
					getActivity(), functions, i * 8, 8);
			function_grid.setAdapter(function_adapter);

			function_grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Reads the item from this page's own grid adapter, so position is
							// relative to the page; a null item is skipped.
							LifeFunctionEntity entity = (LifeFunctionEntity) function_grid
									.getAdapter().getItem(position);
							if (entity != null) {
								callFunction(entity.index);
							}
						}
					});
		}
		vpFunction.setAdapter(mPageAdapter);
		// Tells the indicator to redraw for the new page count.
		mIndicator.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The null check covers calls made before onCreateView has created mOrderConfirm. While
		// not logged in, every time the fragment becomes visible it re-requests the city's
		// businesses and login.
		if (!islogin && isVisibleToUser && mOrderConfirm != null) {
			BaseApplication appContext = (BaseApplication) getActivity()
					.getApplicationContext();

			// 当我们进入到这个界面的时候，登录
			LoginEntity loginEntity = appContext.getLoginEntity();

			// 设置默认城市
			mOrderConfirm.setDefaultCity(location.city, location.state);
			// 向服务器请求开通的业务
			mOrderConfirm.getCityBusiness(location.state,
					location.city, location.region);

			// The result arrives only through the login listener, which sets islogin on success.
			mOrderConfirm.doLogin(loginEntity.psncode, loginEntity.idnum,
					loginEntity.phone, loginEntity.psnname);
		}
	}

	// 功能调用
	public void callFunction(int index) {
		// While not logged in, a tap only starts login and shows a toast; the chosen function does
		// not run, and the user must tap again after login succeeds.
		if (islogin == false) {
			BaseApplication appContext = (BaseApplication) getActivity()
					.getApplicationContext();

			LoginEntity loginEntity = appContext.getLoginEntity();

			mOrderConfirm.doLogin(loginEntity.psncode, loginEntity.idnum,
					loginEntity.phone, loginEntity.psnname);

			Toast.makeText(getActivity(), "正在连接生活服务器...", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Case numbers are positions in the func_* arrays, so 0 matches RECHARGE, 1 PHONE, and
			// so on.
			switch (index) {
			case 0:
				// 手机充值
				mOrderConfirm.mobile();
				break;
			case 1:
				// 固话费
				mOrderConfirm.phone();
				break;
			case 2:
				// 水费
				mOrderConfirm.water();
				break;
			case 3:
				// 电费
				mOrderConfirm.elec();
				break;
			case 4:
				// 燃气费
				mOrderConfirm.gas();
				break;
			case 5:
				// 有线电视
				mOrderConfirm.tv();
				break;
			case 6:
				// 机票
				mOrderConfirm.flight();
				break;
			case 7:
				// 酒店
				mOrderConfirm.hotel();
				break;
			case 8:
				// 车险
				mOrderConfirm.carinsruance();
				break;
			case 9:
				// 快递查询
				mOrderConfirm.logistic();
				break;
			case 10:
				// 轨道交通
				mOrderConfirm.trafic();
				break;
			case 12:
				// 附近邮局
				mOrderConfirm.postoffice();
				break;
			case 13:
				// 商品分类
				mOrderConfirm.catalog();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// City selection is the only action that works before login.
		if (v.getId() == R.id.life_select_city) {
			mOrderConfirm.selectCity();
		} else if (islogin == false) {
			BaseApplication appContext = (BaseApplication) getActivity()
					.getApplicationContext();

			LoginEntity loginEntity = appContext.getLoginEntity();

			mOrderConfirm.doLogin(loginEntity.psncode, loginEntity.idnum,
					loginEntity.phone, loginEntity.psnname);

			Toast.makeText(getActivity(), "正在连接生活服务器...", Toast.LENGTH_SHORT)
					.show();
		} else {
			switch (v.getId()) {
			// This shortcut opens a local activity rather than an SDK page, yet it is still behind
			// the login check above.
			case R.id.life_function_weixin:
				Intent intent = new Intent(getActivity(),
						LifeAboutActivity.class);
				this.getActivity().startActivity(intent);
				break;
			case R.id.life_function_order:
				// 订单中心
				mOrderConfirm.myorder();
				break;
			case R.id.life_function_coupon:
				// 优惠券中心
				mOrderConfirm.coupon();
				break;
			case R.id.life_function_address:
				// 地址
				mOrderConfirm.address();
				break;
			case R.id.life_function_csts:
				// 特色土特产品
				mOrderConfirm.characteristic();
				break;
			case R.id.life_function_gdmp:
				// 广覆盖普惠
				mOrderConfirm.scenery();
				break;
			case R.id.life_function_ylnp:
				// 鱼粮农品
				mOrderConfirm.farmgood();
				break;
			case R.id.life_function_tttm:
				// 天天天猫
				mOrderConfirm.sale();
				break;
			}
		}
	}
}

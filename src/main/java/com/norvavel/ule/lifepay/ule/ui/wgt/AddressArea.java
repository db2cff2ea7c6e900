/*
 * Lets the user pick a province, then a city, then an area, all in one ListView whose adapter is
 * swapped at each level, and hands the finished AddressInfo back to its container. Picking an item
 * saves its id and name into mAddressInfo and loads the next level. Each level is fetched once
 * with an async service and cached in its adapter until a parent choice changes. The chosen
 * province and city appear as header TextViews, and tapping one goes back to that level.
 * mCurrentLayout is the state every path shares: the show methods set an adapter only when it
 * matches, and failed fetches roll it back one level.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingGetCityService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetAreaService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetProvinceService;
import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.common.base.domain.AreaListViewModle;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;
import com.norvavel.ule.lifepay.ule.ui.adapter.AreaAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.CityAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.ProvinceAdapter;
import com.norvavel.ule.lifepay.ule.ui.animation.Rotate3DAnimation;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventArea;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.Map;

public class AddressArea extends BaseWgt implements android.view.View.OnClickListener , AdapterView.OnItemClickListener{

	private ListView mListView;
	private TextView mProvinceTV , mCityTV;
	
	private final String TAG="AddressArea";
	
	private PostLifeApplication uleappcontext;
	
	/**
	 * Collects the selection as it is made; setData replaces it with the caller's own object, so
	 * later picks write into that instance.
	 */
	private AddressInfo mAddressInfo = new AddressInfo();
	
	private final int ANIMATIME = 200;
	private final int ANIM3DTIME = 300 ;
	
	/**
	 * Set once an area has been picked; from then on onBackKeyDown always returns false and leaves
	 * the back key to the container.
	 */
	private boolean IsBack = false;
	
	private ProvinceAdapter mProvinceAdapter;
	
	private CityAdapter mCityAdapter;
	
	private AreaAdapter mAreaAdapter;
	
	private enum NOWLAYOUT {
		PROVINCE,
		CITYS,
		AREA
	};
	
	/**
	 * Starts at PROVINCE, so a null setData followed by a province fetch lands in showProvince
	 * with the level already matching.
	 */
	private NOWLAYOUT mCurrentLayout = NOWLAYOUT.PROVINCE;


	public AddressArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AddressArea(Context context) {
		super(context);
	}

	public AddressArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initView(Context context) {
		UleLog.debug(TAG, "initView");
		uleappcontext = PostLifeApplication.getApp(context);
		
		inflate(context , R.layout.ulife_addressarea_layout, this);
		mProvinceTV = (TextView) findViewById(R.id.aa_province);
		mCityTV = (TextView) findViewById(R.id.aa_city);
		mListView = (ListView) findViewById(R.id.aa_arealist);

		mProvinceTV.setVisibility(View.GONE);
		mCityTV.setVisibility(View.GONE);
		setHandler();
	}

	private void setHandler() {
		mProvinceTV.setOnClickListener(this);
		mCityTV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	
	}
	
	/**
	 * A null argument starts the full three-step pick; otherwise the widget opens on the area list
	 * for the given city, with both headers already filled.
	 */
	public void setData(AddressInfo data){
		UleLog.debug(TAG, "data == null" + (data == null));
		if (data == null) {
			getProvinceInfo();
		} else {
			mAddressInfo = data;
			mProvinceTV.setText(data.provinceName);
			mCityTV.setText(data.cityName);	
			mProvinceTV.setVisibility(View.VISIBLE);
			mCityTV.setVisibility(View.VISIBLE);
			// Must be set before the request, because showArea only installs the adapter when the
			// level is AREA.
			mCurrentLayout = NOWLAYOUT.AREA;
			getAreaInfo(data.cityId);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the province header goes back to the top level; the city header is also hidden
		// when the area list was showing, as it is only visible at that level.
		if(v.getId() == R.id.aa_province){
			exitAnima(mProvinceTV);
			if (mCurrentLayout == NOWLAYOUT.AREA) {
				exitAnima(mCityTV);
			}
			openProvince();
		}else if(v.getId() == R.id.aa_city){
			// Reopens the city list of the stored province, which reuses the cached adapter when
			// it was built for that same province.
			exitAnima(mCityTV);
			openCitys(mAddressInfo.provinceId);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (mCurrentLayout) {
			case PROVINCE:
				if (mProvinceAdapter != null) {
					// Each level reads the tapped row from the adapter of the current level, so
					// mCurrentLayout must match the adapter in the list.
					Province province = mProvinceAdapter.getItem(position);
					if (province != null) {
						mAddressInfo.provinceId = province.provinceId;
						mAddressInfo.provinceName = province.provinceName;
						mCurrentLayout = NOWLAYOUT.CITYS;
						openCitys(mAddressInfo.provinceId);
						mProvinceTV.setText(mAddressInfo.provinceName);
						enterAnima(mProvinceTV);
					}
				}
				break;
			case CITYS:
				if (mCityAdapter != null && mCityAdapter.getCount() >= position) {
					City city = mCityAdapter.getItem(position);
					if (city != null) {
						mAddressInfo.cityId = city.cityId;
						mAddressInfo.cityName = city.cityName;
						// Set here because openAreas only sets AREA in its cached branch; after a
						// fetch, showArea needs AREA already in place.
						mCurrentLayout = NOWLAYOUT.AREA;
						openAreas(mAddressInfo.cityId);
						mCityTV.setText(mAddressInfo.cityName);	
						enterAnima(mCityTV);
					}
				}
				break;
			case AREA:
				if (mAreaAdapter != null) {
					Area area = mAreaAdapter.getItem(position);
					if (area != null) {
						mAddressInfo.areaId = area.areaId;
						mAddressInfo.areaName = area.areaName;
						mAddressInfo.areaPostCode = mAreaAdapter.getItem(position).postCode;
						//发event  返回上一层
						backAddressInfo();
					}
				}
				break;

			default:
				break;
		}
		
	}
	
	private void backAddressInfo() {
		IsBack = true;
		UleEventArea uleEvent = new UleEventArea(mAddressInfo);
		container.alertUleEvent(uleEvent);
		container.stepBack();
	}

	@Override
	public boolean onBackKeyDown() {
		// Returning true means the key went up one level inside the widget: CITYS goes back to
		// provinces and AREA goes back to cities. At PROVINCE, or once a selection is finished,
		// false lets the container handle the key.
		if (!IsBack) {
			switch (mCurrentLayout) {
				case PROVINCE:
					return false;
				case CITYS:
					exitAnima(mProvinceTV);
					openProvince();
					return true;
				case AREA:
					exitAnima(mCityTV);
					openCitys(mAddressInfo.provinceId);
					return  true;
				default:
					break;
			}
		}
		return false;
	}
	
	private void openProvince() {
		mCurrentLayout = NOWLAYOUT.PROVINCE;
		if (mProvinceAdapter != null) {
			showProvince();
		} else {
			getProvinceInfo();
		}
		// Dropping the city adapter makes the next openCitys fetch again, even for the same
		// province.
		mCityAdapter = null;
	}

	private void openCitys(String cityId) {
		mCurrentLayout = NOWLAYOUT.CITYS;
		// The parameter holds a province id; it is compared with the province recorded on the
		// cached adapter by loadCityData, and a cache miss triggers a fetch.
		if (mCityAdapter == null || !cityId.equals(mCityAdapter.getProvince())) {
			getCityInfo(cityId);
		} else {
			showCity();
		}
		// Any area list belongs to the old city, so it is cleared and the next openAreas must
		// fetch.
		mAreaAdapter = null;
	}

	private void openAreas(String areaId) {
		// In the fetch path this does not set mCurrentLayout; callers set AREA first so the result
		// can be shown.
		if (mAreaAdapter == null || !areaId.equals(mAreaAdapter.getCity())) {
			getAreaInfo(areaId);
		} else {
			mCurrentLayout = NOWLAYOUT.AREA;
			showArea();
		}
	}

	// handle province
	
	private void loadProivceData(ProvinceListViewModle item){
		UleLog.debug(TAG, "loadProivceData");
		// drop the entry whose provinceId is "0"
		for(int i=0;i<item.provinceInfo.size();i++) {
			if("0".equals(item.provinceInfo.get(i).provinceId)) {
				item.provinceInfo.remove(i);
				break;
			}
		}
		mProvinceAdapter = new ProvinceAdapter(getContext(),0,item.provinceInfo);
		showProvince();
	}
	
	private void showProvince() {
		// A response that arrives after the user has moved to another level still builds the
		// adapter but does not replace the visible list.
		if (mCurrentLayout == NOWLAYOUT.PROVINCE) {
			mListView.setAdapter(mProvinceAdapter);
		}
	}
	
	public void getProvinceInfo() {
		final AsyncShoppingGetProvinceService service = new AsyncShoppingGetProvinceService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"newaddress" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson());
		// Start shows the app-wide loading indicator, and Success and Failure both end it. Only
		// returnCode "0000" counts as success; any other code leaves the current list in place.
		service.setGetProvinceServiceLinstener(new AsyncShoppingGetProvinceService.GetProvinceServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ProvinceListViewModle item) {
				if(item!=null&&item.returnCode.equals("0000")){
					loadProivceData(item);
				}				
				uleappcontext.endLoading();
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// handle city
	private void loadCityData(CityListViewModle item , String proviceid) {
		mCityAdapter = new CityAdapter(getContext(), 0 ,item.cityInfo);
		// Records which province this list belongs to, for the cache check in openCitys.
		mCityAdapter.setProvince(proviceid);
		showCity();
	}
	
	private void showCity(){
		if (mCurrentLayout == NOWLAYOUT.CITYS) {
			mListView.setAdapter(mCityAdapter);
		}
	}
	
	public void getCityInfo(final String provinceId) {
		final AsyncShoppingGetCityService service = new AsyncShoppingGetCityService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"newaddress" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				provinceId);
		service.setGetCityServiceLinstener(new AsyncShoppingGetCityService.GetCityServiceLinstener() {

			@Override
			public void Success(httptaskresult result, CityListViewModle item) {
				if(item!=null&&item.returnCode.equals("0000")){
					loadCityData(item, provinceId);
				} else {
					// Rolls the level back to PROVINCE, the list still on screen, so the next tap
					// is read against the province adapter.
					mCurrentLayout = NOWLAYOUT.PROVINCE;
				}
				uleappcontext.endLoading();
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				mCurrentLayout = NOWLAYOUT.PROVINCE;
				uleappcontext.endLoading();
			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// handle area
	private void loadAreaData(AreaListViewModle item, String cityid) {
		UleLog.debug(TAG, "item.areaInfo.size()" + item.areaInfo.size());
		mAreaAdapter = new AreaAdapter(getContext(), 0,item.areaInfo);
		mAreaAdapter.setCity(cityid);
		showArea();
	}
	
	private void showArea() {
		if (mCurrentLayout == NOWLAYOUT.AREA) {
			UleLog.debug(TAG, "showArea mCurrentLayout == NOWLAYOUT.AREA");
			mListView.setAdapter(mAreaAdapter);
		}
	}
	
	public void getAreaInfo(final String cityid) {
		final AsyncShoppingGetAreaService service = new AsyncShoppingGetAreaService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"newaddress" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				cityid);
		service.setGetAreaServiceLinstener(new AsyncShoppingGetAreaService.GetAreaServiceLinstener() {

			@Override
			public void Success(httptaskresult result, AreaListViewModle item) {
				if(item!=null&&item.returnCode.equals("0000")){
					UleLog.debug(TAG, "item" + item.areaInfo.size());
					loadAreaData(item, cityid);
				} else {
					// Rolls back to CITYS so taps are read against the city list that was showing
					// before the failed area fetch.
					mCurrentLayout = NOWLAYOUT.CITYS;
				}
				uleappcontext.endLoading();
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				mCurrentLayout = NOWLAYOUT.CITYS;
				uleappcontext.endLoading();
			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void enterAnima(View view) {
		TranslateAnim(view);
	}
	
	private void exitAnima(View view) {
		rotate3DAnim(view);
	}
	
	private void TranslateAnim(final View view){
		// The header starts 50dp above its place and slides down over ANIMATIME ms; fillBefore
		// applies that start offset before the first frame, and the view is made visible only when
		// the animation starts.
		TranslateAnimation transAnim = new TranslateAnimation(0, 0, -UtilTools.dip2Px(getContext(), 50), 0);
		transAnim.setInterpolator(new LinearInterpolator());
		transAnim.setDuration(ANIMATIME);
		transAnim.setFillAfter(false);
		transAnim.setFillBefore(true);
		transAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.setAnimation(transAnim);
	}
	
	private void rotate3DAnim(final View view){
		Rotate3DAnimation rotateAnima = new Rotate3DAnimation(0, -90, view.getWidth() / 2, 0);

		rotateAnima.setInterpolator(new LinearInterpolator());
		rotateAnima.setDuration(ANIM3DTIME);
		// fillAfter keeps the end frame shown until the end listener hides the view.
		rotateAnima.setFillAfter(true);
		rotateAnima.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE removes the header from layout, so a hidden province or city row takes no
				// space.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(rotateAnima);
	}
	@Override
	public void onBringToFront() {
	}
	@Override
	public void onSentToBack() {
	}
	@Override
	public void onAddToStack() {
	}
	@Override
	public void onDestory() {
	}
	@Override
	public void onDispose() {
	}
	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}
	@Override
	public View setRightView() {
		return null;
	}
	@Override
	public int getLifeCycle() {
		return 3;
	}
	
	@Override
	public boolean needLogin() {
		return false;
	}
	
	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.addressnew_title);
	}
	@Override
	protected boolean needTitle() {
		return true;
	}
	@Override
	protected void startFromAction(Map<String, Object> params) {
		
	}
	@Override
	public String getPageName() {
		return "ADDRESSCHOOSE";
	}
	
}

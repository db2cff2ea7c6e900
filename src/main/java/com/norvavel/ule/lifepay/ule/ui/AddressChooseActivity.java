/*
 * A two-level picker over the areas the server returns for the subtype in the launch extras.
 * setAreas collects the distinct provinces in the order first seen. The list then shows either
 * those provinces, when currentProvince is null, or the areas of one province. One click listener
 * either drills down into a province or returns the tapped area. shownAreas is rebuilt together
 * with each area adapter, so click positions match the rows. Back from the area level returns to
 * the provinces only when there is more than one province.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncGetPayLifeAreaServiceNew;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.common.life.domain.LifeAreaViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the area a life payment (water, power, gas, TV, phone: "addresschoose_subtype_key") is
 * paid in: the areas the server serves for that kind, first by province, then by area. The chosen
 * LifeArea goes back under "addresschoose_resultcode_key"; the current one
 * ("addresschoose_defaultarea_key") opens its province.
 */
public class AddressChooseActivity extends BaseActivity {

	public static final String SUBTYPE_KEY = "addresschoose_subtype_key";
	public static final String DEFAULTAREA_KEY = "addresschoose_defaultarea_key";
	public static final String RESULT_KEY = "addresschoose_resultcode_key";

	private ListView listView;
	private String subType;
	private LifeArea defaultArea;
	/**
	 * Replaced wholesale by the server list in setAreas; until a request succeeds no adapter is
	 * set, so there are no rows to click.
	 */
	private List<LifeArea> areas = new ArrayList<LifeArea>();
	/**
	 * Distinct non-null province names in the order they first appear in areas.
	 */
	private List<String> provinces = new ArrayList<String>();
	/**
	 * Matches the rows of the area list: index i is the area shown at row i.
	 */
	private List<LifeArea> shownAreas = new ArrayList<LifeArea>();
	/** null while the provinces are shown. */
	private String currentProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_acty_addresschoose_layout);
		requestTitleBar().setTitle("选择地区");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			subType = extras.getString(SUBTYPE_KEY);
			// Read back through Serializable; without this extra defaultArea stays null and the
			// picker opens on the provinces.
			defaultArea = (LifeArea) extras.getSerializable(DEFAULTAREA_KEY);
		}
		listView = (ListView) findViewById(R.id.addresschoose_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter on screen decides what position indexes: provinces when
				// currentProvince is null, otherwise shownAreas.
				if (currentProvince == null) {
					showAreas(provinces.get(position));
				} else {
					Intent data = new Intent();
					// The chosen LifeArea goes back as a Serializable extra, the same way
					// defaultArea arrives.
					data.putExtra(RESULT_KEY, shownAreas.get(position));
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
		loadAreas();
	}

	private void loadAreas() {
		AsyncGetPayLifeAreaServiceNew service = new AsyncGetPayLifeAreaServiceNew(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				PostLifeApplication.msgid + "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), subType);
		service.setGetPayLifeAreaServiceLinstener(new AsyncGetPayLifeAreaServiceNew.GetPayLifeAreaServiceLinstenerNew() {

			@Override
			public void Success(httptaskresult result, LifeAreaViewModle item) {
				app.endLoading();
				// Success needs return code "0000" and a non-empty list; anything else shows a
				// toast and leaves the list empty.
				if (item != null && "0000".equals(item.returnCode) && item.lifeInfo != null && item.lifeInfo.size() > 0) {
					setAreas(item.lifeInfo);
				} else {
					showToast("暂无城市");
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(AddressChooseActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				showToast("获取城市失败");
			}
		});
		try {
			// Exceptions thrown while starting the request are only logged.
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAreas(List<LifeArea> list) {
		// From here on, areas refers to the server's list itself.
		areas = list;
		provinces.clear();
		for (LifeArea a : areas) {
			if (a.province != null && !provinces.contains(a.province)) {
				provinces.add(a.province);
			}
		}
		// Example: a default area in province P, among three provinces, opens P's areas directly;
		// a default whose province is missing from the response falls back to the province list.
		if (defaultArea != null && provinces.contains(defaultArea.province)) {
			showAreas(defaultArea.province);
		} else {
			showProvinces();
		}
	}

	private void showProvinces() {
		currentProvince = null;
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.ulife_addresschoose_item, R.id.addresschoose_item_text, provinces));
	}

	private void showAreas(String province) {
		currentProvince = province;
		// A new list each time, so the list the click handler reads always belongs to the adapter
		// set just below.
		shownAreas = new ArrayList<LifeArea>();
		List<String> names = new ArrayList<String>();
		for (LifeArea a : areas) {
			if (province.equals(a.province)) {
				shownAreas.add(a);
				// A row whose area name equals the default area's name gets the suffix marking it
				// as current.
				boolean current = defaultArea != null && a.area != null && a.area.equals(defaultArea.area);
				names.add(current ? a.area + " (当前)" : a.area);
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.ulife_addresschoose_item, R.id.addresschoose_item_text, names));
	}

	@Override
	public void onBackPressed() {
		// With only one province, back from its areas closes the activity instead of showing a
		// one-row province list.
		if (currentProvince != null && provinces.size() > 1) {
			showProvinces();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public String getName() {
		return "ADDRESSCHOOSE";
	}
}

/*
 * Shows a searchable city picker that works in one of two modes, chosen by the boolean "isMain"
 * intent extra. In main mode it reads a city list from a bundled asset and adds layer-3 entries
 * from cached preference data. Picking a city there sends a broadcast with action
 * "city_switch_newcity_key". In the other mode it deserializes a scenery city list from shared
 * preferences and shows a header of recent picks, kept under "shcname". Picking a city there
 * returns the chosen DBAreaInfo as the activity result. A TextWatcher switches the ListView
 * between the full adapter and a filter adapter as the user types.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.DBAreaInfo;
import com.norvavel.ule.common.travel.domain.GetAreaModle;
import com.norvavel.ule.common.travel.domain.SceneryCityListModle;
import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.SideBar;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.adapter.MainCityAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.MainCityFilterAdapter;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @docRoot 国内城市列表  (baseActivity)
 *
 */
public class MainCityListActivity extends BaseActivity {
	public static final String TAG = "MainCityListActivity";

	private MainCityAdapter adapter;
	/**
	 * Replaced wholesale by the loaded list in either mode, so after loading it is the same object
	 * as the source list, not a copy.
	 */
	private ArrayList<DBAreaInfo> dataList = new ArrayList<DBAreaInfo>();// 选择城市弹框中的所有城市
	/**
	 * Derived from dataList by getHotList; it is never edited on its own.
	 */
	private ArrayList<DBAreaInfo> hotList = new ArrayList<DBAreaInfo>();// 热门城市
	private EditText city_clear_edit;
	private ListView city_list;
	private LinearLayout header;
	private SideBar city_side_bar;
	String defaultCity = "";
	private MainCityFilterAdapter filterAdapter;
	/**
	 * Set from the "isMain" extra in getIntentData; it selects the loading path, the click result
	 * and header handling.
	 */
	private boolean isMain = false;
	private boolean isFromSdk = false;
	private SceneryCityListModle sceneryCityList = null;
	public ArrayList<DBAreaInfo> cityInfo = new ArrayList<DBAreaInfo>();
	
	/**
	 * Static, so it is shared by every instance; ParserJson overwrites it from the
	 * "main_xian_data" preference on each main-mode load.
	 */
	public static List<IndexFunctionItem> xianFunctions = new ArrayList<IndexFunctionItem>();

	/**
	 * Recent picks, oldest first and newest last; it is persisted as a JSON array under SHCNAME.
	 */
	private ArrayList<DBAreaInfo> shCitys = new ArrayList<DBAreaInfo>();
	public static final String IS_FROM_SDK = "isFromSdk";
	private final String SHCNAME = "shcname";
	/**
	 * Cap applied by clickItemChangeHistory when a new city is added to the history.
	 */
	private final int HNUMS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_strategy_airport);
		TitleBar title = requestTitleBar();
		// Must run before the isMain branch below, because isMain keeps its false default until
		// the extras are read.
		getIntentData();
		// Must precede the loaders, since setCityListHeader and bindData use city_list,
		// city_side_bar and adapter.
		findViews();
		System.out.println("isMain=="+isMain);
		if (isFromSdk) {		
			title.setTitle("选择城市");
		}else {
			title.setTitle("地区切换");
		}

		if (isMain) {
			// Add an empty listheader
			city_list.addHeaderView(new View(this));
			getData();
		} else {
			// History must be loaded before the header is built from it, and the header is added
			// before bindData calls setAdapter; older Android versions reject addHeaderView after
			// setAdapter.
			getSceneryHistoryCitys();
			setCityListHeader();
			getSceneryCityData();
		}
	}

	/**
	 * Builds the rows in reverse history order so the newest pick is on top; for example, [A, B,
	 * C] gives C, divider, B, divider, A. Each row's tag is its index in shCitys, which
	 * headerListener reads back. The header is kept in the field so the TextWatcher can remove it
	 * and re-add it.
	 */
	private void setCityListHeader() {
		header = (LinearLayout) getLayoutInflater().inflate(R.layout.ulife_scenery_city_header, null);
		if (shCitys.size() != 0) {
			for (int i = shCitys.size() - 1; i >= 0; i--) {
				View view = getLayoutInflater().inflate(R.layout.ulife_item_sortlist, null);
				view.findViewById(R.id.sortlist_catalog).setVisibility(View.GONE);
				TextView tv = (TextView) view.findViewById(R.id.sortlist_title);
				tv.setText(shCitys.get(i).cityName);
				view.setTag(Integer.valueOf(i));
				view.setOnClickListener(headerListener);
				header.addView(view);
				View bk = new View(this);
				bk.setBackgroundResource(R.drawable.ulife_flight_list_broken_line);
				// Index 0 is the last row added, so skipping here leaves no divider after the
				// bottom row.
				if (i != 0){
					header.addView(bk);
				}
			}
		} else {
			// With no history, only the catalog label in the header layout is hidden.
			header.findViewById(R.id.sortlist_catalog).setVisibility(View.GONE);
		}
		city_list.addHeaderView(header);
	}

	/**
	 * Writes the whole history in its current order; a field that fails to serialize is printed,
	 * and the partly filled object is still appended.
	 */
	private void setHistoryRecord() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < shCitys.size(); i++) {
			JSONObject jb = new JSONObject();
			try {
				jb.put("provinceId", shCitys.get(i).provinceId);
				jb.put("cityId", shCitys.get(i).cityId);
				jb.put("cityName", shCitys.get(i).cityName);
				jb.put("layer", shCitys.get(i).layer);
				jb.put("provinceName", shCitys.get(i).provinceName);
				jb.put("isHot", shCitys.get(i).isHot);
				jb.put("fullName", shCitys.get(i).fullName);
				jb.put("firstName", shCitys.get(i).firstName);
				jb.put("areaName", shCitys.get(i).areaName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ja.put(jb);
		}
		app.setSharedPreferences(SHCNAME, ja.toString());
	}

	private View.OnClickListener headerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// History command
			DBAreaInfo selected = shCitys.remove(position);
			shCitys.add(selected);
			setHistoryRecord();
			// Finish action
			Intent intent = new Intent();
			intent.putExtra("scenery_areainfo", selected);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private void getSceneryHistoryCitys() {
		String shString = app.getSharedPreferences(SHCNAME);
		// An empty string stands for "no saved history"; entries are appended in stored order,
		// oldest first.
		if (!"".equals(shString)) {
			JSONArray ja = null;
			try {
				ja = new JSONArray(shString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < ja.length(); i++) {
				shCitys.add(new DBAreaInfo(ja.optJSONObject(i)));
			}
		}
	}

	private void getIntentData() {
		Bundle b = getIntent().getExtras();
		if (null != b) {
			isMain = b.getBoolean("isMain");
			isFromSdk = b.getBoolean(IS_FROM_SDK);
		}
	}

	private void findViews() {
		city_clear_edit = (EditText) findViewById(R.id.strategy_clear_edit);
		city_clear_edit.addTextChangedListener(mWatcher);
		city_side_bar = (SideBar) findViewById(R.id.strategy_side_bar);
		city_list = (ListView) findViewById(android.R.id.list);
		adapter = new MainCityAdapter(this);
	}

	/**
	 * The preference string is turned back into an object by UtilTools.fromString; if that fails
	 * or gives an empty result, the screen shows a toast and closes.
	 */
	private void getSceneryCityData() {
		try {
			sceneryCityList = (SceneryCityListModle) UtilTools.fromString(app
					.getSharedPreferences("scenery_city_list"));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		System.out.println("sceneryCityList=="+sceneryCityList);
		if (ValueUtils.isNotEmpty(sceneryCityList)) {
			cityInfo = sceneryCityList.cityInfo;
			hotList = getHotList(cityInfo);
			dataList = cityInfo;
			System.out.println("cityInfo.size()=="+cityInfo.size());
			System.out.println("hotList.size()=="+hotList.size());
			System.out.println("dataList.size()=="+dataList.size());
			bindData(dataList, hotList);
		} else {
			showToast("网络异常");
			finish();
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as GB2312. An
	 * IOException is rethrown unchecked, while a JSON error is only printed.
	 */
	private void getData() {
		try {
			// 打开文件
			InputStream is = getAssets().open("ulife_city.txt");
			// 获取文件的字节数
			int size = is.available();
			// 创建byte数组
			byte[] buffer = new byte[size];
			// 将文件中的数据读到byte数组中
			is.read(buffer);
			is.close();
			String json = new String(buffer, "GB2312");
			try {
				ParserJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void ParserJson(String json) throws JSONException {
		JSONObject jsn;
		GetAreaModle item = null;
		try {
			jsn = new JSONObject(json);
			item = new GetAreaModle(jsn);
		} catch (Exception e) {

			e.printStackTrace();
			return;
		}
		// Only return code "0000" binds data; any other code, or an earlier parse failure, leaves
		// the list without an adapter.
		if (item.returnCode.equals("0000")) {
			this.dataList = item.data;
			this.hotList = getHotList(dataList);
			try {
				xianFunctions = (List<IndexFunctionItem>) UtilTools.fromString(app.getSharedPreferences("main_xian_data"));
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			// Runs after hotList is computed, so the county entries appended to dataList never
			// appear among the hot cities.
			getXianData(xianFunctions);
			bindData(dataList, hotList);
		}
	}

	/**
	 *	获取县数据
	 * @param xianList
	 */
	private void getXianData(List<IndexFunctionItem> xianList) {
		// Every item is converted, but only those with layer "3" are kept and appended to dataList
		// in place.
		for (int i = 0; i < xianList.size(); i++) {
			String areaName = xianList.get(i).areaName;
			String layer = xianList.get(i).layer;
			DBAreaInfo info = new DBAreaInfo(xianList.get(i).provinceId, xianList.get(i).cityId, 
					xianList.get(i).cityName,xianList.get(i).layer, xianList.get(i).provinceName, xianList.get(i).fullName,
					xianList.get(i).firstName, areaName);
			if("3".equals(layer)){
			dataList.add(info);
			}
		}
		
	}

	// 获取热门城市列表===========================================================
	private ArrayList<DBAreaInfo> getHotList(ArrayList<DBAreaInfo> data) {
		// Keeps entries whose isHot is exactly "1", in their original order.
		ArrayList<DBAreaInfo> list = new ArrayList<DBAreaInfo>();
		for (int i = 0; i < data.size(); i++) {
			if ("1".equals(data.get(i).isHot))
				list.add(data.get(i));
		}
		return list;

	}

	// 适配数据集===============================================================
	private void bindData(ArrayList<DBAreaInfo> data, ArrayList<DBAreaInfo> hot) {
		// The side index is hidden when there is nothing to index.
		if (data.size() == 0) {
			city_side_bar.setVisibility(View.GONE);
		} else {
			city_side_bar.setVisibility(View.VISIBLE);
		}
		adapter.setCityList(data, hot);
		adapter.notifyDataSetChanged();
		adapter.setDefaultCity(defaultCity);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The clicked row's tag is cast to the DBAreaInfo it carries.
				DBAreaInfo areaInfo = (DBAreaInfo) view.getTag();
				if (isMain) {
					Intent intent = new Intent();
					intent.putExtra("province", areaInfo.provinceName);
					intent.putExtra("city", areaInfo.cityName);
					intent.putExtra("areaName",""+areaInfo.areaName);
					intent.putExtra("layer",areaInfo.layer);
					intent.putExtra("location", 2);
					intent.setAction("city_switch_newcity_key");
					getApplicationContext().sendBroadcast(intent);
				} else {
					// History is updated before the result is set, so the pick is saved even
					// though the activity closes right after.
					clickItemChangeHistory(areaInfo);
					Intent intent = new Intent();
					intent.putExtra("scenery_areainfo", areaInfo);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		city_list.setAdapter(adapter);
		city_side_bar.setListView(city_list);
	}

	/**
	 * Matches by cityId. A city already in the history moves to the end; a new one is appended,
	 * dropping the oldest entry when full. For example, [A, B, C] with D becomes [B, C, D].
	 */
	private void clickItemChangeHistory(DBAreaInfo areaInfo) {
		for (int i = 0; i < shCitys.size(); i++) {
			if (shCitys.get(i).cityId.equals(areaInfo.cityId)) {
				// This path saves the reordered history before returning.
				shCitys.add((DBAreaInfo) shCitys.remove(i));
				setHistoryRecord();
				return;
			}
		}
		if (shCitys.size() < HNUMS) {
			shCitys.add(areaInfo);
		} else {
			shCitys.remove(0);
			shCitys.add(areaInfo);
		}
		setHistoryRecord();
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Filters the city list by the typed text. When the text is empty, the
	 * full list (with the history header when not in main mode) is shown again.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Matching uses the trimmed, lower-cased text.
			String inputstring = s.toString().trim();
			inputstring = inputstring.trim();
			System.out.println("TextChanged---------"+s);
			if (!TextUtils.isEmpty(inputstring)) {
				city_side_bar.setVisibility(View.GONE);
				if (null == filterAdapter) {
					// The filter adapter is created once and keeps the dataList reference it was
					// given at the first keystroke.
					filterAdapter = new MainCityFilterAdapter(MainCityListActivity.this, dataList);
					if (city_list.getAdapter() != filterAdapter) {
						city_list.setAdapter(filterAdapter);
					}
				} else {
					if (city_list.getAdapter() != filterAdapter) {
						city_list.setAdapter(filterAdapter);
					}
				}
				filterAdapter.queryText(inputstring.toLowerCase());

				if (!isMain) {
					// In non-main mode the history header is removed while filtered results are
					// shown.
					city_list.removeHeaderView(header);
				}
			} else {
				city_side_bar.setVisibility(View.VISIBLE);
				if (!isMain) {
					if (header == null) {
						setCityListHeader();
					}
					// Clearing the adapter first lets the header be re-added before setAdapter
					// runs again. Removing it before adding prevents a duplicate header.
					city_list.setAdapter(null);
					city_list.removeHeaderView(header);
					city_list.addHeaderView(header);
				}
				if (city_list.getAdapter() != adapter) {
					city_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable e) {
		}
	};
}

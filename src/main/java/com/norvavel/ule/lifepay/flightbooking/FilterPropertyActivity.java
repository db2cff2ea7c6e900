/*
 * Lists the entries of one filter category and returns the entry that is tapped. onCreate reads
 * the category code, sets the title, binds the list to the adapter and calls getData, which builds
 * a filter request for FilterActivity.CITY_ID. The listener shows and ends a loading indicator. On
 * success with return code "0000" it passes the response to setData, which picks the list for the
 * category and refreshes the adapter. Any other return code, or a network failure, shows a toast
 * and finishes.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncFilterService;
import com.norvavel.ule.common.travel.domain.CommonProperty;
import com.norvavel.ule.common.travel.domain.Filters;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;

public class FilterPropertyActivity extends BaseActivity {

	private ListView property_list;

	public static final String PROPERTY = "property";

	public static final String PROPERTY_ID = "property_id";

	public static final String PROPERTY_NAME = "property_NAME";

	private int type;

	/**
	 * Starts empty so the adapter reports a count of 0 before the response arrives; setData
	 * replaces it with a list from the response.
	 */
	private ArrayList<CommonProperty> data = new ArrayList<CommonProperty>();

	private Filters filtersData;

	private boolean whereIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_flight_filter_property);
		type = getIntent().getIntExtra(PROPERTY, 0);
		whereIn = getIntent().getBooleanExtra(FilterActivity.WHEREIN, false);
		// Codes 1, 2 and 3 match those FilterActivity sends; any other code keeps the default
		// title.
		switch (type) {
		case 1:
			requestTitleBar().setTitle("热门商圈");
			break;
		case 2:
			requestTitleBar().setTitle("行政区");
			break;
		case 3:
			requestTitleBar().setTitle("酒店品牌");
			break;

		default:
			break;
		}
		property_list = (ListView) findViewById(R.id.property_list);
		property_list.setAdapter(adapter);
		property_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(PROPERTY, type);
				// position indexes data directly, the same list the adapter draws rows from.
				intent.putExtra(PROPERTY_ID, data.get(position).id);
				intent.putExtra(PROPERTY_NAME, data.get(position).name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getData();
	}

	private void setData(Filters item) {
		filtersData = item;
		// For an unknown code, data stays the empty list, so no rows are shown.
		switch (type) {
		case 1:
			data = item.commAreas;
			break;
		case 2:
			data = item.districts;
			break;
		case 3:
			data = item.brands;
			break;
		default:
			break;
		}
		// Needed because data now refers to a new list, which the adapter reads on its next pass.
		adapter.notifyDataSetChanged();
	}

	private void getData() {
		AsyncFilterService service = new AsyncFilterService(PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				FilterActivity.CITY_ID);
		AsyncFilterService.QueryHotelFilterServiceListener listener = new AsyncFilterService.QueryHotelFilterServiceListener() {
			@Override
			public void Success(httptaskresult result, Filters item) {
				FilterPropertyActivity.this.app.endLoading();
				if (item.returnCode.equals("0000")) {
					FilterPropertyActivity.this.setData(item);
				} else {
					Toast.makeText(FilterPropertyActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				FilterPropertyActivity.this.app.startLoading(FilterPropertyActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				FilterPropertyActivity.this.app.endLoading();
				Toast.makeText(FilterPropertyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				finish();
			}
		};
		service.setQueryHotelFilterServiceListener(listener);
		// Exceptions thrown while starting the request are only printed, so the screen stays open
		// with an empty list.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return "HOTELKEYSELECT";
	}

	/**
	 * Reads the field data on every call rather than holding its own copy, which is why
	 * reassigning data in setData takes effect.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when the list supplies one; each row shows only the
			// entry's name.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ulife_flight_property_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(data.get(position).name);
			return convertView;
		}

	};
}

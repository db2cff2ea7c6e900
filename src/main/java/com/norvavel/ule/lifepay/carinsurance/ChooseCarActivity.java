/*
 * Lists the vehicles handed in through the intent extra "carList" and lets the user pick one
 * before moving on to PrecisePriceActivity. CarListAdapter renders the rows and keeps the
 * selection. The next button asks the adapter for the selected position as a string, looks up the
 * vehicle at that index in the same list, and forwards it under "car_checked_info". findViews must
 * run before initEvents, because the click handler relies on the button and adapter that findViews
 * sets up.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norvavel.ule.common.life.domain.EditVehicleDetailInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.adapter.CarListAdapter;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChooseCarActivity extends BaseActivity {

	private ListView info3_listview;
	private Button info3_btn_next;
	private CarListAdapter adapter;
	private ArrayList<EditVehicleDetailInfo> carList = new ArrayList<EditVehicleDetailInfo>();
	// 选中的那辆车
	private EditVehicleDetailInfo checkedInfo = new EditVehicleDetailInfo();
	/**
	 * Static so other code can reach this screen later, while the weak reference still lets the
	 * activity be garbage-collected once it is finished.
	 */
	public static WeakReference<BaseActivity> chooseCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_car_choose);
		chooseCar = new WeakReference<BaseActivity>(this);
		requestTitleBar().setTitle("车辆信息");
		
		findViews();
		initEvents();
	}

	@Override
	public String getName() {
		return null;
	}

	private void findViews() {
		info3_listview = (ListView) findViewById(R.id.info3_listview);
		info3_btn_next = (Button) findViewById(R.id.info3_btn_next);

		carList = (ArrayList<EditVehicleDetailInfo>) getIntent()
				.getSerializableExtra("carList");
		System.out.println("ChooseCarActivity==carList.size()=="
				+ carList.size());
		adapter = new CarListAdapter(this, carList);
		info3_listview.setAdapter(adapter);
	}

	private void initEvents() {
		info3_btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty string means no row is selected and leads to the toast. Otherwise it
				// holds an index, e.g. "2" selects carList.get(2) from the same list the adapter
				// displays.
				String position = adapter.getPosition();
				if (ValueUtils.isStrNotEmpty(position)) {
					int pos = Integer.valueOf(position);
					checkedInfo = carList.get(pos);
					System.out.println("cVehicleModel=="
							+ checkedInfo.cVehicleModel);
					System.out.println("cModelDesc=="
							+ checkedInfo.cModelDesc);
					System.out.println("cVehicleCode=="
							+ checkedInfo.cVehicleCode);
					System.out.println("appendNewCarAmt=="
							+ checkedInfo.appendNewCarAmt);
					System.out.println("cLimitLoadPerson=="
							+ checkedInfo.cLimitLoadPerson);
					System.out.println("cVehicleFamily=="
							+ checkedInfo.cVehicleFamily);
					Bundle bundle = new Bundle();
					bundle.putSerializable("car_checked_info", checkedInfo);
					goActy(PrecisePriceActivity.class, bundle);
				} else {
					showToast("请选择车辆", toastLong);
				}

			}
		});
	}

}

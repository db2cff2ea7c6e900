/*
 * Bank picker started for a result. It lists the names from the ulife_hotel_guarantee_banks string
 * array. A tap returns the chosen name under PICKED_BANK_KEY with RESULT_OK and closes the screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavel.ule.lifepay.R;

/**
 * Picks the card-issuing bank for a credit-card guarantee; the chosen name goes back under
 * "picked_bank_key".
 */
public class HotelBankPickActivity extends BaseActivity {

	/**
	 * The caller reads the picked bank name from the result Intent under this key.
	 */
	public static final String PICKED_BANK_KEY = "picked_bank_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_hotel_bank_pick_layout);
		requestTitleBar().setTitle("选择银行");
		final String[] banks = getResources().getStringArray(R.array.ulife_hotel_guarantee_banks);
		ListView list = (ListView) findViewById(R.id.hotel_bank_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.ulife_hotel_bank_pick_item, R.id.hotel_bank_name, banks));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes banks directly because the ArrayAdapter shows that same array
				// in order.
				data.putExtra(PICKED_BANK_KEY, banks[position]);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public String getName() {
		return "HOTELBANK";
	}
}

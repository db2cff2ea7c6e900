/*
 * Shows one hotel's name, star label, address, phone, facilities, traffic and description, all
 * read from the launching intent's extras. onCreate sets the layout first, then copies the extras
 * into fields with initIntentDatas. Only after that does initViews bind them, since it needs both
 * the views and the filled fields.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class HotelDetailActivity extends BaseActivity {
	private String hotel_name;
	private String hotel_address;
	private int hotel_star;
	private String hotel_telephone;
	private String hotel_service;
	private String hotel_traffic;
	private String hotel_introduce;
	
	private TextView hotel_detail_name;
	private TextView hotel_detail_star;
	private TextView hotel_detail_address;
	private TextView hotel_detail_telephone;
	private TextView hotel_detail_service;
	private TextView hotel_detail_traffic;
	private TextView hotel_detail_introduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ulife_activity_hotel_detail);
		
		requestTitleBar().setTitle("酒店详情");
		
		initIntentDatas();
		initViews();
	}
	
	private void initIntentDatas(){
		Bundle extras = getIntent().getExtras();
		// Without extras the strings stay null and hotel_star stays 0; a missing star key also
		// reads as 0.
		if(extras != null) {
			hotel_name = extras.getString("hotel_name");
			hotel_star = extras.getInt("hotel_star_rate");
			hotel_address = extras.getString("hotel_address");
			hotel_telephone = extras.getString("hotel_tel");
			hotel_service = extras.getString("hotel_general_fac");
			hotel_traffic = extras.getString("hotel_traffic");
			hotel_introduce = extras.getString("hotel_detail_desc");
		}
	}

	private void initViews(){
		hotel_detail_name = (TextView) findViewById(R.id.hotel_detail_name);
		hotel_detail_star = (TextView) findViewById(R.id.hotel_detail_star);
		hotel_detail_address =  (TextView) findViewById(R.id.hotel_detail_address);
		hotel_detail_telephone = (TextView) findViewById(R.id.hotel_detail_telephone);
		hotel_detail_service = (TextView) findViewById(R.id.hotel_detail_service);
		hotel_detail_traffic = (TextView) findViewById(R.id.hotel_detail_traffic);
		hotel_detail_introduce = (TextView) findViewById(R.id.hotel_detail_introduce);
		
		// Concatenating with an empty string turns a null field into the text "null" instead of
		// passing null to setText.
		hotel_detail_name.setText(""+hotel_name);
		setHotelStarRate(hotel_star);
		hotel_detail_address.setText(""+hotel_address);
		hotel_detail_telephone.setText(""+hotel_telephone);
		hotel_detail_service.setText(""+hotel_service);
		hotel_detail_traffic.setText(""+hotel_traffic);
		hotel_detail_introduce.setText(""+hotel_introduce);
		
	}
	
	/**
	 * Ratings 0 to 2 clear the label and 3 to 5 show a star label; any other value leaves the text
	 * as the layout set it.
	 */
	private void setHotelStarRate(int rate){
		switch(rate){
			case 0:
			case 1:
			case 2:
				hotel_detail_star.setText("");
				break;
			case 3:
				hotel_detail_star.setText("（三星）");
				break;
			case 4:
				hotel_detail_star.setText("（四星）");
				break;
			case 5:
				hotel_detail_star.setText("（五星）");
				break;
		}
	}

	/**
	 * Supplies no screen name.
	 */
	@Override
	public String getName() {
		return null;
	}
	
	
}

/*
 * Holds a province, city and district, and reads or writes them in SharedPreferences under three
 * default_ keys.
 */
package com.meldabex.life;

import android.content.SharedPreferences;

public class LifeLocationEntity {
	// 是第一次进入
	public boolean first = false;
	// 地址信息记录
	public String city;
	public String state;
	public String region;
	
	public LifeLocationEntity(){}
	
	public LifeLocationEntity(String state,String city,String region){
		this.city = city;
		this.state = state;
		this.region = region;
	}
	
	public LifeLocationEntity(LifeLocationEntity entity){
		first = entity.first;
		city = entity.city;
		state = entity.state;
		region = entity.region;
	}
	
	/**
	 * Falls back to 北京 for both city and province and an empty district, and sets first so the
	 * caller may offer one location-based switch.
	 */
	public void loadPreferences(SharedPreferences preferences){
		city = preferences.getString("default_city", "北京");
		state = preferences.getString("default_state", "北京");
		region = preferences.getString("default_region", "");
		first = true;
	}
	
	public void savePreferences(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("default_city", city);
		editor.putString("default_state", state);
		editor.putString("default_region", region);
		// commit writes the three values synchronously and blocks until they are stored.
		editor.commit();
	}
}

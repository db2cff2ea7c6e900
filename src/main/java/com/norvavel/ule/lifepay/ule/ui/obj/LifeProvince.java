/*
 * Serializable province whose cities are kept both as a map and as a list. getCity appends every
 * map value to city without clearing the list first, so a second call duplicates the entries. The
 * list order follows HashMap iteration order.
 */
package com.norvavel.ule.lifepay.ule.ui.obj;

import com.norvavel.ule.common.life.domain.LifeArea;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LifeProvince implements Serializable{
	private static final long serialVersionUID = 1L;
	public String province="";
	public List<LifeArea> city = new ArrayList<LifeArea>();
	public Map<String, LifeArea> citydata = new HashMap<String, LifeArea>();
	
	public void getCity(){
		Iterator<Entry<String, LifeArea>> iterator = citydata.entrySet().iterator();
		while (iterator.hasNext()) {  
            Entry<String, LifeArea> entry = iterator.next();   
            city.add(entry.getValue());
        } 
	}

}

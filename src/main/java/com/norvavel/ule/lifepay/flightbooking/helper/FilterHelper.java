/*
 * Shared holder that carries filter data from one screen to the next: a caller stores lists and
 * the main query model through the set methods, and the receiver reads them back through the get
 * methods. Each get returns the stored value and clears its field, so a value can be read only
 * once and a second get returns null until it is set again. Fields are independent, so setting one
 * leaves the others untouched.
 */
package com.norvavel.ule.lifepay.flightbooking.helper;

import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.common.travel.domain.QueryFlightViewModle;
import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;

import java.util.List;

/**
 * 用于为筛选器传递数据
 */
public class FilterHelper {
	/**
	 * Single instance shared by all callers; created on the first getInstance call and never
	 * cleared in this class.
	 */
	private static FilterHelper helper = null;
	private QueryFlightViewModle mainData;
	private List<AirlineInfo> companyDatas;
	private AirlineInfo company;
	private List<AirportInfo> depAirportDatas;
	private List<AirportInfo> arrAirportDatas;
	private List<FilterTimeObj> timeDatas;
	private FilterTimeObj time;
	private List<Seat> seatDatas;
	private Seat seat;
	private AirportInfo airport;

	private FilterHelper() {
	}

	public static FilterHelper getInstance() {
		if (helper == null) {
			helper = new FilterHelper();
		}
		return helper;
	}

	public void setTimeDatas(List<FilterTimeObj> timeDatas) {
		this.timeDatas = timeDatas;
	}

	public void setSeatDatas(List<Seat> seatDatas) {
		this.seatDatas = seatDatas;
	}

	public void setDepPortDatas(List<AirportInfo> depAirportDatas) {
		this.depAirportDatas = depAirportDatas;
	}
	public void setArrPortDatas(List<AirportInfo> arrAirportDatas) {
		this.arrAirportDatas = arrAirportDatas;
	}

	public void setCompanyDatas(List<AirlineInfo> companyDatas) {
		this.companyDatas = companyDatas;
	}
	
	public void setMainData(QueryFlightViewModle mainData) {
		this.mainData = mainData;
	}

	/**
	 * Take semantics: after setTimeDatas(list), the first call returns list and the next returns
	 * null; each get method below works the same way.
	 */
	public List<FilterTimeObj> getTimeDatas() {
		List<FilterTimeObj> temp =timeDatas;  
		timeDatas = null;
		return temp;
	}

	public List<Seat> getSeatDatas() {
		List<Seat> temp =seatDatas; 
		seatDatas = null;
		return temp;
	}

	public List<AirportInfo> getDepAirportDatas() {
		List<AirportInfo> temp = depAirportDatas;
		depAirportDatas = null;
		return temp;
	}
	public List<AirportInfo> getArrAirportDatas() {
		List<AirportInfo> temp = arrAirportDatas;
		arrAirportDatas = null;
		return temp;
	}

	public List<AirlineInfo> getCompanyDatas() {
		List<AirlineInfo> temp = companyDatas;
		companyDatas = null;
		return temp;
	}
	
	public QueryFlightViewModle getMainData() {
		QueryFlightViewModle temp = mainData;
		mainData = null;
		return temp;
	}
}

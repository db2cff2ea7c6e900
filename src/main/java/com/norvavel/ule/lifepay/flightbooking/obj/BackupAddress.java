/*
 * Serializable value object for one address: the selected province, city and area, detail text,
 * postcode, and the city and area lists that go with the selection. It is filled once through the
 * constructor and only read afterwards, as it has no setters.
 */
package com.norvavel.ule.lifepay.flightbooking.obj;

import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.Province;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackupAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private Province province;
	private City city;
	private Area area;
	private String detailAddress = "";
	private String postCode = "";
	private List<City> mCity = new ArrayList<City>();
	private List<Area> mArea = new ArrayList<Area>();

	/**
	 * The lists are stored as passed, not copied, so later changes to the caller's lists show
	 * through getmCity and getmArea; the field defaults are always replaced, so a null argument
	 * leaves its field null.
	 */
	public BackupAddress(Province province, City city, Area area,
			String detailAddress, String postCode, List<City> _mCity,
			List<Area> _mArea) {
		this.province = province;
		this.city = city;
		this.area = area;
		this.detailAddress = detailAddress;
		this.postCode = postCode;
		this.mCity = _mCity;
		this.mArea = _mArea;
	}

	public Province getProvince() {
		return province;
	}

	public City getCity() {
		return city;
	}

	public Area getArea() {
		return area;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public String getPostCode() {
		return postCode;
	}

	public List<City> getmCity() {
		return mCity;
	}

	public List<Area> getmArea() {
		return mArea;
	}
}

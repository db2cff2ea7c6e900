/*
 * Serializable carrier for everything the seat detail screen needs: the FlightInfo plus date,
 * city, seat, price and fare fields as plain strings. Each field has a getter and setter and
 * starts null, and no setter parses or checks its input, so format and units are whatever the
 * caller supplied.
 */
package com.norvavel.ule.lifepay.flightbooking.obj;

import com.norvavel.ule.common.travel.domain.FlightInfo;

import java.io.Serializable;

/**
 * 舱位详情办理界面所需信息
 */
public class FlightInfoBundle implements Serializable {
	/**
	 * Serializing the bundle also serializes this object, so a non-null FlightInfo must itself be
	 * serializable or writing the bundle throws NotSerializableException.
	 */
	private FlightInfo flightInfo;
	/** 出发日期**/
	private String depDate;
	/** 到达日期 **/
	private String arrDate;
	/** 出发城市 **/
	private String depCity;
	/**出发城市 ，中文名称**/
	private String depCity_cn;
	/** 到达城市 **/
	private String arrCity;
	/**到达城市 ，中文名称**/
	private String arrCity_cn;
	/**  座位舱位类型 **/
	private String seatType;
	/**  舱位名称**/
	private String seatName;
	/** 舱位价格 **/
	private String seatPrice;
	/** 舱位码 **/
	private String seatCode;
	/** 舱位折扣 **/
	private String seatRebate;
	/** 剩余座位 **/
	private String seatRemaining;
	private String seatSpaceInfo;
	/** 儿童价格**/
	private String childSeatPrice;
	/** 婴儿价格 **/
	private String babySeatPrice;
	/** 机票类型 **/
	private String flightType;
	/** 儿童燃油**/
	private String childFuel;
	/** 营销公司 **/
	private String office;

	public FlightInfo getFlightInfo() {
		return flightInfo;
	}

	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	/**
	 * Dates are stored as given; nothing ties arrDate to depDate, so callers set both and keep
	 * them consistent themselves.
	 */
	public String getDepDate() {
		return depDate;
	}

	public String getArrDate() {
		return arrDate;
	}

	public void setArrDate(String arrDate) {
		this.arrDate = arrDate;
	}

	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	/**
	 * depCity and arrCity are set separately from their _cn counterparts; nothing here keeps each
	 * pair in step.
	 */
	public String getDepCity() {
		return depCity;
	}

	public void setDepCity(String depCity) {
		this.depCity = depCity;
	}

	public String getArrCity() {
		return arrCity;
	}

	public void setArrCity(String arrCity) {
		this.arrCity = arrCity;
	}

	public String getSeatType() {
		return seatType;
	}

	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	/**
	 * Prices, rebate and remaining count are strings, so a caller that computes with them must
	 * parse them itself and handle null or non-numeric values.
	 */
	public String getSeatPrice() {
		return seatPrice;
	}

	public void setSeatPrice(String seatPrice) {
		this.seatPrice = seatPrice;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public String getSeatRebate() {
		return seatRebate;
	}

	public void setSeatRebate(String seatRebate) {
		this.seatRebate = seatRebate;
	}

	public String getSeatRemaining() {
		return seatRemaining;
	}

	public void setSeatRemaining(String seatRemaining) {
		this.seatRemaining = seatRemaining;
	}

	public String getSeatSpaceInfo() {
		return seatSpaceInfo;
	}

	public void setSeatSpaceInfo(String seatSpaceInfo) {
		this.seatSpaceInfo = seatSpaceInfo;
	}

	public String getDepCity_cn() {
		return depCity_cn;
	}

	public void setDepCity_cn(String depCity_cn) {
		this.depCity_cn = depCity_cn;
	}

	public String getArrCity_cn() {
		return arrCity_cn;
	}

	public void setArrCity_cn(String arrCity_cn) {
		this.arrCity_cn = arrCity_cn;
	}

	/**
	 * Child and baby prices are independent of seatPrice; this class derives neither from the
	 * adult fare.
	 */
	public String getChildSeatPrice() {
		return childSeatPrice;
	}

	public void setChildSeatPrice(String childSeatPrice) {
		this.childSeatPrice = childSeatPrice;
	}

	public String getBabySeatPrice() {
		return babySeatPrice;
	}

	public void setBabySeatPrice(String babySeatPrice) {
		this.babySeatPrice = babySeatPrice;
	}

	public String getFlightType() {
		return flightType;
	}

	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}

	public String getChildFuel() {
		return childFuel;
	}

	public void setChildFuel(String childFuel) {
		this.childFuel = childFuel;
	}

	/**
	 * office has no default, so a bundle never given one returns null here.
	 */
	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}


}

/*
 * Declares shared string keys and integer codes for the hotel and flight code. As interface fields
 * they are implicitly public static final, so any class can use them by name or inherit them by
 * implementing the interface. Values follow no single prefix, so each new key must be checked by
 * hand against the existing values to stay unique.
 */
package com.norvavel.ule.lifepay.flightbooking.config;

public interface FlightConstant
{
	String VIEW_PAGE_IMAGE_TYPE = "viewpage_image_type";
	String HOTEL_ID = "hotel_id";
	String HOTEL_NAME = "hotel_name";
	String HOTEL_PRAISE = "hotel_praise";
	String HOTEL_STAR_RATE = "hotel_star_rate";
	String HOTEL_ADDRESS = "hotel_address";
	String HOTEL_TEL = "hotel_tel";
	String HOTEL_DETAIL_DESC = "hotel_detail_desc";
	/**
	 * Several hotel keys drop the hotel_ prefix in their value, such as persist_show here, so
	 * search the values before adding one.
	 */
	String HOTEL_PERSIST_SHOW = "persist_show";
	String HOTEL_IMAGE_LIST = "image_list";
	String HOTEL_NAME_LIST = "resultNameList";
	String HOTEL_PERSIST_LIST = "persist_list";
	String HOTEL_ROOM_POSITION = "hotel_room_position";
	/** 选择的房间信息 */
	String HOTEL_ROOM_INFO = "hotel_room_info";
	String HOTEL_ROOM_TYPE_ID = "room_type_id";
	String HOTEL_RATE_PLAN_ID = "rate_plan_id";
	String HOTEL_PAYMENT_TYPE = "hotel_paymentType";
	String HOTEL_CUSTOMER_TYPE = "hotel_customerType";
	String HOTEL_GUARANTEED = "guaranteed";
	String HOTEL_GUARANTEED_AMOUNT = "guaranteedAmount";
	/** 完成预定需要传入的参数 */
	String HOTEL_ROOM_ID = "room_id";
	String HOTEL_CITY_ID = "hotel_city_id";
	String HOTEL_CITY_NAME = "hotel_city_name";
	String HOTEL_GENERALFAC = "hotel_general_fac";
	String HOTEL_FACILITIES = "hotel_facilities";
	/** 订单提交需要的参数 */
	String HOTEL_BUYER_NAME = "hotel_buyer_name";
	String HOTEL_BUYER_PHONE = "hotel_buyer_phone";
	String HOTEL_TOTAL_PRICE = "totalPrice";
	String HOTEL_ROOM_PERSISTDATE = "roomPersistDate";
	String HOTEL_ESCORDER_ID = "hotel_escOrderid";
	String HOTEL_ROOM_NUM = "hotel_room_num";
	String HOTEL_CHECK_IN_DATE = "checkinDate";
	String HOTEL_CHECK_OUT_DATE = "checkoutDate";
	String HOTEL_BUYER_CONTACT_NAME = "hotel_buyerContactName";
	int HOTEL_DANBAO = 119;
	String HOTEL_TRAFFIC = "hotel_traffic";
	/**
	 * GO_AIRPORT, FLIGHT_BUS, FLIGHT_METRO and HOTEL_DANBAO take the distinct numbers 116 to 119,
	 * so one receiver can tell them apart; a new code must avoid these.
	 */
	int GO_AIRPORT = 116;
	// 公交地铁
	String FLIGHT_BUS_OR_METRO = "bus_or_metro";
	int FLIGHT_BUS = 117;
	int FLIGHT_METRO = 118;

	String FLIGHT_NOTICE = "flight_notice";
	// 飞机动态
	String FLIGHT_DYNAMIC = "flight_dynamic";
	/**
	 * These status values are listed under FLIGHT_DYNAMIC; each is a distinct upper-case string,
	 * so any match against them must be exact.
	 */
	String DYNAMIC_NONE = "NONE";
	String DYNAMIC_PLAN = "PLAN";
	String DYNAMIC_DELAY = "DELAY";
	String DYNAMIC_CANCEL = "CANCEL";
	String DYNAMIC_RETURN = "RETURN";
	String DYNAMIC_TAKEOF = "TAKEOF";
	/**
	 * The value carries a PREPARATION_ prefix that its name lacks, so refer to the constant rather
	 * than retyping the text.
	 */
	String DYNAMIC_DROPPINT = "PREPARATION_DROPPINT";
	String DYNAMIC_ARRIVED = "ARRIVED";
	// 动态接口中的参数
	String DYNAMIC_FLIGHT_NO = "dynamic_flight_no";
	String DYNAMIC_LEAVE_CITY = "dynamic_leave_city";
	String DYNAMIC_ARRIVE_CITY = "dynamic_arrive_city";

	String FLIGHT_AIRPORT_INFO = "airport_info";
	String FLIGHT_PERSON_INFO = "person_info";
	String FLIGHT_DEFAULT_AIRPORT = "default_airport";
	/**
	 * Pairs with AIRPORT_LIST: one key names the cached airport list and the other its cache time,
	 * so the two should be written together.
	 */
	String AIRPORT_LIST_CACHETIME = "airport_List_CacheTime";
	String AIRPORT_LIST = "postlife_airport_List";
	String FLIGHT_CITY_ID = "flight_city_id";
}

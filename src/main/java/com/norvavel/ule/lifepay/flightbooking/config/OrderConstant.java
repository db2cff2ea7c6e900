/*
 * Declares string keys shared by flight booking, home-page caching, payment and scenery code; as
 * interface fields they are implicitly public static final. Outbound-leg keys use a go_ prefix and
 * return-leg keys a back_ prefix, so both legs can be stored side by side without clashing. Other
 * groups hold flags that record city or bill-type changes, flags that record which home-page
 * sections are cached, and keys for cached data.
 */
package com.norvavel.ule.lifepay.flightbooking.config;

/**
 * 订机 订单相关的常量类
 *
 */
public interface OrderConstant
{
	/** 搜索页面的出发城市 */
	String ORDER_FLIGHT_GO_CITY = "go_flight_go_city";
	/** 搜索页面的返回城市 */
	String ORDER_FLIGHT_BACK_CITY = "go_flight_back_city";
	/** 搜索页面的旅行类型 */
	String ORDER_FLIGHT_TYPE = "go_flight_type";
	/** 搜索页面的航空公司 */
	String ORDER_FLIGHT_AIRLINE = "go_flight_airline";

	/** 出发城市的三字码 */
	String ORDER_GO_DEP_CITY = "go_dep_city";
	/** 出发城市中文 */
	String ORDER_GO_DEP_CITY_CN = "go_dep_city_cn";
	/** 出发时间 */
	String ORDER_GO_DEP_DATE = "go_dep_date";
	/** 到达城市的三字码 */
	String ORDER_GO_ARR_CITY = "go_arr_city";
	/** 到达城市中文 */
	String ORDER_GO_ARR_CITY_CN = "go_arr_city_cn";
	/** 到达时间 */
	String ORDER_GO_ARR_DATE = "go_arr_date";
	/** 航班号 */
	String ORDER_GO_FLIGHT_NUM = "go_flight_num";
	/** 航班代码 */
	String ORDER_GO_FLIGHT = "go_flight";
	/** 航空公司名称 */
	String ORDER_GO_AIRLINE_NAME = "go_airline_name";
	/** 出发时间 */
	String ORDER_GO_DEP_TIME = "go_dep_time";
	/** 折扣 */
	String ORDER_GO_SEAT_REBATE = "go_seat_rebate";
	/** 舱位的三字码 */
	String ORDER_GO_SEAT_CODE = "go_seat_code";
	/** 舱位的中文 */
	String ORDER_GO_SEAT_NAME = "go_seat_name";
	/** 订票日期查询座位信息需要该参数 */
	String ORDER_GO_SEAT_SPACEINFO = "go_seat_spaceinfo";
	/** 公司的三字码 */
	String ORDER_GO_OFFICE = "go_office";
	/** 舱位的价格 */
	String ORDER_GO_SEAT_PRICE = "go_seat_price";
	/** 机建费 */
	String ORDER_GO_CHILD_FUEL = "go_child_fuel";
	/** 儿童机票价格 */
	String ORDER_GO_CHILD_SEAT_PRICE = "go_child_seat_price";
	/** 婴儿机票价格 */
	String ORDER_GO_BABY_SEAT_PRICE = "go_baby_seat_price";
	/** 舱位的类型 */
	String ORDER_GO_SEAT_TYPE = "go_seat_type";
	/** 舱位剩余数额 */
	String ORDER_GO_SEAT_REMAINING = "go_seat_remaining";

	/** 返程的出发城市的三字码 */
	String ORDER_BACK_DEP_CITY = "back_dep_city";
	/** 返程的出发时间 */
	String ORDER_BACK_DEP_DATE = "back_dep_date";
	/** 返程的到达城市的三字码 */
	String ORDER_BACK_ARR_CITY = "back_arr_city";
	/** 返程的航班号 */
	String ORDER_BACK_FLIGHT = "back_flight";
	/** 折扣 */
	String ORDER_BACK_SEAT_REBATE = "back_seat_rebate";
	/** 舱位的三字码 */
	String ORDER_BACK_SEAT_CODE = "back_seat_code";
	/** 舱位的中文 */
	String ORDER_BACK_SEAT_NAME = "back_seat_name";
	/** 订票日期查询座位信息需要该参数 */
	String ORDER_BACK_SEAT_SPACEINFO = "back_seat_spaceinfo";
	/** 公司的三字码 */
	String ORDER_BACK_OFFICE = "back_office";
	/** 舱位的价格 */
	String ORDER_BACK_SEAT_PRICE = "back_seat_price";
	/** 机建费 */
	String ORDER_BACK_CHILD_FUEL = "back_child_fuel";
	/** 儿童机票价格 */
	String ORDER_BACK_CHILD_SEAT_PRICE = "back_child_seat_price";
	/** 婴儿机票价格 */
	String ORDER_BACK_BABY_SEAT_PRICE = "back_baby_seat_price";
	/** 舱位的类型 */
	String ORDER_BACK_SEAT_TYPE = "back_seat_type";
	/** 舱位剩余数额 */
	String ORDER_BACK_SEAT_REMAINING = "back_seat_remaining";
	/** 到达城市中文 */
	String ORDER_BACK_ARR_CITY_CN = "back_arr_city_cn";
	/** 出发城市中文 */
	String ORDER_BACK_DEP_CITY_CN = "back_dep_city_cn";

	/**----------首页保存本地的部分1表一项记录值----------*/
	String MAIN_CITY_LIST = "main_city_list";
	/**
	 * MAIN_SAVE_XIAN and MAIN_SAVE_XIAN_LIST are separate keys; the second differs only by its
	 * _list suffix, so they name two distinct entries.
	 */
	String MAIN_SAVE_XIAN = "main_save_xian";
	String MAIN_SAVE_XIAN_LIST = "main_save_xian_list";
	
	/**----------城市变化的记录----------*/
	String IS_CITY_CHANGE = "is_city_change";
	/**
	 * There is one change flag per bill type, each following the is_<type>_change pattern.
	 */
	String IS_MOBILEPHONE_CHANGE = "is_mobilephone_change";
	String IS_FIXPHONE_CHANGE = "is_fixedphone_change";
	String IS_ELECTRIC_CHANGE = "is_electric_change";
	String IS_GAS_CHANGE = "is_gas_change";
	String IS_WATER_CHANGE = "is_water_change";
	String IS_TV_CHANGE = "is_tv_change";
	/**
	 * Its value equals IS_CITY_CHANGE's, so reading or writing either constant touches the same
	 * entry, and setting one sets both.
	 */
	String IS_SCENERY_CITY_CHANGE = "is_city_change";
	
	/**----------首页是否已缓存的数据的记录----------*/
	String INDEX_SAVE_MORE_APP_LIST = "index_save_more_app_list";
	/**
	 * There is one flag per cached home-page section, and all of them share the index_save_
	 * prefix.
	 */
	String INDEX_SAVE_APP_LIST = "index_save_app_list";
	String INDEX_SAVE_HOT_CITY_FLIGHT = "index_save_hot_city_flight";
	String INDEX_SAVE_HOT_CITY_HOTEL = "index_save_hot_city_hotel";
	String INDEX_SAVE_HOT_CITY_SCENERY = "index_save_hot_city_scenery";
	
	/**----------首页获得的数据缓存到本地----------*/
	String MAIN_XIAN_DATA = "main_xian_data";
	/**----------个人中心保存本地的部分2表一项记录值----------*/
	String PERSONAL_CENTER_LIST = "personal_center_list";
	/**----------进入各个一级页面或者创建个人中心的服务，缓存到本地的1级页面的接口数据值----------*/
	
	
	//缴费
	String RECHARGE_PHONE = "recharge_phone_info";
	/**
	 * Bill-type recharge keys follow recharge_<type>, but RECHARGE_PHONE above ends in _info
	 * instead, so don't build any of them from that pattern.
	 */
	String RECHARGE_PRESTORE = "recharge_prestore";
	String RECHARGE_TV = "recharge_tv";
	String RECHARGE_FIXED_PHONE = "recharge_fixed_phone";
	String RECHARGE_ELECT = "recharge_elect";
	String RECHARGE_WATER = "recharge_water";
	String RECHARGE_GAS = "recharge_gas";
	/**
	 * The YBH keys share the ybh_ or url_ybh_ prefix; refer to them through the constants, since
	 * YBH_IS_BOOK_TODAY's value does not repeat its name.
	 */
	String URL_YBH_INTRODUCTION = "url_ybh_introduction";
	String URL_YBH_TICKET_DESCRIPTION = "url_ybh_ticket_description";
	String YBH_POLICY_INFO = "ybh_policy_info";
	String YBH_DATE_LIST = "ybh_date_list";
	String YBH_TICKET_TYPE_URL = "ybh_ticket_type_url";
	String YBH_ORDER_LISTINFO = "ybh_order_list_info";
	String YBH_IS_BOOK_TODAY = "ybh_is_book_datay";
	String CAR_CHECKED_INFO = "car_checked_info";
	/**
	 * Scenery keys share the scenery_ prefix, but SCENERY_POLICY_INFO's value ends differently
	 * from its name, so use the constants rather than typed strings.
	 */
	String SCENERY_CITY_LIST="scenery_city_list";
	String SCENERY_DATE_LIST = "scenery_date_list";
	String SCENERY_ID = "scenery_id";
	String SCENERY_POLICY_INFO = "scenery_policy_ifo";
	String SCENERY_THEME_NAME = "scenery_theme_name";
	String SCENERY_ORDER_LISTINFO = "scenery_order_list_info";
	String SCENERY_NAME = "scenery_name";
	String SCENERY_IP = "192.168.112.115:8080";
	String SCENERY_PAY_URL = "scenery_pay_url";
	String SCENERY_CAL = "scenery_cal";
	String SCENERY_DISTANCE = "scenery_distance";
	/**首页推荐*/
	String POSTLIFE_RECOMMEND_SHARE = "postlife_recommend_share";
	/**
	 * These two keys sit after the recommendation key but belong with the scenery group by prefix.
	 */
	String SCENERY_THEME_ID = "scenery_theme_id";
	String SCENERY_IMAGE_URL = "scenery_image_url";
		
}

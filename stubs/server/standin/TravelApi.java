package standin;

import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.ule.util.UleJni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The travel and life-tab part of the stand-in (seeded from data/travel.json; the life-pay users
 * are read from data/lifepay.json): the life tab's per-city businesses and its login, flight search,
 * scenic spots (cities, themes, list, detail, price calendar, orders) and the car insurance vehicle
 * record. Requests are the api services' form posts; replies carry LifePayApi's envelope.
 *
 * | path | fields | answer |
 * | /api/user/hello.do (only type 1 with user_token = the client random in p1: UlifeConfirm.doLogin's, with or without the restored userID) | p1, user_token (= the client random) | p1 = the server's wrapped random; session kept for the login; any other hello goes on to LifePayApi |
 * | /api/mobile/indexFeaturedGet.do (only sectionKeys logistics_key; others go on to the route registered before) | sectionKeys | indexInfo = the couriers {title, attribute1 = lgId} |
 * | /api/mobile/indexFeaturedGet.do (sectionKeys index_function_key: the home's grid) | | indexInfo = the services with a screen (homeActions) {title = businessName, log_title = kind, android_action} |
 * | /api/lifecost/getBusinessIsChange.do | | paymentChange: isWater, isElectric, ... "1" when a seeded city offers it, else "0"; cityList "province_city,..."; isCity, isSceneryCity = stamps of the city lists |
 * | /api/order/getLogisticsByPkg.do | userID, packageNum, lgId | packageInfo {logisticType, logistics [{processTime, processAddress, packageStatus}]}; unknown parcel 0507 |
 * | /api/mobile/indexPostOfficeGet.do | lat, lon, range (1..6 = 1, 2, 3, 5, 10, 20 km) | postoffice within that radius, nearest first (no position: none) |
 * | /api/lifecost/getCityBusiness4GrpHR.do, getCityBusiness.do | provinceName, cityName | businessTypes {businessName, flag "1", businessKind = businessCode} of that city (none: 0001) |
 * | /api/user/loginBandUleCommon.do | p (AES256CbcEncry with the login hello's session of user_token), user_token | p = {employeeId, cardId, mobileNumber, userName}; the life-pay user with that mobile: userInfo (bindMobile "1" once the user has a bound phone, rosterMobile) |
 * | /travel/airticket/queryFlights.do | departCity, arriveCity (pinyin), departDate, seatType (1 economy, 2 first/business), sort | flightInfo of that city pair with seats of that cabin (lPrice = cheapest), airlineInfo, depPortInfo, arrPortInfo |
 * | /travel/airticket/getFlightRule.do | airline, seatCode, flightNo | ruleInfo: the fare rules (travel.json fareRules) of that seat: first (cabin 2), full (rebate 10) or discount; unknown flight or seat 0002 |
 * | /travel/person/getBoarding.do, getLinkman.do | userID | personInfo = the user's travellers / contacts (travel.json travellers, contacts) |
 * | /travel/person/addBoarding.do, addLinkman.do | usrId or userID, cstmName, gender, type, birthDate, certType, certNo, mobile, email | a new one (personId); no name (or traveller certificate, but for a hotel guest: updateTag 1, name only) 0002; a traveller's certificate already kept 0004 |
 * | /travel/person/updateBoarding.do, updateLinkman.do | the same + personId | that one's fields; not the user's 0005 |
 * | /travel/person/delBoarding.do, delLinkman.do | userID, personId | removed; not the user's: 7002 (travellers) / 0005 |
 * | /travel/mobile/getAreaByPhone.do | mobile | 0000 for a mainland mobile number, else 0002 |
 * | /travel/airticket/createOrder.do | usrId, flightNo, seatCode, personNum, cstmName/certNo (comma-separated), mailName, mailPhone, ... | order kept (status 1); escOrderid, amount = (cabin + taxes) x persons + insurance, timeout 30 |
 * | /travel/airticket/queryOrder.do | userID, orderStatus, startIndex (1-based), pageSize | orderListInfo of the user's flight orders with that status, newest first; total |
 * | /travel/attractions/getSceneryCityList.do | | cityInfo |
 * | /travel/attractions/getSceneryThemeAction.do | cityId | themeInfo |
 * | /travel/attractions/getViewPointListAction.do | page, pageSize, cityId, keyword, themeId | data {sceneryList, page, totalCount, totalPage, imgbaseURL} |
 * | /travel/attractions/travelSceneryAction.do | sceneryId | the spot with ticketList (0002 unknown id) |
 * | /travel/attractions/travelIntroHtmlAction.action, travelBuyNoticeHtmlAction.action (the detail's 景点介绍 and 预订须知 pages) | sceneryId | HTML: the spot's name, grade, address and summary; its tickets' booking terms (advance days, hour, payment, real name); unknown 404 |
 * | /travel/attractions/getTiketType.action (政策详情, DetailPopupWindow) | sceneryId, policyId | HTML: that policy's name, prices, booking terms and ticket limits; not of that spot 404 |
 * | /travel/person/getProvince.do, getCity.do, getArea.do (a flight order's mailing address) | provinceId / cityId | as ShopApi's /api/user/ ones: the address regions |
 * | /travel/attractions/priceCalendarAction.do | policyId, startDate | calendarInfo: 30 days from startDate (advanceDay honoured), each with the policy's minT/maxT (Saturdays and Sundays: its weekendMaxT, if it has one) |
 * | /travel/attractions/createOrdersAction.do | buyerOnlyid, sceneryId, tickets, travelDate, buyerName, buyerMobile, buIdCard | order kept; payStatus "0", escOrderid |
 * | /travel/attractions/attractionsOrdersListAction.do | buyerOnlyid, page, pageSize | sceneryOrderList of that buyer, newest first |
 * | /travel/vehicleInsurance/queryVehicleInfo.do | userId | data = the user's vehicle (none: no data), cityList = fee-reform provinces |
 * | /travel/vehicleInsurance/queryVehicleInfoDetail.do | userId | as queryVehicleInfo.do |
 * | /travel/vehicleInsurance/editVehicleInfoDetail.do | userId, cVehicleName, cEngNo, cVhlFrm (17), vciBgnTm | saved on the vehicle; data = the catalogue models matching the name, appendNewCarAmt = the model's new-car price (none: 0006) |
 * | /travel/vehicleInsurance/getInsurancePlan.do | userId, cVehicleCode, ... | insuranceScheme {vhlNewCarAmt, actualAmt (0.6 %/month off since registration), kindList} |
 * | /travel/vehicleInsurance/premiumTrial.do | userId, ioKindCode, insureFlag, kindValue (comma-separated), calType | nPrm (A = 539 + 1.28 % of the actual value, B by amount, D3 0.41 %, add-ons 15 %), nRealPrm = 85 %, feeList |
 * | /trip/dynamicFlightInfo.do | flightNo, or leaveCity, arriveCity (city names), startIndex (page, 10 a page) | by number: flights [status]; by cities: segment {count, flights} (status of travel.json flightStatus, else PLAN) |
 * | /trip/dynamicFlightNotice.do | deviceId, options fetch/add/del, flightNo | the device's followed flights (data); add at most 5 (0002), del of one not followed 0005 |
 * | /travel/airticket/getOrderDetail.do | userID, escOrderid | the user's flight order (seeded: travel.json flightOrders): unpaid = status 2 / escOrderStatus 3 / cacelFlag 1, cancelled = escOrderStatus 1, ticketed or refunded = status 1 / escOrderStatus 2; cstmInfo per traveller (backStatus), and on a round trip (flightNo2) the return leg's too (cstmName2, backStatus2; tripNo 2, the outbound personNo); unknown 0005 |
 * | /travel/airticket/getAllOrderDetail.do | escOrderid | as getOrderDetail.do for any user's order (a guest's) |
 * | /travel/airticket/returnPartTicket.do | userID, escOrderid, type (personNo list), personNo (tripNo list) | a ticketed order (3, or 2) of the user: those passengers' tickets of that leg refunded (backStatus 1, tripNo 2: backStatus2), order 2; else 0006; a ticket not refundable 0002 |
 * | /travel/user/getCodeForCommon.do | mobile | a 6-digit code kept for that mobile (not a mobile: 0002) |
 * | /travel/airticket/queryAllOrder.do | mobile, validCode, escOrderid or cstmName + certNo, pageNum (1-based start row), pageSize | the orders with that contact phone and number / passenger: orderInfo, total; wrong code 0002 |
 * | /travel/airticket/getCityList.do | country | cityInfo = travel.json flightCities of that country (airport = their airports' codes), hotInfo = those marked hot |
 * | /api/mobile/getAllMetro.action | | data = travel.json metros {city, link, width, height}; each link answers a PNG of that size |
 * | /travel/airticket/queryFlightsData.do | onlyId, pageNo, pageSize | the user's ticketed flights with a passenger not refunded (orders), mileageTotal, durationTotal "h,m", count, planCount (not yet flown), totalPage |
 * | /travel/hotel/queryHotelOrder.do | onlyId | HotelOrderInfo = the user's hotel orders not cancelled (dates, hotel address, lat/lon), total |
 * | /travel/hotel/queryHotelOrder.do (a guest's) | name, phone, validCode, pageIndex (0-based start row), pageSize | hotelOrderListInfo = the orders of that guest or contact (transUsrName) with that contact phone (transUsrPhone); wrong code 0002 |
 * | /travel/attractions/querySceneryOrder.do | onlyId, pageNo, pageSize | SceneryOrderInfo = the user's scenery orders, newest first; totalpage |
 * | /travel/airticket/cacelFlightOrder.do | userId, escOrderId | an unpaid order of the user becomes cancelled (orderStatus 4); else 0006 |
 * | /travel/ybh/getYBHTicketList.do | code, lat, lon | the expo (travel.json expo, that code; else 0002): day/night ticket types, distance from lat/lon (km) |
 * | /static/ybh/introduction.html, notice.html (the expo's ybhIntroduction and ybhTicketDescription pages) | | HTML: the expo's name and address; its ticket types with their prices and entry hours |
 * | /travel/ybh/getYBHTicketOrderList.do | userId, ticketOrderStatus, page, pageSize | the user's expo orders (seeded: expoOrders), newest first; totalRow |
 * | /travel/airticket/verfifyCannotPay.do | usrId, orderId | 0000 while the user's order is unpaid, else 0007 "该订单不能支付" |
 * | /travel/hotel/queryHotelList.action | cityId, queryText (in the name, district or business zone), starRate (comma-separated stars, empty = any), brandId (empty = any), resultType (LastMinuteSale = today's deals only), pageIndex (1-based), pageSize | hotels of that city, cheapest first; page {countNum} |
 * | /travel/hotel/queryHotelFilter.do | cityId | the city's hotels' business zones (commAreas), districts and brands [{id, name}] |
 * | /travel/order/getMotelOrderList.do | userID, orderType (status code; empty = all), pageIndex (0-based start row), pageSize | the user's hotel orders (seeded: hotelOrders), newest first; total |
 * | /trip/loadAirports.do | cacheTime | airportList (all of travel.json airportGuide), hotAirports (those marked hot), airportListCacheTime |
 * | /trip/loadAirportServiceUpdateTime.do | airportCityDataId | per guide section (AIRLINE, AIRPORTBUS, AIRPORTMETRO, AIRPORTTAXI, AIRPORTSERVICECALL): the airport's updateTime when it has that section, else 0; unknown airport 0002 |
 * | /trip/loadAirportServiceCalls.do, loadAirportBuss.do, loadAirportMetros.do, loadAirportTaxi.do, loadAirportAirlines.do | airportCityDataId | that section of the airport (e.g. terminal [{name, data [{serviceName, serviceCall}]}]); none: 0002 |
 * | /travel/vehicleInsurance/editVehicleInfo.do | userId, provinceCode ..., vehicleNo, ownerName, contactName, contactPhone | required fields (0002); the vehicle saved |
 */
public class TravelApi {

	private final StandInServer server;
	final JSONObject data;
	final List<JSONObject> users = new ArrayList<JSONObject>();
	final List<JSONObject> sceneryOrders = new ArrayList<JSONObject>();
	final List<JSONObject> vehicles = new ArrayList<JSONObject>();
	final List<JSONObject> flightOrders = new ArrayList<JSONObject>();
	private int nextOrder = 1;
	/** deviceId -> followed flight numbers */
	private final java.util.Map<String, List<String>> notices = new java.util.HashMap<String, List<String>>();
	private final java.security.SecureRandom random = new java.security.SecureRandom();
	/** user_token of a login hello -> {ms, Base64 iv} */
	private final java.util.Map<String, String[]> loginSessions = new java.util.HashMap<String, String[]>();

	TravelApi(StandInServer server) throws Exception {
		this.server = server;
		data = server.loadData("travel.json");
		JSONArray list = server.loadData("lifepay.json").getJSONArray("users");
		for (int i = 0; i < list.length(); i++)
			users.add(list.getJSONObject(i));
		list = data.getJSONArray("flightOrders");
		for (int i = 0; i < list.length(); i++)
			flightOrders.add(new JSONObject(list.getJSONObject(i).toString()));
		list = data.getJSONArray("vehicles");
		for (int i = 0; i < list.length(); i++)
			vehicles.add(list.getJSONObject(i));

		final StandInServer.Handler lifeHello = handler("/api/user/hello.do");
		server.route("/api/user/hello.do", r -> "1".equals(r.field("type")) && !r.field("user_token").isEmpty()
				&& r.field("user_token").equals(new String(UleJni.getRealRandom(null, r.field("p1")))) ? loginHello(r)
				: lifeHello == null ? LifePayApi.envelope("0003", "用户未登录，请重新登录") : lifeHello.handle(r));
		final StandInServer.Handler sections = handler("/api/mobile/indexFeaturedGet.do");
		server.route("/api/mobile/indexFeaturedGet.do", r -> "logistics_key".equals(r.field("sectionKeys"))
				? Reply.json(LifePayApi.ok().put("indexInfo", data.getJSONArray("couriers")))
				: "index_function_key".equals(r.field("sectionKeys")) ? homeFunctions()
				: sections == null ? Reply.json(LifePayApi.ok().put("indexInfo", new JSONArray())) : sections.handle(r));
		server.route("/api/order/getLogisticsByPkg.do", this::parcel);
		server.route("/api/mobile/indexPostOfficeGet.do", this::postOffices);
		server.route("/api/lifecost/getCityBusiness4GrpHR.do", this::cityBusiness);
		server.route("/api/lifecost/getCityBusiness.do", this::cityBusiness);
		server.route("/api/lifecost/getBusinessIsChange.do", this::businessSwitches);
		for (String level : new String[] {"Province", "City", "Area"})
			server.route("/travel/person/get" + level + ".do", handler("/api/user/get" + level + ".do"));
		server.route("/api/user/loginBandUleCommon.do", this::login);
		server.route("/travel/airticket/queryFlights.do", this::queryFlights);
		server.route("/travel/airticket/getFlightRule.do", this::flightRule);
		server.route("/travel/person/getBoarding.do", r -> persons(r, "travellers"));
		server.route("/travel/mobile/getAreaByPhone.do", r -> r.field("mobile").matches("1[3-9]\\d{9}")
				? Reply.json(LifePayApi.ok().put("province", "").put("city", ""))
				: LifePayApi.envelope("0002", "手机号码不正确"));
		server.route("/travel/airticket/createOrder.do", this::createFlightOrder);
		server.route("/travel/airticket/queryOrder.do", this::flightOrders);
		server.route("/travel/attractions/getSceneryCityList.do", r -> Reply.json(LifePayApi.ok()
				.put("cityInfo", data.getJSONArray("sceneryCities")).put("updateTime", 1796083200000L)));
		server.route("/travel/attractions/getSceneryThemeAction.do", this::sceneryThemes);
		server.route("/travel/attractions/getViewPointListAction.do", this::sceneryList);
		server.route("/travel/attractions/travelSceneryAction.do", this::sceneryDetail);
		server.route("/travel/attractions/travelIntroHtmlAction.action", r -> sceneryPage(r, false));
		server.route("/travel/attractions/travelBuyNoticeHtmlAction.action", r -> sceneryPage(r, true));
		server.route("/travel/attractions/getTiketType.action", this::policyPage);
		server.route("/travel/attractions/priceCalendarAction.do", this::sceneryCalendar);
		server.route("/travel/attractions/createOrdersAction.do", this::createSceneryOrder);
		server.route("/travel/attractions/attractionsOrdersListAction.do", this::sceneryOrders);
		server.route("/travel/airticket/getOrderDetail.do", this::flightOrderDetail);
		server.route("/travel/airticket/cacelFlightOrder.do", this::cancelFlightOrder);
		server.route("/travel/airticket/verfifyCannotPay.do", r -> {
			synchronized (this) {
				JSONObject o = flightOrder(r.field("usrId"), r.field("orderId"));
				return o != null && "1".equals(o.getString("orderStatus")) ? LifePayApi.envelope("0000", "可以支付")
						: LifePayApi.envelope("0007", "该订单不能支付");
			}
		});
		server.route("/travel/ybh/getYBHTicketList.do", this::expoTickets);
		server.route("/static/ybh/introduction.html", r -> expoPage(false));
		server.route("/static/ybh/notice.html", r -> expoPage(true));
		server.route("/travel/ybh/getYBHTicketOrderList.do", this::expoOrders);
		server.route("/travel/hotel/queryHotelList.action", this::hotelList);
		server.route("/travel/hotel/queryHotelFilter.do", this::hotelFilter);
		server.route("/travel/order/getMotelOrderList.do", this::hotelOrders);
		server.route("/trip/loadAirports.do", this::airportList);
		server.route("/trip/loadAirportServiceUpdateTime.do", this::airportSections);
		String[][] guide = {{"/trip/loadAirportServiceCalls.do", "AIRPORTSERVICECALL"}, {"/trip/loadAirportBuss.do", "AIRPORTBUS"},
				{"/trip/loadAirportMetros.do", "AIRPORTMETRO"}, {"/trip/loadAirportTaxi.do", "AIRPORTTAXI"}, {"/trip/loadAirportAirlines.do", "AIRLINE"}};
		for (final String[] g : guide)
			server.route(g[0], r -> airportSection(r, g[1]));
		server.route("/trip/dynamicFlightInfo.do", this::dynamicFlights);
		server.route("/trip/dynamicFlightNotice.do", this::dynamicNotice);
		server.route("/travel/vehicleInsurance/queryVehicleInfo.do", this::queryVehicle);
		server.route("/travel/vehicleInsurance/editVehicleInfo.do", this::editVehicle);
		server.route("/travel/vehicleInsurance/queryVehicleInfoDetail.do", this::queryVehicle);
		server.route("/travel/vehicleInsurance/editVehicleInfoDetail.do", this::editVehicleDetail);
		server.route("/travel/vehicleInsurance/getInsurancePlan.do", this::insurancePlan);
		server.route("/travel/vehicleInsurance/premiumTrial.do", this::premiumTrial);
		server.route("/travel/airticket/getCityList.do", this::flightCities);
		server.route("/travel/airticket/returnPartTicket.do", this::refund);
		server.route("/travel/user/getCodeForCommon.do", this::sendCode);
		server.route("/travel/airticket/queryAllOrder.do", this::guestOrders);
		server.route("/travel/airticket/getAllOrderDetail.do", r -> {
			synchronized (this) {
				for (JSONObject o : flightOrders)
					if (o.getString("escOrderid").equals(r.field("escOrderid")))
						return orderDetail(o);
				return LifePayApi.envelope("0005", "订单不存在");
			}
		});
		server.route("/travel/person/addBoarding.do", r -> savePerson(r, "travellers", false));
		server.route("/travel/person/updateBoarding.do", r -> savePerson(r, "travellers", true));
		server.route("/travel/person/delBoarding.do", r -> deletePerson(r, "travellers", "7002", "无常用登机人信息"));
		server.route("/travel/person/getLinkman.do", r -> persons(r, "contacts"));
		server.route("/travel/person/addLinkman.do", r -> savePerson(r, "contacts", false));
		server.route("/travel/person/updateLinkman.do", r -> savePerson(r, "contacts", true));
		server.route("/travel/person/delLinkman.do", r -> deletePerson(r, "contacts", "0005", "联系人不存在"));
		server.route("/api/mobile/getAllMetro.action", r -> Reply.json(LifePayApi.ok().put("data", data.getJSONArray("metros"))));
		for (int i = 0; i < data.getJSONArray("metros").length(); i++)
			server.route(new java.net.URL(data.getJSONArray("metros").getJSONObject(i).getString("link")).getPath(), this::metroMap);
		server.route("/travel/airticket/queryFlightsData.do", this::flightRoutes);
		server.route("/travel/hotel/queryHotelOrder.do", this::hotelRoutes);
		server.route("/travel/attractions/querySceneryOrder.do", this::sceneryRoutes);
	}

	// ---- state for tests

	public synchronized List<JSONObject> sceneryOrdersOf(String buyerOnlyid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : sceneryOrders) {
			if (buyerOnlyid.equals(o.optString("buyerOnlyid")))
				out.add(o);
		}
		return out;
	}

	public synchronized List<JSONObject> flightOrdersOf(String usrId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : flightOrders) {
			if (usrId.equals(o.optString("usrId")))
				out.add(o);
		}
		return out;
	}

	public synchronized JSONObject vehicleOf(String userId) {
		for (JSONObject v : vehicles) {
			if (userId.equals(v.optString("userId")))
				return v;
		}
		return null;
	}

	// ---- life tab

	private synchronized Reply cityBusiness(Request r) throws Exception {
		JSONArray all = data.getJSONArray("cityBusiness");
		JSONObject names = data.getJSONObject("businessNames");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (!same(c.getString("cityName"), r.field("cityName")))
				continue;
			JSONArray out = new JSONArray();
			JSONArray kinds = c.getJSONArray("kinds");
			for (int k = 0; k < kinds.length(); k++)
				out.put(new JSONObject().put("businessKind", kinds.getString(k)).put("businessCode", kinds.getString(k))
						.put("businessName", names.optString(kinds.getString(k))).put("flag", "1"));
			return Reply.json(LifePayApi.ok().put("businessTypes", out));
		}
		return LifePayApi.envelope("0001", "该城市暂未开通生活服务");
	}

	/** The services' switches (1 = some seeded city offers it) and the seeded cities. */
	private synchronized Reply businessSwitches(Request r) throws Exception {
		JSONArray all = data.getJSONArray("cityBusiness");
		StringBuilder cities = new StringBuilder();
		String kinds = "";
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			cities.append(i == 0 ? "" : ",").append(c.getString("provinceName")).append('_').append(c.getString("cityName"));
			kinds += c.getJSONArray("kinds").toString();
		}
		JSONObject change = new JSONObject().put("cityList", cities.toString())
				.put("isCity", Integer.toHexString(cities.toString().hashCode()))
				.put("isSceneryCity", Integer.toHexString(data.getJSONArray("sceneryCities").toString().hashCode()));
		String[][] switches = {{"isMobilePhone", "RECHARGE"}, {"isGas", "GAS"}, {"isFixedPhone", "PHONE"}, {"isElectric", "ELECTRIC"},
				{"isTV", "TV"}, {"isWater", "WATER"}};
		for (String[] sw : switches)
			change.put(sw[0], kinds.contains("\"" + sw[1] + "\"") ? "1" : "0");
		return Reply.json(LifePayApi.ok().put("paymentChange", change));
	}

	/** The home's grid: each service with a screen (homeActions), named as the city businesses name it. */
	private Reply homeFunctions() throws Exception {
		JSONObject names = data.getJSONObject("businessNames"), actions = data.getJSONObject("homeActions");
		JSONArray out = new JSONArray();
		for (java.util.Iterator<String> it = actions.keys(); it.hasNext();) {
			String kind = it.next();
			out.put(new JSONObject().put("id", String.valueOf(out.length() + 1)).put("title", names.getString(kind))
					.put("log_title", kind).put("android_action", actions.getString(kind)).put("need_login", "0")
					.put("min_version", "100&1.0.0").put("max_version", "").put("imgUrl", ""));
		}
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(out.length())).put("indexInfo", out));
	}

	/**
	 * The hello of UlifeConfirm.doLogin, sent before each life-pay login: type "1", user_token = the client's
	 * own random (userID empty, or the one a later start restored). Same handshake as LifePayApi's hello;
	 * the session is kept here under that token for the login that follows. Other hellos go on to LifePayApi's.
	 */
	private synchronized Reply loginHello(Request r) throws Exception {
		byte[] client = UleJni.getRealRandom(null, r.field("p1"));
		if (client.length == 0 || r.field("user_token").isEmpty())
			return LifePayApi.envelope("0002", "参数错误：p1");
		byte[] serverRandom = new byte[28];
		random.nextBytes(serverRandom);
		loginSessions.put(r.field("user_token"), new String[] { new String(UleJni.prf(null, 0, client, serverRandom, 32)),
				java.util.Base64.getEncoder().encodeToString(UleJni.prf(null, 1, client, serverRandom, 16)) });
		return Reply.json(LifePayApi.ok().put("p1", UleJni.wrapRealRandom(null, serverRandom)));
	}

	/** The handler registered before this part for the path (LifePayApi's hello, ShopApi's sections), or null. */
	@SuppressWarnings("unchecked")
	private StandInServer.Handler handler(String path) {
		try {
			java.lang.reflect.Field f = StandInServer.class.getDeclaredField("routes");
			f.setAccessible(true);
			return ((java.util.Map<String, StandInServer.Handler>) f.get(server)).get(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** p decrypts (the login hello's session of user_token) to the employee; the life-pay user with that mobile. */
	private synchronized Reply login(Request r) throws Exception {
		String[] s = loginSessions.remove(r.field("user_token"));
		if (s == null)
			return LifePayApi.envelope("0537", "安全会话已失效");
		String plain = AES256CbcEncry.decode(s[0], java.util.Base64.getDecoder().decode(s[1]), r.field("p"));
		if (plain.isEmpty())
			return LifePayApi.envelope("0002", "参数错误：p");
		JSONObject p = new JSONObject(plain);
		r.payload = p;
		for (JSONObject u : users) {
			if (u.optString("userMobile").equals(p.optString("mobileNumber"))) {
				JSONObject info = new JSONObject().put("userID", u.getString("userID"))
						.put("userToken", u.getString("userToken")).put("userName", u.optString("userName"))
						.put("userMobile", u.optString("userMobile")).put("userEmail", "")
						.put("openfireName", u.optString("openfireName")).put("openfirePwd", u.optString("openfirePwd"));
				if (server.lifePay.user(u.getString("userID")).has("rosterMobile"))
					info.put("bindMobile", "1");
				return Reply.json(LifePayApi.ok().put("userInfo", info));
			}
		}
		return LifePayApi.envelope("0003", "该手机号未开通生活服务");
	}

	// ---- parcels

	/** The parcel of that courier (lgId) and number; 0507 (no tracking yet) for any other. */
	private synchronized Reply parcel(Request r) throws Exception {
		if (!knownUser(r.field("userID")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONArray parcels = data.getJSONArray("parcels");
		for (int i = 0; i < parcels.length(); i++) {
			JSONObject p = parcels.getJSONObject(i);
			if (p.getString("packageNum").equalsIgnoreCase(r.field("packageNum")) && p.getString("lgId").equals(r.field("lgId")))
				return Reply.json(LifePayApi.ok().put("packageInfo", new JSONObject().put("logisticType", p.getString("logisticType"))
						.put("logistics", p.getJSONArray("logistics"))));
		}
		return LifePayApi.envelope("0507", "暂无物流信息");
	}

	// ---- post offices

	/** range code -> radius in km (the screen offers "2".."6"; "1" is its first query) */
	private static final double[] RANGE_KM = { 0, 1, 2, 3, 5, 10, 20 };

	/** The post offices within the range's radius of lat/lon, nearest first; no position: none. */
	private synchronized Reply postOffices(Request r) throws Exception {
		JSONArray out = new JSONArray();
		double lat, lon;
		try {
			lat = Double.parseDouble(r.field("lat"));
			lon = Double.parseDouble(r.field("lon"));
		} catch (NumberFormatException e) {
			return Reply.json(LifePayApi.ok().put("postoffice", out));
		}
		int code = Math.min(RANGE_KM.length - 1, Math.max(1, parse(r.field("range"), 1)));
		List<JSONObject> near = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("postOffices");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			double km = km(lat, lon, Double.parseDouble(p.getString("latitude")), Double.parseDouble(p.getString("longitude")));
			if (km <= RANGE_KM[code])
				near.add(new JSONObject(p.toString()).put("distance", km));
		}
		Collections.sort(near, (a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
		for (JSONObject p : near) {
			p.remove("distance");
			out.put(p);
		}
		return Reply.json(LifePayApi.ok().put("postoffice", out));
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- flights

	private synchronized Reply queryFlights(Request r) throws Exception {
		String cabin = "2".equals(r.field("seatType")) ? "2" : "1";
		JSONArray flights = data.getJSONArray("flights");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray depPorts = new JSONArray(), arrPorts = new JSONArray(), airlines = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < flights.length(); i++) {
			JSONObject f = flights.getJSONObject(i);
			JSONObject dep = airport(f.getString("depPort")), arr = airport(f.getString("arrPort"));
			if (!dep.getString("city").equalsIgnoreCase(r.field("departCity"))
					|| !arr.getString("city").equalsIgnoreCase(r.field("arriveCity")))
				continue;
			JSONObject out = new JSONObject(f.toString());
			JSONArray seats = new JSONArray();
			JSONObject low = null;
			for (int k = 0; k < f.getJSONArray("seat").length(); k++) {
				JSONObject seat = f.getJSONArray("seat").getJSONObject(k);
				if (!cabin.equals(seat.optString("cabin")))
					continue;
				seats.put(seat);
				if (low == null || Double.parseDouble(seat.getString("adult")) < Double.parseDouble(low.getString("adult")))
					low = seat;
			}
			if (low == null)
				continue;
			out.put("seat", seats).put("airlineName", airline(f.getString("airline")))
					.put("depPortName", dep.getString("portName")).put("arrPortName", arr.getString("portName"))
					.put("lPrice", low.getString("adult")).put("lChildPrice", low.getString("child"))
					.put("lBabyPrice", low.getString("baby")).put("lRebate", low.getString("rebate"))
					.put("lCode", low.getString("code")).put("lInfo", low.getString("name"))
					.put("lExplain", low.optString("spaceInfo"));
			found.add(out);
			if (!seen.contains(dep.getString("port"))) {
				seen.add(dep.getString("port"));
				depPorts.put(dep);
			}
			if (!seen.contains(arr.getString("port"))) {
				seen.add(arr.getString("port"));
				arrPorts.put(arr);
			}
			if (!seen.contains(f.getString("airline"))) {
				seen.add(f.getString("airline"));
				airlines.put(new JSONObject().put("airCode", f.getString("airline")).put("airName", airline(f.getString("airline"))));
			}
		}
		if ("2".equals(r.field("sort")) || "price".equals(r.field("sort"))) // by price, else by departure time
			Collections.sort(found, (a, b) -> Double.compare(Double.parseDouble(a.optString("lPrice")), Double.parseDouble(b.optString("lPrice"))));
		else
			Collections.sort(found, (a, b) -> a.optString("depTime").compareTo(b.optString("depTime")));
		return Reply.json(LifePayApi.ok().put("departCity", r.field("departCity")).put("arriveCity", r.field("arriveCity"))
				.put("departDate", r.field("departDate")).put("seatType", cabin).put("childFuel", "0").put("office", "SHA888")
				.put("flightInfo", new JSONArray(found)).put("airlineInfo", airlines).put("depPortInfo", depPorts)
				.put("arrPortInfo", arrPorts));
	}

	/** The user's travellers (常用旅客, seed key travellers) or contacts (联系人, contacts). */
	private synchronized Reply persons(Request r, String key) throws Exception {
		String user = r.field("userID");
		if (!knownUser(user))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONArray out = new JSONArray();
		JSONArray all = data.getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("usrId").equals(user))
				out.put(all.getJSONObject(i));
		}
		return Reply.json(LifePayApi.ok().put("personInfo", out));
	}

	private static final String[] PERSON_FIELDS = { "cstmName", "gender", "type", "birthDate", "certType", "certNo", "mobile", "email" };

	/** Adds (or, with personId, updates) one of the user's travellers or contacts; a traveller's certificate is kept once per user. */
	private synchronized Reply savePerson(Request r, String key, boolean update) throws Exception {
		String user = r.field("usrId").isEmpty() ? r.field("userID") : r.field("usrId");
		if (!knownUser(user))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		if (r.field("cstmName").isEmpty() || "travellers".equals(key) && r.field("certNo").isEmpty() && !"1".equals(r.field("updateTag")))
			return LifePayApi.envelope("0002", "信息不完整");
		JSONArray all = data.getJSONArray(key);
		JSONObject p = null;
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (!o.getString("usrId").equals(user))
				continue;
			if (update && o.getString("personId").equals(r.field("personId")))
				p = o;
			else if ("travellers".equals(key) && !r.field("certNo").isEmpty() && o.optString("certNo").equalsIgnoreCase(r.field("certNo")))
				return LifePayApi.envelope("0004", "该乘机人已存在");
		}
		if (update && p == null)
			return LifePayApi.envelope("0005", "信息不存在");
		if (p == null) {
			p = new JSONObject().put("usrId", user).put("personId", "P" + (3000 + nextOrder++))
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			all.put(p);
		}
		for (String f : PERSON_FIELDS)
			if (r.form.containsKey(f))
				p.put(f, r.field(f));
		return Reply.json(LifePayApi.ok().put("personId", p.getString("personId")));
	}

	private synchronized Reply deletePerson(Request r, String key, String code, String message) throws Exception {
		JSONArray all = data.getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("usrId").equals(r.field("userID")) && o.getString("personId").equals(r.field("personId"))) {
				all.remove(i);
				return LifePayApi.envelope("0000", "删除成功");
			}
		}
		return LifePayApi.envelope(code, message);
	}

	private Reply flightRule(Request r) throws Exception {
		JSONArray flights = data.getJSONArray("flights");
		for (int i = 0; i < flights.length(); i++) {
			JSONObject flight = flights.getJSONObject(i);
			if (!flight.getString("flightNo").equals(r.field("flightNo")) || !flight.getString("airline").equals(r.field("airline")))
				continue;
			for (int k = 0; k < flight.getJSONArray("seat").length(); k++) {
				JSONObject seat = flight.getJSONArray("seat").getJSONObject(k);
				if (seat.getString("code").equals(r.field("seatCode"))) {
					String fare = "2".equals(seat.getString("cabin")) ? "first" : seat.getDouble("rebate") >= 10 ? "full" : "discount";
					return Reply.json(LifePayApi.ok().put("ruleInfo", data.getJSONObject("fareRules").getJSONObject(fare)));
				}
			}
		}
		return LifePayApi.envelope("0002", "未查到该舱位的退改签规则");
	}

	/**
	 * A one-way order: the flight and cabin must exist with seats left, one name/certificate per person
	 * (comma-separated fields). amount = (cabin price + airport tax + fuel) x persons + insurance units x insureAmount. Kept with status 1 (待支付).
	 */
	private synchronized Reply createFlightOrder(Request r) throws Exception {
		if (!knownUser(r.field("usrId")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONObject flight = null;
		JSONArray flights = data.getJSONArray("flights");
		for (int i = 0; i < flights.length(); i++) {
			if (flights.getJSONObject(i).getString("flightNo").equals(r.field("flightNo").split(",")[0]))
				flight = flights.getJSONObject(i);
		}
		if (flight == null)
			return LifePayApi.envelope("0002", "航班不存在");
		JSONObject seat = null;
		for (int k = 0; k < flight.getJSONArray("seat").length(); k++) {
			if (flight.getJSONArray("seat").getJSONObject(k).getString("code").equals(r.field("seatCode").split(",")[0]))
				seat = flight.getJSONArray("seat").getJSONObject(k);
		}
		int persons = parse(r.field("personNum"), 0);
		String[] names = r.field("cstmName").split(",");
		if (seat == null)
			return LifePayApi.envelope("0002", "舱位不存在");
		if (persons < 1 || names.length != persons || r.field("certNo").split(",").length != persons)
			return LifePayApi.envelope("0002", "乘机人信息不完整");
		if (!"A".equals(seat.optString("remaining")) && parse(seat.optString("remaining"), 0) < persons)
			return LifePayApi.envelope("0004", "余票不足");
		if (r.field("mailName").isEmpty() || !r.field("mailPhone").matches("1\\d{10}"))
			return LifePayApi.envelope("0002", "联系人信息不完整");
		double each = Double.parseDouble(seat.getString("adult")) + Double.parseDouble(flight.optString("airportTax", "0"))
				+ Double.parseDouble(flight.optString("fuelSurTax", "0"));
		int insured = 0;
		for (String n : r.field("insureNum").split(","))
			insured += parse(n, 0);
		double amount = each * persons + insured * Double.parseDouble(flight.optString("insureAmount", "0"));
		String id = "FO" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", nextOrder++);
		JSONObject o = new JSONObject().put("escOrderid", id).put("usrId", r.field("usrId")).put("flightNo", flight.getString("flightNo"))
				.put("seatCode", seat.getString("code")).put("departDate", r.field("departDate")).put("cstmName", r.field("cstmName"))
				.put("certNo", r.field("certNo")).put("mailName", r.field("mailName")).put("mailPhone", r.field("mailPhone"))
				.put("departCity", r.field("departCity")).put("arriveCity", r.field("arriveCity")).put("depTime", r.field("depTime"))
				.put("flightType", r.field("flightType").isEmpty() ? "1" : r.field("flightType"))
				.put("personNum", String.valueOf(persons)).put("insureNum", String.valueOf(insured))
				.put("amount", String.format(Locale.US, "%.2f", amount))
				.put("orderStatus", "1");
		flightOrders.add(o);
		return Reply.json(LifePayApi.ok().put("escOrderid", id).put("amount", o.getString("amount")).put("timeout", "30")
				.put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付").put("orderStatus", "1").put("tripFlag", "1").put("flightNum", "1")
				.put("mailName", r.field("mailName")).put("mailPhone", r.field("mailPhone")).put("mailAddr", r.field("mailAddress")));
	}

	/** The user's flight orders with that status (1 待支付/出票中, 2, 3), newest first; startIndex is 1-based. */
	private synchronized Reply flightOrders(Request r) throws Exception {
		if (!knownUser(r.field("userID")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : flightOrdersOf(r.field("userID"))) {
			if (r.field("orderStatus").isEmpty() || r.field("orderStatus").equals(o.optString("orderStatus")))
				mine.add(0, o);
		}
		int start = Math.max(1, parse(r.field("startIndex"), 1));
		int size = Math.max(1, parse(r.field("pageSize"), 20));
		JSONArray rows = new JSONArray();
		for (int i = start - 1; i < Math.min(mine.size(), start - 1 + size); i++)
			rows.put(orderRow(mine.get(i)));
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(mine.size())).put("orderListInfo", rows));
	}

	private static JSONObject orderRow(JSONObject o) throws Exception {
		return new JSONObject().put("escOrderid", o.getString("escOrderid")).put("amount", o.getString("amount"))
				.put("departCity", o.optString("departCity")).put("arriveCity", o.optString("arriveCity"))
				.put("depTime", o.optString("departDate") + " " + o.optString("depTime")).put("flightType", o.optString("flightType"))
				.put("orderStatus", o.getString("orderStatus"));
	}

	private JSONObject flightOrder(String userId, String escOrderid) {
		for (JSONObject o : flightOrders)
			if (o.optString("usrId").equals(userId) && o.optString("escOrderid").equals(escOrderid))
				return o;
		return null;
	}

	private synchronized Reply flightOrderDetail(Request r) throws Exception {
		JSONObject o = flightOrder(r.field("userID"), r.field("escOrderid"));
		return o == null ? LifePayApi.envelope("0005", "订单不存在") : orderDetail(o);
	}

	/** orderStatus 1 (unpaid): status 2 / escOrderStatus 3; 4 (cancelled): 2 / 1; 3 (ticketed) and 2 (refunded in part or whole): 1 / 2. */
	private Reply orderDetail(JSONObject o) throws Exception {
		JSONObject f = null;
		for (int i = 0; i < data.getJSONArray("flights").length(); i++)
			if (data.getJSONArray("flights").getJSONObject(i).getString("flightNo").equals(o.getString("flightNo")))
				f = data.getJSONArray("flights").getJSONObject(i);
		String state = o.getString("orderStatus");
		boolean unpaid = "1".equals(state), ticketed = "3".equals(state) || "2".equals(state);
		String[] back = backStatus(o);
		JSONArray cstm = new JSONArray();
		String[] names = o.getString("cstmName").split(","), certs = o.getString("certNo").split(",");
		for (int i = 0; i < names.length; i++)
			cstm.put(new JSONObject().put("personNo", String.valueOf(i + 1)).put("cstmName", names[i]).put("certType", "0").put("certDesc", "身份证")
					.put("certNo", certs[i]).put("type", "01").put("tripNo", "1").put("backStatus", back[i]).put("insureNum", o.optString("insureNum")));
		// a round trip's return leg: its passengers (cstmName2) in their own order, each with the personNo of the outbound leg
		String[] names2 = o.optString("cstmName2").isEmpty() ? new String[0] : o.getString("cstmName2").split(","), back2 = backStatus(o, "2");
		for (int i = 0; i < names2.length; i++) {
			int at = java.util.Arrays.asList(names).indexOf(names2[i]);
			cstm.put(new JSONObject().put("personNo", String.valueOf(at + 1)).put("cstmName", names2[i]).put("certType", "0").put("certDesc", "身份证")
					.put("certNo", certs[at]).put("type", "01").put("tripNo", "2").put("backStatus", back2[i]).put("insureNum", o.optString("insureNum")));
		}
		JSONObject f2 = null;
		for (int i = 0; i < data.getJSONArray("flights").length(); i++)
			if (data.getJSONArray("flights").getJSONObject(i).getString("flightNo").equals(o.optString("flightNo2")))
				f2 = data.getJSONArray("flights").getJSONObject(i);
		JSONObject reply = LifePayApi.ok();
		if (f2 != null)
			reply.put("airline2", f2.getString("airline")).put("airlineName2", airline(f2.getString("airline"))).put("flightNo2", f2.getString("flightNo"))
					.put("departDate2", o.getString("departDate2")).put("departCity2", o.getString("arriveCity")).put("arriveCity2", o.getString("departCity"))
					.put("depPortName2", airport(f2.getString("depPort")).getString("portName")).put("arrPortName2", airport(f2.getString("arrPort")).getString("portName"))
					.put("depTime2", f2.getString("depTime")).put("arrTime2", f2.getString("arrTime")).put("seat2", o.getString("seatCode2")).put("etMemo2", "");
		return Reply.json(reply.put("escOrderid", o.getString("escOrderid")).put("orderNo", o.getString("escOrderid"))
				.put("status", ticketed ? "1" : "2").put("escOrderStatus", unpaid ? "3" : ticketed ? "2" : "1").put("cacelFlag", unpaid ? "1" : "0")
				.put("orderStatus", unpaid ? "待支付" : "3".equals(state) ? "已出票" : "2".equals(state) ? "已退票" : "已取消").put("amount", String.valueOf(Double.parseDouble(o.getString("amount"))))
				.put("orderCreateTime", o.optString("createTime")).put("payTime", "").put("payFlag", "0").put("orderBackFlag", "0")
				.put("flightType", o.optString("flightType", "1")).put("flightNum", "1").put("tripFlag", "1").put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付")
				.put("airline", f.getString("airline")).put("airlineName", airline(f.getString("airline"))).put("flightNo", f.getString("flightNo"))
				.put("departDate", o.getString("departDate")).put("departCity", o.getString("departCity")).put("arriveCity", o.getString("arriveCity"))
				.put("depPortName", airport(f.getString("depPort")).getString("portName")).put("arrPortName", airport(f.getString("arrPort")).getString("portName"))
				.put("airFloor", f.optString("terminal").replace("--", " ")).put("depTime", f.getString("depTime")).put("arrTime", f.getString("arrTime"))
				.put("flightModel", f.optString("flightModel")).put("seat", o.getString("seatCode")).put("mileage", f.optString("mileage"))
				.put("backRule", "").put("etMemo", "").put("mailType", "1").put("mailAddr", o.optString("mailAddress"))
				.put("mailName", o.getString("mailName")).put("mailMoblie", o.getString("mailPhone")).put("mailPhone", o.getString("mailPhone"))
				.put("personNum", o.getString("personNum")).put("cstmInfo", cstm));
	}

	/** Each passenger's refund state (0 ticketed, 1 refunded), in personNo order. */
	private static String[] backStatus(JSONObject o) throws Exception {
		return backStatus(o, "");
	}

	/** The same for a leg: "" the outbound, "2" a round trip's return (its passengers cstmName2, states backStatus2). */
	private static String[] backStatus(JSONObject o, String leg) throws Exception {
		String[] back = new String[o.optString("cstmName" + leg).isEmpty() ? 0 : o.getString("cstmName" + leg).split(",").length];
		String[] kept = o.optString("backStatus" + leg).split(",");
		for (int i = 0; i < back.length; i++)
			back[i] = i < kept.length && !kept[i].isEmpty() ? kept[i] : "0";
		return back;
	}

	/**
	 * A refund of a ticketed order's passengers: type = their personNo and personNo = their tripNo, comma-separated
	 * (as OrderRefundActivity sends them). They become refunded (backStatus 1) and the order 2 (退票).
	 */
	private synchronized Reply refund(Request r) throws Exception {
		JSONObject o = flightOrder(r.field("userID"), r.field("escOrderid"));
		if (o == null || !"3".equals(o.getString("orderStatus")) && !"2".equals(o.getString("orderStatus")))
			return LifePayApi.envelope("0006", "该订单不能退票");
		String[] back = backStatus(o), back2 = backStatus(o, "2"), names = o.getString("cstmName").split(",");
		String[] persons = r.field("type").split(","), trips = r.field("personNo").split(",");
		List<String[]> legs = new ArrayList<String[]>();
		List<Integer> tickets = new ArrayList<Integer>();
		for (int k = 0; k < persons.length; k++) {
			int i = parse(persons[k], 0) - 1;
			String[] leg = k < trips.length && "2".equals(trips[k]) ? back2 : back;
			if (leg == back2) // the return ticket of that outbound passenger
				i = i < 0 || i >= names.length ? -1 : java.util.Arrays.asList(o.optString("cstmName2").split(",")).indexOf(names[i]);
			if (i < 0 || i >= leg.length || !"0".equals(leg[i]))
				return LifePayApi.envelope("0002", "乘机人不能退票");
			legs.add(leg);
			tickets.add(i);
		}
		for (int k = 0; k < tickets.size(); k++)
			legs.get(k)[tickets.get(k)] = "1";
		o.put("backStatus", String.join(",", back)).put("orderStatus", "2");
		if (back2.length > 0)
			o.put("backStatus2", String.join(",", back2));
		return LifePayApi.envelope("0000", "退票申请已提交");
	}

	/** mobile -> the last code sent to it */
	private final java.util.Map<String, String> codes = new java.util.HashMap<String, String>();

	private synchronized Reply sendCode(Request r) throws Exception {
		if (!r.field("mobile").matches("1[3-9]\\d{9}"))
			return LifePayApi.envelope("0002", "手机号码不正确");
		codes.put(r.field("mobile"), String.format("%06d", random.nextInt(1000000)));
		return LifePayApi.envelope("0000", "验证码已发送");
	}

	/** Test knob: the code the SMS to that mobile carried (null: none sent). */
	public synchronized String codeSentTo(String mobile) {
		return codes.get(mobile);
	}

	/**
	 * A guest's orders: the code sent to mobile, then the orders whose contact phone is that mobile with that
	 * number (escOrderid) or that passenger (cstmName and certNo); pageNum is the 1-based start row.
	 */
	private synchronized Reply guestOrders(Request r) throws Exception {
		if (r.field("validCode").isEmpty() || !r.field("validCode").equals(codes.get(r.field("mobile"))))
			return LifePayApi.envelope("0002", "验证码错误");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : flightOrders) {
			if (!o.getString("mailPhone").equals(r.field("mobile")))
				continue;
			List<String> names = java.util.Arrays.asList(o.getString("cstmName").split(","));
			int at = names.indexOf(r.field("cstmName"));
			if (r.field("escOrderid").isEmpty() ? at >= 0 && o.getString("certNo").split(",")[at].equalsIgnoreCase(r.field("certNo"))
					: o.getString("escOrderid").equals(r.field("escOrderid")))
				found.add(0, o);
		}
		int start = Math.max(1, parse(r.field("pageNum"), 1)), size = Math.max(1, parse(r.field("pageSize"), 20));
		JSONArray rows = new JSONArray();
		for (int i = start - 1; i < Math.min(found.size(), start - 1 + size); i++)
			rows.put(orderRow(found.get(i)));
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(found.size())).put("orderInfo", rows));
	}

	private synchronized Reply cancelFlightOrder(Request r) throws Exception {
		JSONObject o = flightOrder(r.field("userId"), r.field("escOrderId"));
		if (o == null || !"1".equals(o.getString("orderStatus")))
			return LifePayApi.envelope("0006", "该订单已不可取消");
		o.put("orderStatus", "4");
		return LifePayApi.envelope("0000", "订单已取消");
	}

	/** The flight cities of that country (travel.json flightCities), each with its airports' codes; hotInfo = those marked hot. */
	private Reply flightCities(Request r) throws Exception {
		JSONArray all = data.getJSONArray("flightCities"), cities = new JSONArray(), hot = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (!c.getString("country").equals(r.field("country")))
				continue;
			List<String> ports = new ArrayList<String>();
			for (int k = 0; k < data.getJSONArray("airports").length(); k++)
				if (data.getJSONArray("airports").getJSONObject(k).getString("city").equals(c.getString("cityPinyin")))
					ports.add(data.getJSONArray("airports").getJSONObject(k).getString("port"));
			JSONObject row = new JSONObject(c.toString()).put("airport", String.join(",", ports));
			row.remove("hot");
			cities.put(row);
			if (c.optBoolean("hot"))
				hot.put(row);
		}
		return Reply.json(LifePayApi.ok().put("cityInfo", cities).put("hotInfo", hot));
	}

	// ---- metro maps

	/** The metro map picture of travel.json metros (a PNG of its width x height). */
	private Reply metroMap(Request r) throws Exception {
		JSONArray all = data.getJSONArray("metros");
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (!m.getString("link").endsWith(r.path))
				continue;
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(m.getInt("width"), m.getInt("height"),
					java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			Reply reply = new Reply(200, "image/png", new String(new char[png.size()]).replace('\0', 'x'));
			System.arraycopy(png.toByteArray(), 0, reply.body, 0, png.size());
			return reply;
		}
		return new Reply(404, "text/plain", "no such map");
	}

	// ---- my trips

	/** The user's (onlyId) ticketed flights (a passenger not refunded), newest first, a page of pageSize; totals over all of them. */
	private synchronized Reply flightRoutes(Request r) throws Exception {
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA), out = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		List<JSONObject> trips = new ArrayList<JSONObject>();
		int mileage = 0, minutes = 0, planned = 0;
		for (JSONObject o : flightOrdersOf(r.field("onlyId"))) {
			if (!"3".equals(o.getString("orderStatus")) && !("2".equals(o.getString("orderStatus")) && java.util.Arrays.asList(backStatus(o)).contains("0")))
				continue;
			JSONObject f = null;
			for (int i = 0; i < data.getJSONArray("flights").length(); i++)
				if (data.getJSONArray("flights").getJSONObject(i).getString("flightNo").equals(o.getString("flightNo")))
					f = data.getJSONArray("flights").getJSONObject(i);
			Date day = in.parse(o.getString("departDate"));
			boolean plan = day.after(new Date());
			String[] floor = (f.optString("terminal") + " ").split("--");
			mileage += parse(f.optString("mileage"), 0);
			minutes += (int) ((new SimpleDateFormat("HH:mm", Locale.CHINA).parse(f.getString("arrTime")).getTime()
					- new SimpleDateFormat("HH:mm", Locale.CHINA).parse(f.getString("depTime")).getTime()) / 60000);
			planned += plan ? 1 : 0;
			trips.add(0, new JSONObject().put("flightNo", f.getString("flightNo")).put("airlineName", airline(f.getString("airline")))
					.put("airlineShortName", airline(f.getString("airline")).replace("中国", "")).put("spaceType", "经济舱")
					.put("dDate", out.format(day)).put("aDate", out.format(day)).put("departDate", out.format(day)).put("arriveDate", out.format(day))
					.put("departTime", f.getString("depTime")).put("arriveTime", f.getString("arrTime"))
					.put("departAirport", airport(f.getString("depPort")).getString("portName")).put("departAirFloor", floor[0].trim())
					.put("arriveAirport", airport(f.getString("arrPort")).getString("portName")).put("arriveAirFloor", floor[1].trim())
					.put("isPlanTrip", plan));
		}
		int page = Math.max(1, parse(r.field("pageNo"), 1)), size = Math.max(1, parse(r.field("pageSize"), 10));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(trips.size(), page * size); i++)
			rows.put(trips.get(i));
		return Reply.json(LifePayApi.ok().put("mileageTotal", String.valueOf(mileage)).put("durationTotal", minutes / 60 + "," + minutes % 60)
				.put("count", String.valueOf(trips.size())).put("planCount", String.valueOf(planned)).put("overPersentage", "0")
				.put("pageNo", String.valueOf(page)).put("pageSize", String.valueOf(size))
				.put("totalPage", String.valueOf((trips.size() + size - 1) / size)).put("orders", rows));
	}

	/**
	 * The user's hotel stays (travel.json hotelOrders not cancelled), newest first. A guest's query (name, phone,
	 * validCode, pageIndex 0-based start row, pageSize): the orders of that guest or contact with that contact phone.
	 */
	private synchronized Reply hotelRoutes(Request r) throws Exception {
		JSONArray all = data.getJSONArray("hotelOrders"), hotels = data.getJSONArray("hotels"), rows = new JSONArray();
		if (r.form.containsKey("phone")) {
			if (r.field("validCode").isEmpty() || !r.field("validCode").equals(codes.get(r.field("phone"))))
				return LifePayApi.envelope("0002", "验证码错误");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject o = all.getJSONObject(i);
				if (o.optString("transUsrPhone").equals(r.field("phone"))
						&& (o.optString("customerName").equals(r.field("name")) || o.optString("transUsrName").equals(r.field("name"))))
					found.add(o);
			}
			int start = Math.max(0, parse(r.field("pageIndex"), 0)), size = Math.max(1, parse(r.field("pageSize"), 20));
			for (int i = start; i < Math.min(found.size(), start + size); i++)
				rows.put(found.get(i));
			return Reply.json(LifePayApi.ok().put("total", String.valueOf(found.size())).put("hotelOrderListInfo", rows));
		}
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject o = all.getJSONObject(i);
			if (!o.getString("userID").equals(r.field("onlyId")) || o.getInt("orderStatusCode") == 1)
				continue;
			JSONObject row = new JSONObject().put("hotelName", o.getString("hotelName")).put("roomNum", o.getString("roomNum"))
					.put("chickInTime", o.getString("checkinTime")).put("chickOutTime", o.getString("checkoutTime"))
					.put("chickInPersion", o.getString("customerName")).put("isChickIn", o.getInt("orderStatusCode") == 14 ? 1 : 0)
					.put("isChickInInfo", o.getString("orderStatus"));
			for (int k = 0; k < hotels.length(); k++)
				if (hotels.getJSONObject(k).getString("hotelId").equals(o.getString("hotelId")))
					row.put("hotelAddress", hotels.getJSONObject(k).getString("district") + hotels.getJSONObject(k).getString("businessZone"))
							.put("lat", hotels.getJSONObject(k).getDouble("latitude")).put("lon", hotels.getJSONObject(k).getDouble("longitude"));
			rows.put(row);
		}
		return Reply.json(LifePayApi.ok().put("total", rows.length()).put("HotelOrderInfo", rows));
	}

	/** The user's scenery orders, newest first, a page of pageSize. */
	private synchronized Reply sceneryRoutes(Request r) throws Exception {
		List<JSONObject> mine = sceneryOrdersOf(r.field("onlyId"));
		Collections.reverse(mine);
		int page = Math.max(1, parse(r.field("pageNo"), 1)), size = Math.max(1, parse(r.field("pageSize"), 10));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
			rows.put(mine.get(i));
		return Reply.json(LifePayApi.ok().put("totalpage", (mine.size() + size - 1) / size).put("SceneryOrderInfo", rows));
	}

	// ---- expo

	private Reply expoTickets(Request r) throws Exception {
		JSONObject e = data.getJSONObject("expo");
		if (!e.getString("code").equals(r.field("code")))
			return LifePayApi.envelope("0002", "没有该展会");
		String distance = "";
		try {
			double lat = Double.parseDouble(r.field("lat")), lon = Double.parseDouble(r.field("lon"));
			if (lat != 0 || lon != 0)
				distance = String.format(Locale.US, "%.1f", km(lat, lon, e.getDouble("lat"), e.getDouble("lon")));
		} catch (NumberFormatException none) {
			// no position: no distance
		}
		JSONObject out = LifePayApi.ok();
		for (String k : new String[] {"ybhName", "ybhAddree", "lat", "lon", "ybhIntroduction", "ybhTicketDescription", "ybhImage", "ticketType1", "ticketType2"})
			out.put(k, e.get(k));
		return Reply.json(out.put("reservedField1", e.getString("nightTickets")).put("distance", distance));
	}

	private synchronized Reply expoOrders(Request r) throws Exception {
		if (!knownUser(r.field("userId")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONArray all = data.getJSONArray("expoOrders");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("userId").equals(r.field("userId"))
					&& (r.field("ticketOrderStatus").isEmpty() || r.field("ticketOrderStatus").equals(o.getString("orderStatus"))))
				mine.add(0, o);
		}
		int page = Math.max(1, parse(r.field("page"), 1)), size = Math.max(1, parse(r.field("pageSize"), 10));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
			rows.put(mine.get(i));
		return Reply.json(LifePayApi.ok().put("orderList", rows).put("totalRow", String.valueOf(mine.size()))
				.put("currentPage", String.valueOf(page)).put("pageSize", String.valueOf(size))
				.put("totalpage", String.valueOf((mine.size() + size - 1) / size)));
	}

	// ---- hotels

	private Reply hotelList(Request r) throws Exception {
		JSONArray all = data.getJSONArray("hotels");
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<String> stars = r.field("starRate").isEmpty() ? null : java.util.Arrays.asList(r.field("starRate").split(","));
		for (int i = 0; i < all.length(); i++) {
			JSONObject h = all.getJSONObject(i);
			String q = r.field("queryText");
			if (h.getString("cityId").equals(r.field("cityId"))
					&& (h.getString("hotelName").contains(q) || h.getString("district").equals(q) || h.getString("businessZone").equals(q))
					&& (stars == null || stars.contains(h.getString("starRate")))
					&& (r.field("brandId").isEmpty() || r.field("brandId").equals(h.optString("brandId")))
					&& (!"LastMinuteSale".equals(r.field("resultType")) || "1".equals(h.optString("isLastMinuteSale"))))
				found.add(h);
		}
		Collections.sort(found, (a, b) -> Double.compare(a.optDouble("lowRates"), b.optDouble("lowRates")));
		int size = r.field("pageSize").isEmpty() ? 20 : Integer.parseInt(r.field("pageSize"));
		int page = r.field("pageIndex").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.field("pageIndex")));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
			rows.put(found.get(i));
		return Reply.json(LifePayApi.ok().put("hotels", rows).put("page", new JSONObject().put("countNum", String.valueOf(found.size()))));
	}

	private Reply hotelFilter(Request r) throws Exception {
		JSONArray all = data.getJSONArray("hotels"), brands = data.getJSONArray("hotelBrands");
		JSONArray areas = new JSONArray(), districts = new JSONArray(), cityBrands = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject h = all.getJSONObject(i);
			if (!h.getString("cityId").equals(r.field("cityId")))
				continue;
			if (!seen.contains("a" + h.getString("businessZone")) && seen.add("a" + h.getString("businessZone")))
				areas.put(new JSONObject().put("id", h.getString("businessZone")).put("name", h.getString("businessZone")));
			if (!seen.contains("d" + h.getString("district")) && seen.add("d" + h.getString("district")))
				districts.put(new JSONObject().put("id", h.getString("district")).put("name", h.getString("district")));
			for (int j = 0; j < brands.length(); j++)
				if (brands.getJSONObject(j).getString("id").equals(h.optString("brandId")) && !seen.contains("b" + h.optString("brandId"))
						&& seen.add("b" + h.optString("brandId")))
					cityBrands.put(brands.getJSONObject(j));
		}
		return Reply.json(LifePayApi.ok().put("commAreas", areas).put("districts", districts).put("brands", cityBrands));
	}

	private Reply hotelOrders(Request r) throws Exception {
		if (!knownUser(r.field("userID")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONArray all = data.getJSONArray("hotelOrders");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("userID").equals(r.field("userID"))
					&& (r.field("orderType").isEmpty() || r.field("orderType").equals(String.valueOf(o.getInt("orderStatusCode")))))
				mine.add(0, o);
		}
		int start = Math.max(0, parse(r.field("pageIndex"), 0)), size = Math.max(1, parse(r.field("pageSize"), 20));
		JSONArray rows = new JSONArray();
		for (int i = start; i < Math.min(mine.size(), start + size); i++)
			rows.put(mine.get(i));
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(mine.size())).put("hotelOrderListInfo", rows));
	}

	// ---- airport guide

	private Reply airportList(Request r) throws Exception {
		JSONArray all = data.getJSONArray("airportGuide"), list = new JSONArray(), hot = new JSONArray();
		long time = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			JSONObject row = new JSONObject().put("airportCityDataId", a.getInt("airportCityDataId")).put("airportName", a.getString("airportName"))
					.put("airportNamePy", a.getString("airportNamePy")).put("cityName", a.getString("cityName"));
			list.put(row);
			if (a.optBoolean("hot"))
				hot.put(row);
			time = Math.max(time, a.getLong("updateTime"));
		}
		return Reply.json(LifePayApi.ok().put("airportList", list).put("hotAirports", hot).put("airportListCacheTime", time));
	}

	private JSONObject guideAirport(Request r) throws Exception {
		JSONArray all = data.getJSONArray("airportGuide");
		for (int i = 0; i < all.length(); i++)
			if (String.valueOf(all.getJSONObject(i).getInt("airportCityDataId")).equals(r.field("airportCityDataId")))
				return all.getJSONObject(i);
		return null;
	}

	private Reply airportSections(Request r) throws Exception {
		JSONObject a = guideAirport(r);
		if (a == null)
			return LifePayApi.envelope("0002", "没有该机场");
		JSONObject out = LifePayApi.ok();
		for (String k : new String[] {"AIRLINE", "AIRPORTBUS", "AIRPORTMETRO", "AIRPORTTAXI", "AIRPORTSERVICECALL"})
			out.put(k, a.getJSONObject("sections").has(k) ? a.getLong("updateTime") : 0);
		return Reply.json(out);
	}

	private Reply airportSection(Request r, String key) throws Exception {
		JSONObject a = guideAirport(r);
		JSONObject section = a == null ? null : a.getJSONObject("sections").optJSONObject(key);
		if (section == null)
			return LifePayApi.envelope("0002", "暂无该机场的信息");
		JSONObject out = LifePayApi.ok();
		for (java.util.Iterator<String> k = section.keys(); k.hasNext();) {
			String name = k.next();
			out.put(name, section.get(name));
		}
		return Reply.json(out);
	}

	// ---- flight status

	/** A flight's status row: plan times from the timetable, live ones from travel.json flightStatus. */
	private JSONObject dynamic(JSONObject f) throws Exception {
		JSONObject out = new JSONObject().put("flightno", f.getString("flightNo"))
				.put("from", airport(f.getString("depPort")).getString("cityName")).put("to", airport(f.getString("arrPort")).getString("cityName"))
				.put("planTakeofTime", f.getString("depTime")).put("planArriveTime", f.getString("arrTime")).put("status", "PLAN");
		JSONObject live = data.getJSONObject("flightStatus").optJSONObject(f.getString("flightNo"));
		for (java.util.Iterator<String> k = live == null ? Collections.<String>emptyIterator() : live.keys(); k.hasNext();) {
			String key = k.next();
			out.put(key, live.get(key));
		}
		return out;
	}

	private synchronized Reply dynamicFlights(Request r) throws Exception {
		JSONArray flights = data.getJSONArray("flights");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < flights.length(); i++) {
			JSONObject f = flights.getJSONObject(i);
			boolean byNo = !r.field("flightNo").isEmpty();
			if (byNo ? f.getString("flightNo").equalsIgnoreCase(r.field("flightNo"))
					: airport(f.getString("depPort")).getString("cityName").equals(r.field("leaveCity"))
							&& airport(f.getString("arrPort")).getString("cityName").equals(r.field("arriveCity")))
				found.add(dynamic(f));
		}
		if (!r.field("flightNo").isEmpty())
			return Reply.json(LifePayApi.ok().put("flights", new JSONArray(found)));
		int page = Math.max(1, r.field("startIndex").isEmpty() ? 1 : Integer.parseInt(r.field("startIndex")));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++)
			rows.put(found.get(i));
		return Reply.json(LifePayApi.ok().put("segment", new JSONObject().put("count", String.valueOf(found.size())).put("flights", rows)));
	}

	private synchronized Reply dynamicNotice(Request r) throws Exception {
		List<String> mine = notices.computeIfAbsent(r.field("deviceId"), k -> new ArrayList<String>());
		String no = r.field("flightNo").toUpperCase(Locale.ROOT);
		if ("add".equals(r.field("options"))) {
			if (mine.size() >= 5)
				return LifePayApi.envelope("0002", "航班动态最多关注5条");
			if (!mine.contains(no))
				mine.add(no);
		} else if ("del".equals(r.field("options")) && !mine.remove(no)) {
			return LifePayApi.envelope("0005", "未关注该航班");
		}
		JSONArray rows = new JSONArray(), flights = data.getJSONArray("flights");
		for (String n : mine)
			for (int i = 0; i < flights.length(); i++)
				if (flights.getJSONObject(i).getString("flightNo").equals(n))
					rows.put(dynamic(flights.getJSONObject(i)));
		return Reply.json(LifePayApi.ok().put("data", rows));
	}

	/** Test knob: the flights a device follows. */
	public synchronized List<String> noticesOf(String deviceId) {
		return notices.containsKey(deviceId) ? new ArrayList<String>(notices.get(deviceId)) : new ArrayList<String>();
	}

	JSONObject airport(String code) throws Exception {
		JSONArray a = data.getJSONArray("airports");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("port").equals(code))
				return a.getJSONObject(i);
		}
		return new JSONObject().put("port", code).put("portName", code).put("city", "");
	}

	private String airline(String code) throws Exception {
		JSONArray a = data.getJSONArray("airlines");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("airCode").equals(code))
				return a.getJSONObject(i).getString("airName");
		}
		return code;
	}

	// ---- scenic spots

	private synchronized Reply sceneryThemes(Request r) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray themes = data.getJSONArray("sceneryThemes");
		for (int i = 0; i < themes.length(); i++) {
			JSONObject t = themes.getJSONObject(i);
			if (spotsOf(r.field("cityId"), "", t.getString("themeId")).size() > 0)
				out.put(new JSONObject().put("themeId", t.getString("themeId")).put("themeName", t.getString("themeName")));
		}
		return Reply.json(LifePayApi.ok().put("themeInfo", out));
	}

	private synchronized Reply sceneryList(Request r) throws Exception {
		int page = Math.max(1, parse(r.field("page"), 1));
		int size = Math.max(1, parse(r.field("pageSize"), 20));
		List<JSONObject> spots = spotsOf(r.field("cityId"), r.field("keyword"), r.field("themeId"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(spots.size(), page * size); i++) {
			JSONObject s = new JSONObject(spots.get(i).toString());
			s.remove("tickets");
			s.put("sceneryAmount", s.optString("amount")).put("adviceAmount", s.optString("amountAdv"));
			rows.put(s);
		}
		JSONObject d = new JSONObject().put("sceneryList", rows).put("page", String.valueOf(page))
				.put("pageSize", String.valueOf(size)).put("totalCount", String.valueOf(spots.size()))
				.put("totalPage", String.valueOf((spots.size() + size - 1) / size)).put("imgbaseURL", server.url());
		return Reply.json(LifePayApi.ok().put("data", d));
	}

	private List<JSONObject> spotsOf(String cityId, String keyword, String themeId) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray spots = data.getJSONArray("scenicSpots");
		for (int i = 0; i < spots.length(); i++) {
			JSONObject s = spots.getJSONObject(i);
			if (!cityId.isEmpty() && !cityId.equals(s.getString("cityId")))
				continue;
			if (!themeId.isEmpty() && !themeId.equals(s.getString("themeId")))
				continue;
			if (!keyword.isEmpty() && !s.getString("sceneryName").contains(keyword) && !s.optString("alias").contains(keyword))
				continue;
			out.add(s);
		}
		return out;
	}

	private JSONObject spot(String sceneryId) throws Exception {
		JSONArray spots = data.getJSONArray("scenicSpots");
		for (int i = 0; i < spots.length(); i++) {
			if (spots.getJSONObject(i).getString("sceneryId").equals(sceneryId))
				return spots.getJSONObject(i);
		}
		return null;
	}

	private Reply expoPage(boolean notice) throws Exception {
		JSONObject e = data.getJSONObject("expo");
		StringBuilder body = new StringBuilder("<html><body><h1>").append(e.getString("ybhName")).append("</h1>");
		if (!notice)
			body.append("<p>").append(e.getString("ybhAddree")).append("</p>");
		else
			for (String k : new String[] {"ticketType1", "ticketType2"}) {
				JSONObject t = e.getJSONObject(k);
				body.append("<p>").append(t.getString("ticketTypeName")).append(" ￥").append(t.getString("prodPrice")).append("：")
						.append(t.getString("ticketTypeInfo")).append("</p>");
			}
		return new Reply(200, "text/html; charset=UTF-8", body.append("</body></html>").toString());
	}

	private Reply sceneryPage(Request r, boolean notice) throws Exception {
		JSONObject s = spot(r.field("sceneryId"));
		if (s == null)
			return new Reply(404, "text/html; charset=UTF-8", "<html><body><h1>景点不存在</h1></body></html>");
		StringBuilder body = new StringBuilder("<html><body><h1>").append(s.getString("sceneryName")).append("</h1>");
		if (!notice) {
			body.append("<p>").append(s.optString("grade")).append(" ").append(s.optString("sceneryAddress")).append("</p><p>")
					.append(s.optString("scenerySummary")).append("</p>");
		} else {
			JSONArray tickets = s.getJSONArray("tickets");
			for (int t = 0; t < tickets.length(); t++) {
				JSONArray ps = tickets.getJSONObject(t).getJSONArray("policyList");
				for (int p = 0; p < ps.length(); p++) {
					JSONObject policy = ps.getJSONObject(p);
					body.append("<p>").append(policy.getString("policyName")).append("：").append(terms(policy)).append("</p>");
				}
			}
		}
		return new Reply(200, "text/html; charset=UTF-8", body.append("</body></html>").toString());
	}

	/** A policy's booking terms: advance days and hour, payment, real name. */
	private static String terms(JSONObject policy) {
		return ("0".equals(policy.optString("advanceDay")) ? "" : "需提前" + policy.optString("advanceDay") + "天")
				+ policy.optString("timeLimit") + "点前预订；" + ("0".equals(policy.optString("pMode")) ? "景区付现" : "在线支付")
				+ ("1".equals(policy.optString("realName")) ? "；需实名，入园请携带身份证" : "");
	}

	/** 政策详情: the policy's ticket, prices, terms and limits per order. */
	private synchronized Reply policyPage(Request r) throws Exception {
		JSONObject p = policy(r.field("policyId"));
		if (p == null || !p.getString("sceneryId").equals(r.field("sceneryId")))
			return new Reply(404, "text/html; charset=UTF-8", "<html><body><h1>门票不存在</h1></body></html>");
		return new Reply(200, "text/html; charset=UTF-8", "<html><body><h1>" + p.getString("policyName") + "</h1><p>"
				+ p.getString("ticketName") + "：门市价￥" + p.optString("price") + "，优惠价￥" + p.optString("tcPrice") + "</p><p>"
				+ terms(p) + "</p><p>每单限购" + p.optString("minT") + "-" + p.optString("maxT") + "张"
				+ ("1".equals(p.optString("useCard")) ? "；凭身份证直接入园" : "") + "</p></body></html>");
	}

	/** The policy with its spot's fields filled in (as the detail's policyList rows carry them), or null. */
	private JSONObject policy(String policyId) throws Exception {
		JSONArray spots = data.getJSONArray("scenicSpots");
		for (int i = 0; i < spots.length(); i++) {
			JSONObject s = spots.getJSONObject(i);
			JSONArray tickets = s.getJSONArray("tickets");
			for (int t = 0; t < tickets.length(); t++) {
				JSONArray ps = tickets.getJSONObject(t).getJSONArray("policyList");
				for (int p = 0; p < ps.length(); p++) {
					if (ps.getJSONObject(p).getString("policyId").equals(policyId))
						return new JSONObject(ps.getJSONObject(p).toString()).put("sceneryId", s.getString("sceneryId"))
								.put("sceneryName", s.getString("sceneryName")).put("alias", s.optString("alias"))
								.put("grade", s.optString("grade")).put("sceneryAddress", s.optString("sceneryAddress"))
								.put("province", s.optString("provinceName")).put("provinceid", s.optString("provinceId"))
								.put("city", s.optString("cityName")).put("cityid", s.optString("cityId"))
								.put("lat", s.optString("lat")).put("lon", s.optString("lon"))
								.put("ticketId", tickets.getJSONObject(t).getString("ticketId"))
								.put("ticketName", tickets.getJSONObject(t).getString("ticketName"));
				}
			}
		}
		return null;
	}

	private synchronized Reply sceneryDetail(Request r) throws Exception {
		JSONObject s = spot(r.field("sceneryId"));
		if (s == null)
			return LifePayApi.envelope("0002", "景点不存在");
		JSONArray tickets = new JSONArray();
		for (int t = 0; t < s.getJSONArray("tickets").length(); t++) {
			JSONObject ticket = s.getJSONArray("tickets").getJSONObject(t);
			JSONArray ps = new JSONArray();
			for (int p = 0; p < ticket.getJSONArray("policyList").length(); p++)
				ps.put(policy(ticket.getJSONArray("policyList").getJSONObject(p).getString("policyId")));
			tickets.put(new JSONObject().put("ticketId", ticket.getString("ticketId"))
					.put("ticketName", ticket.getString("ticketName")).put("policyList", ps));
		}
		JSONArray images = new JSONArray().put(new JSONObject().put("imageID", "1").put("imagePath", server.url() + s.getString("imgPath")));
		return Reply.json(LifePayApi.ok().put("sceneryId", s.getString("sceneryId")).put("sceneryName", s.getString("sceneryName"))
				.put("sceneryAlias", s.optString("alias")).put("grade", s.optString("grade")).put("address", s.optString("sceneryAddress"))
				.put("province", s.optString("provinceName")).put("provinceid", s.optString("provinceId"))
				.put("city", s.optString("cityName")).put("cityid", s.optString("cityId")).put("lat", s.optString("lat"))
				.put("lon", s.optString("lon")).put("distance", "-1").put("bookFlag", s.optString("bookFlag"))
				.put("payMode", "1").put("ifUseCard", "0").put("amountAdvice", s.optString("amountAdv"))
				.put("theme", new JSONObject().put("themeId", s.optString("themeId")).put("themeName", s.optString("themeName")))
				.put("ahead", new JSONObject().put("day", "0").put("time", "22:00"))
				.put("imagelist", images).put("ticketList", tickets));
	}

	private synchronized Reply sceneryCalendar(Request r) throws Exception {
		JSONObject p = policy(r.field("policyId"));
		if (p == null)
			return LifePayApi.envelope("0002", "票型不存在");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar day = Calendar.getInstance();
		try {
			day.setTime(f.parse(r.field("startDate")));
		} catch (Exception e) {
			// no start date: from today
		}
		day.add(Calendar.DATE, parse(p.optString("advanceDay"), 0));
		JSONArray out = new JSONArray();
		for (int i = 0; i < 30; i++) {
			boolean weekend = day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
			out.put(new JSONObject().put("date", f.format(day.getTime())).put("tcPrice", p.getString("tcPrice"))
					.put("minT", p.getString("minT")).put("maxT", weekend ? p.optString("weekendMaxT", p.getString("maxT")) : p.getString("maxT")).put("pMode", p.getString("pMode"))
					.put("policyId", p.getString("policyId")).put("policyName", p.getString("policyName"))
					.put("sceneryOfficeHours", "08:30-17:00").put("sceneryNotice", "").put("sceneryPolcy", "").put("remark", ""));
			day.add(Calendar.DATE, 1);
		}
		return Reply.json(LifePayApi.ok().put("sceneryId", p.getString("sceneryId")).put("sceneryName", p.getString("sceneryName"))
				.put("pMode", p.getString("pMode")).put("realName", p.optString("realName")).put("useCard", p.optString("useCard"))
				.put("remark", "").put("calendarInfo", out));
	}

	private synchronized Reply createSceneryOrder(Request r) throws Exception {
		if (!knownUser(r.field("buyerOnlyid")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONObject s = spot(r.field("sceneryId"));
		if (s == null || !"1".equals(s.optString("bookFlag")))
			return LifePayApi.envelope("0002", "该景点门票已暂停售卖");
		int tickets = parse(r.field("tickets"), 0);
		if (tickets < 1 || r.field("travelDate").isEmpty() || r.field("buyerName").isEmpty() || r.field("buyerMobile").isEmpty())
			return LifePayApi.envelope("0002", "订单信息不完整");
		String id = "SO" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", nextOrder++);
		double price = Double.parseDouble(r.field("productPrice").isEmpty() ? s.optString("amount") : r.field("productPrice"));
		JSONObject o = new JSONObject().put("escOrderid", id).put("merchantOrder", id).put("buyerOnlyid", r.field("buyerOnlyid"))
				.put("sceneryId", s.getString("sceneryId")).put("sceneryName", s.getString("sceneryName"))
				.put("alias", s.optString("alias")).put("grade", s.optString("grade")).put("sceneryAddress", s.optString("sceneryAddress"))
				.put("sceneryLatitude", s.optString("lat")).put("sceneryLongitude", s.optString("lon"))
				.put("tickets", String.valueOf(tickets)).put("travelDate", r.field("travelDate"))
				.put("tName", r.field("buyerName")).put("tMobile", r.field("buyerMobile")).put("idCard", r.field("buIdCard"))
				.put("productInfo", r.field("productInfo")).put("orderAmount", String.format(Locale.US, "%.2f", price * tickets))
				.put("orderCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.put("orderStatus", "3").put("orderStatusInfo", "待支付").put("sceneryOrderStatus", "1")
				.put("sceneryOrderStatusInfo", "待出行").put("payStatus", "0").put("enableCancel", "1");
		sceneryOrders.add(o);
		return Reply.json(LifePayApi.ok().put("escOrderid", id).put("serialId", id).put("payStatus", "0").put("payUrl", ""));
	}

	private synchronized Reply sceneryOrders(Request r) throws Exception {
		List<JSONObject> mine = sceneryOrdersOf(r.field("buyerOnlyid"));
		Collections.reverse(mine);
		int page = Math.max(1, parse(r.field("page"), 1));
		int size = Math.max(1, parse(r.field("pageSize"), 10));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
			rows.put(mine.get(i));
		return Reply.json(LifePayApi.ok().put("currentPage", String.valueOf(page)).put("totalRow", String.valueOf(mine.size()))
				.put("totalpage", String.valueOf((mine.size() + size - 1) / size)).put("sceneryOrderList", rows));
	}

	// ---- car insurance

	private synchronized Reply queryVehicle(Request r) throws Exception {
		if (!knownUser(r.field("userId")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONArray feigai = new JSONArray();
		for (int i = 0; i < data.getJSONArray("feigaiProvinces").length(); i++)
			feigai.put(new JSONObject().put("provinceId", data.getJSONArray("feigaiProvinces").getString(i)));
		JSONObject out = LifePayApi.ok().put("cityList", feigai);
		JSONObject v = vehicleOf(r.field("userId"));
		if (v != null)
			out.put("data", v);
		return Reply.json(out);
	}

	private static final String[][] VEHICLE_FIELDS = { { "provinceCode", "proviceCode" }, { "provinceName", "proviceName" },
			{ "cityCode", "cityCode" }, { "cityName", "cityName" }, { "areaCode", "areaCode" }, { "areaName", "areaName" },
			{ "vehicleNo", "vehicleNo" }, { "newFlag", "appendNewFlag" }, { "ownerName", "ownerName" },
			{ "contactName", "contactName" }, { "contactPhone", "contactPhone" }, { "sex", "sex" }, { "ageLevel", "ageLevel" },
			{ "invoiceDate", "invoiceDate" }, { "cFstRegDte", "cFstRegDte" } };

	private synchronized Reply editVehicle(Request r) throws Exception {
		if (!knownUser(r.field("userId")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		if (r.field("provinceCode").isEmpty() || r.field("vehicleNo").isEmpty() || r.field("ownerName").isEmpty()
				|| !r.field("contactPhone").matches("1\\d{10}"))
			return LifePayApi.envelope("0002", "请填写完整的车辆信息");
		JSONObject v = vehicleOf(r.field("userId"));
		if (v == null) {
			v = new JSONObject().put("userId", r.field("userId"));
			vehicles.add(v);
		}
		for (String[] f : VEHICLE_FIELDS)
			v.put(f[1], r.field(f[0]));
		return Reply.json(LifePayApi.ok().put("data", v));
	}

	/** Engine and frame numbers and the start date saved on the vehicle; data = the catalogue models whose name holds the brand/model typed. */
	private synchronized Reply editVehicleDetail(Request r) throws Exception {
		JSONObject v = vehicleOf(r.field("userId"));
		if (v == null)
			return LifePayApi.envelope("0003", "请先填写车辆信息");
		String name = r.field("cVehicleName").trim();
		if (name.isEmpty() || r.field("cEngNo").trim().isEmpty() || r.field("cVhlFrm").trim().length() != 17)
			return LifePayApi.envelope("0002", "请填写正确的发动机号和17位车辆识别号");
		JSONArray found = new JSONArray();
		JSONArray models = data.getJSONArray("carModels");
		for (int i = 0; i < models.length(); i++) {
			JSONObject m = models.getJSONObject(i);
			if (m.getString("cVehicleName").contains(name) || name.contains(m.getString("cVehicleFamily")))
				found.put(new JSONObject(v.toString()).put("cEngNo", r.field("cEngNo")).put("cVhlFrm", r.field("cVhlFrm"))
						.put("vciBgnTm", r.field("vciBgnTm")).put("tciBgnTm", r.field("vciBgnTm"))
						.put("cVehicleCode", m.getString("cVehicleCode")).put("cVehicleName", m.getString("cVehicleName"))
						.put("cVehicleBrand", m.getString("cVehicleBrand")).put("cVehicleFamily", m.getString("cVehicleFamily"))
						.put("cVehicleModel", m.getString("cVehicleModel")).put("cModelDesc", m.getString("cModelDesc"))
						.put("seatNum", m.getString("seatNum")).put("cExtMsr", m.getString("cExtMsr"))
						.put("cMarketTimestamp", m.getString("cMarketTimestamp")).put("cImportType", m.getString("cImportType"))
						.put("fuelType", m.getString("fuelType")).put("appendNewCarAmt", m.getString("newCarAmt")));
		}
		if (found.length() == 0)
			return LifePayApi.envelope("0006", "未找到匹配的车型，请核对品牌型号");
		v.put("cVehicleName", name).put("cEngNo", r.field("cEngNo")).put("cVhlFrm", r.field("cVhlFrm")).put("vciBgnTm", r.field("vciBgnTm"));
		return Reply.json(LifePayApi.ok().put("data", found));
	}

	/**
	 * The plan for the chosen model: its new-car price, the actual value (0.6 % off a month since the first
	 * registration, at least 20 %), the kinds (without the stand-in's rates). The actual value is kept on the
	 * vehicle for the trial.
	 */
	private synchronized Reply insurancePlan(Request r) throws Exception {
		JSONObject v = vehicleOf(r.field("userId"));
		JSONObject model = null;
		JSONArray models = data.getJSONArray("carModels");
		for (int i = 0; i < models.length(); i++) {
			if (models.getJSONObject(i).getString("cVehicleCode").equals(r.field("cVehicleCode")))
				model = models.getJSONObject(i);
		}
		if (v == null || model == null)
			return LifePayApi.envelope("0006", "未找到车型");
		double price = Double.parseDouble(model.getString("newCarAmt"));
		int months = 0;
		try {
			Calendar reg = Calendar.getInstance();
			reg.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(v.optString("cFstRegDte")));
			Calendar now = Calendar.getInstance();
			months = Math.max(0, (now.get(Calendar.YEAR) - reg.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - reg.get(Calendar.MONTH));
		} catch (Exception e) {
			// a new car: no depreciation
		}
		long actual = Math.round(price * Math.max(0.2, 1 - 0.006 * months));
		v.put("actualAmt", String.valueOf(actual));
		JSONArray kinds = new JSONArray();
		for (int i = 0; i < data.getJSONArray("insuranceKinds").length(); i++) {
			JSONObject k = new JSONObject(data.getJSONArray("insuranceKinds").getJSONObject(i).toString());
			k.remove("rate");
			kinds.put(k);
		}
		JSONObject scheme = new JSONObject().put("actualAmt", String.valueOf(actual)).put("vhlNewCarAmt", model.getString("newCarAmt"))
				.put("lastVciEnd", "").put("lastTciEnd", "").put("driverNum", "3").put("ysFlag", "0").put("orderNo", "")
				.put("kindList", kinds);
		return Reply.json(LifePayApi.ok().put("insuranceScheme", scheme));
	}

	/**
	 * The commercial premium of the kinds sent (ioKindCode, insureFlag, kindValue: comma-separated, add-ons
	 * as "M_x" before their kind): A = base + rate x actual value, B by its amount, D3 = rate x amount, an
	 * add-on 15 % of its kind. nRealPrm = 85 % of nPrm (the no-claim discount).
	 */
	private synchronized Reply premiumTrial(Request r) throws Exception {
		JSONObject v = vehicleOf(r.field("userId"));
		if (v == null || v.optString("actualAmt").isEmpty())
			return LifePayApi.envelope("0006", "请先获取车险方案");
		String[] codes = r.field("ioKindCode").split(","), flags = r.field("insureFlag").split(","), values = r.field("kindValue").split(",", -1);
		if (codes.length == 0 || codes.length != flags.length)
			return LifePayApi.envelope("0002", "险种信息不完整");
		for (String c : codes) {
			if (!kindKnown(c.startsWith("M_") ? c.substring(2) : c))
				return LifePayApi.envelope("0002", "险种代码错误：" + c);
		}
		JSONArray fees = new JSONArray();
		double total = 0;
		java.util.Map<String, Double> byKind = new java.util.HashMap<String, Double>();
		for (int pass = 0; pass < 2; pass++) { // kinds first, then their add-ons
			for (int i = 0; i < codes.length; i++) {
				boolean sub = codes[i].startsWith("M_");
				if (sub != (pass == 1) || !"1".equals(flags[i]))
					continue;
				double fee;
				if (sub) {
					JSONObject rate = kind(codes[i].substring(2)).getJSONObject("rate");
					Double of = byKind.get(codes[i].substring(2));
					fee = of == null ? 0 : of * rate.optDouble("sub", 0);
				} else {
					JSONObject rate = kind(codes[i]).getJSONObject("rate");
					String value = i < values.length ? values[i] : "";
					if (rate.has("base"))
						fee = rate.getDouble("base") + rate.getDouble("ofValue") * Double.parseDouble(v.getString("actualAmt"));
					else if (rate.has(value))
						fee = rate.getDouble(value);
					else
						fee = rate.optDouble("ofValue", 0) * (value.isEmpty() ? 0 : Double.parseDouble(value));
					byKind.put(codes[i], fee);
				}
				total += fee;
				fees.put(new JSONObject().put("ioKindCode", codes[i]).put("nPrmFee", String.format(Locale.US, "%.2f", fee)));
			}
		}
		return Reply.json(LifePayApi.ok().put("nPrm", String.format(Locale.US, "%.2f", total))
				.put("nRealPrm", String.format(Locale.US, "%.2f", total * 0.85)).put("nTraffPrm", "0").put("nTraffRealPrm", "0")
				.put("nTaxPrm", "0").put("nTaxRealPrm", "0").put("cOrderNo", "").put("cDptCde", "").put("feeList", fees));
	}

	private boolean kindKnown(String code) {
		try {
			return kind(code) != null;
		} catch (Exception e) {
			return false;
		}
	}

	private JSONObject kind(String code) throws Exception {
		JSONArray kinds = data.getJSONArray("insuranceKinds");
		for (int i = 0; i < kinds.length(); i++) {
			if (kinds.getJSONObject(i).getString("ioKindCode").equals(code))
				return kinds.getJSONObject(i);
		}
		throw new IllegalArgumentException("no kind " + code);
	}

	// ---- helpers

	private boolean knownUser(String userID) {
		for (JSONObject u : users) {
			if (u.optString("userID").equals(userID))
				return true;
		}
		return false;
	}

	/** 北京 and 北京市 name the same city. */
	private static boolean same(String a, String b) {
		return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}

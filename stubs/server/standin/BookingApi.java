/*
 * Each route wraps its handler in a lock on server.travel. Handlers and the test accessors
 * therefore share, under one lock, the hotel, expo and scenery orders kept in travel's state, plus
 * this class's own quotes map and carOrders list. Room and ticket stock are never stored. They are
 * worked out on each call as the seeded count minus the open orders covering that night or day.
 * One counter, nextOrder, numbers hotel, expo and insurance orders alike. An insurance order needs
 * quoteSubmit, then policyHolderSubmit, then createInsuranceOrder, which uses up the saved quote.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The booking part of the stand-in, beside TravelApi (whose state it shares: server.travel): hotel rooms,
 * hotel orders, expo tickets, scenery cancel and pay, car insurance. Seeded from data/booking.json (rooms,
 * hotel cities, the expo's calendar and stock, scenery orders, car-insurance regions). Requests are the api
 * services' form posts; replies carry LifePayApi's envelope. Payments stay unpaid until a test settles them.
 *
 * | path | fields | answer |
 * | /travel/hotel/queryArea.do | country | cityInfo = the hotel cities of that country, hotInfo = the hot ones |
 * | /travel/hotel/queryHotelDetail.do | hotelIds, checkinDate, checkoutDate (yyyy/MM/dd), roomTypeIds, roomNums | data: the hotel, roomList (with area and floors; saleStatus = enough rooms left every night, totalRate = price x nights x rooms), guaranteeData (18:00 unguaranteed, 23:59 guaranteed; all guaranteed for a guarantee room); with roomTypeIds (the order form) fewer left than roomNums 0006; unknown 0002, bad dates 0002 |
 * | /travel/order/verifyCardNo.do | userID, cardNo | isValid (16-19 digits passing the Luhn check), isNeedVerifyCode, desc |
 * | /travel/order/createHotelOrder.do | userOnlyId, hotelId, roomTypeId, roomNumber, checkinDate, checkoutDate (yyyy-MM-dd), orderAmount, buyerName, buyerContactName, buyerPhone, guaranteed, cardNo | order added to travel's hotelOrders (预定成功, code 3; dates as M月d日); 0006 rooms sold out, 0503 "0004" amount not the price, 0002 missing guests/contact/card |
 * | /travel/order/queryHotelOrderDetail.do | escOrderId | orderDetail = the hotel order with its hotel's address, phone and position; unknown 0005 |
 * | /travel/order/ifCanCancelPrePayHotelOrder.do | userOnlyId, escOrderId | cancelType 1 cancelled or stayed, 2 free (unguaranteed), 3 guaranteed: penaltyToCustomer = one night; poundage 0; unknown 0005 |
 * | /travel/order/cancelHotelOrder.do | userID, escOrderId | the user's order becomes 订单取消 (code 1), its rooms free again; cancelled or stayed 0006 |
 * | /travel/attractions/cancelOrdersAction.do | buyerOnlyid, escOrderid | the buyer's order with enableCancel 1 becomes 已取消 (orderStatus 9); else 0006 |
 * | /travel/attractions/getSceneryPayUrlAction.do | buyerOnlyid, escOrderid | payUrl = the pay page (/travel/payment/page.html) of the buyer's unpaid order (orderStatus 3); else 0007 |
 * | /travel/ybh/getPriceCalendar.do | code, ticketTypeCode | ticketPriceCalen: days from today (transDate yyyyMMdd, weekend raise), ahead, ticketTypeInfo; unknown 0002 |
 * | /travel/ybh/getYBHInventoryList.do | code, ticketType, queryDate (yyyyMMdd) | ticketCount = the day's stock, remainCount = stock - tickets of open orders that day |
 * | /travel/ybh/createYBHTicketOrder.do | userId, productId, productNum, productPrice, userDate, contactsName, contactsMobile | order added to travel's expoOrders (待支付, 3); price not the calendar's 0004, stock short 0004, missing fields 0002 |
 * | /travel/ybh/getYbhOrderDetail.do | userId, escOrderid | the user's expo order with the expo's address; unknown 0005 |
 * | /travel/ybh/getYBHOrderRefAndCann.do | userId, escOrderid | unpaid (3) -> 已取消 (1); paid (4) -> 已退款 (7); else 0006 |
 * | /travel/vehicleInsurance/getAllProvinceInfo.do | userId, isFeeChangeRegion ("1" = fee-reform provinces only) | provinces [{code, name}] |
 * | /travel/vehicleInsurance/getCityInfoByProvinceCode.do, getAreaInfoByCityCode.do | provinceCode / cityCode | cityAreas [{code, name, parentCode, parentName}]; unknown 0002 |
 * | /travel/vehicleInsurance/quoteSubmit.do | userId, ioKindCode, ioKindName, insureFlag, kindValue, vciRealAmt, vciBgnTm, vciEndTm, tciFlag, ... | priced again by premiumTrial.do from the kinds sent; kept as the user's quote; a vciRealAmt that is not that price 0004 |
 * | /travel/vehicleInsurance/policyHolderSubmit.do | userId, type, name, sex, cardType, cardNo, phone, province/city/area codes and names, address, email (comma-separated, one per person) | persons kept on the quote; reply vehicleInfo, policyInfo, tciItemInfo, personList, vciItemList (each kind with its fee vciRealAmount and its chosen non-deductible fee subRealAmount, after the quote's discount), feeList; no quote 0006, a person (but the recipient, 5) without name or card 0002 |
 * | /travel/vehicleInsurance/updateQuoteAndPolicyHolder.do | userId | as policyHolderSubmit's reply for the quote; no persons yet: the vehicle's owner (type 1, no cardType); no quote 0006 |
 * | /travel/vehicleInsurance/createInsuranceOrder.do | userId | an order (OrderStatus 3 unpaid) from the quote and persons; escOrderid and amounts; none 0006 |
 * | /travel/vehicleInsurance/paymentApplication.do | userId, escOrderid, paymentType (1 online, 2 on delivery) | buyInfo {escOrderid, orderNo}; not the user's unpaid order 0006 |
 * | /travel/vehicleInsurance/getPayUrl.do | userId, escOrderid | data = the pay page (/travel/payment/page.html) of the unpaid order; else 0006 |
 * | /travel/vehicleInsurance/getInsuranceOrderList.do | userId | orderList of the user's orders, newest first |
 * | /travel/vehicleInsurance/getInsuranceOrderDetail.do | userId, escOrderId | order with its vehicle, policy, persons and kinds; unknown 0005 |
 * | /travel/mobile/indexHot.do (the home's hot block) | cityName | flightInfo, sceneryInfo, hotelInfo: up to three seeded cities with rows, that city first; cityName1..3 = "name-key", key -> the rows: the routes leaving it (cheapest seat, tomorrow), its spots (tcPrice = cheapest policy, bookFlag), its hotels (hotelAddress, lowRate) |
 * | /travel/payment/page.html (the payUrl of the two above) | escOrderid | HTML: the scenery or insurance order's amount and 待支付 while unpaid; unknown 404 |
 */
public class BookingApi {

	private final StandInServer server;
	private final JSONObject data;
	private final Map<String, JSONObject> quotes = new HashMap<String, JSONObject>();
	private final List<JSONObject> carOrders = new ArrayList<JSONObject>();
	private int nextOrder = 1;

	BookingApi(StandInServer server) throws Exception {
		this.server = server;
		data = server.loadData("booking.json");
		JSONArray seeded = data.getJSONArray("sceneryOrders");
		for (int i = 0; i < seeded.length(); i++)
			server.travel.sceneryOrders.add(seeded.getJSONObject(i));
		route("/travel/hotel/queryArea.do", this::hotelCities);
		route("/travel/hotel/queryHotelDetail.do", this::hotelDetail);
		route("/travel/order/verifyCardNo.do", this::verifyCard);
		route("/travel/order/createHotelOrder.do", this::createHotelOrder);
		route("/travel/order/queryHotelOrderDetail.do", this::hotelOrderDetail);
		route("/travel/order/ifCanCancelPrePayHotelOrder.do", this::hotelCancelTerms);
		route("/travel/order/cancelHotelOrder.do", this::cancelHotelOrder);
		route("/travel/attractions/cancelOrdersAction.do", this::cancelSceneryOrder);
		route("/travel/attractions/getSceneryPayUrlAction.do", this::sceneryPayUrl);
		route("/travel/ybh/getPriceCalendar.do", this::expoCalendar);
		route("/travel/ybh/getYBHInventoryList.do", this::expoStock);
		route("/travel/ybh/createYBHTicketOrder.do", this::createExpoOrder);
		route("/travel/ybh/getYbhOrderDetail.do", this::expoOrderDetail);
		route("/travel/ybh/getYBHOrderRefAndCann.do", this::cancelExpoOrder);
		route("/travel/vehicleInsurance/getAllProvinceInfo.do", this::provinces);
		route("/travel/vehicleInsurance/getCityInfoByProvinceCode.do", r -> regions(r.field("provinceCode"), 1));
		route("/travel/vehicleInsurance/getAreaInfoByCityCode.do", r -> regions(r.field("cityCode"), 2));
		route("/travel/vehicleInsurance/quoteSubmit.do", this::quoteSubmit);
		route("/travel/vehicleInsurance/policyHolderSubmit.do", this::policyHolders);
		route("/travel/vehicleInsurance/updateQuoteAndPolicyHolder.do", this::savedPolicyHolders);
		route("/travel/vehicleInsurance/createInsuranceOrder.do", this::createInsuranceOrder);
		route("/travel/vehicleInsurance/paymentApplication.do", this::insurancePayment);
		route("/travel/vehicleInsurance/getPayUrl.do", this::insurancePayUrl);
		route("/travel/vehicleInsurance/getInsuranceOrderList.do", this::insuranceOrders);
		route("/travel/vehicleInsurance/getInsuranceOrderDetail.do", this::insuranceOrderDetail);
		route("/travel/payment/page.html", this::payPage);
		route("/travel/mobile/indexHot.do", this::indexHot);
	}

	/** Every handler runs locked on the travel part, whose state it reads and changes. */
	private void route(String path, StandInServer.Handler h) {
		server.route(path, r -> {
			synchronized (server.travel) {
				return h.handle(r);
			}
		});
	}

	// ---- state for tests

	/** Rooms of that type left on the night of day (yyyy-MM-dd). */
	public int roomsLeft(String hotelId, String roomTypeId, String day) throws Exception {
		synchronized (server.travel) {
			return room(hotelId, roomTypeId).getInt("count") - roomsBooked(hotelId, roomTypeId, day);
		}
	}

	public List<JSONObject> expoOrdersOf(String userId) throws Exception {
		synchronized (server.travel) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			JSONArray all = server.travel.data.getJSONArray("expoOrders");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).getString("userId").equals(userId))
					out.add(all.getJSONObject(i));
			return out;
		}
	}

	public List<JSONObject> insuranceOrdersOf(String userId) {
		synchronized (server.travel) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : carOrders)
				if (o.optString("userId").equals(userId))
					out.add(o);
			return out;
		}
	}

	/** A test's own call: the payment of that scenery, expo or insurance order went through. */
	public void settle(String escOrderid) throws Exception {
		synchronized (server.travel) {
			for (JSONObject o : server.travel.sceneryOrders)
				if (o.optString("escOrderid").equals(escOrderid) && "3".equals(o.optString("orderStatus")))
					o.put("orderStatus", "4").put("orderStatusInfo", "待出行").put("payStatus", "3");
			JSONObject e = expoOrder(null, escOrderid);
			if (e != null && "3".equals(e.optString("orderStatus")))
				e.put("orderStatus", "4").put("orderStatusInfo", "已出票").put("isButton", "0");
			for (JSONObject o : carOrders)
				if (o.optString("escOrderid").equals(escOrderid) && "3".equals(o.optString("OrderStatus")))
					o.put("OrderStatus", "4");
		}
	}

	// ---- hotels

	private Reply hotelCities(Request r) throws Exception {
		JSONArray all = data.getJSONArray("hotelCities"), cities = new JSONArray(), hot = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (!c.getString("country").equals(r.field("country")))
				continue;
			cities.put(c);
			if (c.optBoolean("hot"))
				hot.put(c);
		}
		return Reply.json(LifePayApi.ok().put("cityInfo", cities).put("hotInfo", hot));
	}

	private JSONObject hotel(String hotelId) throws Exception {
		JSONArray hotels = server.travel.data.getJSONArray("hotels");
		for (int i = 0; i < hotels.length(); i++)
			if (hotels.getJSONObject(i).getString("hotelId").equals(hotelId))
				return hotels.getJSONObject(i);
		return null;
	}

	private JSONObject room(String hotelId, String roomTypeId) throws Exception {
		JSONObject h = data.getJSONObject("hotelRooms").optJSONObject(hotelId);
		JSONArray rooms = h == null ? new JSONArray() : h.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++)
			if (rooms.getJSONObject(i).getString("roomTypeId").equals(roomTypeId))
				return rooms.getJSONObject(i);
		return null;
	}

	/** Rooms of that type taken on the night of day by orders not cancelled. */
	private int roomsBooked(String hotelId, String roomTypeId, String day) throws Exception {
		int n = 0;
		JSONArray orders = server.travel.data.getJSONArray("hotelOrders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.optString("roomTypeId").equals(roomTypeId) && o.getString("hotelId").equals(hotelId) && o.getInt("orderStatusCode") != 1
					&& o.getString("checkinDate").compareTo(day) <= 0 && o.getString("checkoutDate").compareTo(day) > 0)
				n += o.getInt("roomNum");
		}
		return n;
	}

	/** The nights (yyyy-MM-dd) from checkin to checkout (yyyy/MM/dd or yyyy-MM-dd), or null. */
	private static List<String> nights(String checkin, String checkout) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		in.setLenient(false);
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(in.parse(checkin.replace('/', '-')));
			Date end = in.parse(checkout.replace('/', '-'));
			List<String> out = new ArrayList<String>();
			for (; day.getTime().before(end) && out.size() < 30; day.add(Calendar.DATE, 1))
				out.add(in.format(day.getTime()));
			return out.isEmpty() ? null : out;
		} catch (Exception e) {
			return null;
		}
	}

	private int roomsLeft(String hotelId, JSONObject room, List<String> nights) throws Exception {
		int left = room.getInt("count");
		for (String night : nights)
			left = Math.min(left, room.getInt("count") - roomsBooked(hotelId, room.getString("roomTypeId"), night));
		return left;
	}

	private Reply hotelDetail(Request r) throws Exception {
		JSONObject h = hotel(r.field("hotelIds"));
		JSONObject extra = data.getJSONObject("hotelRooms").optJSONObject(r.field("hotelIds"));
		if (h == null || extra == null)
			return LifePayApi.envelope("0002", "酒店不存在");
		List<String> nights = nights(r.field("checkinDate"), r.field("checkoutDate"));
		if (nights == null)
			return LifePayApi.envelope("0002", "入住日期不正确");
		int want = Math.max(1, parse(r.field("roomNums"), 1));
		JSONArray rooms = new JSONArray();
		JSONObject first = null;
		for (int i = 0; i < extra.getJSONArray("rooms").length(); i++) {
			JSONObject room = extra.getJSONArray("rooms").getJSONObject(i);
			if (!r.field("roomTypeIds").isEmpty() && !r.field("roomTypeIds").equals(room.getString("roomTypeId")))
				continue;
			int left = roomsLeft(h.getString("hotelId"), room, nights);
			if (!r.field("roomTypeIds").isEmpty() && left < want)
				return LifePayApi.envelope("0006", "该房型仅剩" + Math.max(0, left) + "间");
			int price = room.getInt("price");
			rooms.put(new JSONObject().put("roomId", room.getString("roomTypeId")).put("roomTypeId", room.getString("roomTypeId"))
					.put("roomName", room.getString("roomName")).put("ratePlanId", room.getString("ratePlanId"))
					.put("ratePlanName", room.getString("ratePlanName")).put("bedTypeName", room.getString("bedTypeName"))
					.put("breakfast", room.getString("breakfast")).put("roomArea", room.getString("roomArea")).put("roomFloor", room.getString("roomFloor"))
					.put("paymentType", room.getString("paymentType")).put("customerType", room.getString("customerType"))
					.put("guaranteeFlag", room.getBoolean("guarantee")).put("saleStatus", left >= want)
					.put("averageRate", price).put("totalRate", price * nights.size() * want)
					.put("startTime", nights.get(0)).put("endTime", nights.get(nights.size() - 1)));
			if (first == null)
				first = room;
		}
		if (first == null)
			return LifePayApi.envelope("0002", "房型不存在");
		int total = first.getInt("price") * nights.size() * want;
		String day = nights.get(0);
		JSONArray persist = new JSONArray()
				.put(new JSONObject().put("text", "18:00").put("value", day + " 18:00").put("guaranteed", first.getBoolean("guarantee") ? 1 : 0)
						.put("guaranteedAmount", first.getBoolean("guarantee") ? total : 0).put("orderAmount", total).put("msg", ""))
				.put(new JSONObject().put("text", "23:59").put("value", day + " 23:59").put("guaranteed", 1).put("guaranteedAmount", total)
						.put("orderAmount", total).put("msg", "18:00后到店需信用卡担保"));
		JSONObject d = new JSONObject().put("hotelId", h.getString("hotelId")).put("hotelName", h.getString("hotelName"))
				.put("cityId", h.getString("cityId")).put("starRate", h.getString("starRate")).put("lowRates", h.getString("lowRates"))
				.put("scoreReview", h.optString("scoreReview")).put("latitude", h.getString("latitude")).put("longitude", h.getString("longitude"))
				.put("roomList", rooms).put("imageList", new JSONArray())
				.put("guaranteeData", new JSONObject().put("persistShow", true).put("persist", persist));
		for (String k : new String[] {"hotelAddress", "hotelTel", "cityName", "facilities", "generalFac", "traffic", "detailDesc"})
			d.put(k, extra.getString(k));
		return Reply.json(LifePayApi.ok().put("data", d));
	}

	private Reply verifyCard(Request r) throws Exception {
		String no = r.field("cardNo").trim();
		int sum = 0;
		for (int i = 0; i < no.length() && Character.isDigit(no.charAt(no.length() - 1 - i)); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		boolean valid = no.matches("\\d{16,19}") && sum % 10 == 0;
		return Reply.json(LifePayApi.ok().put("isValid", valid).put("isNeedVerifyCode", valid).put("desc", valid ? "true" : "信用卡卡号不正确"));
	}

	private Reply createHotelOrder(Request r) throws Exception {
		if (!knownUser(r.field("userOnlyId")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONObject h = hotel(r.field("hotelId")), room = room(r.field("hotelId"), r.field("roomTypeId"));
		List<String> nights = nights(r.field("checkinDate"), r.field("checkoutDate"));
		int rooms = parse(r.field("roomNumber"), 0);
		if (h == null || room == null || nights == null || rooms < 1)
			return LifePayApi.envelope("0002", "订单信息不完整");
		if (r.field("buyerName").replace(",", "").isEmpty() || r.field("buyerContactName").isEmpty() || !r.field("buyerPhone").matches("1\\d{10}"))
			return LifePayApi.envelope("0002", "请填写入住人和联系人");
		if ("1".equals(r.field("guaranteed")) && r.field("cardNo").isEmpty())
			return LifePayApi.envelope("0002", "请填写担保信用卡");
		if (roomsLeft(r.field("hotelId"), room, nights) < rooms)
			return LifePayApi.envelope("0006", "该房型已订完");
		int amount = room.getInt("price") * nights.size() * rooms;
		if (Math.abs(Double.parseDouble(r.field("orderAmount").isEmpty() ? "0" : r.field("orderAmount")) - amount) > 0.01)
			return LifePayApi.envelope("0503", "0004 订单总价错误");
		String id = "HO" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", nextOrder++);
		JSONObject extra = data.getJSONObject("hotelRooms").getJSONObject(h.getString("hotelId"));
		JSONObject o = new JSONObject().put("escOrderId", id).put("orderId", id).put("userID", r.field("userOnlyId"))
				.put("hotelId", h.getString("hotelId")).put("hotelName", h.getString("hotelName")).put("orderStatus", "预定成功")
				.put("orderStatusCode", 3).put("roomTypeId", room.getString("roomTypeId")).put("roomType", room.getString("roomName"))
				.put("roomNum", String.valueOf(rooms)).put("checkinDate", nights.get(0)).put("checkoutDate", r.field("checkoutDate").replace('/', '-'))
				.put("checkinTime", monthDay(nights.get(0))).put("checkoutTime", monthDay(r.field("checkoutDate").replace('/', '-')))
				.put("night", String.valueOf(nights.size())).put("orderAmount", String.valueOf(amount))
				.put("assureStatus", "1".equals(r.field("guaranteed")) ? "已担保" : "未担保").put("reserveFlag", "0")
				.put("paymentType", room.getString("paymentType")).put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付").put("customerName", r.field("buyerName"))
				.put("transUsrName", r.field("buyerContactName")).put("transUsrPhone", r.field("buyerPhone"))
				.put("hotelPhone", extra.getString("hotelTel")).put("hotelAddress", extra.getString("hotelAddress"))
				.put("arrivalTime", r.field("roomPersistDate")).put("latitude", h.getString("latitude")).put("longitude", h.getString("longitude"));
		server.travel.data.getJSONArray("hotelOrders").put(o);
		return Reply.json(LifePayApi.ok().put("escOrderid", id).put("orderAmount", String.valueOf(amount)).put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付"));
	}

	/** 2026-11-08 -> 11月8日, as the order screens read it. */
	private static String monthDay(String day) throws Exception {
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day));
	}

	private JSONObject hotelOrder(String userID, String escOrderId) throws Exception {
		JSONArray orders = server.travel.data.getJSONArray("hotelOrders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("escOrderId").equals(escOrderId) && (userID == null || o.getString("userID").equals(userID)))
				return o;
		}
		return null;
	}

	private Reply hotelOrderDetail(Request r) throws Exception {
		JSONObject o = hotelOrder(null, r.field("escOrderId"));
		if (o == null)
			return LifePayApi.envelope("0005", "订单不存在");
		JSONObject h = hotel(o.getString("hotelId"));
		JSONObject extra = data.getJSONObject("hotelRooms").getJSONObject(o.getString("hotelId"));
		return Reply.json(LifePayApi.ok().put("orderDetail", new JSONObject().put("escOrderId", o.getString("escOrderId")).put("orderStatus", o.getString("orderStatus"))
				.put("hotelId", o.getString("hotelId")).put("hotelName", o.getString("hotelName")).put("roomType", o.getString("roomType"))
				.put("roomNum", o.getString("roomNum")).put("checkinTime", o.getString("checkinTime")).put("checkoutTime", o.getString("checkoutTime"))
				.put("night", o.getString("night")).put("amount", o.getString("orderAmount")).put("assureStatus", o.getString("assureStatus"))
				.put("payWays", "SelfPay".equals(o.optString("paymentType")) ? "前台现付" : "预付").put("customerName", o.optString("customerName"))
				.put("contact", o.optString("transUsrName")).put("mobile", o.optString("transUsrPhone"))
				.put("address", extra.getString("hotelAddress")).put("telephone", extra.getString("hotelTel"))
				.put("latitude", h.getString("latitude")).put("longitude", h.getString("longitude"))
				.put("partnerConfirmNote", "false").put("partnerConfirmTime", "")));
	}

	/** cancelType 1 (cannot: cancelled or stayed), 2 (free: unguaranteed), 3 (a guaranteed order forfeits one night). */
	private Reply hotelCancelTerms(Request r) throws Exception {
		JSONObject o = hotelOrder(r.field("userOnlyId"), r.field("escOrderId"));
		if (o == null)
			return LifePayApi.envelope("0005", "订单不存在");
		boolean closed = o.getInt("orderStatusCode") == 1 || o.getInt("orderStatusCode") == 14, guaranteed = "已担保".equals(o.optString("assureStatus"));
		double night = parseDouble(o.getString("orderAmount")) / Math.max(1, parse(o.optString("night"), 1));
		return Reply.json(LifePayApi.ok().put("cancelType", closed ? "1" : guaranteed ? "3" : "2").put("poundage", "0")
				.put("penaltyToCustomer", guaranteed ? String.format(Locale.US, "%.2f", night) : "0"));
	}

	private Reply cancelHotelOrder(Request r) throws Exception {
		JSONObject o = hotelOrder(r.field("userID"), r.field("escOrderId"));
		if (o == null || o.getInt("orderStatusCode") == 1 || o.getInt("orderStatusCode") == 14)
			return LifePayApi.envelope("0006", "该订单已不可取消");
		o.put("orderStatus", "订单取消").put("orderStatusCode", 1);
		return LifePayApi.envelope("0000", "订单已取消");
	}

	// ---- the home's hot block

	private Reply indexHot(Request r) throws Exception {
		JSONObject travel = server.travel.data;
		String city = r.field("cityName").replaceAll("市$", "");
		String tomorrow = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
		JSONObject flights = new JSONObject(), spots = new JSONObject(), hotels = new JSONObject();
		for (JSONObject c : hotFirst(travel.getJSONArray("flightCities"), city)) {
			Map<String, JSONObject> routes = new java.util.LinkedHashMap<String, JSONObject>();
			JSONArray all = travel.getJSONArray("flights");
			for (int i = 0; i < all.length(); i++) {
				JSONObject f = all.getJSONObject(i), dep = server.travel.airport(f.getString("depPort")),
						arr = server.travel.airport(f.getString("arrPort"));
				for (int k = 0; k < f.getJSONArray("seat").length(); k++) { // economy seats, as the list opens on them
					JSONObject seat = f.getJSONArray("seat").getJSONObject(k), low = routes.get(arr.getString("city"));
					if (dep.optString("city").equals(c.getString("cityPinyin")) && "1".equals(seat.optString("cabin"))
							&& (low == null || seat.getDouble("adult") < low.getDouble("adultPrice")))
						routes.put(arr.getString("city"), new JSONObject().put("sCity", c.getString("cityName")).put("sCityPy", c.getString("cityPinyin"))
								.put("rCity", arr.optString("cityName")).put("rCityPy", arr.getString("city")).put("no", f.getString("flightNo"))
								.put("office", f.getString("airline")).put("departureDate", tomorrow).put("adultPrice", seat.getString("adult"))
								.put("childrenPrice", seat.getString("child")).put("babyPrice", seat.getString("baby")).put("spaceNo", seat.getString("code"))
								.put("spaceDiscount", seat.getString("rebate")).put("spaceInfo", seat.optString("spaceInfo")));
				}
			}
			hotTab(flights, c.getString("cityName"), c.getString("cityPinyin"), new JSONArray(routes.values()));
		}
		for (JSONObject c : hotFirst(travel.getJSONArray("sceneryCities"), city)) {
			JSONArray rows = new JSONArray(), all = travel.getJSONArray("scenicSpots");
			for (int i = 0; i < all.length(); i++) {
				JSONObject s = all.getJSONObject(i);
				if (!s.getString("cityId").equals(c.getString("cityId")))
					continue;
				String low = s.optString("amount");
				for (int t = 0; t < s.getJSONArray("tickets").length(); t++)
					for (int p = 0; p < s.getJSONArray("tickets").getJSONObject(t).getJSONArray("policyList").length(); p++) {
						String price = s.getJSONArray("tickets").getJSONObject(t).getJSONArray("policyList").getJSONObject(p).getString("tcPrice");
						low = t + p == 0 || Double.parseDouble(price) < Double.parseDouble(low) ? price : low;
					}
				JSONObject row = new JSONObject(s.toString()).put("tcPrice", low).put("baseURL", server.url());
				row.remove("tickets");
				rows.put(row);
			}
			hotTab(spots, c.getString("cityName"), c.getString("cityId"), rows);
		}
		for (JSONObject c : hotFirst(data.getJSONArray("hotelCities"), city)) {
			JSONArray rows = new JSONArray(), all = travel.getJSONArray("hotels");
			for (int i = 0; i < all.length(); i++) {
				JSONObject h = all.getJSONObject(i);
				if (h.getString("cityId").equals(c.getString("cityId")))
					rows.put(new JSONObject(h.toString()).put("lowRate", h.getString("lowRates")).put("city", c.getString("cityName"))
							.put("hotelAddress", data.getJSONObject("hotelRooms").getJSONObject(h.getString("hotelId")).getString("hotelAddress")));
			}
			hotTab(hotels, c.getString("cityName"), c.getString("cityId"), rows);
		}
		return Reply.json(LifePayApi.ok().put("flightInfo", flights).put("sceneryInfo", spots).put("hotelInfo", hotels));
	}

	/** The cities, the one named first. */
	private static List<JSONObject> hotFirst(JSONArray cities, String city) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < cities.length(); i++)
			out.add(city.equals(cities.getJSONObject(i).getString("cityName")) ? 0 : out.size(), cities.getJSONObject(i));
		return out;
	}

	/** The block's next tab (three at most): cityNameN = "name-key", key -> its rows; a city without rows gets none. */
	private static void hotTab(JSONObject block, String name, String key, JSONArray rows) throws Exception {
		int n = block.length() / 2 + 1;
		if (rows.length() > 0 && n <= 3)
			block.put("cityName" + n, name + "-" + key).put(key, rows);
	}

	// ---- scenery

	private JSONObject sceneryOrder(Request r) {
		for (JSONObject o : server.travel.sceneryOrders)
			if (o.optString("escOrderid").equals(r.field("escOrderid")) && o.optString("buyerOnlyid").equals(r.field("buyerOnlyid")))
				return o;
		return null;
	}

	private Reply cancelSceneryOrder(Request r) throws Exception {
		JSONObject o = sceneryOrder(r);
		if (o == null || !"1".equals(o.optString("enableCancel")))
			return LifePayApi.envelope("0006", "该订单不可取消");
		o.put("orderStatus", "9").put("orderStatusInfo", "已取消").put("sceneryOrderStatusInfo", "已取消").put("enableCancel", "0");
		return LifePayApi.envelope("0000", "订单已取消");
	}

	private Reply sceneryPayUrl(Request r) throws Exception {
		JSONObject o = sceneryOrder(r);
		if (o == null || !"3".equals(o.optString("orderStatus")))
			return LifePayApi.envelope("0007", "该订单不能支付");
		return Reply.json(LifePayApi.ok().put("payUrl", server.url() + "/travel/payment/page.html?escOrderid=" + o.getString("escOrderid")));
	}

	/** The pay page of a scenery or insurance order: its amount and whether it is still unpaid (paying happens only by settle). */
	private Reply payPage(Request r) throws Exception {
		String amount = null, unpaid = "";
		for (JSONObject o : server.travel.sceneryOrders)
			if (o.optString("escOrderid").equals(r.field("escOrderid"))) {
				amount = o.optString("orderAmount");
				unpaid = o.optString("orderStatus");
			}
		for (JSONObject o : carOrders)
			if (o.optString("escOrderid").equals(r.field("escOrderid"))) {
				amount = String.format(Locale.US, "%.2f", parseDouble(o.getString("vciRealAmt")) + Math.max(0, parseDouble(o.getString("tciRealAmt"))));
				unpaid = o.getString("OrderStatus");
			}
		return new Reply(amount == null ? 404 : 200, "text/html; charset=UTF-8", "<html><body><h1>" + (amount == null ? "订单不存在"
				: "订单 " + r.field("escOrderid") + " 应付 ￥" + amount + ("3".equals(unpaid) ? " 待支付" : " 不需支付")) + "</h1></body></html>");
	}

	// ---- expo

	private JSONObject ticketType(String code, String typeCode) throws Exception {
		JSONObject e = server.travel.data.getJSONObject("expo");
		if (!e.getString("code").equals(code))
			return null;
		for (String k : new String[] {"ticketType1", "ticketType2"})
			if (e.getJSONObject(k).getString("ticketTypecode").equals(typeCode))
				return e.getJSONObject(k);
		return null;
	}

	/** The ticket's price on day (yyyyMMdd) of the calendar, or null when not on sale that day. */
	private String expoPrice(JSONObject type, String day) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		JSONObject cal = data.getJSONObject("expoCalendar");
		for (int i = 0; i < cal.getInt("days"); i++, c.add(Calendar.DATE, 1)) {
			if (!f.format(c.getTime()).equals(day))
				continue;
			int dow = c.get(Calendar.DAY_OF_WEEK);
			int raise = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? cal.getJSONObject("weekendRaise").optInt(type.getString("ticketTypecode")) : 0;
			return String.valueOf(Integer.parseInt(type.getString("ticketPrice")) + raise);
		}
		return null;
	}

	private Reply expoCalendar(Request r) throws Exception {
		JSONObject type = ticketType(r.field("code"), r.field("ticketTypeCode"));
		if (type == null)
			return LifePayApi.envelope("0002", "没有该票种");
		JSONArray days = new JSONArray();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < data.getJSONObject("expoCalendar").getInt("days"); i++, c.add(Calendar.DATE, 1)) {
			String day = f.format(c.getTime());
			days.put(new JSONObject().put("transDate", day).put("ticketType", type.getString("ticketTypecode")).put("ticketPrice", expoPrice(type, day)));
		}
		return Reply.json(LifePayApi.ok().put("ticketTypeInfo", type.getString("ticketTypeInfo")).put("ticketPriceCalen", days)
				.put("ahead", data.getJSONObject("expoCalendar").getJSONObject("ahead")));
	}

	private int expoLeft(String typeCode, String day) throws Exception {
		int left = data.getJSONObject("expoCalendar").getJSONObject("stock").getInt(typeCode);
		JSONArray orders = server.travel.data.getJSONArray("expoOrders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("productId").equals(typeCode) && o.getString("userDate").replace("-", "").equals(day)
					&& ("3".equals(o.getString("orderStatus")) || "4".equals(o.getString("orderStatus"))))
				left -= parse(o.getString("productNum"), 0);
		}
		return left;
	}

	private Reply expoStock(Request r) throws Exception {
		if (ticketType(r.field("code"), r.field("ticketType")) == null)
			return LifePayApi.envelope("0002", "没有该票种");
		return Reply.json(LifePayApi.ok().put("transDate", r.field("queryDate")).put("ticketType", r.field("ticketType"))
				.put("ticketCount", data.getJSONObject("expoCalendar").getJSONObject("stock").getString(r.field("ticketType")))
				.put("remainCount", String.valueOf(expoLeft(r.field("ticketType"), r.field("queryDate")))));
	}

	private Reply createExpoOrder(Request r) throws Exception {
		if (!knownUser(r.field("userId")))
			return LifePayApi.envelope("0003", "用户未登录，请重新登录");
		JSONObject type = ticketType(server.travel.data.getJSONObject("expo").getString("code"), r.field("productId"));
		int num = parse(r.field("productNum"), 0);
		if (type == null || num < 1 || r.field("contactsName").isEmpty() || !r.field("contactsMobile").matches("1\\d{10}"))
			return LifePayApi.envelope("0002", "订单信息不完整");
		String price = expoPrice(type, r.field("userDate"));
		if (price == null || Math.abs(Double.parseDouble(price) - parseDouble(r.field("productPrice"))) > 0.01)
			return LifePayApi.envelope("0004", "该日门票价格已变化，请重新选择");
		if (expoLeft(type.getString("ticketTypecode"), r.field("userDate")) < num)
			return LifePayApi.envelope("0004", "库存不足");
		String id = "YB" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", nextOrder++);
		JSONObject o = new JSONObject().put("escOrderId", id).put("userId", r.field("userId")).put("orderStatus", "3")
				.put("orderStatusInfo", "待支付").put("orderAmount", String.format(Locale.US, "%.2f", Double.parseDouble(price) * num))
				.put("productNum", String.valueOf(num)).put("productInfo", type.getString("ticketTypeName"))
				.put("productId", type.getString("ticketTypecode")).put("productPrice", price).put("userDate", r.field("userDate"))
				.put("orderCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.put("contactsName", r.field("contactsName")).put("contactsMobile", r.field("contactsMobile")).put("merchantOrder", id)
				.put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付").put("isButton", "1");
		server.travel.data.getJSONArray("expoOrders").put(o);
		return Reply.json(LifePayApi.ok().put("escOrderId", id).put("orderAmount", o.getString("orderAmount"))
				.put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付").put("orderStatus", "3").put("productId", o.getString("productId"))
				.put("productNum", o.getString("productNum")).put("userDate", o.getString("userDate")));
	}

	private JSONObject expoOrder(String userId, String escOrderid) throws Exception {
		JSONArray orders = server.travel.data.getJSONArray("expoOrders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("escOrderId").equals(escOrderid) && (userId == null || o.getString("userId").equals(userId)))
				return o;
		}
		return null;
	}

	private Reply expoOrderDetail(Request r) throws Exception {
		JSONObject o = expoOrder(r.field("userId"), r.field("escOrderid"));
		if (o == null)
			return LifePayApi.envelope("0005", "订单不存在");
		JSONObject e = server.travel.data.getJSONObject("expo"), out = new JSONObject(o.toString());
		for (String k : new String[] {"ybhAddree", "ybhIntroduction", "lat", "lon"})
			out.put(k, e.getString(k));
		out.put("ticketType", o.getString("productId")).put("ticketCount", o.getString("productNum")).put("refundNum", "0");
		return Reply.json(out.put("returnCode", "0000").put("returnMessage", "成功"));
	}

	private Reply cancelExpoOrder(Request r) throws Exception {
		JSONObject o = expoOrder(r.field("userId"), r.field("escOrderid"));
		if (o != null && "3".equals(o.getString("orderStatus")))
			o.put("orderStatus", "1").put("orderStatusInfo", "已取消");
		else if (o != null && "4".equals(o.getString("orderStatus")) && "0".equals(o.optString("isButton")))
			o.put("orderStatus", "7").put("orderStatusInfo", "已退款");
		else
			return LifePayApi.envelope("0006", "该订单不可取消");
		return Reply.json(LifePayApi.ok().put("returnMessage", "7".equals(o.getString("orderStatus")) ? "退款申请已受理" : "订单已取消")
				.put("escOrderid", o.getString("escOrderId")).put("productId", o.getString("productId"))
				.put("productInfo", o.getString("productInfo")).put("productNum", o.getString("productNum")));
	}

	// ---- car insurance

	private Reply provinces(Request r) throws Exception {
		JSONArray all = data.getJSONArray("carRegions"), out = new JSONArray();
		String feigai = server.travel.data.getJSONArray("feigaiProvinces").toString();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (!"1".equals(r.field("isFeeChangeRegion")) || feigai.contains("\"" + p.getString("code") + "\""))
				out.put(new JSONObject().put("code", p.getString("code")).put("name", p.getString("name")).put("level", "1"));
		}
		return Reply.json(LifePayApi.ok().put("provinces", out));
	}

	/** The cities (level 1: of a province) or the areas (level 2: of a city) under parent. */
	private Reply regions(String parent, int level) throws Exception {
		JSONArray all = data.getJSONArray("carRegions");
		JSONObject of = null;
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (level == 1 && p.getString("code").equals(parent))
				of = p;
			for (int j = 0; j < p.getJSONArray("cities").length(); j++)
				if (level == 2 && p.getJSONArray("cities").getJSONObject(j).getString("code").equals(parent))
					of = p.getJSONArray("cities").getJSONObject(j);
		}
		if (of == null)
			return LifePayApi.envelope("0002", "地区不存在");
		JSONArray rows = of.getJSONArray(level == 1 ? "cities" : "areas"), out = new JSONArray();
		for (int k = 0; k < rows.length(); k++)
			out.put(new JSONObject().put("code", rows.getJSONObject(k).getString("code")).put("name", rows.getJSONObject(k).getString("name"))
					.put("parentCode", of.getString("code")).put("parentName", of.getString("name")).put("level", String.valueOf(level + 1)));
		return Reply.json(LifePayApi.ok().put("cityAreas", out));
	}

	private Reply quoteSubmit(Request r) throws Exception {
		JSONObject trial = new JSONObject(new String(routeOf("/travel/vehicleInsurance/premiumTrial.do").handle(r).body, "UTF-8"));
		if (!"0000".equals(trial.getString("returnCode")))
			return Reply.json(trial);
		if (Math.abs(trial.getDouble("nRealPrm") - parseDouble(r.field("vciRealAmt"))) > 0.01)
			return LifePayApi.envelope("0004", "报价已变化，请重新报价");
		JSONObject q = new JSONObject(r.form).put("vciAmt", trial.getString("nPrm")).put("vciRealAmt", trial.getString("nRealPrm"))
				.put("feeList", trial.getJSONArray("feeList"));
		quotes.put(r.field("userId"), q);
		return LifePayApi.envelope("0000", "报价已保存");
	}

	private static final String[] PERSON_FIELDS = {"type", "name", "sex", "cardType", "cardNo", "phone", "provinceCode", "cityCode",
			"areaCode", "provinceName", "cityName", "areaName", "address", "email"};

	private Reply policyHolders(Request r) throws Exception {
		JSONObject q = quotes.get(r.field("userId"));
		if (q == null || server.travel.vehicleOf(r.field("userId")) == null)
			return LifePayApi.envelope("0006", "请先报价");
		JSONArray persons = new JSONArray();
		String[] types = r.field("type").split(",", -1);
		for (int i = 0; i < types.length; i++) {
			JSONObject p = new JSONObject();
			for (String f : PERSON_FIELDS) {
				String[] v = r.field(f).split(",", -1);
				p.put(f, i < v.length ? v[i] : "");
			}
			if (!p.getString("type").equals("5") && (p.getString("name").isEmpty() || p.getString("cardNo").isEmpty()))
				return LifePayApi.envelope("0002", "请填写完整的投保人信息");
			persons.put(p);
		}
		q.put("persons", persons).put("iPhFlag", r.field("iPhFlag"));
		return Reply.json(sureModel(r.field("userId"), q, LifePayApi.ok()));
	}

	/** The quote with the persons entered so far; none yet: the owner of the vehicle record, with no certificate. */
	private Reply savedPolicyHolders(Request r) throws Exception {
		JSONObject q = quotes.get(r.field("userId"));
		if (q == null || server.travel.vehicleOf(r.field("userId")) == null)
			return LifePayApi.envelope("0006", "请先报价");
		JSONObject out = sureModel(r.field("userId"), q, LifePayApi.ok());
		if (!q.has("persons"))
			out.put("personList", new JSONArray().put(new JSONObject().put("type", "1").put("cardType", "")
					.put("name", server.travel.vehicleOf(r.field("userId")).optString("ownerName"))));
		return Reply.json(out);
	}

	/** The parts of CarSureModel: vehicle, policy, compulsory item, persons, kinds and fees of a quote. */
	private JSONObject sureModel(String userId, JSONObject q, JSONObject out) throws Exception {
		JSONObject v = server.travel.vehicleOf(userId);
		String[] codes = q.optString("ioKindCode").split(","), names = q.optString("ioKindName").split(",", -1);
		String[] flags = q.optString("insureFlag").split(",", -1), values = q.optString("kindValue").split(",", -1);
		JSONArray kinds = new JSONArray(), fees = new JSONArray();
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].startsWith("M_"))
				continue;
			int m = java.util.Arrays.asList(codes).indexOf("M_" + codes[i]);
			boolean sub = m >= 0 && m < flags.length && "1".equals(flags[m]);
			String value = i < values.length ? values[i] : "";
			JSONObject kind = new JSONObject().put("ioKindCode", codes[i]).put("ioKindName", i < names.length ? names[i] : "")
					.put("insureFlag", i < flags.length ? flags[i] : "").put("kindValue", value).put("kindLabel", kindLabel(codes[i], value))
					.put("vciRealAmount", "0.00").put("subRealAmount", "0.00");
			kinds.put(kind);
			JSONArray trialFees = q.getJSONArray("feeList");
			for (int k = 0; k < trialFees.length(); k++) {
				if (trialFees.getJSONObject(k).getString("ioKindCode").equals(codes[i])) {
					fees.put(new JSONObject().put("ioKindCode", codes[i]).put("nPrmFee", trialFees.getJSONObject(k).getString("nPrmFee"))
							.put("iSelectedFlag", sub ? "1" : "0"));
					kind.put("vciRealAmount", real(trialFees.getJSONObject(k).getString("nPrmFee"), q));
				}
				if (sub && trialFees.getJSONObject(k).getString("ioKindCode").equals("M_" + codes[i]))
					kind.put("subRealAmount", real(trialFees.getJSONObject(k).getString("nPrmFee"), q));
			}
		}
		String tci = "1".equals(q.optString("tciFlag")) ? "0.00" : "";
		return out.put("vehicleInfo", new JSONObject().put("vehicleNo", v.optString("vehicleNo")).put("cEngNo", v.optString("cEngNo"))
						.put("cVhlFrm", v.optString("cVhlFrm")).put("ownerName", v.optString("ownerName")).put("cFstRegDte", v.optString("cFstRegDte"))
						.put("cVehicleBrand", v.optString("cVehicleName")).put("cVehicleName", v.optString("cVehicleName")).put("vciBgnTm", q.optString("vciBgnTm")))
				.put("policyInfo", new JSONObject().put("vciBgnTm", q.optString("vciBgnTm")).put("vciEndTm", q.optString("vciEndTm"))
						.put("vciAmt", q.getString("vciAmt")).put("vciRealAmt", q.getString("vciRealAmt")).put("tciFlag", q.optString("tciFlag"))
						.put("ioAmount", q.optString("ioAmount")).put("payAmount", q.optString("payAmount")).put("lastVciEnd", q.optString("lastVciEnd"))
						.put("iPhFlag", q.optString("iPhFlag")).put("appendNewCarAmt", q.optString("newCarAmt")))
				.put("tciItemInfo", new JSONObject().put("tciAmt", tci).put("tciRealAmt", tci).put("vvtAmt", tci).put("vvtRealAmt", tci)
						.put("lastYearTax", tci).put("overdueFine", tci).put("tciBgnTm", q.optString("tciBgnTm")).put("tciEndTm", q.optString("tciEndTm")))
				.put("personList", q.optJSONArray("persons")).put("vciItemList", kinds).put("feeList", fees);
	}

	/** A kind's fee after the quote's discount (vciRealAmt of vciAmt). */
	private static String real(String fee, JSONObject q) throws Exception {
		double amt = Double.parseDouble(q.getString("vciAmt"));
		return String.format(Locale.US, "%.2f", amt == 0 ? 0 : Double.parseDouble(fee) * Double.parseDouble(q.getString("vciRealAmt")) / amt);
	}

	private String kindLabel(String code, String value) throws Exception {
		JSONArray kinds = server.travel.data.getJSONArray("insuranceKinds");
		for (int i = 0; i < kinds.length(); i++) {
			JSONArray coverage = kinds.getJSONObject(i).getString("ioKindCode").equals(code) ? kinds.getJSONObject(i).getJSONArray("coverage") : new JSONArray();
			for (int k = 0; k < coverage.length(); k++)
				if (coverage.getJSONObject(k).getString("value").equals(value))
					return coverage.getJSONObject(k).getString("label");
		}
		return value;
	}

	private Reply createInsuranceOrder(Request r) throws Exception {
		JSONObject q = quotes.remove(r.field("userId"));
		if (q == null || !q.has("persons"))
			return LifePayApi.envelope("0006", "请先填写投保人信息");
		String id = "CI" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", nextOrder++);
		String tci = "1".equals(q.optString("tciFlag")) ? "0.00" : "";
		JSONObject o = sureModel(r.field("userId"), q, new JSONObject()).put("userId", r.field("userId")).put("escOrderid", id)
				.put("merchantOrderId", "CIC" + id.substring(2)).put("OrderStatus", "3").put("paymentType", "")
				.put("companyId", "CIC").put("companyName", "中华联合财产保险")
				.put("vciAmt", q.getString("vciAmt")).put("vciRealAmt", q.getString("vciRealAmt")).put("tciAmt", tci).put("tciRealAmt", tci)
				.put("vvtAmt", tci).put("vvtRealAmt", tci).put("vciBgnTm", q.optString("vciBgnTm")).put("vciEndTm", q.optString("vciEndTm"))
				.put("tciBgnTm", q.optString("tciBgnTm")).put("tciEndTm", q.optString("tciEndTm"))
				.put("orderCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		carOrders.add(o);
		JSONObject out = LifePayApi.ok();
		for (String k : new String[] {"escOrderid", "vciAmt", "vciRealAmt", "tciAmt", "tciRealAmt", "vvtAmt", "vvtRealAmt", "vciBgnTm", "vciEndTm", "tciBgnTm", "tciEndTm"})
			out.put(k, o.getString(k));
		return Reply.json(out);
	}

	private JSONObject carOrder(Request r, String idField) {
		for (JSONObject o : carOrders)
			if (o.optString("userId").equals(r.field("userId")) && o.optString("escOrderid").equals(r.field(idField)))
				return o;
		return null;
	}

	private static final String[] ORDER_FIELDS = {"escOrderid", "merchantOrderId", "OrderStatus", "paymentType", "companyId", "companyName",
			"vciAmt", "vciRealAmt", "tciAmt", "tciRealAmt", "vvtAmt", "vvtRealAmt", "orderCreateTime"};

	private JSONObject orderRow(JSONObject o) throws Exception {
		JSONObject row = new JSONObject();
		for (String k : ORDER_FIELDS)
			row.put(k, o.getString(k));
		return row;
	}

	private Reply insurancePayment(Request r) throws Exception {
		JSONObject o = carOrder(r, "escOrderid");
		if (o == null || !"3".equals(o.getString("OrderStatus")) || !r.field("paymentType").matches("[12]"))
			return LifePayApi.envelope("0006", "该订单不能支付");
		o.put("paymentType", r.field("paymentType"));
		return Reply.json(LifePayApi.ok().put("buyInfo", new JSONObject().put("escOrderid", o.getString("escOrderid"))
				.put("orderNo", o.getString("merchantOrderId")).put("policyList", new JSONArray())));
	}

	private Reply insurancePayUrl(Request r) throws Exception {
		JSONObject o = carOrder(r, "escOrderid");
		if (o == null || !"3".equals(o.getString("OrderStatus")))
			return LifePayApi.envelope("0006", "该订单不能支付");
		return Reply.json(LifePayApi.ok().put("status", "1").put("msg", "成功")
				.put("data", server.url() + "/travel/payment/page.html?escOrderid=" + o.getString("escOrderid")));
	}

	private Reply insuranceOrders(Request r) throws Exception {
		JSONArray rows = new JSONArray();
		List<JSONObject> mine = insuranceOrdersOf(r.field("userId"));
		for (int i = mine.size() - 1; i >= 0; i--)
			rows.put(orderRow(mine.get(i)));
		return Reply.json(LifePayApi.ok().put("orderList", rows));
	}

	private Reply insuranceOrderDetail(Request r) throws Exception {
		JSONObject o = carOrder(r, "escOrderId");
		if (o == null)
			return LifePayApi.envelope("0005", "订单不存在");
		JSONObject out = LifePayApi.ok().put("order", orderRow(o));
		for (String k : new String[] {"vehicleInfo", "policyInfo", "tciItemInfo", "personList", "vciItemList", "feeList"})
			out.put(k, o.get(k));
		return Reply.json(out);
	}

	// ---- helpers

	@SuppressWarnings("unchecked")
	private StandInServer.Handler routeOf(String path) throws Exception {
		java.lang.reflect.Field f = StandInServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		return ((Map<String, StandInServer.Handler>) f.get(server)).get(path);
	}

	private boolean knownUser(String userID) {
		for (JSONObject u : server.travel.users)
			if (u.optString("userID").equals(userID))
				return true;
		return false;
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}

package standin;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The shop part of the life-pay stand-in (seeded from data/shop.json): the home page sections and
 * listing groups, hot search words, categories, product search and listing detail, the users' carts,
 * orders and their UnionPay payment, coupons, the life-payment areas, companies, bills and orders,
 * the favourite goods and stores, the address regions, the account password, the phone top-up orders
 * and payment by post bank card (an SMS code only a test reads, and the payment password) or Ule card; a payment stays unpaid
 * until a test settles it (settle: a UnionPay tn or a card payment's serialNoReq). Requests
 * are the api services' form posts (clmID, marketID, baseInfo and the service's fields); replies carry LifePayApi's envelope {"returnCode":"0000","returnMessage":...}
 * with the payload keys the models read. Users (userID) are those of lifepay.json.
 */
public class ShopApi {

	private final Map<String, JSONArray> sections = new HashMap<String, JSONArray>();
	private final List<JSONObject> products = new ArrayList<JSONObject>();
	/** userID -> cart lines {listId, itemId, itemCount} */
	private final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** every user's orders, newest last: {userID, esc_orderid, order_status, order_amount, ..., prd: [...]} */
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** combined payment id -> the orders' esc ids */
	private final Map<String, List<String>> combined = new HashMap<String, List<String>>();
	private final List<JSONObject> lifeAreas = new ArrayList<JSONObject>();
	private final List<JSONObject> lifeCompanies = new ArrayList<JSONObject>();
	/** the utilities' bills {billKey, companyId, customerName, payAmount, ..., paid} */
	private final List<JSONObject> bills = new ArrayList<JSONObject>();
	/** categories {categoryId, categoryName, parentId} ("0" = the top) */
	private final List<JSONObject> categories = new ArrayList<JSONObject>();
	/** provinces {provinceId, provinceName, cities: [{cityId, cityName, areas: [{areaId, areaName, postCode}]}]} */
	private JSONArray regions;
	/** listing groups of the home page (moduleKeys) -> their listIds */
	private final Map<String, JSONArray> listingGroups = new HashMap<String, JSONArray>();
	/** hot search words -> how often they were searched (seeded, and counted by searchItems) */
	private final Map<String, Integer> keywords = new java.util.LinkedHashMap<String, Integer>();
	/** the users' favourite listings {usrId, listId, itemId, createTime} */
	private final List<JSONObject> favorites = new ArrayList<JSONObject>();
	/** the users' suggestions {userID, userEmail, mobileNumber, questionInfo} */
	private final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	/** the users' coupons {userID, ticketType (coupon / living), status (0 usable, 1 used, 2 expired), ...} */
	private final List<JSONObject> coupons = new ArrayList<JSONObject>();
	/** UnionPay order numbers (tn) -> the user and the esc ids they pay */
	private final Map<String, List<String>> unionPay = new HashMap<String, List<String>>();
	/** the stores' scores (storeId -> productRate, serviceRate, logisticsRate, ...) */
	private JSONObject stores;
	/** the users' favourite stores {usrId, storeId} */
	private final List<JSONObject> storeFavorites = new ArrayList<JSONObject>();
	/** phone-number segments (first 3 digits) -> {city, operator}; the face values {prize, salePrize} */
	private JSONObject rechargeSegments;
	private JSONArray faceValues;
	/** userID -> the three DES keys last handed out with the face values (session, phone, token) */
	private final Map<String, String[]> rechargeKeys = new HashMap<String, String[]>();
	/** top-up orders {userID, esc_orderid, mobile, faceValue, order_amount, order_status} */
	private final List<JSONObject> rechargeOrders = new ArrayList<JSONObject>();
	/** the seckill / free-postage activities {code, channel, startsInMinutes, endsInMinutes, goods: [...]} */
	private JSONArray seckill;
	/** the special sales (time-limited store promotions) {id, promotionName, startsInHours, endsInHours, listingId: [...]} */
	private JSONArray specialSales;
	/** the stand-in's address (the listings' pictures of a sale are served under it) */
	private final String base;
	/** captcha keys -> {userId, answer, pkNum}; seckill tokens -> {userId, goodsCode, activity} */
	private final Map<String, JSONObject> captchas = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> seckillTokens = new HashMap<String, JSONObject>();
	private final SecureRandom random = new SecureRandom();
	private long nextOrderId = 7001260001L;
	private int nextCombinedId = 1;

	ShopApi(StandInServer server) throws Exception {
		JSONObject data = server.loadData("shop.json");
		JSONObject s = data.getJSONObject("sections");
		for (Iterator<String> it = s.keys(); it.hasNext();) {
			String k = it.next();
			sections.put(k, s.getJSONArray(k));
		}
		JSONArray list = data.getJSONArray("products");
		for (int i = 0; i < list.length(); i++)
			products.add(list.getJSONObject(i));
		JSONObject c = data.getJSONObject("carts");
		for (Iterator<String> it = c.keys(); it.hasNext();) {
			String user = it.next();
			List<JSONObject> lines = new ArrayList<JSONObject>();
			for (int i = 0; i < c.getJSONArray(user).length(); i++)
				lines.add(c.getJSONArray(user).getJSONObject(i));
			carts.put(user, lines);
		}
		list = data.getJSONArray("orders");
		for (int i = 0; i < list.length(); i++)
			orders.add(list.getJSONObject(i));
		JSONObject life = data.getJSONObject("life");
		for (int i = 0; i < life.getJSONArray("areas").length(); i++)
			lifeAreas.add(life.getJSONArray("areas").getJSONObject(i));
		for (int i = 0; i < life.getJSONArray("companies").length(); i++)
			lifeCompanies.add(life.getJSONArray("companies").getJSONObject(i));
		for (int i = 0; i < life.getJSONArray("bills").length(); i++)
			bills.add(life.getJSONArray("bills").getJSONObject(i));
		regions = data.getJSONArray("regions");
		JSONObject g = data.getJSONObject("listingGroups");
		for (Iterator<String> it = g.keys(); it.hasNext();) {
			String key = it.next();
			listingGroups.put(key, g.getJSONArray(key));
		}
		JSONObject k = data.getJSONObject("keywords");
		for (Iterator<String> it = k.keys(); it.hasNext();) {
			String word = it.next();
			keywords.put(word, k.getInt(word));
		}
		for (int i = 0; i < data.getJSONArray("coupons").length(); i++)
			coupons.add(data.getJSONArray("coupons").getJSONObject(i));
		for (int i = 0; i < data.getJSONArray("favorites").length(); i++)
			favorites.add(data.getJSONArray("favorites").getJSONObject(i));
		for (int i = 0; i < data.getJSONArray("categories").length(); i++)
			categories.add(data.getJSONArray("categories").getJSONObject(i));
		JSONObject p = data.getJSONObject("passwords");
		for (Iterator<String> it = p.keys(); it.hasNext();) {
			String user = it.next();
			passwords.put(user, p.getString(user));
		}

		stores = data.getJSONObject("stores");
		for (int i = 0; i < data.getJSONArray("storeFavorites").length(); i++)
			storeFavorites.add(data.getJSONArray("storeFavorites").getJSONObject(i));

		seckill = data.getJSONArray("seckill");
		specialSales = data.getJSONArray("specialSales");
		base = server.url();
		this.server = server;
		rechargeSegments = data.getJSONObject("recharge").getJSONObject("segments");
		faceValues = data.getJSONObject("recharge").getJSONArray("faceValues");

		server.route("/api/mobile/indexFeaturedGet.do", this::indexFeatured);
		server.route("/api/mobile/indexKeywordInfo.do", this::hotKeywords);
		server.route("/api/mobile/indexListingCommentGet.do", this::listingGroup);
		server.route("/api/item/searchItems.do", this::searchItems);
		server.route("/api/item/searchItemsByListId.do", this::itemsByListId);
		server.route("/api/catergory/getCatergory.do", this::category);
		server.route("/api/item/searchItemsByCls.do", this::itemsByCategory);
		server.route("/api/mobile/favoriteAdd.do", this::addFavorite);
		server.route("/api/mobile/favoriteQuery.do", this::favorites);
		server.route("/api/cart/addCart.do", this::addCart);
		server.route("/api/cart/plviewCart.do", this::viewCart);
		server.route("/api/order/plPreCommitOrder.do", this::preCommitOrder);
		server.route("/api/cart/getFreight.do", this::freight);
		server.route("/api/order/plCreateOrder.do", this::createOrder);
		server.route("/api/order/plCreateCombinOrder.do", this::combineOrders);
		server.route("/api/order/plQueryCombinOrder.do", this::queryCombinedOrder);
		server.route("/api/order/listOrders.do", this::listOrders);
		server.route("/api/lifecost/getPayLifeAreaNew.do", this::lifeAreas);
		server.route("/api/lifecost/getPayLifeService.do", this::lifeCompanies);
		server.route("/api/lifecost/getPayLifeList.do", this::lifeOrders);
		server.route("/api/lifecost/getLifeCost.do", this::lifeCost);
		server.route("/api/lifecost/getOverDueBill.do", this::overdueBill);
		server.route("/api/lifecost/createOrder.do", this::createLifeOrder);
		server.route("/api/user/getProvince.do", this::provinces);
		server.route("/api/user/getCity.do", this::cities);
		server.route("/api/user/getArea.do", this::areas);
		server.route("/api/payment/unionPayNew.do", this::unionPayTn);
		server.route("/api/payment/getResultByUnionPay.do", this::unionPayResult);
		server.route("/api/payment/getCouponOrDeductibleInfo.do", this::coupons);
		server.route("/api/payment/getCodeForPayByBankCardNew.do", this::postCardPayCode);
		server.route("/api/payment/getPhoneRechargeCouponInfo.do", this::usableCoupons);
		server.route("/api/payment/payByBankCardNewEnc.do", this::postCardPay);
		server.route("/api/payment/getCodeForBindBankCardNew.do", this::postCardBindCode);
		server.route("/api/payment/payByBindBankCardNewEnc.do", this::postCardBindPay);
		server.route("/api/payment/plUleCardPayEnc.do", this::uleCardPay);
		server.route("/api/payment/plBindUleCardPayEnc.do", this::boundUleCardPay);
		server.route("/api/payment/checkMobileCoupon.do", this::checkMobileCoupon);
		server.route("/api/order/createInsteadOrder.do", this::inviteFriend);
		server.route("/api/user/suggest.do", this::suggest);
		server.route("/api/user/updatePassword.do", this::updatePassword);
		server.route("/api/item/searchItemsByStore.do", this::itemsByStore);
		server.route("/api/item/searchStoreScore.do", this::storeScore);
		server.route("/api/mobile/storeFavoriteIsCollection.do", this::storeIsFavorite);
		server.route("/api/mobile/storeFavoriteAdd.do", this::addStoreFavorite);
		server.route("/api/mobile/storeFavoriteQuery.do", this::storeFavorites);
		server.route("/api/mobile/storeFavoriteDel.do", this::delStoreFavorite);
		server.route("/api/payment/getRechargeInfoByMobile.do", this::rechargeInfo);
		server.route("/api/order/createRechargeOrderDES.do", this::createRechargeOrder);
		server.route("/api/order/listRechargeOrders.do", this::listRechargeOrders);
		server.route("/api/order/cancelRechargeOrder.do", this::cancelRechargeOrder);
		server.route("/secKill/getCurrentTime", r -> new Reply(200, "text/plain; charset=UTF-8", String.valueOf(System.currentTimeMillis())));
		server.route("/secKill/queryActivity.do", this::seckillActivities);
		server.route("/secKill/getRandomCode", this::captcha);
		server.route("/secKill/genToken", this::seckillToken);
		server.route("/payment2/post-mall-seckill-v2-order-create.do", this::seckillOrder);
		server.route("/api/order/getOrderInfo.do", this::orderInfo);
		server.route("/api/mobile/indexUleSpecialSelling.do", this::specialSales);
		server.route("/api/item/searchMultipleItem.do", this::multipleItems);
		server.route("/api/cart/delCart.do", this::delCart);
		server.route("/api/cart/modifyCart.do", this::modifyCart);
		server.route("/api/order/cancelBuyerOrderList.do", this::cancelOrder);
		server.route("/api/order/deleteOrder.do", this::deleteOrder);
		server.route("/api/order/confirmOrder.do", this::confirmOrder);
		server.route("/api/mobile/commentAddForOrder.do", this::comment);
		server.route("/api/mobile/favoriteDel.do", this::delFavorite);
		server.route("/api/payment/checkAvailableCoupon.do", this::checkCoupon);
		server.route("/api/item/searchSuggestion.do", this::suggestions);
		server.route("/api/item/searchItemsDescByListId.do", this::listingDesc);
		server.route("/item/listingDesc.html", this::listingPage);
		server.route("/api/user/cookiehelper.do", this::cookie);
	}

	// ---- state for tests

	/** The user's top-up orders (oldest first). */
	public synchronized List<JSONObject> rechargeOrders(String userID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : rechargeOrders) {
			if (userID.equals(o.optString("userID")))
				out.add(o);
		}
		return out;
	}

	/** The answer of the user's latest captcha (what its picture shows), or null. */
	public synchronized String captchaAnswer(String userId) {
		String answer = null;
		for (JSONObject c : captchas.values()) {
			if (c.optString("userId").equals(userId) && (answer == null || c.optLong("at") >= captchas.get(answer).optLong("at")))
				answer = c.optString("key");
		}
		return answer == null ? null : captchas.get(answer).optString("answer");
	}

	/** Whether the user keeps the store among the favourite stores. */
	public synchronized boolean storeFavorite(String usrId, String storeId) {
		return storeFans(storeId).contains(usrId);
	}

	/** The count of the item in the user's cart (0 when not there). */
	public synchronized int cartCount(String userID, String itemId) {
		for (JSONObject line : cartOf(userID)) {
			if (line.optString("itemId").equals(itemId))
				return line.optInt("itemCount");
		}
		return 0;
	}

	/** The user's orders (newest last). */
	public synchronized List<JSONObject> orders(String userID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			if (userID.equals(o.optString("userID")))
				out.add(o);
		}
		return out;
	}

	/** The suggestions received (oldest first). */
	public synchronized List<JSONObject> suggestions() {
		return new ArrayList<JSONObject>(suggestions);
	}

	public synchronized String password(String userID) {
		return passwords.get(userID);
	}

	/** Publishes one more entry in a home section (a banner of index_key: title, imgUrl, attribute3 versions, attribute4 audience). */
	public synchronized void addSectionEntry(String sectionKey, JSONObject entry) {
		if (!sections.containsKey(sectionKey))
			sections.put(sectionKey, new JSONArray());
		sections.get(sectionKey).put(entry);
	}

	// ---- endpoints

	/** sectionKeys -> that section's entries (paged by startIndex/pageSize when given). */
	private synchronized Reply indexFeatured(Request r) throws Exception {
		JSONArray all = sections.get(r.field("sectionKeys"));
		if (all == null)
			all = new JSONArray();
		int start = parseInt(r.field("startIndex"), 0);
		int size = parseInt(r.field("pageSize"), all.length());
		JSONArray out = new JSONArray();
		for (int i = start; i < all.length() && out.length() < size; i++)
			out.put(all.getJSONObject(i));
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(all.length())).put("indexInfo", out));
	}

	/** moduleKeys (a group), startIndex (0-based), pageSize -> result: the group's listings; totalFound. */
	private synchronized Reply listingGroup(Request r) throws Exception {
		JSONArray ids = listingGroups.get(r.field("moduleKeys"));
		if (ids == null)
			return envelope("0205", "该栏目暂无商品");
		int start = Math.max(0, parseInt(r.field("startIndex"), 0));
		int size = Math.max(1, parseInt(r.field("pageSize"), 10));
		JSONArray out = new JSONArray();
		for (int i = start; i < ids.length() && out.length() < size; i++) {
			JSONObject p = product(ids.getString(i));
			JSONObject item = p.getJSONArray("items").getJSONObject(0);
			out.put(new JSONObject().put("listingId", p.optString("listId")).put("listingName", p.getString("listName"))
					.put("minPrice", item.getString("salePrice")).put("maxPrice", item.getString("salePrice"))
					.put("itemId", item.getString("itemId")).put("storage", item.getString("storage"))
					.put("inStock", item.optInt("storage") > 0 ? "1" : "0").put("storeId", p.optString("storeId")).put("imgUrl", ""));
		}
		return Reply.json(LifePayApi.ok().put("result", out).put("totalFound", ids.length()));
	}

	/** the hot search words with their counts (keyWordInfo {keyWord, requestNum}). */
	private synchronized Reply hotKeywords(Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : keywords.entrySet())
			out.put(new JSONObject().put("keyWord", e.getKey()).put("requestNum", String.valueOf(e.getValue())));
		return Reply.json(LifePayApi.ok().put("keyWordInfo", out));
	}

	/** keyWords (any word in the name or keywords), storeId, brandId; sort 2/3 = price up/down; start..end 1-based. */
	private synchronized Reply searchItems(Request r) throws Exception {
		String key = r.field("keyWords").trim().toLowerCase(Locale.ROOT);
		if (!key.isEmpty())
			keywords.put(r.field("keyWords").trim(), keywords.containsKey(r.field("keyWords").trim()) ? keywords.get(r.field("keyWords").trim()) + 1 : 1);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : products) {
			String text = (p.getString("listName") + " " + p.optString("keywords")).toLowerCase(Locale.ROOT);
			if (!key.isEmpty() && !text.contains(key))
				continue;
			if (!r.field("storeId").isEmpty() && !r.field("storeId").equals(p.optString("storeId")))
				continue;
			if (!r.field("brandId").isEmpty() && !r.field("brandId").equals(p.optString("brandId")))
				continue;
			found.add(p);
		}
		final int sign = "3".equals(r.field("sort")) ? -1 : 1;
		if ("2".equals(r.field("sort")) || "3".equals(r.field("sort")))
			found.sort((a, b) -> sign * Double.compare(price(a), price(b)));
		if (found.isEmpty())
			return envelope("0202", "没有找到与“" + r.field("keyWords") + "”相关的商品");
		int start = Math.max(1, parseInt(r.field("start"), 1));
		int end = parseInt(r.field("end"), found.size());
		JSONArray out = new JSONArray();
		for (int i = start - 1; i < found.size() && i < end; i++)
			out.put(summary(found.get(i)));
		JSONObject info = new JSONObject().put("totalCount", found.size()).put("listInfos", out);
		return Reply.json(LifePayApi.ok().put("listInfo", info));
	}

	/** storeId (required), brandId, sort, start..end: the store's listings, as searchItems lists them. */
	private Reply itemsByStore(Request r) throws Exception {
		if (r.field("storeId").isEmpty() || !stores.has(r.field("storeId")))
			return envelope("0204", "店铺不存在");
		return searchItems(r);
	}

	/** storeId -> its rates. */
	private synchronized Reply storeScore(Request r) throws Exception {
		JSONObject score = stores.optJSONObject(r.field("storeId"));
		if (score == null)
			return envelope("0204", "店铺不存在");
		return Reply.json(new JSONObject(score.toString()).put("returnCode", "0000").put("returnMessage", "成功"));
	}

	private List<String> storeFans(String storeId) {
		List<String> fans = new ArrayList<String>();
		for (JSONObject f : storeFavorites) {
			if (f.optString("storeId").equals(storeId))
				fans.add(f.optString("usrId"));
		}
		return fans;
	}

	/** usrId, storeId -> flag (the user keeps it), popularity (how many users keep it). */
	private synchronized Reply storeIsFavorite(Request r) throws Exception {
		List<String> fans = storeFans(r.field("storeId"));
		return Reply.json(LifePayApi.ok().put("flag", String.valueOf(fans.contains(r.field("usrId"))))
				.put("popularity", String.valueOf(fans.size())));
	}

	/** usrId, storeId: kept once (again -> 0401). */
	private synchronized Reply addStoreFavorite(Request r) throws Exception {
		if (r.field("usrId").isEmpty() || !stores.has(r.field("storeId")))
			return envelope("0204", "店铺不存在");
		if (storeFans(r.field("storeId")).contains(r.field("usrId")))
			return envelope("0401", "您已收藏过该店铺");
		storeFavorites.add(new JSONObject().put("usrId", r.field("usrId")).put("storeId", r.field("storeId"))
				.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
		return Reply.json(LifePayApi.ok());
	}

	/** usrId, start..end (1-based) -> favoriteInfo (newest first) with totalCount. */
	private synchronized Reply storeFavorites(Request r) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject f : storeFavorites) {
			if (f.optString("usrId").equals(r.field("usrId")))
				mine.add(0, f);
		}
		int start = Math.max(1, parseInt(r.field("start"), 1));
		int end = parseInt(r.field("end"), mine.size());
		JSONArray out = new JSONArray();
		for (int i = start - 1; i < mine.size() && i < end; i++) {
			JSONObject store = stores.getJSONObject(mine.get(i).getString("storeId"));
			out.put(new JSONObject().put("storeId", mine.get(i).getString("storeId")).put("storeName", store.optString("storeName"))
					.put("storeLogo", store.optString("storeLogo")).put("createTime", mine.get(i).optString("createTime"))
					.put("popularity", String.valueOf(storeFans(mine.get(i).getString("storeId")).size())).put("usrOnlyid", r.field("usrId")));
		}
		return Reply.json(LifePayApi.ok().put("totalCount", String.valueOf(mine.size())).put("favoriteInfo", out));
	}

	/** usrId, storeId: the store leaves the user's favourites; not kept -> 0402. */
	private synchronized Reply delStoreFavorite(Request r) throws Exception {
		for (JSONObject f : storeFavorites) {
			if (f.optString("usrId").equals(r.field("usrId")) && f.optString("storeId").equals(r.field("storeId"))) {
				storeFavorites.remove(f);
				return Reply.json(LifePayApi.ok());
			}
		}
		return envelope("0402", "您未收藏该店铺");
	}

	/** channel -> activity: its activities, times from now (startsInMinutes / endsInMinutes), goods as seckillSettingDtos. */
	private synchronized Reply seckillActivities(Request r) throws Exception {
		long now = System.currentTimeMillis();
		JSONArray out = new JSONArray();
		for (int i = 0; i < seckill.length(); i++) {
			JSONObject a = seckill.getJSONObject(i);
			if (!a.getString("channel").equals(r.field("channel")))
				continue;
			long start = now + a.getLong("startsInMinutes") * 60000L, end = now + a.getLong("endsInMinutes") * 60000L;
			out.put(new JSONObject().put("code", a.getString("code")).put("channel", a.getString("channel"))
					.put("title", a.getString("title")).put("name", a.getString("name")).put("activityTag", a.getString("activityTag"))
					.put("priority", i).put("startDate", new JSONObject().put("time", start)).put("sellTime", new JSONObject().put("time", start))
					.put("endDate", new JSONObject().put("time", end)).put("seckillSettingDtos", a.getJSONArray("goods")));
		}
		return Reply.json(new JSONObject().put("activity", out));
	}

	/** The special sales running now (start..end as yyyy-MM-dd HH:mm:ss), ended ones left out. */
	private synchronized Reply specialSales(Request r) throws Exception {
		long now = System.currentTimeMillis();
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		JSONArray out = new JSONArray();
		for (int i = 0; i < specialSales.length(); i++) {
			JSONObject sale = new JSONObject(specialSales.getJSONObject(i).toString());
			long start = now + sale.getLong("startsInHours") * 3600000L, end = now + sale.getLong("endsInHours") * 3600000L;
			if (start > now || end <= now)
				continue;
			out.put(sale.put("startTime", f.format(new java.util.Date(start))).put("endTime", f.format(new java.util.Date(end))));
		}
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(out.length())).put("itemInfo", out));
	}

	/** listIds (comma separated), start..end (1-based) -> listInfos of those listings. */
	private synchronized Reply multipleItems(Request r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : r.field("listIds").split(",")) {
			if (product(id.trim()) != null)
				found.add(product(id.trim()));
		}
		if (found.isEmpty())
			return envelope("0202", "活动商品已下架");
		int start = Math.max(1, parseInt(r.field("start"), 1));
		int end = parseInt(r.field("end"), found.size());
		JSONArray out = new JSONArray();
		for (int i = start - 1; i < found.size() && i < end; i++)
			out.put(summary(found.get(i)).put("imgUrl", base + "/img/prd-" + found.get(i).getInt("listId") + ".png"));
		return Reply.json(LifePayApi.ok().put("totalCount", found.size()).put("listInfos", out));
	}

	private JSONObject seckillGood(String goodsCode) throws Exception {
		for (int i = 0; i < seckill.length(); i++) {
			JSONArray goods = seckill.getJSONObject(i).getJSONArray("goods");
			for (int j = 0; j < goods.length(); j++) {
				if (goods.getJSONObject(j).getString("goodsCode").equals(goodsCode))
					return goods.getJSONObject(j).put("activity", seckill.getJSONObject(i).getString("code"));
			}
		}
		return null;
	}

	/** type=0 + userOnlyId: a new captcha {key, pkNum (the order's AES key)}; value=key: its picture (PNG). */
	private synchronized Reply captcha(Request r) throws Exception {
		if (!r.field("value").isEmpty()) {
			JSONObject c = captchas.get(r.field("value"));
			if (c == null)
				return new Reply(404, "text/plain", "no such captcha");
			byte[] png = captchaPicture(c.getString("answer"));
			Reply reply = new Reply(200, "image/png", new String(new char[png.length]).replace('\0', 'x'));
			System.arraycopy(png, 0, reply.body, 0, png.length);
			return reply;
		}
		String key = "K" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		String answer = String.format("%04d", random.nextInt(10000));
		String pkNum = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
		captchas.put(key, new JSONObject().put("key", key).put("userId", r.field("userOnlyId")).put("answer", answer)
				.put("pkNum", pkNum).put("at", System.nanoTime()));
		return Reply.json(new JSONObject().put("key", key).put("pkNum", pkNum));
	}

	/** A grey 60x20 PNG whose stripes follow the answer's digits. */
	private static byte[] captchaPicture(String answer) throws Exception {
		int w = 60, h = 20;
		java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++)
				raw.write(((answer.charAt(x * answer.length() / w) - '0') * 25 + y * 3) & 0xff);
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
		pngChunk(png, "IHDR", ihdr.array());
		java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
		java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		pngChunk(png, "IDAT", z.toByteArray());
		pngChunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void pngChunk(java.io.ByteArrayOutputStream png, String type, byte[] data) throws Exception {
		png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		png.write(type.getBytes("US-ASCII"));
		png.write(data);
		png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** {code, msg, data}: itemId (goods code), randomKeys + randomCode (the captcha), code (activity), userId -> a seckill token. */
	private synchronized Reply seckillToken(Request r) throws Exception {
		JSONObject c = captchas.get(r.field("randomKeys"));
		if (c == null || !c.getString("userId").equals(r.field("userId")) || !c.getString("answer").equals(r.field("randomCode").trim()))
			return Reply.json(new JSONObject().put("code", "0101").put("msg", "验证码错误，请重新输入"));
		JSONObject good = seckillGood(r.field("itemId"));
		if (good == null || !good.getString("activity").equals(r.field("code")))
			return Reply.json(new JSONObject().put("code", "0102").put("msg", "活动商品不存在"));
		if (good.getInt("sellStorageNum") >= good.getInt("storageNum"))
			return Reply.json(new JSONObject().put("code", "0103").put("msg", "商品已抢光"));
		String token = "T" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		seckillTokens.put(token, new JSONObject().put("userId", r.field("userId")).put("goodsCode", r.field("itemId")).put("pkNum", c.getString("pkNum")));
		return Reply.json(new JSONObject().put("code", "0000").put("msg", "成功").put("data", token));
	}

	/**
	 * userId, data = AES(order JSON) under the captcha's pkNum (iv UleJni.getIV), header qetip = HMAC-SHA1(pkNum,
	 * userId + goodsCode + pkNum); the order's seckillToken must be the user's for that good -> one order to pay
	 * (the seckill price, postage free), stock taken.
	 */
	private synchronized Reply seckillOrder(Request r) throws Exception {
		String userId = r.field("userId");
		JSONObject order = null, token = null;
		for (JSONObject t : seckillTokens.values()) {
			if (!t.getString("userId").equals(userId))
				continue;
			try {
				order = new JSONObject(com.norvavel.ule.api.base.util.AES128Utils.decode(t.getString("pkNum"),
						com.norvavel.ule.api.ule.util.UleJni.getIV(null, t.getString("pkNum").getBytes()), r.field("data")));
				token = seckillTokens.get(order.optString("seckillToken"));
				break;
			} catch (Exception undecryptable) {
				order = null;
			}
		}
		if (order == null || token == null || !token.getString("userId").equals(userId))
			return Reply.json(new JSONObject().put("code", "0104").put("msg", "秒杀资格已失效，请重新提交"));
		String goodsCode = token.getString("goodsCode");
		String sign = com.norvavel.ule.api.ule.util.UleJni.doHMACSha1(null, token.getString("pkNum"), userId + goodsCode + token.getString("pkNum"));
		if (!sign.equals(r.headers.get("qetip")))
			return Reply.json(new JSONObject().put("code", "0105").put("msg", "请求校验失败"));
		JSONObject good = seckillGood(goodsCode);
		if (good.getInt("sellStorageNum") >= good.getInt("storageNum"))
			return Reply.json(new JSONObject().put("code", "0103").put("msg", "商品已抢光"));
		seckillTokens.remove(order.getString("seckillToken"));
		good.put("sellStorageNum", good.getInt("sellStorageNum") + 1);
		JSONObject address = order.getJSONObject("address");
		JSONObject created = new JSONObject().put("userID", userId).put("esc_orderid", String.valueOf(nextOrderId++)).put("order_status", "3")
				.put("storeId", good.getString("storeId")).put("storage_name", "").put("transName", address.optString("usrName"))
				.put("transAddress", address.optString("usrAddress")).put("transMobile", address.optString("mobileNum"))
				.put("order_amount", good.getString("seckillPrice")).put("pay_amount", "0.00").put("transAmount", "0.00")
				.put("seckill", good.getString("activity"))
				.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
				.put("prd", new JSONArray().put(new JSONObject().put("listing_id", good.getString("listingId")).put("item_id", good.getString("id"))
						.put("product_name", good.getString("goodsName")).put("product_num", "1").put("sal_price", good.getString("seckillPrice"))
						.put("product_pic", "").put("attributes", "").put("item_weight", "").put("sku_desc", "")));
		orders.add(created);
		return Reply.json(new JSONObject().put("code", "0000").put("msg", "成功")
				.put("orderInfos", new JSONArray().put(new JSONObject().put("escOrderId", created.getString("esc_orderid")).put("orderType", "2001"))));
	}

	/** userID, escOrderid -> orderInfo (the big order: amount, pay types, its delivery). */
	private synchronized Reply orderInfo(Request r) throws Exception {
		for (JSONObject o : orders) {
			if (o.optString("userID").equals(r.field("userID")) && o.getString("esc_orderid").equals(r.field("escOrderid")))
				return Reply.json(LifePayApi.ok().put("orderInfo", new JSONObject().put("esc_orderid", o.getString("esc_orderid"))
						.put("create_time", o.optString("create_time")).put("big_order_amount", o.getString("order_amount"))
						.put("pay_amount", o.optString("pay_amount")).put("big_order_status", o.getInt("order_status"))
						.put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付,4:线下支付").put("delevery", new JSONArray().put(new JSONObject()
								.put("delevery_order_id", o.getString("esc_orderid")).put("storage_name", o.optString("storage_name"))
								.put("order_status", o.getInt("order_status")).put("trans_name", o.optString("transName"))
								.put("trans_address", o.optString("transAddress")).put("order_amount", o.getString("order_amount"))
								.put("prd", o.getJSONArray("prd"))))));
		}
		return envelope("0501", "订单不存在");
	}

	private static final byte[] MOBILE_IV = { 4, 7, 8, 15, 8, 9, 7, 0 };

	private static Cipher des(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
				new IvParameterSpec(MOBILE_IV));
		return c;
	}

	private static String desEncrypt(String text, String key) throws Exception {
		return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** mobile, userID -> the number's city and operator, the face values, three fresh keys (DES under the app's key). */
	private synchronized Reply rechargeInfo(Request r) throws Exception {
		String mobile = r.field("mobile");
		JSONObject segment = mobile.matches("1\\d{10}") ? rechargeSegments.optJSONObject(mobile.substring(0, 3)) : null;
		if (segment == null)
			return envelope("0601", "暂不支持该号码充值");
		String[] keys = new String[3];
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
		for (int k = 0; k < 3; k++) {
			StringBuilder key = new StringBuilder();
			for (int i = 0; i < 8; i++)
				key.append(alphabet.charAt(random.nextInt(alphabet.length())));
			keys[k] = key.toString();
		}
		rechargeKeys.put(r.field("userID"), keys);
		return Reply.json(LifePayApi.ok().put("city", segment.getString("city")).put("operator", segment.getString("operator"))
				.put("prizeInfo", faceValues).put("key1", desEncrypt(keys[0], "YOUR_KEY"))
				.put("key2", desEncrypt(keys[1], "YOUR_KEY")).put("key3", desEncrypt(keys[2], "YOUR_KEY")));
	}

	/**
	 * mobile, orderAmount (a face value), couponCode (may be empty), userID; sessionId / userToken DES under the user's keys
	 * 1 / 3, sessionToken = md5("a" + sessionId + "b" + DES(mobile, key 2) + "c" + userToken [+ "d" + DES(coupon in upper
	 * case, key 2)]) -> a top-up order to pay (its sale price less the coupon's amount; the coupon is then used).
	 */
	private synchronized Reply createRechargeOrder(Request r) throws Exception {
		String[] keys = rechargeKeys.get(r.field("userID"));
		String mobile = r.field("mobile"), code = r.field("couponCode");
		if (keys == null)
			return envelope("0602", "请重新获取充值信息");
		String sign = md5("a" + URLDecoder.decode(r.field("sessionId"), "UTF-8") + "b"
				+ URLDecoder.decode(desEncrypt(mobile, keys[1]), "UTF-8") + "c" + URLDecoder.decode(r.field("userToken"), "UTF-8")
				+ (code.isEmpty() ? "" : "d" + URLDecoder.decode(desEncrypt(code.toUpperCase(), keys[1]), "UTF-8")));
		if (!sign.equals(r.field("sessionToken")))
			return envelope("0603", "订单校验失败");
		JSONObject face = null;
		for (int i = 0; i < faceValues.length(); i++) {
			if (faceValues.getJSONObject(i).getString("prize").equals(r.field("orderAmount")))
				face = faceValues.getJSONObject(i);
		}
		if (face == null)
			return envelope("0604", "充值面额不正确");
		JSONObject coupon = code.isEmpty() ? null : mobileCoupon(r.field("userID"), code);
		if (!code.isEmpty() && coupon == null)
			return envelope("0511", "优惠券不存在或不可用");
		if (coupon != null && !coupon.optString("faceValue").equals(face.getString("prize")))
			return envelope("0513", "该优惠券不适用于此充值面额");
		String off = coupon == null ? "0" : coupon.getString("amount");
		JSONObject order = new JSONObject().put("userID", r.field("userID")).put("esc_orderid", String.valueOf(nextOrderId++))
				.put("mobile", mobile).put("faceValue", face.getString("prize")).put("order_amount", new java.math.BigDecimal(face.getString("salePrize"))
						.subtract(new java.math.BigDecimal(off)).max(java.math.BigDecimal.ZERO).setScale(2).toPlainString())
				.put("pay_amount", "0.00").put("couponAmount", off).put("order_status", "3").put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付,6:邮乐卡支付")
				.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		rechargeOrders.add(order);
		if (coupon != null)
			coupon.put("status", "1").put("orderId", order.getString("esc_orderid"));
		return Reply.json(LifePayApi.ok().put("order", order));
	}

	/** userID, orderStatus (empty = all), startIndex (1-based), pageSize -> total and orderInfo: the user's top-up orders, newest first. */
	private synchronized Reply listRechargeOrders(Request r) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : rechargeOrders) {
			if (o.optString("userID").equals(r.field("userID"))
					&& (r.field("orderStatus").isEmpty() || r.field("orderStatus").equals(o.optString("order_status"))))
				mine.add(0, o);
		}
		int start = Math.max(1, parseInt(r.field("startIndex"), 1));
		int size = Math.max(1, parseInt(r.field("pageSize"), 10));
		JSONArray out = new JSONArray();
		for (int i = start - 1; i < mine.size() && out.length() < size; i++) {
			JSONObject o = mine.get(i);
			out.put(new JSONObject().put("escOrderid", o.getString("esc_orderid")).put("orderType", "5004")
					.put("status", o.getString("order_status")).put("amount", o.getString("order_amount"))
					.put("prdAmout", o.getString("faceValue")).put("couponAmount", o.optString("couponAmount"))
					.put("mobile", o.getString("mobile")).put("modelAddre", o.optString("modelAddre"))
					.put("orderCreateTime", o.getString("create_time")).put("supportBuyType", o.optString("supportBuyType"))
					.put("isCanCancel", "3".equals(o.getString("order_status")) ? "1" : "0"));
		}
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(mine.size())).put("orderInfo", out));
	}

	/** userID, escOrderId: an unpaid top-up order of the user is cancelled (status 1). */
	private synchronized Reply cancelRechargeOrder(Request r) throws Exception {
		for (JSONObject o : rechargeOrders) {
			if (o.optString("userID").equals(r.field("userID")) && o.getString("esc_orderid").equals(r.field("escOrderId"))) {
				if (!"3".equals(o.getString("order_status")))
					return envelope("0605", "该订单不能取消");
				o.put("order_status", "1");
				return Reply.json(LifePayApi.ok());
			}
		}
		return envelope("0606", "订单不存在");
	}

	/** catergoryId ("0" = top) -> categoryInfo with its child categories (brandCount = listings under it). */
	private synchronized Reply category(Request r) throws Exception {
		String id = r.field("catergoryId");
		JSONObject self = null;
		for (JSONObject c : categories) {
			if (c.getString("categoryId").equals(id))
				self = c;
		}
		if (self == null && !"0".equals(id))
			return envelope("0206", "分类不存在");
		JSONArray children = new JSONArray();
		for (JSONObject c : categories) {
			if (c.getString("parentId").equals(id))
				children.put(new JSONObject().put("childCategoryId", c.getString("categoryId"))
						.put("childCategoryName", c.getString("categoryName")).put("brandCount", listingsUnder(c.getString("categoryId"))));
		}
		JSONObject info = new JSONObject().put("categoryId", id).put("categoryName", self == null ? "全部分类" : self.getString("categoryName"))
				.put("categoryParentId", self == null ? "" : self.getString("parentId")).put("categoryParentName", "")
				.put("leafCategory", children.length() == 0 ? "1" : "0").put("childCategoryCount", children.length())
				.put("childCategories", children);
		return Reply.json(LifePayApi.ok().put("categoryInfo", info));
	}

	private int listingsUnder(String categoryId) throws Exception {
		int n = 0;
		for (JSONObject p : products) {
			if (p.optString("categoryId").equals(categoryId))
				n++;
		}
		for (JSONObject c : categories) {
			if (c.getString("parentId").equals(categoryId))
				n += listingsUnder(c.getString("categoryId"));
		}
		return n;
	}

	/** categoryId (a leaf), brandId, start..end (1-based) -> listInfo of its listings. */
	private synchronized Reply itemsByCategory(Request r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : products) {
			if (p.optString("categoryId").equals(r.field("categoryId"))
					&& (r.field("brandId").isEmpty() || r.field("brandId").equals(p.optString("brandId"))))
				found.add(p);
		}
		if (found.isEmpty())
			return envelope("0202", "该分类下暂无商品");
		int start = Math.max(1, parseInt(r.field("start"), 1));
		int end = parseInt(r.field("end"), found.size());
		JSONArray out = new JSONArray();
		for (int i = start - 1; i < found.size() && i < end; i++)
			out.put(summary(found.get(i)));
		return Reply.json(LifePayApi.ok().put("listInfo", new JSONObject().put("totalCount", found.size()).put("listInfos", out)));
	}

	/** listId -> the listing with its items (itemInfo). */
	private synchronized Reply itemsByListId(Request r) throws Exception {
		JSONObject p = product(r.field("listId"));
		if (p == null)
			return envelope("0203", "该商品已下架");
		JSONObject out = LifePayApi.ok();
		for (String k : new String[] { "listId", "listName", "storeId", "storeName", "brandId", "brandName",
				"limitWay", "limitNum", "jid", "csNickname" })
			out.put(k, p.optString(k));
		if (p.has("colors"))
			out.put("colors", p.getJSONArray("colors"));
		JSONArray items = p.getJSONArray("items");
		out.put("defItemId", items.getJSONObject(0).getString("itemId"));
		JSONArray itemInfo = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = new JSONObject(items.getJSONObject(i).toString());
			it.put("categoryId", p.optString("categoryId")).put("colorId", it.optString("colorId")).put("specificationId", it.optString("specificationId"));
			it.put("image", new JSONArray().put(new JSONObject().put("imgUrl", "")));
			itemInfo.put(it);
		}
		return Reply.json(out.put("itemInfo", itemInfo));
	}

	/** usrId, listId, itemId: the listing joins the user's favourites; again -> 0401. */
	private synchronized Reply addFavorite(Request r) throws Exception {
		JSONObject p = product(r.field("listId"));
		if (p == null)
			return envelope("0203", "该商品已下架");
		for (JSONObject f : favorites) {
			if (f.getString("usrId").equals(r.field("usrId")) && f.getString("listId").equals(r.field("listId")))
				return envelope("0401", "您已收藏过该商品");
		}
		favorites.add(new JSONObject().put("usrId", r.field("usrId")).put("listId", r.field("listId")).put("itemId", r.field("itemId"))
				.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
		return envelope("0000", "收藏成功");
	}

	/** usrId, start..end (1-based) -> favoriteInfo (newest first) with totalCount. */
	private synchronized Reply favorites(Request r) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject f : favorites) {
			if (f.getString("usrId").equals(r.field("usrId")))
				mine.add(0, f);
		}
		int start = Math.max(1, parseInt(r.field("start"), 1));
		int end = parseInt(r.field("end"), mine.size());
		JSONArray out = new JSONArray();
		for (int i = start - 1; i < mine.size() && i < end; i++) {
			JSONObject f = mine.get(i);
			JSONObject p = product(f.getString("listId"));
			JSONObject item = p.getJSONArray("items").getJSONObject(0);
			out.put(new JSONObject().put("listId", p.getInt("listId")).put("itemId", parseInt(item.getString("itemId"), 0))
					.put("storeId", p.getInt("storeId")).put("merchantId", p.getInt("storeId")).put("storeName", p.getString("storeName"))
					.put("itemName", p.getString("listName")).put("imgUrl", "").put("salPrice", item.getString("salePrice"))
					.put("currentSalPrice", item.getString("salePrice")).put("popularity", "0").put("ownerNameCn", p.getString("storeName"))
					.put("usrOnlyid", f.getString("usrId")).put("createTime", f.getString("createTime")));
		}
		return Reply.json(LifePayApi.ok().put("totalCount", String.valueOf(mine.size())).put("favoriteInfo", out));
	}

	/** userID, listId, itemId, itemCount: the count is added to the line; over the stock -> 0310. */
	private synchronized Reply addCart(Request r) throws Exception {
		JSONObject p = product(r.field("listId"));
		JSONObject item = p == null ? null : item(p, r.field("itemId"));
		if (item == null)
			return envelope("0203", "该商品已下架");
		int count = parseInt(r.field("itemCount"), 0);
		if (count <= 0)
			return envelope("0002", "参数错误：itemCount");
		List<JSONObject> cart = cartOf(r.field("userID"));
		JSONObject line = null;
		for (JSONObject l : cart) {
			if (l.optString("itemId").equals(r.field("itemId")))
				line = l;
		}
		int total = count + (line == null ? 0 : line.optInt("itemCount"));
		if (total > item.optInt("storage"))
			return envelope("0310", "库存不足");
		if (line == null) {
			line = new JSONObject().put("listId", p.getInt("listId")).put("itemId", r.field("itemId"));
			cart.add(line);
		}
		line.put("itemCount", total);
		return envelope("0000", "加入购物车成功");
	}

	/** userID -> cartInfo by store; an empty cart -> 0321. */
	private synchronized Reply viewCart(Request r) throws Exception {
		List<JSONObject> cart = cartOf(r.field("userID"));
		if (cart.isEmpty())
			return envelope("0321", "购物车为空");
		Map<String, JSONObject> stores = new java.util.LinkedHashMap<String, JSONObject>();
		int total = 0;
		double sum = 0;
		for (JSONObject line : cart) {
			JSONObject p = product(line.optString("listId"));
			JSONObject item = item(p, line.optString("itemId"));
			int count = line.optInt("itemCount");
			double lineTotal = count * Double.parseDouble(item.getString("salePrice"));
			JSONObject store = stores.get(p.optString("storeId"));
			if (store == null) {
				store = new JSONObject().put("storeId", p.optString("storeId")).put("storeName", p.getString("storeName"))
						.put("itemInfos", new JSONArray()).put("storeTotalPrice", 0.0);
				stores.put(p.optString("storeId"), store);
			}
			store.getJSONArray("itemInfos").put(new JSONObject().put("listId", p.optString("listId"))
					.put("itemId", item.getString("itemId")).put("itemName", p.getString("listName"))
					.put("shopId", p.optString("storeId")).put("shopName", p.getString("storeName"))
					.put("itemCount", count).put("unitPrice", item.getString("salePrice"))
					.put("price", item.getString("salePrice")).put("itemTotalPrice", money(lineTotal))
					.put("storageNum", item.optInt("storage")).put("limitWay", p.optInt("limitWay"))
					.put("limitNum", p.optInt("limitNum")).put("imgUrl", ""));
			store.put("storeTotalPrice", store.getDouble("storeTotalPrice") + lineTotal);
			total += count;
			sum += lineTotal;
		}
		JSONArray storeInfos = new JSONArray();
		for (JSONObject store : stores.values()) {
			String t = money(store.getDouble("storeTotalPrice"));
			storeInfos.put(store.put("storeTotalPrice", t).put("storeSubPrice", t).put("storePrePrice", "0.00"));
		}
		JSONObject info = new JSONObject().put("total", String.valueOf(total)).put("totalPrice", money(sum))
				.put("subPrice", money(sum)).put("prePrice", "0.00").put("storeInfos", storeInfos);
		return Reply.json(LifePayApi.ok().put("cartInfo", info));
	}

	/** itemInfo = "itemId:listId:count:unitPrice,..." -> orderInfo per store, priced from the catalogue. */
	private synchronized Reply preCommitOrder(Request r) throws Exception {
		Map<String, JSONObject> stores = new java.util.LinkedHashMap<String, JSONObject>();
		double sum = 0;
		for (String entry : r.field("itemInfo").split(",")) {
			String[] f = entry.split(":");
			JSONObject p = f.length < 3 ? null : product(f[1]);
			JSONObject item = p == null ? null : item(p, f[0]);
			if (item == null)
				return envelope("0203", "该商品已下架");
			int count = parseInt(f[2], 0);
			if (count <= 0 || count > item.optInt("storage"))
				return envelope("0310", p.getString("listName") + " 库存不足");
			double line = count * Double.parseDouble(item.getString("salePrice"));
			JSONObject store = stores.get(p.optString("storeId"));
			if (store == null) {
				store = new JSONObject().put("storeId", p.optString("storeId")).put("storeName", p.getString("storeName"))
						.put("merchantId", p.optString("storeId")).put("merchantName", p.getString("storeName"))
						.put("itemList", new JSONArray()).put("sum", 0.0);
				stores.put(p.optString("storeId"), store);
			}
			store.getJSONArray("itemList").put(new JSONObject().put("itemId", f[0]).put("listId", f[1])
					.put("itemName", p.getString("listName")).put("itemNum", String.valueOf(count))
					.put("itemPrice", item.getString("marketPrice")).put("itemSalePrice", item.getString("salePrice"))
					.put("itemPicUrl", ""));
			store.put("sum", store.getDouble("sum") + line);
			sum += line;
		}
		JSONArray orderInfo = new JSONArray();
		for (JSONObject store : stores.values()) {
			String t = money(store.getDouble("sum"));
			store.remove("sum");
			orderInfo.put(store.put("storeTotalPrice", t).put("storeSubPrice", t).put("storePrePrice", "0.00")
					.put("storePromotionPrice", "0.00"));
		}
		return Reply.json(LifePayApi.ok().put("totalPrice", money(sum)).put("subPrice", money(sum))
				.put("prePrice", "0.00").put("orderInfo", orderInfo));
	}

	/** itemInfo = "storeId#merchantId#shopItem;..." -> freightArray: 10.00 per store under 99.00, else free. */
	private synchronized Reply freight(Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (String entry : r.field("itemInfo").split(";")) {
			String storeId = entry.split("#")[0];
			if (storeId.isEmpty())
				continue;
			double sum = 0;
			for (JSONObject line : cartOf(r.field("userID"))) {
				JSONObject p = product(line.optString("listId"));
				if (p != null && storeId.equals(p.optString("storeId")))
					sum += line.optInt("itemCount") * price(p);
			}
			String fee = sum >= 99 ? "0.00" : "10.00";
			out.put(new JSONObject().put("storeId", storeId).put("freightAmount", fee).put("uleAmount", "0")
					.put("merchantAmount", fee).put("activity", new JSONArray()));
		}
		return Reply.json(LifePayApi.ok().put("freightInfo", out));
	}

	/**
	 * userID, itemInfo "itemId:count,...", the address (userName, userAddress, province, city, area,
	 * phoneNumber): one order per store, to be paid (order_status 3); the lines leave the cart.
	 */
	private synchronized Reply createOrder(Request r) throws Exception {
		String userID = r.field("userID");
		if (r.field("userName").isEmpty() || r.field("userAddress").isEmpty())
			return envelope("0002", "请填写收货地址");
		Map<String, JSONObject> byStore = new java.util.LinkedHashMap<String, JSONObject>();
		List<JSONObject> cart = cartOf(userID);
		for (String entry : r.field("itemInfo").split(",")) {
			String[] f = entry.split(":");
			JSONObject line = null;
			for (JSONObject l : cart) {
				if (f.length == 2 && l.optString("itemId").equals(f[0]))
					line = l;
			}
			JSONObject p = line == null ? null : product(line.optString("listId"));
			JSONObject item = p == null ? null : item(p, f[0]);
			if (item == null)
				return envelope("0203", "该商品已下架");
			int count = parseInt(f[1], 0);
			if (count > item.optInt("storage"))
				return envelope("0504", "库存不足");
			JSONObject order = byStore.get(p.optString("storeId"));
			if (order == null) {
				order = new JSONObject().put("userID", userID).put("esc_orderid", String.valueOf(nextOrderId++))
						.put("order_status", "3").put("storeId", p.optString("storeId"))
						.put("storage_name", p.getString("storeName")).put("transName", r.field("userName"))
						.put("transAddress", r.field("userAddress")).put("transProvince", r.field("province"))
						.put("transCity", r.field("city")).put("transArea", r.field("area"))
						.put("transMobile", r.field("phoneNumber")).put("buyerNote", r.field("buyerNote"))
						.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
						.put("prd", new JSONArray()).put("sum", 0.0);
				byStore.put(p.optString("storeId"), order);
			}
			order.getJSONArray("prd").put(new JSONObject().put("listing_id", p.optString("listId")).put("item_id", f[0])
					.put("product_name", p.getString("listName")).put("product_num", String.valueOf(count))
					.put("sal_price", item.getString("salePrice")).put("product_pic", ""));
			order.put("sum", order.getDouble("sum") + count * Double.parseDouble(item.getString("salePrice")));
			cart.remove(line);
		}
		JSONArray out = new JSONArray();
		for (JSONObject order : byStore.values()) {
			double goods = order.getDouble("sum");
			order.remove("sum");
			double discount = 0;
			for (String entry : r.field("couponCode").split(",")) { // storeId:code:100 (goods)
				String[] f = entry.split(":");
				JSONObject coupon = f.length == 3 && "100".equals(f[2]) && f[0].equals(order.getString("storeId"))
						? usableCoupon(userID, f[0], f[1]) : null;
				if (coupon != null) {
					discount = Math.min(goods, Double.parseDouble(coupon.getString("amount")));
					coupon.put("status", "1").put("orderId", order.getString("esc_orderid"))
							.put("usedTime", order.getString("create_time"));
				}
			}
			String amount = money(goods - discount + (goods >= 99 ? 0 : 10));
			order.put("order_amount", amount).put("pay_amount", "0.00").put("transAmount", goods >= 99 ? "0.00" : "10.00");
			orders.add(order);
			out.put(new JSONObject().put("esc_orderid", order.getString("esc_orderid")).put("order_status", "3"));
		}
		return Reply.json(LifePayApi.ok().put("orderArray", out));
	}

	/** escOrderid "a,b": one payment for the user's orders. */
	private synchronized Reply combineOrders(Request r) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (String id : r.field("escOrderid").split(",")) {
			JSONObject o = order(r.field("userID"), id.trim());
			if (o == null)
				return envelope("0501", "订单不存在");
			ids.add(id.trim());
		}
		String id = "C" + (nextCombinedId++);
		combined.put(id, ids);
		return Reply.json(LifePayApi.ok().put("combinOrderId", id));
	}

	/** combinOrderId -> combinOrderInfo: amount of its orders, what was paid, the pay methods. */
	private synchronized Reply queryCombinedOrder(Request r) throws Exception {
		List<String> ids = combined.get(r.field("combinOrderId"));
		if (ids == null)
			return envelope("0501", "订单不存在");
		double amount = 0, paid = 0;
		JSONArray sub = new JSONArray();
		for (String id : ids) {
			JSONObject o = order(r.field("userID"), id);
			amount += Double.parseDouble(o.getString("order_amount"));
			paid += Double.parseDouble(o.optString("pay_amount", "0"));
			sub.put(new JSONObject().put("escOrderId", id).put("storeName", o.getString("storage_name"))
					.put("merchantId", o.optString("storeId")).put("buyerNote", o.optString("buyerNote")));
		}
		JSONObject info = new JSONObject().put("combinOrderId", r.field("combinOrderId")).put("orderAmount", money(amount))
				.put("prePay", money(paid)).put("payedAmount", money(paid)).put("status", "3")
				.put("supportBuyType", "1:邮储银行卡支付,2:银联快捷支付,4:线下支付").put("orderInfo", sub.toString());
		return Reply.json(LifePayApi.ok().put("combinOrderInfo", info));
	}

	/** userID, orderStatus (3 to pay, 5 shipped, other = all), startIndex (page, 1-based), pageSize; newest first. */
	private synchronized Reply listOrders(Request r) throws Exception {
		String status = r.field("orderStatus");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : orders(r.field("userID"))) {
			if (o.has("billKey"))
				continue; // a life-payment order: listed by getPayLifeList
			if (("3".equals(status) || "5".equals(status)) && !status.equals(o.optString("order_status")))
				continue;
			found.add(0, o);
		}
		int size = Math.max(1, parseInt(r.field("pageSize"), 10));
		int page = Math.max(1, parseInt(r.field("startIndex"), 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && out.length() < size; i++) {
			JSONObject o = new JSONObject(found.get(i).toString()); // a goods order (type 2001) of one delivery, as orderInfo answers it
			String s = o.getString("order_status");
			boolean toComment = false; // received (7) with a product not reviewed yet
			for (int k = 0; k < o.getJSONArray("prd").length(); k++) {
				JSONObject p = o.getJSONArray("prd").getJSONObject(k);
				toComment |= "7".equals(s) && !"true".equals(p.optString("is_comment"));
				p.put("is_comment", p.optString("is_comment", "false")).put("isCanReplace", "7".equals(s) ? "1" : "0");
			}
			out.put(o.put("orderType", "2001").put("isCanCancel", "3".equals(s) ? "1" : "0").put("isCanDelete", "1".equals(s) ? "1" : "0")
					.put("isConfirmOrder", String.valueOf("5".equals(s))).put("isOrderComment", String.valueOf(toComment))
					.put("delevery", new JSONArray().put(new JSONObject().put("delevery_order_id", o.getString("esc_orderid"))
							.put("storage_name", o.optString("storage_name")).put("order_status", s)
							.put("prd", o.getJSONArray("prd")))));
		}
		JSONObject info = new JSONObject().put("order_count", String.valueOf(found.size())).put("order", out);
		return Reply.json(LifePayApi.ok().put("orderInfo", info));
	}

	/** subType -> the areas served for it (lifeInfo; the province is sent as desc4). */
	private synchronized Reply lifeAreas(Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : lifeAreas) {
			if (a.getJSONArray("subTypes").toString().contains("\"" + r.field("subType") + "\""))
				out.put(new JSONObject().put("code", a.getString("code")).put("area", a.getString("area"))
						.put("desc4", a.getString("province")).put("subType", r.field("subType")).put("canSelectMonth", "0"));
		}
		return Reply.json(LifePayApi.ok().put("lifeInfo", out));
	}

	/** areaCode, subType -> the companies collecting there (desc2 "1" = paid by the bill's bar code). */
	private synchronized Reply lifeCompanies(Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : lifeCompanies) {
			if (c.getString("areaCode").equals(r.field("areaCode")) && c.getString("subType").equals(r.field("subType")))
				out.put(new JSONObject().put("companyId", c.getString("companyId")).put("companyName", c.getString("companyName"))
						.put("flag", c.optString("flag", "1")).put("desc2", c.optString("desc2", "1")).put("subType", c.getString("subType")));
		}
		if (out.length() == 0)
			return envelope("6101", "该地区暂不支持此项缴费");
		return Reply.json(LifePayApi.ok().put("lifeInfo", out));
	}

	/** userID, subType, startIndex (1-based row), pageSize: the user's life-payment orders, newest first. */
	private synchronized Reply lifeOrders(Request r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : orders(r.field("userID"))) {
			if (o.has("billKey") && (r.field("subType").isEmpty() || r.field("subType").equals(o.optString("subType"))))
				found.add(0, o);
		}
		int size = Math.max(1, parseInt(r.field("pageSize"), 20));
		int start = Math.max(1, parseInt(r.field("startIndex"), 1));
		JSONArray out = new JSONArray();
		for (int i = start - 1; i < found.size() && out.length() < size; i++) {
			JSONObject o = found.get(i);
			out.put(new JSONObject().put("escOrderid", o.getString("esc_orderid")).put("amount", o.getString("order_amount"))
					.put("billAmount", o.getString("order_amount")).put("payedAmount", o.optString("pay_amount", "0"))
					.put("billKey", o.getString("billKey")).put("companyId", o.optString("companyId"))
					.put("companyName", o.optString("storage_name")).put("subType", o.optString("subType"))
					.put("orderStatus", o.optString("order_status")).put("status", o.optString("order_status"))
					.put("orderCreateTime", o.optString("create_time")).put("orderType", "5002")
					.put("virSupportedBuyType", o.optString("virSupportedBuyType")));
		}
		return Reply.json(LifePayApi.ok().put("total", String.valueOf(found.size())).put("lifeInfo", out));
	}

	/** billKey, companyId, amount -> the bill's amount due and holder; unknown -> 6102, paid -> 6103. */
	private synchronized Reply lifeCost(Request r) throws Exception {
		JSONObject bill = bill(r.field("billKey"), r.field("companyId"));
		if (bill == null)
			return envelope("6102", "未查询到该缴费号码的账单，请核对后重试");
		if (bill.optBoolean("paid"))
			return envelope("6103", "该账单已缴清");
		JSONObject out = LifePayApi.ok();
		for (String k : new String[] { "customerName", "payAmount", "balance", "overdueFine", "beginDate", "endDate", "contractNo" })
			out.put(k, bill.optString(k));
		return Reply.json(out);
	}

	/** busiId (the account number), merchId (the company) -> the account's bill: holder, address, total and its months; unknown -> 6102, paid -> 6103. */
	private synchronized Reply overdueBill(Request r) throws Exception {
		JSONObject bill = bill(r.field("busiId"), r.field("merchId"));
		if (bill == null)
			return envelope("6102", "未查询到该户号的账单，请核对后重试");
		if (bill.optBoolean("paid"))
			return envelope("6103", "该账单已缴清");
		return Reply.json(LifePayApi.ok().put("cstm_name", bill.optString("customerName")).put("cstm_addr", bill.optString("address"))
				.put("tot_amt", bill.getString("payAmount")).put("balance_amt", bill.optString("balance")).put("oweId", bill.optString("billMonths"))
				.put("owe_amt1", bill.optString("monthAmounts")));
	}

	/** userID, billKey, companyId, amount (must be the bill's): a life order to be paid. */
	private synchronized Reply createLifeOrder(Request r) throws Exception {
		JSONObject bill = bill(r.field("billKey"), r.field("companyId"));
		if (bill == null || bill.optBoolean("paid"))
			return envelope("6102", "未查询到该缴费号码的账单，请核对后重试");
		if (Math.abs(Double.parseDouble(bill.getString("payAmount")) - parseDouble(r.field("amount"))) > 0.001)
			return envelope("6104", "缴费金额与账单不符");
		JSONObject order = new JSONObject().put("userID", r.field("userID")).put("esc_orderid", String.valueOf(nextOrderId++))
				.put("order_status", "3").put("order_amount", money(parseDouble(r.field("amount")))).put("payedAmount", "0")
				.put("billKey", r.field("billKey")).put("companyId", r.field("companyId")).put("subType", r.field("subType"))
				.put("storage_name", r.field("companyName")).put("virSupportedBuyType", "1:邮储银行卡支付,2:银联快捷支付")
				.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
				.put("prd", new JSONArray());
		orders.add(order);
		return Reply.json(LifePayApi.ok().put("order", order));
	}

	private JSONObject bill(String billKey, String companyId) {
		for (JSONObject b : bills) {
			if (b.optString("billKey").equals(billKey) && b.optString("companyId").equals(companyId))
				return b;
		}
		return null;
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.replace(",", "").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private synchronized Reply provinces(Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < regions.length(); i++) {
			JSONObject p = regions.getJSONObject(i);
			out.put(new JSONObject().put("provinceId", p.getString("provinceId")).put("provinceName", p.getString("provinceName")));
		}
		return Reply.json(LifePayApi.ok().put("provinceInfo", out));
	}

	/** Names the address's province, city and area from its ids (the regions). */
	synchronized void nameRegion(JSONObject a) throws Exception {
		for (int i = 0; i < regions.length(); i++) {
			JSONObject p = regions.getJSONObject(i);
			if (!p.getString("provinceId").equals(a.optString("provinceId")))
				continue;
			a.put("provinceName", p.getString("provinceName"));
			for (int j = 0; j < p.getJSONArray("cities").length(); j++) {
				JSONObject c = p.getJSONArray("cities").getJSONObject(j);
				if (!c.getString("cityId").equals(a.optString("cityId")))
					continue;
				a.put("cityName", c.getString("cityName"));
				for (int k = 0; k < c.getJSONArray("areas").length(); k++) {
					if (c.getJSONArray("areas").getJSONObject(k).getString("areaId").equals(a.optString("areaId")))
						a.put("areaName", c.getJSONArray("areas").getJSONObject(k).getString("areaName"));
				}
			}
		}
	}

	/** provinceId -> its cities; unknown -> 0005. */
	private synchronized Reply cities(Request r) throws Exception {
		for (int i = 0; i < regions.length(); i++) {
			JSONObject p = regions.getJSONObject(i);
			if (!p.getString("provinceId").equals(r.field("provinceId")))
				continue;
			JSONArray out = new JSONArray();
			for (int j = 0; j < p.getJSONArray("cities").length(); j++) {
				JSONObject c = p.getJSONArray("cities").getJSONObject(j);
				out.put(new JSONObject().put("cityId", c.getString("cityId")).put("cityName", c.getString("cityName")));
			}
			return Reply.json(LifePayApi.ok().put("cityInfo", out));
		}
		return envelope("0005", "省份不存在");
	}

	/** cityId -> its districts with post codes; unknown -> 0005. */
	private synchronized Reply areas(Request r) throws Exception {
		for (int i = 0; i < regions.length(); i++) {
			JSONArray cities = regions.getJSONObject(i).getJSONArray("cities");
			for (int j = 0; j < cities.length(); j++) {
				if (cities.getJSONObject(j).getString("cityId").equals(r.field("cityId")))
					return Reply.json(LifePayApi.ok().put("areaInfo", cities.getJSONObject(j).getJSONArray("areas")));
			}
		}
		return envelope("0005", "城市不存在");
	}

	/** userID, escOrderId (an order's esc id or a combined payment id): a UnionPay order number (tn) for its amount due. */
	private synchronized Reply unionPayTn(Request r) throws Exception {
		String id = r.field("escOrderId");
		List<String> ids = combined.containsKey(id) ? combined.get(id) : java.util.Collections.singletonList(id);
		for (String esc : ids) {
			JSONObject o = order(r.field("userID"), esc);
			if (o == null)
				return envelope("0501", "订单不存在");
			if (!"3".equals(o.optString("order_status")))
				return envelope("0502", "订单已支付或已取消");
		}
		String tn = String.format(Locale.ROOT, "2026%016d", unionPay.size() + 1);
		List<String> entry = new ArrayList<String>(ids);
		entry.add(0, r.field("userID"));
		unionPay.put(tn, entry);
		return Reply.json(LifePayApi.ok().put("tn", tn));
	}

	/**
	 * card payments (post bank card; Ule card: cardId "ulecard:" + the order id + ":" + the card number or "bound"):
	 * serialNoReq -> {userID, cardId, amount, code (the SMS the bank sends), escIds}; kept until settled and paid
	 */
	private final Map<String, JSONObject> postCardPays = new HashMap<String, JSONObject>();
	private int nextPayment = 1;
	private final StandInServer server;

	/** A test's own call: the SMS code the bank sent to the user for the latest post bank card payment, or null. */
	public synchronized String postCardSmsCode(String userID) {
		String serial = payment(userID);
		return serial == null ? null : postCardPays.get(serial).optString("code");
	}

	/** A test's own call: the serialNoReq of the user's latest unpaid card payment (to settle), or null. */
	public synchronized String payment(String userID) {
		String serial = null;
		for (JSONObject p : postCardPays.values()) {
			if (p.optString("userID").equals(userID) && (serial == null || p.optInt("n") > postCardPays.get(serial).optInt("n")))
				serial = p.optString("serialNoReq");
		}
		return serial;
	}

	/**
	 * userID, escOrderId, userName, cardNo (16-19 digits), mobile, certNo: a card to bind and pay with -> serialNoReq and the
	 * amount due; the code goes to that phone.
	 */
	private synchronized Reply postCardBindCode(Request r) throws Exception {
		if (!r.field("cardNo").matches("\\d{16,19}"))
			return envelope("0706", "银行卡号有误");
		if (!r.field("mobile").matches("1\\d{10}") || r.field("userName").isEmpty() || r.field("certNo").isEmpty())
			return envelope("0707", "持卡人信息有误");
		Request plain = new Request();
		plain.form.put("userID", r.field("userID"));
		plain.form.put("escOrderId", r.field("escOrderId"));
		plain.form.put("cardId", "bind");
		Reply reply = postCardPayCode(plain);
		JSONObject answer = new JSONObject(new String(reply.body, "UTF-8"));
		if ("0000".equals(answer.optString("returnCode")))
			postCardPays.get(answer.getString("serialNoReq")).put("cardNo", r.field("cardNo")).put("mobile", r.field("mobile"))
					.put("certNo", r.field("certNo")).put("userName", r.field("userName"));
		return Reply.json(answer.put("returnMessage", "验证码已发送"));
	}

	/** p = the encrypted RPostBindPayNew {userID, amount, mobileValidateCode, serialNoReq, userName, signNo (the card), mobile, certNo}: the card is bound and the orders paid once the payment is settled. */
	private synchronized Reply postCardBindPay(Request r) throws Exception {
		JSONObject p = server.lifePay.decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		JSONObject pay = postCardPays.get(p.optString("serialNoReq"));
		if (pay == null || !pay.getString("userID").equals(p.getString("userID")) || !pay.optString("cardNo").equals(p.optString("signNo"))
				|| !pay.optString("mobile").equals(p.optString("mobile")))
			return envelope("0704", "请重新获取验证码");
		if (!pay.getString("code").equals(p.optString("mobileValidateCode")))
			return envelope("0703", "短信验证码错误");
		if (settled.contains(pay.getString("serialNoReq")))
			server.lifePay.bindBankCard(pay.getString("userID"), pay.getString("cardNo"), pay.getString("certNo"), pay.getString("mobile"));
		return paid(pay);
	}

	/** A settled payment's orders become paid (4) and it is used up; an unsettled one is the bank's refusal, its orders unpaid. */
	private Reply paid(JSONObject pay) throws Exception {
		if (!settled.contains(pay.getString("serialNoReq")))
			return envelope("0505", "支付未完成：未收到扣款结果");
		postCardPays.remove(pay.getString("serialNoReq"));
		JSONArray escIds = pay.getJSONArray("escIds");
		for (int i = 0; i < escIds.length(); i++) {
			JSONObject o = order(pay.getString("userID"), escIds.getString(i));
			o.put("order_status", "4").put("pay_amount", o.getString("order_amount"));
			if (o.has("payedAmount"))
				o.put("payedAmount", o.getString("order_amount"));
		}
		return Reply.json(LifePayApi.ok().put("returnMessage", "支付成功").put("operateType", "PAY").put("amount", pay.getString("amount")));
	}

	/** userID, escOrderId (an order or a combined payment id), cardId (a bound post bank card) -> serialNoReq and the amount due; the code goes to the card's phone. */
	private synchronized Reply postCardPayCode(Request r) throws Exception {
		String id = r.field("escOrderId");
		List<String> ids = combined.containsKey(id) ? combined.get(id) : java.util.Collections.singletonList(id);
		double due = 0;
		for (String esc : ids) {
			JSONObject o = order(r.field("userID"), esc);
			if (o == null)
				return envelope("0501", "订单不存在");
			if (!"3".equals(o.optString("order_status")))
				return envelope("0502", "订单已支付或已取消");
			due += Double.parseDouble(o.getString("order_amount"));
		}
		if (!"bind".equals(r.field("cardId")) && !server.lifePay.hasBankCard(r.field("userID"), r.field("cardId")))
			return envelope("0701", "银行卡未绑定");
		String serial = String.format(Locale.ROOT, "PC%010d", nextPayment);
		String amount = String.format(Locale.ROOT, "%.2f", due);
		postCardPays.put(serial, new JSONObject().put("serialNoReq", serial).put("n", nextPayment++)
				.put("userID", r.field("userID")).put("cardId", r.field("cardId")).put("amount", amount)
				.put("code", String.format(Locale.ROOT, "%06d", random.nextInt(1000000))).put("escIds", new JSONArray(ids)));
		return Reply.json(LifePayApi.ok().put("serialNoReq", serial).put("amount", amount));
	}

	/**
	 * p = the encrypted RPostPayNew {userID, amount, mobileValidateCode, serialNoReq, cardId, payPwd (UleJni.encryptPW)}:
	 * with the SMS code of that serial and the user's payment password the orders become paid (4) once the payment is settled.
	 */
	private synchronized Reply postCardPay(Request r) throws Exception {
		JSONObject p = server.lifePay.decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		JSONObject pay = postCardPays.get(p.optString("serialNoReq"));
		if (pay == null || !pay.getString("userID").equals(p.getString("userID")) || !pay.getString("cardId").equals(p.optString("cardId")))
			return envelope("0704", "请重新获取验证码");
		if (!pay.getString("code").equals(p.optString("mobileValidateCode")))
			return envelope("0703", "短信验证码错误");
		if (!payPassword(pay.getString("userID"), p.optString("payPwd")))
			return envelope("0702", "支付密码错误");
		return paid(pay);
	}

	/** Whether pwd (as UleJni.encryptPW wraps it) is the user's payment password. */
	private boolean payPassword(String userID, String pwd) {
		StringBuilder plain = new StringBuilder();
		int shift = pwd.isEmpty() ? 0 : pwd.charAt(0) - 'A' + 1;
		for (int i = 1; i < pwd.length(); i++) {
			char ch = pwd.charAt(i);
			plain.append(ch >= '0' && ch <= '9' ? (char) ('0' + ((ch - '0' - shift) % 10 + 10) % 10) : ch);
		}
		return plain.toString().equals(server.lifePay.payPassword(userID));
	}

	/** p = the encrypted RUleCardBindPay {userID, escOrderId, cardNo, cardPwd, needBind ("1" binds the card)}: that Ule card pays. */
	private synchronized Reply uleCardPay(Request r) throws Exception {
		JSONObject p = server.lifePay.decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		JSONObject card = server.lifePay.uleCard(p.optString("cardNo"), p.optString("cardPwd"));
		if (card == null)
			return envelope("0801", "邮乐卡号或密码错误");
		if (!card.optString("userID").isEmpty() && !card.optString("userID").equals(p.getString("userID")))
			return envelope("0803", "该邮乐卡已被绑定");
		return uleCardPay(p.getString("userID"), p.optString("escOrderId"), java.util.Collections.singletonList(card), "1".equals(p.optString("needBind")), card.getString("cardNum"));
	}

	/** p = the encrypted RBindUleCardPay {userID, escOrderId, payPwd (UleJni.encryptPW)}: the user's bound Ule cards pay. */
	private synchronized Reply boundUleCardPay(Request r) throws Exception {
		JSONObject p = server.lifePay.decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		if (!payPassword(p.getString("userID"), p.optString("payPwd")))
			return envelope("0702", "支付密码错误");
		return uleCardPay(p.getString("userID"), p.optString("escOrderId"), server.lifePay.uleCards(p.getString("userID")), false, "bound");
	}

	/**
	 * The Ule cards pay the user's orders (id: an order or a combined payment) when their balance covers them: a payment
	 * (serialNoReq) kept per order and payer (the card number, or "bound" for the bound cards) until settled; then the
	 * cards are debited (and bound when asked) and the orders paid.
	 */
	private Reply uleCardPay(String userID, String id, List<JSONObject> cards, boolean bind, String payer) throws Exception {
		List<String> ids = combined.containsKey(id) ? combined.get(id) : java.util.Collections.singletonList(id);
		java.math.BigDecimal due = java.math.BigDecimal.ZERO;
		for (String esc : ids) {
			JSONObject o = order(userID, esc);
			if (o == null)
				return envelope("0501", "订单不存在");
			if (!"3".equals(o.optString("order_status")))
				return envelope("0502", "订单已支付或已取消");
			due = due.add(new java.math.BigDecimal(o.getString("order_amount")));
		}
		if (LifePayApi.balance(cards).compareTo(due) < 0)
			return envelope("0804", "邮乐卡余额不足");
		JSONObject pay = null;
		for (JSONObject q : postCardPays.values()) {
			if (q.optString("userID").equals(userID) && q.optString("cardId").equals("ulecard:" + id + ":" + payer))
				pay = q;
		}
		if (pay == null) {
			String serial = String.format(Locale.ROOT, "UC%010d", nextPayment);
			pay = new JSONObject().put("serialNoReq", serial).put("n", nextPayment++).put("userID", userID).put("cardId", "ulecard:" + id + ":" + payer)
					.put("amount", due.setScale(2).toPlainString()).put("escIds", new JSONArray(ids));
			postCardPays.put(serial, pay);
		}
		if (settled.contains(pay.getString("serialNoReq"))) {
			server.lifePay.debit(cards, due);
			if (bind)
				server.lifePay.bindUleCard(cards.get(0), userID);
		}
		return paid(pay);
	}

	/** the payments (UnionPay tns, card payments' serialNoReqs) the bank reported; only a test's own call (settle) adds one */
	private final java.util.Set<String> settled = new java.util.HashSet<String>();

	/** A test's own call: the bank (or UnionPay) reports the payment (a tn or a card payment's serialNoReq) as paid. */
	public synchronized void settle(String payment) {
		settled.add(payment);
	}

	/**
	 * serialNoReq = the tn: the result UnionPay's back end reported for it. Unpaid until a test settles
	 * it (the stand-in payment screen only answers the app); a settled tn's orders become paid (4).
	 */
	private synchronized Reply unionPayResult(Request r) throws Exception {
		List<String> entry = unionPay.get(r.field("serialNoReq"));
		if (entry == null || !entry.get(0).equals(r.field("userID")) || !settled.contains(r.field("serialNoReq")))
			return envelope("0503", "未查询到支付结果");
		for (String esc : entry.subList(1, entry.size())) {
			JSONObject o = order(entry.get(0), esc);
			o.put("order_status", "4").put("pay_amount", o.getString("order_amount"));
			if (o.has("payedAmount"))
				o.put("payedAmount", o.getString("order_amount"));
		}
		return envelope("0000", "支付成功");
	}

	/**
	 * userID, itemInfo (storeId:itemId:count:price:total,...), couponPropose (100 goods, 200 postage, 300 top-up) ->
	 * couponList: the user's usable coupons of that purpose for those stores (goods coupons are a store's).
	 */
	private synchronized Reply usableCoupons(Request r) throws Exception {
		java.util.Set<String> stores = new java.util.HashSet<String>();
		for (String entry : r.field("itemInfo").split(","))
			stores.add(entry.split(":")[0]);
		String type = "100".equals(r.field("couponPropose")) ? "coupon" : "200".equals(r.field("couponPropose")) ? "postage" : "mobile";
		JSONArray out = new JSONArray();
		for (JSONObject c : coupons) {
			if (c.getString("userID").equals(r.field("userID")) && c.getString("ticketType").equals(type) && "0".equals(c.getString("status"))
					&& (!"coupon".equals(type) || stores.contains(c.optString("storeId")))) {
				JSONObject copy = new JSONObject(c.toString());
				copy.remove("ticketType");
				out.put(copy.put("couponName", c.optString("storeName")).put("couponDesc", c.optString("desc")));
			}
		}
		return Reply.json(LifePayApi.ok().put("couponTotal", String.valueOf(out.length())).put("couponList", out));
	}

	/** userID, couponCode, itemInfo (::count:salePrice:faceValue) -> amount: the user's usable top-up coupon for that face value. */
	private synchronized Reply checkMobileCoupon(Request r) throws Exception {
		String[] item = r.field("itemInfo").split(":");
		JSONObject c = mobileCoupon(r.field("userID"), r.field("couponCode"));
		if (c == null)
			return envelope("0511", "优惠券不存在或不可用");
		if (!c.optString("faceValue").equals(item[item.length - 1]))
			return envelope("0513", "该优惠券不适用于此充值面额");
		return Reply.json(LifePayApi.ok().put("amount", c.getString("amount")).put("status", c.getString("status")));
	}

	/** The user's usable top-up coupon with this code, or null. */
	private JSONObject mobileCoupon(String userID, String code) throws Exception {
		for (JSONObject c : coupons) {
			if (c.getString("userID").equals(userID) && "mobile".equals(c.getString("ticketType")) && "0".equals(c.getString("status"))
					&& c.optString("code").equals(code))
				return c;
		}
		return null;
	}

	/** the friend-pay invitations {inviteCode, userID, escOrderId (the orders as sent), senderName, senderMobile} */
	private final List<JSONObject> invites = new ArrayList<JSONObject>();

	/** The user's invitation for those orders (escOrderId as sent), or null. */
	public synchronized JSONObject invite(String userID, String escOrderId) {
		for (JSONObject i : invites) {
			if (i.optString("userID").equals(userID) && i.optString("escOrderId").equals(escOrderId))
				return i;
		}
		return null;
	}

	/** senderUserId, senderMobile, senderName, escOrderId (the orders, comma-separated): an invite code for a friend to pay those unpaid orders. */
	private synchronized Reply inviteFriend(Request r) throws Exception {
		String userID = r.field("senderUserId"), ids = r.field("escOrderId");
		for (String esc : ids.split(",")) {
			JSONObject o = order(userID, esc);
			if (o == null)
				return envelope("0501", "订单不存在");
			if (!"3".equals(o.optString("order_status")))
				return envelope("0502", "订单已支付或已取消");
		}
		JSONObject invite = invite(userID, ids);
		if (invite == null) {
			invite = new JSONObject().put("inviteCode", String.format(Locale.ROOT, "%08d", random.nextInt(100000000))).put("userID", userID)
					.put("escOrderId", ids).put("senderName", r.field("senderName")).put("senderMobile", r.field("senderMobile"));
			invites.add(invite);
		}
		return Reply.json(LifePayApi.ok().put("inviteCode", invite.getString("inviteCode")));
	}

	/** The user's usable goods coupon of the store with this code, or null. */
	private JSONObject usableCoupon(String userID, String storeId, String code) throws Exception {
		for (JSONObject c : coupons) {
			if (c.getString("userID").equals(userID) && "coupon".equals(c.getString("ticketType")) && "0".equals(c.getString("status"))
					&& c.optString("storeId").equals(storeId) && c.optString("code").equals(code))
				return c;
		}
		return null;
	}

	/** userID, status, ticketType ("coupon" goods coupons, "living" life-payment deductions) -> couponInfo. */
	private synchronized Reply coupons(Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : coupons) {
			if (c.getString("userID").equals(r.field("userID")) && c.getString("ticketType").equals(r.field("ticketType"))
					&& (r.field("status").isEmpty() || c.getString("status").equals(r.field("status")))) {
				JSONObject copy = new JSONObject(c.toString());
				copy.remove("userID");
				copy.remove("ticketType");
				out.put(copy);
			}
		}
		return Reply.json(LifePayApi.ok().put("couponInfo", out));
	}

	/** userID, userEmail or mobileNumber, questionInfo: the suggestion is kept; no text -> 0002. */
	private synchronized Reply suggest(Request r) throws Exception {
		if (r.field("questionInfo").trim().isEmpty())
			return envelope("0002", "请填写反馈内容");
		if (r.field("userEmail").isEmpty() && r.field("mobileNumber").isEmpty())
			return envelope("0002", "请填写联系方式");
		suggestions.add(new JSONObject().put("userID", r.field("userID")).put("userEmail", r.field("userEmail"))
				.put("mobileNumber", r.field("mobileNumber")).put("questionInfo", r.field("questionInfo")));
		return envelope("0000", "提交成功，感谢您的反馈");
	}

	/** userID, userPasswd (the current one), newUserPassword (6-20 characters). */
	private synchronized Reply updatePassword(Request r) throws Exception {
		String current = passwords.get(r.field("userID"));
		if (current == null)
			return envelope("0003", "用户未登录，请重新登录");
		if (!current.equals(r.field("userPasswd")))
			return envelope("0302", "原密码错误");
		String next = r.field("newUserPassword");
		if (next.length() < 6 || next.length() > 20)
			return envelope("0303", "新密码须为6-20位");
		passwords.put(r.field("userID"), next);
		return envelope("0000", "修改成功");
	}

	/** userID, items "listId:shopId:itemId,...": those lines leave the cart; a line not there -> 0322. */
	private synchronized Reply delCart(Request r) throws Exception {
		List<JSONObject> cart = cartOf(r.field("userID")), gone = new ArrayList<JSONObject>();
		for (String entry : r.field("items").split(",")) {
			String[] f = entry.split(":");
			JSONObject line = f.length == 3 ? cartLine(cart, f[2]) : null;
			if (line == null || !line.optString("listId").equals(f[0]))
				return envelope("0322", "购物车中没有该商品");
			gone.add(line);
		}
		cart.removeAll(gone);
		return envelope("0000", "删除成功");
	}

	/** userID, listId, itemId, itemCount: the line's count becomes itemCount; over the stock -> 0310. */
	private synchronized Reply modifyCart(Request r) throws Exception {
		JSONObject line = cartLine(cartOf(r.field("userID")), r.field("itemId"));
		JSONObject p = product(r.field("listId"));
		JSONObject item = p == null ? null : item(p, r.field("itemId"));
		if (line == null || item == null)
			return envelope("0322", "购物车中没有该商品");
		int count = parseInt(r.field("itemCount"), 0);
		if (count <= 0)
			return envelope("0002", "参数错误：itemCount");
		if (count > item.optInt("storage"))
			return envelope("0310", "库存不足");
		line.put("itemCount", count);
		return envelope("0000", "修改成功");
	}

	/** userID, escOrderId, cancelReason: the user's unpaid goods order is cancelled (1); another state -> 0505. */
	private synchronized Reply cancelOrder(Request r) throws Exception {
		JSONObject o = goodsOrder(r.field("userID"), r.field("escOrderId"));
		if (o == null)
			return envelope("0501", "订单不存在");
		if (!"3".equals(o.getString("order_status")))
			return envelope("0505", "订单已支付或已取消，不能取消");
		o.put("order_status", "1").put("cancelReason", r.field("cancelReason"));
		return envelope("0000", "取消成功");
	}

	/** userID, escOrderId: the user's cancelled goods order leaves the lists; another state -> 0508. */
	private synchronized Reply deleteOrder(Request r) throws Exception {
		JSONObject o = goodsOrder(r.field("userID"), r.field("escOrderId"));
		if (o == null)
			return envelope("0501", "订单不存在");
		if (!"1".equals(o.getString("order_status")))
			return envelope("0508", "只能删除已取消的订单");
		orders.remove(o);
		return envelope("0000", "删除成功");
	}

	/** userID, escOrderid: the user's shipped order (5) is received (7); another state -> 0506. */
	private synchronized Reply confirmOrder(Request r) throws Exception {
		JSONObject o = goodsOrder(r.field("userID"), r.field("escOrderid"));
		if (o == null)
			return envelope("0501", "订单不存在");
		if (!"5".equals(o.getString("order_status")))
			return envelope("0506", "该订单未发货或已确认收货");
		o.put("order_status", "7");
		return envelope("0000", "确认收货成功");
	}

	/**
	 * usrId, escOrderId, productId (its item or listing id), content, productQuality, serviceQuality, logisticsQuality:
	 * the review is kept on the product of the user's received order (buyer_comment = the two ratings + the text).
	 */
	private synchronized Reply comment(Request r) throws Exception {
		JSONObject o = goodsOrder(r.field("usrId"), r.field("escOrderId"));
		if (o == null)
			return envelope("0501", "订单不存在");
		if (!"7".equals(o.getString("order_status")))
			return envelope("0509", "确认收货后才能评价");
		for (int i = 0; i < o.getJSONArray("prd").length(); i++) {
			JSONObject p = o.getJSONArray("prd").getJSONObject(i);
			if (!r.field("productId").equals(p.optString("item_id")) && !r.field("productId").equals(p.optString("listing_id")))
				continue;
			if ("true".equals(p.optString("is_comment")))
				return envelope("0511", "该商品已评价");
			p.put("is_comment", "true").put("productQuality", r.field("productQuality"))
					.put("buyer_comment", r.field("serviceQuality") + r.field("logisticsQuality") + r.field("content"));
			return envelope("0000", "评价成功");
		}
		return envelope("0510", "订单中没有该商品");
	}

	/** usrId, listId: the listing leaves the user's favourites; not kept -> 0402. */
	private synchronized Reply delFavorite(Request r) throws Exception {
		for (JSONObject f : favorites) {
			if (f.getString("usrId").equals(r.field("usrId")) && f.getString("listId").equals(r.field("listId"))) {
				favorites.remove(f);
				return envelope("0000", "删除成功");
			}
		}
		return envelope("0402", "您未收藏该商品");
	}

	/**
	 * userID, couponCode, couponPropose (100 goods, 200 postage), itemInfo "storeId:itemId:count:price:price,...", orderAmount ->
	 * status 1 and amount: the user's usable coupon of that code for that store, the amount reaching its minAmount; else 0801.
	 */
	private synchronized Reply checkCoupon(Request r) throws Exception {
		String type = "200".equals(r.field("couponPropose")) ? "postage" : "coupon";
		String store = r.field("itemInfo").split(":")[0];
		for (JSONObject c : coupons) {
			if (c.getString("userID").equals(r.field("userID")) && c.optString("code").equals(r.field("couponCode"))
					&& type.equals(c.getString("ticketType")) && "0".equals(c.getString("status"))
					&& ("postage".equals(type) || store.equals(c.optString("storeId")))
					&& parseDouble(r.field("orderAmount")) >= c.optDouble("minAmount", 0))
				return Reply.json(LifePayApi.ok().put("status", "1").put("amount", c.getString("amount")));
		}
		return envelope("0801", "该优惠券不可用");
	}

	/** keyWords -> beside returnCode/returnMessage, one key per listing name containing it (its value: how many listings). */
	private synchronized Reply suggestions(Request r) throws Exception {
		String key = r.field("keyWords").trim().toLowerCase(Locale.ROOT);
		JSONObject out = LifePayApi.ok();
		for (JSONObject p : products) {
			String name = p.getString("listName");
			if (!key.isEmpty() && name.toLowerCase(Locale.ROOT).contains(key))
				out.put(name, String.valueOf(parseInt(out.optString(name), 0) + 1));
		}
		return Reply.json(out);
	}

	/** listId -> listDescUrl, the listing's page (listingPage); unknown -> 0203. */
	private synchronized Reply listingDesc(Request r) throws Exception {
		if (product(r.field("listId")) == null)
			return envelope("0203", "该商品已下架");
		return Reply.json(LifePayApi.ok().put("listDescUrl", base + "/item/listingDesc.html?listId=" + r.field("listId")));
	}

	/** The listing's page: its name, store and items with their prices. */
	private synchronized Reply listingPage(Request r) throws Exception {
		JSONObject p = product(r.field("listId"));
		if (p == null)
			return new Reply(404, "text/html; charset=UTF-8", "<html><body><h1>该商品已下架</h1></body></html>");
		StringBuilder body = new StringBuilder("<html><body><h1>").append(p.getString("listName")).append("</h1><p>")
				.append(p.getString("storeName")).append("</p>");
		for (int i = 0; i < p.getJSONArray("items").length(); i++) {
			JSONObject item = p.getJSONArray("items").getJSONObject(i);
			body.append("<p>").append(item.optString("specificationName")).append(" ￥").append(item.getString("salePrice")).append("</p>");
		}
		return new Reply(200, "text/html; charset=UTF-8", body.append("</body></html>").toString());
	}

	/** userID (a life-pay user) -> value: the user's cookie for the shop's web pages (the same one until the reset). */
	private synchronized Reply cookie(Request r) throws Exception {
		String userID = r.field("userID");
		if (server.lifePay.user(userID) == null)
			return envelope("0003", "用户未登录，请重新登录");
		if (!cookies.containsKey(userID))
			cookies.put(userID, "MC" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
		return Reply.json(LifePayApi.ok().put("value", cookies.get(userID)));
	}

	/** userID -> the web pages' cookie handed to the user */
	private final Map<String, String> cookies = new HashMap<String, String>();

	/** The cookie handed to the user for the shop's web pages, or null. */
	public synchronized String cookie(String userID) {
		return cookies.get(userID);
	}

	/** Whether the user keeps the listing among the favourite goods. */
	public synchronized boolean favorite(String usrId, String listId) {
		for (JSONObject f : favorites) {
			if (f.optString("usrId").equals(usrId) && f.optString("listId").equals(listId))
				return true;
		}
		return false;
	}

	// ---- helpers

	private static JSONObject cartLine(List<JSONObject> cart, String itemId) {
		for (JSONObject l : cart) {
			if (l.optString("itemId").equals(itemId))
				return l;
		}
		return null;
	}

	/** The user's goods order (not a life or top-up one) with this esc id, or null. */
	private JSONObject goodsOrder(String userID, String escOrderId) {
		for (JSONObject o : orders(userID)) {
			if (o.optString("esc_orderid").equals(escOrderId) && !o.has("billKey"))
				return o;
		}
		return null;
	}

	private List<JSONObject> cartOf(String userID) {
		List<JSONObject> cart = carts.get(userID);
		if (cart == null) {
			cart = new ArrayList<JSONObject>();
			carts.put(userID, cart);
		}
		return cart;
	}

	/** The user's shop order or top-up order with this esc id, or null. */
	private JSONObject order(String userID, String escOrderId) {
		for (JSONObject o : orders(userID)) {
			if (o.optString("esc_orderid").equals(escOrderId))
				return o;
		}
		for (JSONObject o : rechargeOrders(userID)) {
			if (o.optString("esc_orderid").equals(escOrderId))
				return o;
		}
		return null;
	}

	private JSONObject product(String listId) {
		for (JSONObject p : products) {
			if (p.optString("listId").equals(listId))
				return p;
		}
		return null;
	}

	private static JSONObject item(JSONObject p, String itemId) throws Exception {
		JSONArray items = p.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("itemId").equals(itemId))
				return items.getJSONObject(i);
		}
		return null;
	}

	private static double price(JSONObject p) {
		try {
			return Double.parseDouble(p.getJSONArray("items").getJSONObject(0).getString("salePrice"));
		} catch (Exception e) {
			return 0;
		}
	}

	private static JSONObject summary(JSONObject p) throws Exception {
		JSONObject item = p.getJSONArray("items").getJSONObject(0);
		return new JSONObject().put("listId", p.getInt("listId")).put("listName", p.getString("listName"))
				.put("categoryId", p.optInt("categoryId")).put("brandId", p.getInt("brandId"))
				.put("brandName", p.getString("brandName")).put("storeId", p.getInt("storeId"))
				.put("storeName", p.getString("storeName")).put("salePrice", item.getString("salePrice"))
				.put("marcketPrice", item.getString("marketPrice")).put("imgUrl", "");
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static Reply envelope(String code, String message) throws Exception {
		return LifePayApi.envelope(code, message);
	}
}

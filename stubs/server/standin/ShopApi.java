package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The shop part of the life-pay stand-in (seeded from data/shop.json): the home page sections, the
 * product search and listing detail, the users' carts, orders and life-payment bills, and the
 * account password. Requests are the api services' form posts (clmID, marketID, baseInfo and the
 * service's fields); replies carry LifePayApi's envelope {"returnCode":"0000","returnMessage":...}
 * with the payload keys the models read. Users (userID) are those of lifepay.json.
 */
public class ShopApi {

	private final Map<String, JSONArray> sections = new HashMap<String, JSONArray>();
	private final List<JSONObject> products = new ArrayList<JSONObject>();
	/** userID -> cart lines {listId, itemId, itemCount} */
	private final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> passwords = new HashMap<String, String>();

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
		JSONObject p = data.getJSONObject("passwords");
		for (Iterator<String> it = p.keys(); it.hasNext();) {
			String user = it.next();
			passwords.put(user, p.getString(user));
		}

		server.route("/api/mobile/indexFeaturedGet.do", this::indexFeatured);
		server.route("/api/item/searchItems.do", this::searchItems);
		server.route("/api/item/searchItemsByListId.do", this::itemsByListId);
		server.route("/api/cart/addCart.do", this::addCart);
		server.route("/api/cart/plviewCart.do", this::viewCart);
		server.route("/api/user/updatePassword.do", this::updatePassword);
	}

	// ---- state for tests

	/** The count of the item in the user's cart (0 when not there). */
	public synchronized int cartCount(String userID, String itemId) {
		for (JSONObject line : cartOf(userID)) {
			if (line.optString("itemId").equals(itemId))
				return line.optInt("itemCount");
		}
		return 0;
	}

	public synchronized String password(String userID) {
		return passwords.get(userID);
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

	/** keyWords (any word in the name or keywords), storeId, brandId; sort 2/3 = price up/down; start..end 1-based. */
	private synchronized Reply searchItems(Request r) throws Exception {
		String key = r.field("keyWords").trim().toLowerCase(Locale.ROOT);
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

	/** listId -> the listing with its items (itemInfo). */
	private synchronized Reply itemsByListId(Request r) throws Exception {
		JSONObject p = product(r.field("listId"));
		if (p == null)
			return envelope("0203", "该商品已下架");
		JSONObject out = LifePayApi.ok();
		for (String k : new String[] { "listId", "listName", "storeId", "storeName", "brandId", "brandName",
				"promotionDesc", "limitWay", "limitNum" })
			out.put(k, p.optString(k));
		JSONArray items = p.getJSONArray("items");
		out.put("defItemId", items.getJSONObject(0).getString("itemId"));
		JSONArray itemInfo = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = new JSONObject(items.getJSONObject(i).toString());
			it.put("categoryId", p.optString("categoryId"));
			it.put("image", new JSONArray().put(new JSONObject().put("imgUrl", "")));
			itemInfo.put(it);
		}
		return Reply.json(out.put("itemInfo", itemInfo));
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

	// ---- helpers

	private List<JSONObject> cartOf(String userID) {
		List<JSONObject> cart = carts.get(userID);
		if (cart == null) {
			cart = new ArrayList<JSONObject>();
			carts.put(userID, cart);
		}
		return cart;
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

/*
 * Turns a promotion JSON response into a tree of objects with public fields. The root reads code,
 * msg, an optional orderInfo object and an events array. Each event reads its own fields, then its
 * itemRelated and largess arrays (each largess has a giftSent array), then an optional nested
 * event object. Each constructor copies only the keys that are present. An absent key leaves the
 * field at its initializer: an empty string, an empty list, or null for orderInfo and event. The
 * inner classes are non-static, so each child is built through the enclosing instance that is
 * parsing it.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionInfo {

	public String code = "";
	public String msg = "";
	/**
	 * Filled in the order of the "events" array. It stays empty when the key is absent or the
	 * array is empty.
	 */
	public List<PromEvent> events = new ArrayList<PromotionInfo.PromEvent>();
	/**
	 * Null unless the response has an "orderInfo" key, so readers must null-check it before use.
	 */
	public PromOrderInfo orderInfo;

	/**
	 * If a key is present but getJSONObject or getJSONArray cannot read its value as that type, a
	 * JSONException propagates. The whole object is then lost, not left half filled.
	 */
	public PromotionInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("code")) {
			code = jsn.getString("code");
		}
		if (jsn.has("msg")) {
			msg = jsn.getString("msg");
		}
		if (jsn.has("orderInfo")) {
			orderInfo = new PromOrderInfo(jsn.getJSONObject("orderInfo"));
		}
		if (jsn.has("events")) {
			JSONArray ja = jsn.getJSONArray("events");
			// Each element must be a JSON object. If element 2 of 3 is not, getJSONObject throws
			// and the events already added are discarded with this instance.
			for (int i = 0; i < ja.length(); i++) {
				PromEvent p = new PromEvent(ja.getJSONObject(i));
				events.add(p);
			}
		}
	}

	/**
	 * Holds order-level settings. It is created only when "orderInfo" exists, and each of its four
	 * strings defaults to empty.
	 */
	public class PromOrderInfo {
		public String expireTime = "";
		public String saleChannel = "";
		public String payChannel = "";
		public String promoTicket = "";

		public PromOrderInfo(JSONObject jsn) throws JSONException {
			if (jsn.has("expireTime")) {
				expireTime = jsn.getString("expireTime");
			}
			if (jsn.has("saleChannel")) {
				saleChannel = jsn.getString("saleChannel");
			}
			if (jsn.has("payChannel")) {
				payChannel = jsn.getString("payChannel");
			}
			if (jsn.has("promoTicket")) {
				promoTicket = jsn.getString("promoTicket");
			}
		}

	}

	/**
	 * Holds one promotion event. Its ten leading string fields share keys with EventInfo, which
	 * reads the same keys from the nested "event" object plus three extra ones.
	 */
	public class PromEvent {
		public String sponsor = "";
		public String eventType = "";
		public String eventName = "";
		public String eventStartTime = "";
		public String eventEndTime = "";
		public String eventId = "";
		public String eventLink = "";
		public String eventCode = "";
		public String eventHint = "";
		public String hintType = "";
		public List<ItemRelated> itemRelated = new ArrayList<PromotionInfo.PromEvent.ItemRelated>();
		public List<Largess> largess = new ArrayList<PromotionInfo.PromEvent.Largess>();
		/**
		 * Null unless "event" is present and holds a JSON object. This differs from orderInfo,
		 * which uses getJSONObject and throws on a non-object value.
		 */
		public EventInfo event;
		public class EventInfo {
			public String sponsor = "";
			public String eventType = "";
			public String eventName = "";
			public String eventStartTime = "";
			public String eventEndTime = "";
			public String eventId = "";
			public String eventLink = "";
			public String eventCode = "";
			public String eventHint = "";
			public String hintType = "";
			public String promotionFlag = "";
			public String promotionRule = "";
			public String storeId = "";
			public EventInfo(JSONObject jsn) throws JSONException {
				if (jsn.has("sponsor")) {
					sponsor = jsn.getString("sponsor");
				}
				if (jsn.has("eventType")) {
					eventType = jsn.getString("eventType");
				}
				if (jsn.has("eventName")) {
					eventName = jsn.getString("eventName");
				}
				if (jsn.has("eventStartTime")) {
					eventStartTime = jsn.getString("eventStartTime");
				}
				if (jsn.has("eventEndTime")) {
					eventEndTime = jsn.getString("eventEndTime");
				}
				if (jsn.has("eventId")) {
					eventId = jsn.getString("eventId");
				}
				if (jsn.has("eventLink")) {
					eventLink = jsn.getString("eventLink");
				}
				if (jsn.has("eventCode")) {
					eventCode = jsn.getString("eventCode");
				}
				if (jsn.has("eventHint")) {
					eventHint = jsn.getString("eventHint");
				}
				if (jsn.has("hintType")) {
					hintType = jsn.getString("hintType");
				}
				if (jsn.has("promotionFlag")) {
					promotionFlag = jsn.getString("promotionFlag");
				}
				if (jsn.has("promotionRule")) {
					promotionRule = jsn.getString("promotionRule");
				}
				if (jsn.has("storeId")) {
					storeId = jsn.getString("storeId");
				}
			}
		}

		/**
		 * Reads the scalar fields first, then the itemRelated and largess arrays, then the nested
		 * event. Each step depends only on its own key.
		 */
		public PromEvent(JSONObject jsn) throws JSONException {
			if (jsn.has("sponsor")) {
				sponsor = jsn.getString("sponsor");
			}
			if (jsn.has("eventType")) {
				eventType = jsn.getString("eventType");
			}
			if (jsn.has("eventName")) {
				eventName = jsn.getString("eventName");
			}
			if (jsn.has("eventStartTime")) {
				eventStartTime = jsn.getString("eventStartTime");
			}
			if (jsn.has("eventEndTime")) {
				eventEndTime = jsn.getString("eventEndTime");
			}
			if (jsn.has("eventId")) {
				eventId = jsn.getString("eventId");
			}
			if (jsn.has("eventLink")) {
				eventLink = jsn.getString("eventLink");
			}
			if (jsn.has("eventCode")) {
				eventCode = jsn.getString("eventCode");
			}
			if (jsn.has("eventHint")) {
				eventHint = jsn.getString("eventHint");
			}
			if (jsn.has("hintType")) {
				hintType = jsn.getString("hintType");
			}
			// Items are added in array order. Each element must be a JSON object, or the
			// constructor throws.
			if (jsn.has("itemRelated")) {
				JSONArray ja = jsn.getJSONArray("itemRelated");
				for (int i = 0; i < ja.length(); i++) {
					ItemRelated item = new ItemRelated(ja.getJSONObject(i));
					itemRelated.add(item);
				}
			}
			if (jsn.has("largess")) {
				JSONArray jsa = jsn.getJSONArray("largess");
				for (int i = 0; i < jsa.length(); i++) {
					Largess l = new Largess(jsa.getJSONObject(i));
					largess.add(l);
				}
			}
			if (jsn.has("event")) {
				// optJSONObject returns null for a null or non-object value; event then stays
				// null.
				JSONObject eventJsn = jsn.optJSONObject("event");
				if (eventJsn != null) {
					event = new EventInfo(eventJsn);
				}
			}

		}

		public class ItemRelated {
			public String listId = "";
			public String itemId = "";
			/**
			 * Quantity and salePrice stay as the raw strings. No numeric parsing or validation
			 * happens here.
			 */
			public String quantity = "";
			public String merchantId = "";
			public String storeId = "";
			public String salePrice = "";

			public ItemRelated(JSONObject jsn) throws JSONException {
				if (jsn.has("listId")) {
					listId = jsn.getString("listId");
				}
				if (jsn.has("itemId")) {
					itemId = jsn.getString("itemId");
				}
				if (jsn.has("quantity")) {
					quantity = jsn.getString("quantity");
				}
				if (jsn.has("merchantId")) {
					merchantId = jsn.getString("merchantId");
				}
				if (jsn.has("storeId")) {
					storeId = jsn.getString("storeId");
				}
				if (jsn.has("salePrice")) {
					salePrice = jsn.getString("salePrice");
				}
			}
		}

		/**
		 * Describes one benefit of an event. Its giftSent list is filled from a nested array in
		 * the same way as the outer lists.
		 */
		public class Largess {
			public String benefitType = "";
			public String lowprice = "";
			public String moneySent = "";
			public String pointSent = "";
			public String eventHintSent = "";
			public List<GiftSent> giftSent = new ArrayList<GiftSent>();

			public class GiftSent {
				public String giftListID = "";
				public String giftName = "";
				public String giftUrl = "";
				public String giftImg = "";
				public String giftQuantity = "";

				public GiftSent(JSONObject jsn) throws JSONException {
					if (jsn.has("giftListID")) {
						giftListID = jsn.getString("giftListID");
					}
					if (jsn.has("giftName")) {
						giftName = jsn.getString("giftName");
					}
					if (jsn.has("giftUrl")) {
						giftUrl = jsn.getString("giftUrl");
					}
					if (jsn.has("giftImg")) {
						giftImg = jsn.getString("giftImg");
					}
					// Checks and reads the same "giftQuantity" key.
					if (jsn.has("giftQuantity")) {
						giftQuantity = jsn.getString("giftQuantity");
					}
				}
			}

			/**
			 * The benefit is read from five scalar keys, then from the optional giftSent array.
			 */
			public Largess(JSONObject jsn) throws JSONException {
				if (jsn.has("benefitType")) {
					benefitType = jsn.getString("benefitType");
				}
				// The JSON key is camel-case "lowPrice", but it lands in the field lowprice.
				// Renaming either side without the other leaves the field empty.
				if (jsn.has("lowPrice")) {
					lowprice = jsn.getString("lowPrice");
				}
				if (jsn.has("moneySent")) {
					moneySent = jsn.getString("moneySent");
				}
				if (jsn.has("pointSent")) {
					pointSent = jsn.getString("pointSent");
				}
				if (jsn.has("eventHintSent")) {
					eventHintSent = jsn.getString("eventHintSent");
				}
				// Gifts keep their array order. An empty array leaves giftSent as an empty list,
				// never null.
				if (jsn.has("giftSent")) {
					JSONArray ja = jsn.getJSONArray("giftSent");
					for (int i = 0; i < ja.length(); i++) {
						GiftSent g = new GiftSent(ja.getJSONObject(i));
						giftSent.add(g);
					}
				}
			}
		}
	}
}

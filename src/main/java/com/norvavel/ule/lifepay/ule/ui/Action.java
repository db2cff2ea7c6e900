package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.lifepay.ule.ui.wgt.ProductDetail;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Where to go: the activity (actyName), the widget it shows (wgtClass) and the widget's launch
 * parameters. Written as "acty&&wgt&&key::value##key::value"; names relative to the module
 * ("ule.ui.ShoppingActivity") get the package prefix. Server action strings may also come as JSON
 * ({"acty":..,"wgt":..,"params":{..}}) or XML (<action acty=".." wgt=".."><param key=".." value=".."/></action>),
 * and a plain http link opens the in-app browser page.
 */
public class Action implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String PACKAGE_PREFIX = "com.norvavel.ule.lifepay.";

	public String actyName = "";
	public String wgtClass = "";
	public Map<String, Object> parameters = new HashMap<String, Object>();
	public UleEventAction uleEventAction;
	/** 优惠券类型 (领券活动) */
	public String mCouponType = "";
	/** 领券提示语 */
	public String mPromtStr = "";

	public Action() {
	}

	/**
	 * @param spec "acty&&wgt&&key::value##key::value"
	 */
	public Action(String spec, Context context) throws Exception {
		parseSpec(spec);
	}

	/**
	 * A server action string: JSON, XML, the "&&" form or an http link.
	 */
	public Action(Context context, String data) throws Exception {
		parseAny(data);
	}

	public Action(Context context, IndexFunctionItem item) throws Exception {
		if (item == null) {
			throw new IllegalArgumentException("no item");
		}
		parseAny(item.android_action);
	}

	/** A featured item: its action1, its link (an action or an http page) or an action in attribute3. */
	public Action(Context context, IndexItemInfo info) throws Exception {
		if (info == null) {
			throw new IllegalArgumentException("no item");
		}
		// The item's action (action1), else its link, else an action held in attribute3.
		String data = info.link;
		if (isActionText(info.action1)) {
			data = info.action1;
		} else if (TextUtils.isEmpty(data) || !(isActionText(data) || isLink(data))) {
			data = isActionText(info.attribute3) ? info.attribute3 : data;
		}
		parseAny(data);
		if (isLink(data) && !TextUtils.isEmpty(info.title)) {
			parameters.put("title", info.title);
		}
	}

	/**
	 * For the coupon banners: the action of the item plus its coupon type and prompt, taken from the
	 * parameters "couponType"/"promtStr" when the action carries them, else from attribute1/attribute2.
	 */
	public Action(Context context, IndexItemInfo info, String track) throws Exception {
		this(context, info);
		Object type = parameters.get("couponType");
		Object prompt = parameters.get("promtStr");
		mCouponType = type != null ? type.toString() : (info.attribute1 == null ? "" : info.attribute1);
		mPromtStr = prompt != null ? prompt.toString() : (info.attribute2 == null ? "" : info.attribute2);
	}

	private static boolean isLink(String s) {
		return s != null && (s.trim().startsWith("http://") || s.trim().startsWith("https://"));
	}

	private static boolean isActionText(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim();
		return t.contains("&&") || t.startsWith("{") || t.startsWith("<");
	}

	private void parseAny(String data) throws Exception {
		if (data == null || data.trim().length() == 0) {
			throw new IllegalArgumentException("empty action");
		}
		String t = data.trim();
		if (t.startsWith("{")) {
			parseJson(new JSONObject(t));
		} else if (t.startsWith("<")) {
			parseXml(t);
		} else if (t.contains("&&")) {
			parseSpec(t);
		} else if (isLink(t)) {
			actyName = ProductActivity.class.getName();
			wgtClass = ProductDetail.class.getName();
			parameters.put("url", t);
			parameters.put("title", " ");
		} else {
			throw new IllegalArgumentException("unknown action: " + data);
		}
	}

	private void parseSpec(String spec) throws Exception {
		if (spec == null) {
			throw new IllegalArgumentException("empty action");
		}
		String[] parts = spec.split("&&", -1);
		if (parts.length == 0 || parts[0].trim().length() == 0) {
			throw new IllegalArgumentException("no activity in action: " + spec);
		}
		actyName = fullName(parts[0]);
		wgtClass = parts.length > 1 ? fullName(parts[1]) : "";
		if (parts.length > 2) {
			for (String pair : parts[2].split("##")) {
				int i = pair.indexOf("::");
				if (i > 0) {
					parameters.put(pair.substring(0, i).trim(), pair.substring(i + 2));
				}
			}
		}
	}

	private void parseJson(JSONObject jo) throws Exception {
		actyName = fullName(first(jo, "acty", "actyName", "activity"));
		wgtClass = fullName(first(jo, "wgt", "wgtClass", "widget"));
		if (actyName.length() == 0) {
			throw new IllegalArgumentException("no activity in action");
		}
		JSONObject params = jo.optJSONObject("params");
		if (params == null) {
			params = jo.optJSONObject("parameters");
		}
		if (params != null) {
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				parameters.put(k, params.optString(k));
			}
		}
	}

	private static String first(JSONObject jo, String... keys) {
		for (String k : keys) {
			if (jo.has(k)) {
				return jo.optString(k);
			}
		}
		return "";
	}

	private void parseXml(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		Element root = doc.getDocumentElement();
		actyName = fullName(xmlValue(root, "acty"));
		wgtClass = fullName(xmlValue(root, "wgt"));
		if (actyName.length() == 0) {
			throw new IllegalArgumentException("no activity in action");
		}
		NodeList list = root.getElementsByTagName("param");
		for (int i = 0; i < list.getLength(); i++) {
			Element p = (Element) list.item(i);
			String key = p.getAttribute("key");
			if (key.length() > 0) {
				parameters.put(key, p.hasAttribute("value") ? p.getAttribute("value") : p.getTextContent());
			}
		}
	}

	/** The attribute of that name, or the text of the child element of that name. */
	private static String xmlValue(Element e, String name) {
		if (e.hasAttribute(name)) {
			return e.getAttribute(name);
		}
		NodeList nl = e.getElementsByTagName(name);
		if (nl.getLength() > 0) {
			return nl.item(0).getTextContent();
		}
		return "";
	}

	/** "ule.ui.X" becomes "com.norvavel.ule.lifepay.ule.ui.X"; full names stay as they are. */
	private static String fullName(String name) {
		if (name == null) {
			return "";
		}
		String n = name.trim();
		if (n.length() == 0 || n.startsWith("com.") || n.startsWith("android.")) {
			return n;
		}
		return PACKAGE_PREFIX + n;
	}

	@Override
	public String toString() {
		return actyName + "&&" + wgtClass + "&&" + parameters;
	}
}

/*
 * Describes one index entry, built in one of two ways: the JSON constructor reads twenty-five
 * optional keys, while the cached constructor takes sixteen positional strings. The nine fields
 * outside those sixteen are action and the eight area, city, name, layer and province fields; they
 * stay empty strings when an entry is built from the cache. A few getters and one setter expose
 * log_title, imgUrl and is_new, and every other field is read or written directly.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One function entry of the index (an icon with its action), from the server or the local cache.
 */
public class IndexFunctionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String default_function = "";
	public String device_type = "";
	public String link = "";
	public String log_title = "";
	public String is_new = "";
	public String imgUrl = "";
	public String id = "";
	public String title = "";
	public String sectionId = "";
	public String need_login = "";
	public String min_version = "";
	public String priority = "";
	public String max_version = "";
	public String android_action = "";
	public String key = "";
	public String delete_flag = "";
	public String action = "";
	public String areaName = "";
	public String cityId = "";
	public String cityName = "";
	public String firstName = "";
	public String fullName = "";
	public String layer = "";
	public String provinceId = "";
	public String provinceName = "";

	public IndexFunctionItem() {
	}

	/**
	 * Each key is copied only when present. A JSON object with just title set leaves the other
	 * twenty-four fields as empty strings.
	 */
	public IndexFunctionItem(JSONObject jsn) throws JSONException {
		if (jsn.has("default_function")) {
			default_function = jsn.optString("default_function");
		}
		if (jsn.has("device_type")) {
			device_type = jsn.optString("device_type");
		}
		if (jsn.has("link")) {
			link = jsn.optString("link");
		}
		if (jsn.has("log_title")) {
			log_title = jsn.optString("log_title");
		}
		if (jsn.has("is_new")) {
			is_new = jsn.optString("is_new");
		}
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.optString("imgUrl");
		}
		if (jsn.has("id")) {
			id = jsn.optString("id");
		}
		if (jsn.has("title")) {
			title = jsn.optString("title");
		}
		if (jsn.has("sectionId")) {
			sectionId = jsn.optString("sectionId");
		}
		if (jsn.has("need_login")) {
			need_login = jsn.optString("need_login");
		}
		if (jsn.has("min_version")) {
			min_version = jsn.optString("min_version");
		}
		if (jsn.has("priority")) {
			priority = jsn.optString("priority");
		}
		if (jsn.has("max_version")) {
			max_version = jsn.optString("max_version");
		}
		if (jsn.has("android_action")) {
			android_action = jsn.optString("android_action");
		}
		if (jsn.has("key")) {
			key = jsn.optString("key");
		}
		if (jsn.has("delete_flag")) {
			delete_flag = jsn.optString("delete_flag");
		}
		// action and the eight keys after it are read only here; the cached constructor has no
		// parameter for them.
		if (jsn.has("action")) {
			action = jsn.optString("action");
		}
		if (jsn.has("areaName")) {
			areaName = jsn.optString("areaName");
		}
		if (jsn.has("cityId")) {
			cityId = jsn.optString("cityId");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
		if (jsn.has("firstName")) {
			firstName = jsn.optString("firstName");
		}
		if (jsn.has("fullName")) {
			fullName = jsn.optString("fullName");
		}
		if (jsn.has("layer")) {
			layer = jsn.optString("layer");
		}
		if (jsn.has("provinceId")) {
			provinceId = jsn.optString("provinceId");
		}
		if (jsn.has("provinceName")) {
			provinceName = jsn.optString("provinceName");
		}
	}

	/** The cached form: the sixteen columns in this order. */
	public IndexFunctionItem(String default_function, String device_type, String link, String log_title, String is_new, String imgUrl, String id, String title, String sectionId, String need_login, String min_version, String priority, String max_version, String android_action, String key, String delete_flag) {
		// Arguments are stored as passed, so a null column gives a null field instead of the ""
		// default. All sixteen parameters are strings, so swapping two arguments still compiles
		// but fills the wrong fields.
		this.default_function = default_function;
		this.device_type = device_type;
		this.link = link;
		this.log_title = log_title;
		this.is_new = is_new;
		this.imgUrl = imgUrl;
		this.id = id;
		this.title = title;
		this.sectionId = sectionId;
		this.need_login = need_login;
		this.min_version = min_version;
		this.priority = priority;
		this.max_version = max_version;
		this.android_action = android_action;
		this.key = key;
		this.delete_flag = delete_flag;
	}

	/**
	 * The getters return the public fields unchanged, so a direct write to log_title is seen by
	 * getLog_title at once.
	 */
	public String getLog_title() {
		return log_title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIs_new() {
		return is_new;
	}

	/**
	 * log_title is the only field with a setter. It does no check, so null can be stored.
	 */
	public void setLog_title(String log_title) {
		this.log_title = log_title;
	}
}

/*
 * Gathers device and session facts in protected fields for a platform subclass to fill.
 * deviceinfojson serialises a subset of them into the baseInfo JSON string that requests carry.
 * Getters expose the rest, including cache paths, screen density, SD-card presence and
 * connectivity. Only the session id, UUID, app version name and line1num have setters here.
 */
package com.norvavel.ule.common.base.domain;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the requests tell the server about the device. A platform subclass fills the fields;
 * deviceinfojson() is the baseInfo every request carries.
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String deviceId = "";
	protected String androidID = "";
	protected String line1num = "";
	protected String sessionID = "";
	protected String UUID = "";
	protected String appVersionName = "";
	protected String osVersion = "";
	protected String model = "";
	protected String manufacturer = "";
	/**
	 * Defaults to -1 until a subclass stores a network type. This value goes into networkType as a
	 * number.
	 */
	protected int networktype = -1;
	/**
	 * Defaults to 1f, which leaves scaled sizes unchanged until a real density is stored.
	 */
	protected float density = 1f;
	/**
	 * Marked transient, so Java serialization skips both cache paths and they come back null after
	 * deserialization until they are set again.
	 */
	protected transient File externalcachepath;
	protected transient File internalcachepath;
	protected boolean sdPresent = false;
	protected boolean netconnected = false;

	/**
	 * Builds a JSON object with nine keys and turns null strings into "" so that every string key
	 * is present. Note that androidID is written under "androidId" and networktype under
	 * "networkType". line1num, density, the cache paths, sdPresent and netconnected are not sent.
	 */
	public String deviceinfojson() {
		JSONObject jsn = new JSONObject();
		try {
			jsn.put("deviceId", deviceId == null ? "" : deviceId);
			jsn.put("androidId", androidID == null ? "" : androidID);
			jsn.put("sessionId", sessionID == null ? "" : sessionID);
			jsn.put("uuid", UUID == null ? "" : UUID);
			jsn.put("appVersionName", appVersionName == null ? "" : appVersionName);
			jsn.put("osVersion", osVersion == null ? "" : osVersion);
			jsn.put("model", model == null ? "" : model);
			jsn.put("manufacturer", manufacturer == null ? "" : manufacturer);
			jsn.put("networkType", networktype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsn.toString();
	}

	public int getNetworktype() {
		return networktype;
	}


	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setUUID(String uuid) {
		this.UUID = uuid;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getAndroidID() {
		return androidID;
	}

	public String getLine1num() {
		return line1num;
	}

	public void setLine1num(String line1num) {
		this.line1num = line1num;
	}

	public File getExternalcachepath() {
		return externalcachepath;
	}

	public File getInternalcachepath() {
		return internalcachepath;
	}

	public float getDensity() {
		return density;
	}

	public boolean isSdPresent() {
		return sdPresent;
	}

	public boolean isNetconnected() {
		return netconnected;
	}
}

/*
 * Builds a list of post office entries from the optional postoffice array in a result response. It
 * parses as many entries as it can instead of failing the whole response.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostOfficeModle extends ResultViewModle {
	private static final long serialVersionUID = 8138247561949258909L;

	public List<PostOffice> postoffice;
	
	public PostOfficeModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// The list is created before any parsing, so it is never null. It is simply empty when the
		// key is absent or unreadable.
		postoffice = new ArrayList<PostOffice>();
		try {
			// Errors at the array level are swallowed without logging, for example when postoffice
			// is not an array. Errors on a single entry are printed, and that entry is skipped.
			if (jsn.has("postoffice")){
				JSONArray ja = jsn.getJSONArray("postoffice");

				for (int i = 0; i < ja.length(); i++) {
					try {
						postoffice.add(new PostOffice(ja.getJSONObject(i)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Each field is read only when its key exists and otherwise stays null. The class is an inner
	 * class, so instances belong to an enclosing PostOfficeModle.
	 */
	public class PostOffice {
		public String address;
		public String name;
		public String longitude;
		public String latitude;
		
		public PostOffice(JSONObject jsn) throws JSONException {
			if (jsn.has("address"))
				this.address = jsn.getString("address");
			if (jsn.has("name"))
				this.name = jsn.getString("name");
			if (jsn.has("longitude"))
				this.longitude = jsn.getString("longitude");
			if (jsn.has("latitude"))
				this.latitude = jsn.getString("latitude");
		}
	}
}

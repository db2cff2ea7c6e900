/*
 * Reads the imgUrl of the user's new avatar from a reply, on top of the envelope.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address of the user's new avatar image.
 */
public class AvatarModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String imgUrl = "";

	public AvatarModle() {
	}

	public AvatarModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Without the key, imgUrl stays "".
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.optString("imgUrl");
		}
	}
}

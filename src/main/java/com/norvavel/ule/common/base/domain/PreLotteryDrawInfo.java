/*
 * Represents one pre-lottery draw entry, with no fields.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a pre-lottery draw.
 */
public class PreLotteryDrawInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public PreLotteryDrawInfo() {
	}

	/**
	 * Ignores jsn entirely, so the instance carries no data.
	 */
	public PreLotteryDrawInfo(JSONObject jsn) throws JSONException {
	}
}

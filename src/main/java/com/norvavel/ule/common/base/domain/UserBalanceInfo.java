/*
 * Parses a balance response into account, card and gift card balances, plus a promotion message
 * and flag. Each value stays a string as received, and an absent key leaves an empty string rather
 * than null, so readers can show the fields without null checks.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBalanceInfo extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	public String accountBalance = "";
	public String uleCardBalance = "";
	public String giftCardBalance = "";
	public String promotionMsg = "";
	public String promotionFlag = "";
	public UserBalanceInfo(JSONObject obj) throws JSONException {
		super(obj);
		if (obj.has("accountBalance")) {
			this.accountBalance = obj.getString("accountBalance");
		}
		if (obj.has("uleCardBalance")) {
			this.uleCardBalance = obj.getString("uleCardBalance");
		}
		if (obj.has("giftCardBalance")) {
			this.giftCardBalance = obj.getString("giftCardBalance");
		}
		if (obj.has("promotionMsg")) {
			this.promotionMsg = obj.getString("promotionMsg");
		}
		if (obj.has("promotionFlag")) {
			this.promotionFlag = obj.getString("promotionFlag");
		}
	}
}

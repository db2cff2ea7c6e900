/*
 * Parses a user's picture URL, nickname and dgFlag from a response, with defaults of an empty
 * string or "0". dgFlag is read with optString, while the other two use getString.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUrl  extends ResultViewModle{
    
    public String userPicUrl = "";
    public String nickname = "";
    public String dgFlag = "0";
    public UserUrl(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("userPicUrl")) {
            this.userPicUrl = jsn.getString("userPicUrl");
        }
        if (jsn.has("nickname")) {
            this.nickname = jsn.getString("nickname");
        }
        if (jsn.has("dgFlag")) {
            this.dgFlag = jsn.optString("dgFlag");
        }
    }

}

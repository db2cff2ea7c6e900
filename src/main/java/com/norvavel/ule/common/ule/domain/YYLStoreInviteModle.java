/*
 * Reads the addCount integer from an invite response after the base fields.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店邀请
 */
public class YYLStoreInviteModle extends ResultViewModle {

    private static final long serialVersionUID = -3674811221191154142L;

    public int addCount;

    public YYLStoreInviteModle(JSONObject js) throws JSONException {
        super(js);

        // If addCount is absent or not a number the error is logged and addCount stays 0, which
        // looks the same as a real zero.
        try {
            this.addCount = js.getInt("addCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

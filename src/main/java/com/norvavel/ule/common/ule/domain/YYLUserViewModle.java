/*
 * Reads userId from the response after the base result fields.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游益多用户数据
 */
public class YYLUserViewModle extends ResultViewModle {

    private static final long serialVersionUID = 2836933147741693531L;

    public String userId;

    public YYLUserViewModle(JSONObject js) throws JSONException {
        super(js);

        // Failure is ignored without a log, and userId then stays null.
        try {
            this.userId = js.getString("userId");
        } catch (Exception e) {

        }
    }

}

/*
 * Parses a draw result: isWin from an integer flag, and on a win the prize level plus a PrizeInfo.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇奖结果
 */
public class YYLRewardInfoModle extends ResultViewModle {

    private static final long serialVersionUID = -8420637586387998119L;

    public boolean isWin;
    public String prizeLevel;
    public PrizeInfo prizeInfo;

    public YYLRewardInfoModle(JSONObject js) throws JSONException {
        super(js);
        try {
            // Only 1 counts as a win; 0 or any other value gives false, and then prizeLevel and
            // prizeInfo stay null.
            int win = js.getInt("isWin");
            if (0 == win) {
                isWin = false;
            } else if (1 == win) {
                isWin = true;
            } else {
                isWin = false;
            }

            if (isWin) {
                prizeLevel = js.getString("prizeLevel");
                // The PrizeInfo is built from a JSONObject filled here with fixed values, not from
                // the response; only prizeLevel is read from the server.
                JSONObject j = new JSONObject();
                j.put("prizeLevel", "一等奖");
                j.put("createTime", "2012-7-27 15:00");
                j.put("description", "恭喜你获得机票一张！");
                j.put("number", "1");
                prizeInfo = new PrizeInfo(j);
            }
        } catch (Exception e) {
            // Any failure is logged and the fields set before it are kept.
            e.printStackTrace();
        }

    }

}

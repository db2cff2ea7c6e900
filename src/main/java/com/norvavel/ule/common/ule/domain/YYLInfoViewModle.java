/*
 * Parses a user's data for this feature: an active flag stored as isBand, a lottery count, the
 * user id and a list of PrizeInfo.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户游益多数据
 */
public class YYLInfoViewModle extends ResultViewModle {

    private static final long serialVersionUID = -8552380693787400822L;

    public boolean isBand;
    public int lotteryNum;
    public String userId;
    public List<PrizeInfo> prizeInfos;

    public YYLInfoViewModle(JSONObject js) throws JSONException {
        super(js);

        // All reads share one try, so the first failure stops the rest; for instance a missing
        // userId leaves isBand and lotteryNum set but prizeInfos null.
        try {
            // isBand is true only when isActive is 1; 0 or any other number gives false.
            int band = js.getInt("isActive");
            if (0 == band) {
                isBand = false;
            } else if (1 == band) {
                isBand = true;
            } else {
                isBand = false;
            }
            this.lotteryNum = js.getInt("lotteryNum");
            this.userId = js.getString("userId");

            JSONArray ja = js.getJSONArray("prizeInfo");
            // The list is created only after the array lookup succeeds; a bad element mid-loop
            // leaves it partly filled, holding the elements before it.
            prizeInfos = new ArrayList<PrizeInfo>();
            for (int i = 0; i < ja.length(); i++) {
                PrizeInfo prizeInfo = new PrizeInfo(ja.getJSONObject(i));
                prizeInfos.add(prizeInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Parses the result of a cancel request. The base class handles the response first, then the order
 * ID, product ID, count and info are copied, each only when its key is present.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class YBHCancelModle extends ResultViewModle {

    private static final long serialVersionUID = 1L;
    /**
     * 　订单号<br />
     * 例如：DD1308261041000003
     */
    public String escOrderid;

    /**
     * 　产品ID<br />
     */
    public String productId;

    /**
     * 　产品数量<br />
     */
    public String productNum;

    /**
     * 　产品信息<br />
     */
    public String productInfo;

    public YBHCancelModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("escOrderid")){
            escOrderid = jsn.optString("escOrderid");
        }
        if(jsn.has("productId")){
            productId = jsn.optString("productId");
        }
        // Kept as a string, so no numeric check is made on the count.
        if(jsn.has("productNum")){
            productNum = jsn.optString("productNum");
        }
        if(jsn.has("productInfo")){
            productInfo = jsn.optString("productInfo");
        }
    }

}

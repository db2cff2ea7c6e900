/*
 * Reads order counts for each status from the same top-level JSON object the base class parses,
 * not from a nested object.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单个数
 */
public class OrderNumbersModle extends  ResultViewModle {
	private static final long serialVersionUID = 1L;
	public orderNumersInfo numbersInfo;
	
	public class orderNumersInfo{
		public int toCommentOrderNum;
		//待评价
		public int toSignOrderNum;
		//代签收个数
		public int toPayNum;
		//待支付订单个数
		public int finishedOrderNum;
		//已完成订单个数
		
		
		public orderNumersInfo(JSONObject object) throws JSONException{
			// Each count is read only when present; a missing key leaves its int at 0.
			if(object.has("toSignOrderNum"))
				toSignOrderNum = object.getInt("toSignOrderNum");
			if(object.has("toPayNum"))
				toPayNum = object.getInt("toPayNum");

			if(object.has("finishedOrderNum")){
  			    finishedOrderNum = object.getInt("finishedOrderNum"); 
			    // toCommentOrderNum is a copy of finishedOrderNum: with finishedOrderNum 3 both
			    // are 3, and both stay 0 when the key is absent.
			    toCommentOrderNum = finishedOrderNum;  //已完成 和 已评价 接口返回参数都是 finishedOrderNum
			}

		}
	}

	public OrderNumbersModle(JSONObject object) throws JSONException {
		super(object);
		numbersInfo = new orderNumersInfo(object);
	}

}

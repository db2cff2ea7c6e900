/*
 * Creates a ticket order by posting every field of a SceneryCreateOrderInfo to the
 * ConstData.CREAT_SCENERY_ORDER path, then parses the JSON reply into a SceneryCreatOrderModle.
 * The caller builds the service with the filled holder and sets a
 * CreateSceneryOrderServiceListener. The base class drives the Start, Progress, Error and Complete
 * callbacks. Complete passes the parsed model to Success. A parse failure goes through Error,
 * which schedules a resend while retries remain and reports Failure only after they run out.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.SceneryCreatOrderModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCreateSceneryOrderService extends BaseAsyncService{
	/**
	 * Each callback is skipped when no listener has been set.
	 */
	public interface CreateSceneryOrderServiceListener{
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
		public void Success(httptaskresult result,SceneryCreatOrderModle item);
	}
	
	/**
	 * Every field is a String and is URL encoded as UTF-8, so a null field is sent as the text
	 * "null".
	 * Amounts and counts must already be formatted the way the server expects.
	 */
	public static class SceneryCreateOrderInfo{
		public String buyerOnlyid;//用户号
		public String buyerLoginId;//登录邮箱
		public String buyerName;//收件人的姓名
		public String buyerAddress;//收件地址
		public String buyerEmail;//收件人的email
		public String buyerMobile;//收件人手机号
		public String buyerPostCode;//收件人邮编
		
		public String productPrice	;//商品总金额
		public String productInfo;//商品描述，商品明细
		public String productId;//产品Id
		public String orderAmount;//合计
		public String productAmount;//总份数，下单的数量
		public String pMode;//下单终端
		public String custManagerMobile;//客户经理
		public String sceneryId;//景区Id
		public String sceneryName;//景区名称
		public String alias;//景区名称别名
		public String grade;//景区等级
		public String tickets;//将要购买的门票总份数 
		public String travelDate;//出游日
		public String buIdCard;//取票人身份证号码
		public String productClassid;//产品分类
		public String sceneryProvinceCode;//景区所属省代码
		public String sceneryProvince;//景区所属省名称
		public String sceneryCityCode;//景区所属城市代码
		public String sceneryCity;//景区所属城市名称
		public String branchNo;//商户代码
		public String themeId;//景区规则表Id
		public String themeName;//景区规则名称
		public String facePrice;//景区门票全价（原价）
		public String cuManagerName;//客户经理名称
		public String sceneryNotice;//景区注意事项
		public String sceneryOfficeHours;//景区营业时间文字描述
		public String sceneryPolcy;// 景区门票获取政策
		public String sceneryAddress;//景区地址
		public String lon;// 经度
		public String lat;//纬度
	}
	
	private static final String TAG="AsyncCreateSceneryOrderService";

	/**
	 * Kept by reference, not copied, and read field by field when the body is built.
	 */
	private SceneryCreateOrderInfo orderInfo;
	
	public AsyncCreateSceneryOrderService(String Server, AppInfo app,UserInfo user,
			DeviceInfo device,String clm_id,String market_id,String base_info,
			SceneryCreateOrderInfo orderInfo) {
		super(ConstData.CREAT_SCENERY_ORDER, Server, app, user, device, clm_id,
				market_id, base_info);
		this.orderInfo = orderInfo;
	}

	/**
	 * May stay null, and then results are only logged.
	 */
	protected CreateSceneryOrderServiceListener serviceListener;
	
	public void setCreateSceneryOrderServiceListener(CreateSceneryOrderServiceListener l){
		serviceListener = l;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceListener != null){
			serviceListener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * While _retryAble holds and _count is above zero, one attempt is used and MSG_RESEND is
	 * scheduled _delay milliseconds later. The listener hears Failure only once _count has reached
	 * zero or retrying is off.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		if(_retryAble && _count >0){
			 _count--;  
			 
			 // A single-use Timer for this one resend.
			 final Timer timer = new Timer();  
			 timer.schedule(new TimerTask() { 
			            public void run() {  
			                try {
								// Posting to the task handler makes the resend run on that
								// handler's Looper thread instead of the Timer thread.
								Handler h = getHttpTaskHandler();
								Message msg = h.obtainMessage(MSG_RESEND);
								h.sendMessage(msg);
			                	}catch(Exception ex){
									ex.printStackTrace();
								}
			                // This runs after the catch, so the Timer is cancelled and its thread
			                // ends even when sending throws.
			                timer.cancel();
			            }
			     },_delay); 
		 }else if(serviceListener != null){
			serviceListener.Failure(result);
		}
	}

	/**
	 * A cast, JSON or model-constructor exception stores its message in result.Message and goes
	 * through Error. It can therefore trigger a retry instead of a direct Failure.
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		
		SceneryCreatOrderModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SceneryCreatOrderModle(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			// Returning here keeps Success from being called after a parse failure.
			return;
		}
		
		if(serviceListener != null){
			serviceListener.Success(result, item);
		}
	}

	/**
	 * Writes 37 key=value pairs in a fixed order, one for each holder field and under that field's
	 * own name. Only holder values are sent. Each value is encoded, so names, addresses and
	 * notices may contain spaces, '&', '=' or non-ASCII text.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("buyerOnlyid=")
		.append(enc(orderInfo.buyerOnlyid))
		.append("&buyerLoginId=")
		.append(enc(orderInfo.buyerLoginId))
		.append("&buyerName=")
		.append(enc(orderInfo.buyerName))
		.append("&buyerAddress=")
		.append(enc(orderInfo.buyerAddress))
		.append("&buyerEmail=")
		.append(enc(orderInfo.buyerEmail))
		.append("&buyerMobile=")
		.append(enc(orderInfo.buyerMobile))
		.append("&buyerPostCode=")
		.append(enc(orderInfo.buyerPostCode))
		.append("&productPrice=")
		.append(enc(orderInfo.productPrice))
		.append("&productInfo=")
		.append(enc(orderInfo.productInfo))
		.append("&productId=")
		.append(enc(orderInfo.productId))
		.append("&orderAmount=")
		.append(enc(orderInfo.orderAmount))
		.append("&productAmount=")
		.append(enc(orderInfo.productAmount))
		.append("&pMode=")
		.append(enc(orderInfo.pMode))
		.append("&custManagerMobile=")
		.append(enc(orderInfo.custManagerMobile))
		.append("&sceneryId=")
		.append(enc(orderInfo.sceneryId))
		.append("&sceneryName=")
		.append(enc(orderInfo.sceneryName))
		.append("&alias=")
		.append(enc(orderInfo.alias))
		.append("&grade=")
		.append(enc(orderInfo.grade))
		.append("&tickets=")
		.append(enc(orderInfo.tickets))
		.append("&travelDate=")
		.append(enc(orderInfo.travelDate))
		.append("&buIdCard=")
		.append(enc(orderInfo.buIdCard))
		.append("&productClassid=")
		.append(enc(orderInfo.productClassid))
		.append("&sceneryProvinceCode=")
		.append(enc(orderInfo.sceneryProvinceCode))
		.append("&sceneryProvince=")
		.append(enc(orderInfo.sceneryProvince))
		.append("&sceneryCityCode=")
		.append(enc(orderInfo.sceneryCityCode))
		.append("&sceneryCity=")
		.append(enc(orderInfo.sceneryCity))
		.append("&branchNo=")
		.append(enc(orderInfo.branchNo))
		.append("&themeId=")
		.append(enc(orderInfo.themeId))
		.append("&themeName=")
		.append(enc(orderInfo.themeName))
		.append("&facePrice=")
		.append(enc(orderInfo.facePrice))
		.append("&cuManagerName=")
		.append(enc(orderInfo.cuManagerName))
		.append("&sceneryNotice=")
		.append(enc(orderInfo.sceneryNotice))
		.append("&sceneryOfficeHours=")
		.append(enc(orderInfo.sceneryOfficeHours))
		.append("&sceneryPolcy=")
		.append(enc(orderInfo.sceneryPolcy))
		.append("&sceneryAddress=")
		.append(enc(orderInfo.sceneryAddress))
		.append("&lon=")
		.append(enc(orderInfo.lon))
		.append("&lat=")
		.append(enc(orderInfo.lat));
		
		return sb.toString();
	}

	/**
	 * Spaces become '+' and reserved characters are percent-encoded, so "A & B" becomes "A+%26+B".
	 * The platform always supports UTF-8, so the raw fallback is not reached in practice.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * The query string is empty; the whole request is the POST body.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}

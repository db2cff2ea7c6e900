/*
 * Sends a card bind-and-pay request for an order and turns the JSON reply into a BindUleCardResult
 * for a caller-supplied listener. The constructors store the card, signature and payment fields,
 * and initPostParams joins them with the inherited clmID, marketID and baseInfo into the POST
 * body. The overridden Start, Complete and Error callbacks forward to the listener. A reply that
 * fails to parse is routed into Error, so it uses up the same retry budget before Failure is
 * reported. buildSignParam is a separate static helper that builds a key=value text from five of
 * the fields.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 邮乐卡绑定并支付
 */
public class AsyncShoppingUleCardBindPayService extends BaseAsyncService{
	
	private static final String TAG = "AsyncShoppingListOrdersConfirmService";
	
	/**登录用Id*/
	private String _userId;
	private String cardNo;//卡号
	private String cardPwd;//密码
	/**
	 * Both constructors overwrite this default with their argument.
	 */
	private String needBind = "";
	private String sign;//签名
	private String signType;//算法
	private String referceOrderId;//外部订单号
	private String payAmount;//支付金额
	/**
	 * Defaults to "0"; only the second constructor overwrites it, so requests built with the first
	 * one post isYusiPay=0.
	 */
	private String isYusiPay = "0"; //支付行为
	private String escOrderid;  //ESC订单ID
	
	/**
	 * Receives Start, Success and Failure; every callback checks it for null, so events raised
	 * while it is unset are dropped.
	 */
	protected onBindUleCardResultServiceLinstener serviceLinstener;

	/**
	 * 构造函数
	 */
	public AsyncShoppingUleCardBindPayService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String escOrderid, String cardNo, String cardPwd, String needBind, 
			String sign, String signType, String referceOrderId, String payAmount) {
		
		super(  ConstData.API_URL_uleCardBindPay, 
				Server, 
				app, 
				user, 
				device, 
				clm_id, 
				market_id, 
				base_info
			);
		
		this.escOrderid		= escOrderid;
		// Dereferences user, so user must not be null.
		this._userId		= user.userID;
		this.cardNo 	    = cardNo;
		this.cardPwd 		= cardPwd;
		this.needBind 		= needBind;
		this.sign 			= sign;
		this.signType 		= signType;
		this.referceOrderId = referceOrderId;
		this.payAmount 		= payAmount;
		this.isHttps 		= true;
	}
	/**
	 * 构造函数（指定支付行为）
	 */
	public AsyncShoppingUleCardBindPayService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String escOrderid, String cardNo, String cardPwd, String needBind, 
			String sign, String signType, String referceOrderId, String payAmount, String isYusiPay) {
		
		super(  ConstData.API_URL_uleCardBindPay, 
				Server, 
				app, 
				user, 
				device, 
				clm_id, 
				market_id, 
				base_info
			);
		
		this.escOrderid		= escOrderid;
		this._userId		= user.userID;
		this.cardNo 	    = cardNo;
		this.cardPwd 		= cardPwd;
		this.needBind 		= needBind;
		this.sign 			= sign;
		this.signType 		= signType;
		this.referceOrderId = referceOrderId;
		this.payAmount 		= payAmount;
		this.isYusiPay 		= isYusiPay;
		this.isHttps 		= true;
	}
	@Override
	protected String initQueryParams() {
		return "";
	}
	@Override
	protected String initPostParams() {

		// Builds a key=value&... body in which each value is concatenated as-is, and a null field
		// appears as the text "null"; e.g. cardNo "123" and needBind "1" yield
		// "...&cardNo=123&...&needBind=1&...".
		StringBuilder sb = new StringBuilder();
		//参数
		sb.append("userID="			+ this._userId);
		sb.append("&escOrderId="	+ this.escOrderid);
		sb.append("&clmID=" 		+ this.clmID);
		sb.append("&cardNo="		+ this.cardNo);
		sb.append("&cardPwd=" 		+ this.cardPwd);
		sb.append("&needBind=" 		+ this.needBind);
		sb.append("&sign=" 			+ this.sign);
		sb.append("&signType=" 		+ this.signType);
		sb.append("&referceOrderId="+ this.referceOrderId);
		sb.append("&payAmount="		+ this.payAmount);
		sb.append("&isYusiPay="		+ this.isYusiPay);
		sb.append("&marketID=" 		+ this.marketID);
		sb.append("&baseInfo=" 		+ this.baseInfo);
		
		return sb.toString();
	}
	/**
	 * Joins the five arguments in the fixed order cardNo, cardPwd, escOrderId, needBind, userID,
	 * which differs from the post body's order; e.g. ("11","22","33","1","9") gives
	 * "cardNo=11&cardPwd=22&escOrderId=33&needBind=1&userID=9". Nothing in this class calls it.
	 */
	public static String buildSignParam(String cardNo, String cardPwd, String escOrderId, String needBind, String userID) {
		//签名用参数组装
		String signParam = "cardNo=" 	 + cardNo;
			   signParam+= "&cardPwd=" 	+ cardPwd;
			   signParam+= "&escOrderId="+ escOrderId;
			   signParam+= "&needBind="  + needBind;
		       signParam+= "&userID="  	 + userID;
        return signParam;
	}
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// While retries are enabled and _count is positive, spends one retry and schedules a
		// MSG_RESEND message on the handler from getHttpTaskHandler after _delay milliseconds;
		// otherwise the listener gets Failure with the same result.
		if(_retryAble && _count > 0){
			//重试判断
			_count--;
			// A fresh Timer runs its task on its own background thread; cancelling it inside run,
			// after the message is sent, ends that thread so each retry does not leave one behind.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// A failure to obtain or post the message is only printed, so neither a resend
					// nor a Failure callback follows it.
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		}else{
			if (serviceLinstener!=null) {
				serviceLinstener.Failure(result);
			}
		}
	}
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener!=null) {
			serviceLinstener.Start(result);
		}
	}
	@Override
	public void Progress(httptaskresult result) {
		// Only logs; the listener interface has no progress method.
		UleLog.debug(TAG, "Progress");
	}
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		BindUleCardResult item;
		// Any exception from the cast, JSON parsing or BindUleCardResult construction goes to
		// Error, which may retry; result.Message is left unchanged here.
		try {
			String content = (String) result.Response;
			
			JSONObject js=new JSONObject(content);

			item = new BindUleCardResult(js);

		} catch (Exception e) {
			 e.printStackTrace();
			 // 异常处理
			Error(result);
			return;
		}
		if (serviceLinstener!=null) {
			serviceLinstener.Success(result, item);
		}
	}
	
	/**
	 * 自定义接口：由调用方实现以获取返回结果
	 *
	 */
	public interface onBindUleCardResultServiceLinstener {
		/**
		 * Start mirrors the Start callback, Success follows a successful parse in Complete, and
		 * Failure comes from Error once retrying is disabled or _count has reached zero.
		 */
		public void Start(httptaskresult result);
		public void Success(httptaskresult result, BindUleCardResult item);
		public void Failure(httptaskresult result);
	}
	public void setOnBindUleCardResultServiceLinstener(onBindUleCardResultServiceLinstener serviceLinstener) {
		// Replaces any earlier listener; passing null silences all callbacks.
		this.serviceLinstener = serviceLinstener;
	}
}

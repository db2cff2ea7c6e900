/*
 * Registers a new account by mobile number over HTTPS. The caller fills a MobileRegisterInfo, and
 * initPostParams writes its fields plus the base class's clmID, marketID and baseInfo into a form
 * body. Only the two name fields are URL-encoded here, through enc. Complete builds a
 * UserViewModle from the JSON reply for the listener's Success. Error, also reached when parsing
 * fails, schedules a delayed MSG_RESEND while retries remain and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.base.domain.UserViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** 注册 */
public class AsyncShoppingRegisterByMobileService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingRegisterByMobileService";

	/**
	 * Plain holder whose package-private fields initPostParams reads directly. The constructor
	 * copies its nine arguments in order with no checks, so nulls are kept.
	 */
	public static class MobileRegisterInfo{
		String mobileNumber 		= "";	//手机号码
		String userPasswd   		= "";	//密码
		String confirmPasswd	    = "";	//确认密码
		String mobileValidateCode	= "";	//注册验证短信
		String userName				= "";	//真实姓名
		String gender				= "";    //性别
		String userNameEn			= "";   //用户英文名
		String groupId				= "";	//注册渠道号
		String userFlag				= "";	//服务器使用标识

		public MobileRegisterInfo(String mobile_number,String user_pwd,String confirm_pwd,
				String mobile_validate_code,String user_name,String gender,String user_name_en,String group_id,String user_flag){
			mobileNumber = mobile_number;
			userPasswd = user_pwd;
			confirmPasswd = confirm_pwd;
			mobileValidateCode = mobile_validate_code;
			userName = user_name;
			this.gender = gender;
			userNameEn = user_name_en;
			this.groupId = group_id;
			this.userFlag = user_flag;
		}
	}	

	private MobileRegisterInfo _regsterInfo;

	public AsyncShoppingRegisterByMobileService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, MobileRegisterInfo regster_info) {
		super(ConstData.API_URL_REGISTERNew, Server, app, user, device,
				clm_id, market_id, base_info);
		_regsterInfo = regster_info;
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// One retry is used per call, and the resend message goes out after _delay. With retries
		// off or _count at 0, the listener gets Failure.
		if (_retryAble&&_count>0){
			_count = _count -1;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					try{
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
					}
					timer.cancel();
				}	
			};
			timer.schedule(task,_delay);		
		}else{
			if (serviceLinstener!=null){
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,"Start");
		if (serviceLinstener!=null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,"Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		UserViewModle item = null;
		try {
			// Unlike the other services here, the reply is parsed into a UserViewModle. Any
			// exception in the cast, the JSON parse or that constructor goes to Error instead of
			// Success.
			String content = (String)result.Response;
			JSONObject js = new JSONObject(content);
			item = new UserViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		} 
		if (serviceLinstener!=null){
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The names are URL-encoded; mobileNumber and the passwords are appended as given, as callers
		// pass them DES-encrypted and URL-encoded (see Register). Null fields go out as "null".
		sb.append("mobileNumber=").append(_regsterInfo.mobileNumber)
		.append("&userPasswd=").append(_regsterInfo.userPasswd)
		.append("&confirmPasswd=").append(_regsterInfo.confirmPasswd)
		.append("&mobileValidateCode=").append(_regsterInfo.mobileValidateCode)
		.append("&userName=").append(enc(_regsterInfo.userName))
		.append("&gender=").append(_regsterInfo.gender)
		.append("&userNameEn=").append(enc(_regsterInfo.userNameEn))
		.append("&groupId=").append(_regsterInfo.groupId)
		.append("&userFlag=").append(_regsterInfo.userFlag)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID).append("&baseInfo=")
		.append(baseInfo);
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null" before encoding, so a missing name is sent as null.
	 * Example: "Li Ming" becomes "Li+Ming". If the charset were missing, the raw text would be
	 * returned.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	/**
	 * Remains null until setRegisterByMobileServiceLinstener is called, and each callback checks
	 * it first.
	 */
	protected RegisterByMobileServiceLinstener serviceLinstener;
	public void setRegisterByMobileServiceLinstener(RegisterByMobileServiceLinstener listener){
		serviceLinstener = listener;
	}
	public interface RegisterByMobileServiceLinstener {
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,
				UserViewModle item);
		public void Failure(httptaskresult result);
	}
}

/*
 * Posts a caller-supplied map of form parameters through the inherited asynchronous request flow
 * and hands the reply to an AppServiceLinstener as a JSONObject. initPostParams builds the body
 * from mParmas, first adding randomCode and signValue when isSecret is set, so setSecret and
 * setUsrOnlyid must be called before the body is built. Start forwards to the listener, Complete
 * parses the reply and reports Success, and Error either schedules a resend through the inherited
 * handler or reports Failure once retries are used up.
 */
package com.norvavel.ule.api.post;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.DESSecret;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 客户端post数据
 */
public class AppAsyncService extends BaseAsyncService {

	private static final String TAG = "AppAsyncService";
	/**
	 * Shared by every instance; supplies the random code for signed requests.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	protected AppServiceLinstener serviceLinstener;
	protected boolean isSecret = false;
	protected String usrOnlyid;
	/**
	 * Holds the caller's map by reference, so signing writes randomCode and signValue into that
	 * same map; when it is null, a new map is created only for signed requests.
	 */
	private HashMap<String, String> mParmas;
	//客户端API查询使用的密钥
	public final String adviseappkey="YOUR_API_KEY";
	
	
	public void setSecret(boolean isSecret) {
		this.isSecret = isSecret;
	}


	public void setUsrOnlyid(String usrOnlyid) {
		this.usrOnlyid = usrOnlyid;
	}


	public interface AppServiceLinstener {
		public void Start(httptaskresult result);

		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, JSONObject jsn);
	}
	
	
	public AppAsyncService(String Url, String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,HashMap<String, String> parmas) {
		super(Url, Server, app, user, device, clm_id, market_id, base_info);
		mParmas=parmas;
	}
	
	
	
	
	@Override
	public void Start(httptaskresult result) {
			UleLog.debug(TAG, "Start");
			if (serviceLinstener != null) {
				serviceLinstener.Start(result);
			}
	}
	

	@Override
	public void Progress(httptaskresult result) {
			UleLog.debug(TAG, "Progress");
	}

	
	@Override
	public void Error(httptaskresult result) {
			UleLog.debug(TAG, "Error");
			// Each failure uses one retry while the inherited retry flag is on; with _count at 2,
			// the third failure reaches Failure.
			if (_retryAble && _count > 0) {
					_count--;
					// A new one-shot Timer for each retry; cancelling it in finally ends its
					// background thread after the single run, even if posting the message throws.
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
								try {
									Handler h = getHttpTaskHandler();
									Message msg = h.obtainMessage(MSG_RESEND);
									h.sendMessage(msg);
								} catch (Exception ex) {
									ex.printStackTrace();
								} finally {
									timer.cancel();
								}
						}
					};
					// _delay is the wait in milliseconds before MSG_RESEND is posted.
					timer.schedule(task, _delay);

			} else {
					if (serviceLinstener != null) {
						serviceLinstener.Failure(result);
					}
			}
	}

	
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		JSONObject item;
		try {
			String content = (String) result.Response;

			// A bracketed reply has its first and last characters dropped, so [{"code":0}] is
			// parsed as {"code":0}.
			if (content.startsWith("[")) {
				item = new JSONObject(content.substring(1, content.length() - 1));
			} else {
				item = new JSONObject(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	
	@Override
	protected String initPostParams() {
		String result="";
		StringBuilder sb = new StringBuilder();
		if (isSecret) {
			// nextInt(900000) yields 0 to 899999, so the code is always 100000 to 999999, six
			// digits.
			String randomCode = (100000 + RANDOM.nextInt(900000))+"";
			//API查询密钥  +   随机数  + 用户惟一标识onlyid   进行DES加密
			String signValue=DESSecret.encryption(adviseappkey+randomCode+usrOnlyid);
			if (mParmas == null) {
				mParmas = new HashMap<String, String>();
			}
			// Repeated calls overwrite these two entries instead of adding duplicates.
			mParmas.put("randomCode", randomCode);
			mParmas.put("signValue", signValue);
		}
		// HashMap iteration order is not fixed, and values are appended without encoding.
		if (mParmas!=null && mParmas.size()>0) {
			//遍历集合
			for (Map.Entry<String, String> mapEntry : mParmas.entrySet()) {
				sb.append(mapEntry.getKey()).append("=").append(mapEntry.getValue()).append("&");
			}
			// Drops the trailing ampersand: {a=1, b=2} gives a=1&b=2& and then a=1&b=2, in either
			// order; a null or empty map leaves the empty string.
			result=sb.toString().substring(0, sb.length()-1);
		}
		
		return result;
	}
	
	
	@Override
	protected String initQueryParams() {
		return "";
	}

	
	/**
	 * With no listener, Start, Success and Failure are dropped, but Error still schedules retries.
	 */
	public void setAppServiceLinstener(AppServiceLinstener l) {
		serviceLinstener = l;
	}

}

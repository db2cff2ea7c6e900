/*
 * Submits user feedback, meaning user id, name, email, mobile number, project and module ids and
 * the question text, and passes the parsed ResultViewModle to one registered listener. The
 * constructor fills public fields, and initPostParams reads them to build a form body,
 * URL-encoding only the free-text ones. Complete parses the reply. A parse failure copies the
 * exception message into the result and goes through Error, which resends while retries remain or
 * else calls Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 意见提交异步服务
 * 
 * 
 */
public class AsyncShoppingAdviceSubmitService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingAdviceSubmitService";
	// 接口地址
	private static final String API_URL_ADVICE_SUBMIT = "/api/user/suggest.do";
	// 接口状态接收监听器
	protected AdviceSubmitServiceLinstener serviceLinstener;

	/**
	 * Public fields set by the constructor and read when the body is built; note the constructor
	 * takes project_id before module_id.
	 */
	public String userID;
	public String userName;
	public String userEmail;
	public String mobileNumber;
	public String moduleId;
	public String projectId;
	public String questionInfo;

	public AsyncShoppingAdviceSubmitService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,  String user_id,  String user_name, String user_email,
			String mobile_number,String project_id, String module_id, String question_info) {
		super(API_URL_ADVICE_SUBMIT, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = user_id;
		this.userName = user_name;
		this.userEmail = user_email;
		this.mobileNumber = mobile_number;
		this.projectId = project_id;
		this.moduleId = module_id;
		this.questionInfo = question_info;
	
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one retry while retries are enabled; once _count is zero the failure
		// is reported to the listener.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot Timer posts MSG_RESEND to the task handler after _delay milliseconds and
			// then cancels itself; a posting exception is only printed.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046: 重试请求
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
			if (this.serviceLinstener != null) {
				this.serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ResultViewModle item;
		try {
			// A non-String response or text that is not a JSON object throws here and is handled
			// as an error.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);

		} catch (Exception e) {
			UleLog.excaption(e);
			// Copying the message lets a final Failure callback show the parse error text.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}

		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, item); /* 将服务器端返回的结果，返回给回调函数 */
		}
	}

	/**
	 * 重写请求参数相关接口
	 * 
	 * @return
	 */
	@Override
	protected String initPostParams() {
		// The typed userName, userEmail and questionInfo are URL-encoded; the other values are
		// appended as they are. A null field is sent as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append("userID=").append(userID);
		sb.append("&userName=").append(encodeParam(userName));
		sb.append("&userEmail=").append(encodeParam(userEmail));
		sb.append("&mobileNumber=").append(mobileNumber);
		sb.append("&projectId=").append(projectId);
		sb.append("&moduleId=").append(moduleId);
		sb.append("&questionInfo=").append(encodeParam(questionInfo));
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	/**
	 * Encodes as UTF-8 after String.valueOf, so null is sent as the encoded text null; for example
	 * "a b&c" becomes a+b%26c. If UTF-8 were unsupported, the raw text would be returned instead
	 * of throwing.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * No query string is used; every value travels in the POST body.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * 网络请求接口监听器
	 * 
	 */
	public interface AdviceSubmitServiceLinstener {
		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}

	/**
	 * 设置网络请求接口监听器
	 * 
	 * @param l
	 */
	public void setAdviceSubmitServiceLinstener(AdviceSubmitServiceLinstener l) {
		this.serviceLinstener = l;
	}

}

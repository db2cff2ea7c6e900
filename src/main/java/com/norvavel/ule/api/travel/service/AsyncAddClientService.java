/*
 * Adds a traveller record by posting personal and document fields to /travel/person/addBoarding.do
 * through the inherited asynchronous request flow. Both constructors store the values in public
 * fields. The deprecated one always sets updateTag to "0"; the other takes it from the caller.
 * initPostParams turns those fields into a form body, Complete wraps the reply in a
 * ResultViewModle for Success, and Error resends after a delay or reports Failure.
 */
package com.norvavel.ule.api.travel.service;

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
 * 新增常旅客
 */
public class AsyncAddClientService extends BaseAsyncService {

	private static final String TAG = "AsyncAddClientService";
	
	/**
	 * 用户id
	 */
	public String usrId;
	/**
	 * 常旅客名称
	 */
	public String cstmName;
	/**
	 * 性别
	 */
	public String gender;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 出生日期
	 */
	public String birthDate;
	/**
	 * 证件类型
	 */
	public String certType;
	/**
	 * 证件号码
	 */
	public String certNo;
	/**
	 * 手机号
	 */
	public String mobile;
	/**
	 * 更新标识  默认为0 
	 */
	public String updateTag;

	/**
	 * Fixes updateTag at "0" for every request built from this instance.
	 */
	@Deprecated	
	public AsyncAddClientService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,String user_id,String cstm_name,
			String gender,String type,String birth_date,String cert_type,String cert_no,String mobile) {
		super("/travel/person/addBoarding.do", Server, app, user, device, clm_id, market_id, base_info);
		this.usrId = user_id;
		this.cstmName = cstm_name;
		this.gender = gender;
		this.type = type;
		this.birthDate = birth_date;
		this.certType = cert_type;
		this.certNo = cert_no;
		this.mobile = mobile;
		this.updateTag = "0";
	}
	
	/**
	 * Stores update_tag exactly as passed; a null tag is later sent as updateTag=null.
	 */
	public AsyncAddClientService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,String user_id,String cstm_name,
			String gender,String type,String birth_date,String cert_type,String cert_no,String mobile,String update_tag) {
		super("/travel/person/addBoarding.do", Server, app, user, device, clm_id, market_id, base_info);
		this.usrId = user_id;
		this.cstmName = cstm_name;
		this.gender = gender;
		this.type = type;
		this.birthDate = birth_date;
		this.certType = cert_type;
		this.certNo = cert_no;
		this.mobile = mobile;
		this.updateTag = update_tag;
	}

	
	
	
	
	public interface AddClientServiceLinstener {
		public void Start(httptaskresult result);

		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle item);
	}

	/**
	 * When this is null, Start, Success and Failure are skipped, but Error still schedules
	 * retries.
	 */
	protected AddClientServiceLinstener serviceLinstener;

	public void setAddClientServiceLinstener(AddClientServiceLinstener l) {
		serviceLinstener = l;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure uses one inherited retry while the retry flag is on; with _count at 2, the
		// third failure reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					// The timer is cancelled before posting, so its thread ends after this run
					// even if getting or sending the message throws.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			// The resend is posted after _delay milliseconds.
			timer.schedule(task, _delay);

		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ResultViewModle item;
		try {
			String content = (String) result.Response;
			
			// Any cast, JSON or ResultViewModle exception becomes an Error call carrying its
			// message, so a malformed reply can trigger a resend.
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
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
		// Field order here fixes the body order. The typed cstmName is URL encoded as UTF-8; the
		// other values are appended as they are, so a null field becomes "null" in the body. clmID,
		// marketID and baseInfo come from the base class, not from this class's own fields.
		StringBuilder sb = new StringBuilder();
		sb.append("usrId=");
		sb.append(usrId);
		sb.append("&cstmName=");
		sb.append(encodeValue(cstmName));
		sb.append("&gender=");
		sb.append(gender);
		sb.append("&type=");
		sb.append(type);
		sb.append("&birthDate=");
		sb.append(birthDate);
		sb.append("&certType=");
		sb.append(certType);
		sb.append("&certNo=");
		sb.append(certNo);
		sb.append("&mobile=");
		sb.append(mobile);
		sb.append("&clmID=");
		sb.append(clmID);
		sb.append("&marketID=");
		sb.append(marketID);
		sb.append("&baseInfo=");
		sb.append(baseInfo);
		sb.append("&updateTag=");
		sb.append(updateTag);
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null" before encoding, so a missing value is sent as null
	 * instead of throwing. For example, "x y" becomes x+y. Every Java platform must support UTF-8,
	 * so the catch would only return the raw text if that lookup failed.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {
		// Sends no query-string parameters.
		return "";
	}

}

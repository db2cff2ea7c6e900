/*
 * Sends a passenger's details (name, contact data, id type and number, birth date, gender and
 * type) to the boarding-person update endpoint and reports the outcome through an
 * UpdateClientServiceLinstener. The constructor stores each value in a public field.
 * initPostParams builds the form body from those fields when it runs, so a field changed before
 * sending goes out with its new value. Complete parses the reply into a ResultViewModle for
 * Success. A parse failure goes to Error, which either schedules a resend through the inherited
 * HTTP task handler or, once retries are used up, calls Failure.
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

public class AsyncUpdateClientService extends BaseAsyncService {
	private static final String TAG = "AsyncUpdateClientService";

	/**
	 * These fields are public and are read, not copied, each time initPostParams builds the body.
	 */
	public String usrId;
	public String cstmName;
	public String email;
	public String mobile;
	public String personId;
	public String gender;
	public String type;
	public String birthDate;
	public String certType;
	public String certNo;
	/**
	 * Sent as given, without URL encoding; the deprecated constructor fixes it at "0".
	 */
	public String updateTag;

	protected UpdateClientServiceLinstener serviceLinstener;

	/**
	 * Same as the constructor below with update_tag set to "0".
	 */
	@Deprecated
    public AsyncUpdateClientService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
            String market_id, String base_info, String user_id, String cstm_name, String email, String mobile,
            String person_id, String gender, String type, String birth_Date, String cert_type, String cert_no) {
        super("/travel/person/updateBoarding.do", Server, app, user, device, clm_id, market_id, base_info);
        usrId = user_id;
        cstmName = cstm_name;
        this.email = email;
        this.mobile = mobile;
        personId = person_id;
        this.gender = gender;
        this.type = type;
        birthDate = birth_Date;
        certType = cert_type;
        certNo = cert_no;
        updateTag = "0";
    }
	
	public AsyncUpdateClientService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String user_id, String cstm_name, String email, String mobile,
			String person_id, String gender, String type, String birth_Date, String cert_type, String cert_no,
			String update_tag) {
		super("/travel/person/updateBoarding.do", Server, app, user, device, clm_id, market_id, base_info);
		usrId = user_id;
		cstmName = cstm_name;
		this.email = email;
		this.mobile = mobile;
		personId = person_id;
		this.gender = gender;
		this.type = type;
		birthDate = birth_Date;
		certType = cert_type;
		certNo = cert_no;
		updateTag = update_tag;
	}

	public void setUpdateClientServiceLinstener(UpdateClientServiceLinstener l) {
		serviceLinstener = l;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// With _count at 1, the first error decrements it to 0 and resends, and the next error
		// falls through to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot Timer posts the resend after _delay milliseconds and then cancels itself
			// so its thread can stop.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler handler = getHttpTaskHandler();
						// 2046: message that makes the http task resend the request
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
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
		// A non-String response, invalid JSON or a ResultViewModle constructor exception all lead
		// into the catch.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// The parse error's text becomes the result message before Error decides between a
			// retry and Failure.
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
		StringBuilder sb = new StringBuilder();
		// Fields are appended in this order. Passenger values are URL encoded as UTF-8; clmID,
		// marketID, baseInfo and updateTag are appended as given. A null field is sent as the text "null".
		sb.append("usrId=").append(encodeValue(usrId))
				.append("&cstmName=").append(encodeValue(cstmName))
				.append("&email=").append(encodeValue(email))
				.append("&mobile=").append(encodeValue(mobile))
				.append("&personId=").append(encodeValue(personId))
				.append("&gender=").append(encodeValue(gender))
				.append("&type=").append(encodeValue(type))
				.append("&birthDate=").append(encodeValue(birthDate))
				.append("&certType=").append(encodeValue(certType))
				.append("&certNo=").append(encodeValue(certNo))
				.append("&clmID=").append(clmID)
				.append("&marketID=").append(marketID)
				.append("&baseInfo=").append(baseInfo)
				.append("&updateTag=").append(updateTag);
		return sb.toString();
	}

	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {
		// All parameters go in the post body, so the query string stays empty.
		return "";
	}

	public interface UpdateClientServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);
	}

}

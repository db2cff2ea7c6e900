/*
 * Submits one set of policyholder or insured-person details as a form-encoded POST and hands the
 * parsed reply to a listener. The constructor stores every field and passes the endpoint and
 * session objects to the base service, and initPostParams turns the fields into the request body.
 * Start forwards to the listener, Complete parses the reply text into a CarSureModel, and Error
 * either schedules a resend through the base handler or reports Failure. Set the listener before
 * the request runs: each callback reads serviceLinstener when it fires and skips it when null.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CarSureModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 提交投保人信息
 * 
 */
public class AsyncPostInsureService extends BaseAsyncService {

	/**
	 * Tag passed to UleLog.debug by each callback.
	 */
	private static final String TAG = "AsyncPostInsureService";

	/**
	 * Identifier of the user submitting the details, sent first in the body; unlike the other
	 * fields it is public, so it can be reassigned after construction.
	 */
	public String userId;
	// 关系人类别 0：投保人即被保人 1：投保人 2：被保人
	private String type;
	// 客户名称
	private String name;
	// 性别 中文=男或者女
	private String sex;
	// 证件类型 身份证 大写文字=身份证 港澳通行证 大写文字=港澳通行证 台胞通行证 大写文字=台胞通行证 护照 大写文字=护照 驾驶员证 大写文字=驾驶员证 行驶证
	// 大写文字=行驶证 组织机构代码证 大写文字=组织机构代码证
	private String cardType;
	// 证件号码 输入身份证号 后面英文字母大写 限11和18位
	private String cardNo;
	// 手机号码 分支标识 大写文字=手机号码
	private String phone;
	// 省份代码
	private String provinceCode;
	// 城市代码
	private String cityCode;
	// 地区代码
	private String areaCode;
	// 详细地址
	private String address;
	// 邮箱 电子邮箱
	private String email;

	// 投保人手机号标识 一般为1= 投保人手机号码
	private String iPhFlag;
	// 被保人手机号标识 一般为1= 被保人手机号码
	private String rPhFlag;

	/**
	 * Readable names sent next to the province, city and area codes, so the body carries both
	 * forms.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;

	/**
	 * Receiver of Start, Success and Failure; while null, those events are dropped.
	 */
	protected PostInsureServiceLinstener serviceLinstener;

	/**
	 * 构造函数 类型，系统参数，操作类型，用户id
	 */
	public AsyncPostInsureService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String userId, String type,
			String name, String sex, String cardType, String cardNo, String phone,
			String provinceCode, String cityCode, String areaCode, String address, String email,
			String iPhFlag, String rPhFlag, String provinceName, String cityName, String areaName) {
		// The endpoint constant POST_INSURANCE_INFO and the session objects go to
		// BaseAsyncService; only the fields below are specific to this request.
		super(ConstData.POST_INSURANCE_INFO, Server, app, user, device, clm_id, market_id, base_info);

		this.userId = userId;
		this.type = type;
		this.name = name;
		this.sex = sex;
		this.cardType = cardType;
		this.cardNo = cardNo;
		this.phone = phone;
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;
		this.cardNo = cardNo;
		this.areaCode = areaCode;
		this.address = address;
		this.email = email;

		this.rPhFlag = rPhFlag;
		this.iPhFlag = iPhFlag;

		this.areaName = areaName;
		this.cityName = cityName;
		this.provinceName = provinceName;

	}

	/**
	 * 设置请求事件回调对象
	 * 
	 * @param linstener 请求事件回调对象
	 */
	public void setPostInsureServiceLinstener(PostInsureServiceLinstener linstener) {
		serviceLinstener = linstener;

	}

	/**
	 * 异步处理开始 实现自回调函数中调整界面 显示加载条等初始化工作
	 * 
	 * 运行于UI线程中~~~~
	 * 
	 * @param result
	 */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

		// Only the start event is forwarded here; Progress below logs and never reaches the
		// listener.
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	/**
	 * 更新处理进度 实现自回调函数中调整进度条等处理进度显示
	 * 
	 * @param result
	 */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * 异步处理出错 实现自回调函数中调整界面
	 * 
	 * 运行于UI线程中~~~~ 图层级数等 显示错误结果.
	 * 
	 * @param result
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Retries while the base class allows it and attempts remain: with _count at 2 and every
		// attempt failing, the first two errors each schedule a resend and the third calls
		// Failure. The count drops before the resend is scheduled, so the budget shrinks even if
		// the resend never fires.
		if (_retryAble && _count > 0) {
			_count--;

			// A new single-use Timer per retry runs the task on its own thread after _delay
			// milliseconds; the task only posts MSG_RESEND to the Handler, so the request restarts
			// on that handler's thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler handler = getHttpTaskHandler();
						// 2046: 重发请求
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Cancelling in finally ends the timer thread whether or not the message
						// was sent, so no retry leaves a thread behind.
						timer.cancel();
					}
				}
			}, _delay);

		} else if (serviceLinstener != null) {
			// Failure is reached only when retrying is off or the count is spent.
			serviceLinstener.Failure(result);
		}
	}

	/**
	 * 异步处理成功 实现自回调函数中调整界面
	 * 
	 * 运行于UI线程中~~~~ 图层级数等 解释并显示结果
	 * 
	 * @param result
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		CarSureModel item = null;

		// Any exception from the cast, the JSON parsing or the CarSureModel constructor lands
		// here, including one caused by a non-string Response.
		try {
			String content = (String) result.Response;

			JSONObject jobj = new JSONObject(content);
			item = new CarSureModel(jobj);

		} catch (Exception err) {
			err.printStackTrace();

			// The exception message replaces result.Message and goes through Error, so a malformed
			// reply uses up the same retry budget and can trigger a resend like a network error.
			result.Message = err.getMessage();
			this.Error(result);
			return;
		}

		// item is non-null here, because every parse failure returned above.
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	/**
	 * 输出字符
	 * 
	 * @return 字符窜
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are form-encoded as UTF-8. A null field is sent as the text
		// null, and cardNo is placed last.
		sb.append("userId=").append(enc(userId)).append("&type=").append(enc(type)).append("&name=")
				.append(enc(name)).append("&sex=").append(enc(sex)).append("&cardType=").append(enc(cardType))
				.append("&phone=").append(enc(phone)).append("&provinceCode=").append(enc(provinceCode))
				.append("&cityCode=").append(enc(cityCode)).append("&areaCode=").append(enc(areaCode))
				.append("&address=").append(enc(address)).append("&email=").append(enc(email))
				.append("&iPhFlag=").append(enc(iPhFlag)).append("&rPhFlag=").append(enc(rPhFlag))
				.append("&provinceName=").append(enc(provinceName)).append("&cityName=")
				.append(enc(cityName)).append("&areaName=").append(enc(areaName)).append("&cardNo=")
				.append(enc(cardNo));

		return sb.toString();
	}

	/**
	 * Encodes one value for the form body with URLEncoder, so "a b&c" becomes "a+b%26c" and cannot
	 * break the field list. Every Java platform must support UTF-8, so the fallback that returns
	 * the raw text is not expected to run.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * 查询参数为空
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Callback contract: Start when the request begins, Success with the parsed model, and Failure
	 * once no retry is left.
	 */
	public interface PostInsureServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, CarSureModel item);

		public void Failure(httptaskresult result);
	}
}

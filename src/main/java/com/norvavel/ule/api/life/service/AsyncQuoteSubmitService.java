/*
 * Submits a vehicle insurance quote and reports a ResultViewModle to a listener. The constructor
 * fills public fields matching the premium trial inputs up to calType, plus four amount fields.
 * initPostParams URL-encodes them into the body for ConstData.QUOTE_SUBMIT. Start is forwarded,
 * Complete parses the JSON reply, and Error resends through the base handler after a delay while
 * retries remain, otherwise it calls Failure. Errors in parsing the reply re-enter Error and can
 * therefore trigger a resend.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 报价提交
 * 
 */
public class AsyncQuoteSubmitService extends BaseAsyncService {

	/**
	 * Log tag for UleLog.debug; its text is the same as the premium trial service's tag, so log
	 * lines from both classes carry one label.
	 */
	private static final String TAG = "AsyncPremiumTrialService";

	/**
	 * User identifier, sent as the first field of the body.
	 */
	public String userId;
	// 险种代码 交强商业险=0101 交强险=0501 商业险=0301
	public String ioKindCode;
	// 险种名称 长度20文字
	public String ioKindName;
	// 险种种类 0交强/1商业
	public String insureFlag;
	// 座位数
	public String seatNum;
	// 险种值 交强险默认为空 商业险不可为空 交强商业险三者相加值，没有落选
	public String kindValue;
	// 交强险保险期限起 日期格式--2014-07-02 至秒 主险和交通强制制单的起保日期，入参2014-09-18 18:00:00，则对应13位时间戳应为1411034400000
	public String tciBgnTm;
	// 交强险保险期限止 日期格式--只能录入成选择为选择当前日期之后一个月的日期
	public String tciEndTm;
	// 动力种类：0 汽油、1 柴油、2 电 动、3 混合油 1 汽油时入参0
	public String powerType;
	// 新车购置价 限制6位整数小数点后2位
	public String newCarAmt;
	// 保险期限起 日期格式--2014-07-02 至秒 主险和交通强制制单的起保日期，入参2014-09-18 18:00:00，则对应13位时间戳应为1411034400000
	public String vciBgnTm;
	// 保险期限止 日期格式--如果保险期限止小于保险期限起，保存时提示错误信息。
	public String vciEndTm;
	// 从上张保单查询接口获取 上年交强险止期，日期格式，1年以上无上年交强险记录可录入历史日期
	public String lastVciEnd;
	// 是否包含交强险标志位 包含交强险标志位 0：包含1：不包含(不包含时，页面不显示交强险等基础信息)
	public String tciFlag;
	// 交强险约定 录入形式：地方性约定号备注信息（数字+文字）
	public String addTreaty1;
	// 商业险约定 录入形式：地方性约定号备注信息（数字+文字）
	public String addTreaty2;
	// 险别皇冠 取上层值
	public String calType;

	// App限额1保费
	public String ioAmount;
	// App限额1限额
	public String payAmount;
	// App限额2保费
	public String vciRealAmt;
	// App限额2限额
	public String vciAmt;

	/**
	 * Listener for Start, Success and Failure; while null, the callbacks only log.
	 */
	protected QuoteSubmitServiceLinstener serviceLinstener;

	/**
	 * 构造函数 类型，系统参数，操作类型，用户id
	 */
	public AsyncQuoteSubmitService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userId, String ioKindCode,
			String ioKindName, String insureFlag, String seatNum, String kindValue, String tciBgnTm, String tciEndTm, String powerType, String newCarAmt, String vciBgnTm, String vciEndTm,
			String lastVciEnd, String tciFlag, String addTreaty1, String addTreaty2, String calType, String ioAmount, String payAmount, String vciRealAmt, String vciAmt) {
		// QUOTE_SUBMIT selects the endpoint, the session objects go to the base service, and each
		// remaining parameter is stored in the field of the same name below.
		super(ConstData.QUOTE_SUBMIT, Server, app, user, device, clm_id, market_id, base_info);

		this.userId = userId;
		this.ioKindCode = ioKindCode;
		this.ioKindName = ioKindName;
		this.insureFlag = insureFlag;
		this.seatNum = seatNum;
		this.kindValue = kindValue;
		this.tciBgnTm = tciBgnTm;
		this.tciEndTm = tciEndTm;
		this.powerType = powerType;
		this.newCarAmt = newCarAmt;
		this.vciBgnTm = vciBgnTm;
		this.vciEndTm = vciEndTm;
		this.lastVciEnd = lastVciEnd;
		this.tciFlag = tciFlag;
		this.addTreaty1 = addTreaty1;
		this.addTreaty2 = addTreaty2;
		this.calType = calType;

		// The four amount fields are kept as given and sent last in the body, in this order.
		this.ioAmount = ioAmount;
		this.payAmount = payAmount;
		this.vciRealAmt = vciRealAmt;
		this.vciAmt = vciAmt;

	}

	/**
	 * 设置请求事件回调对象
	 * 
	 * @param linstener 请求事件回调对象
	 */
	public void setQuoteSubmitServiceLinstener(QuoteSubmitServiceLinstener linstener) {
		serviceLinstener = linstener;

	}

	/**
	 * 异步处理开始 实现自回调函数中调整界面 显示加载条等初始化工作 运行于UI线程中~~~~
	 * 
	 * @param result
	 */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

		// Only Start is forwarded before the outcome; Progress only logs.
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
	 * 异步处理出错 实现自回调函数中调整界面 运行于UI线程中~~~~ 图层级数等 显示错误结果.
	 * 
	 * @param result
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// While retrying is enabled and _count is positive, each error uses one attempt and
		// schedules a resend; with _count at 0 or retrying off, the listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;

			// One Timer per retry, whose task runs once after _delay milliseconds on the timer's
			// own thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer.cancel inside the task does not stop the task already running, so the
					// message below is still sent. The timer thread ends after this run even if
					// the handler lookup throws.
					timer.cancel();
					try {
						Handler handler = getHttpTaskHandler();
						// 2046: 重发请求
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);

					} catch (Exception ex) {
						// The exception is printed and the task ends; this path calls no listener
						// method.
						ex.printStackTrace();
					}
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			serviceLinstener.Failure(result);
		}

	}

	/**
	 * 异步处理成功 实现自回调函数中调整界面 运行于UI线程中~~~~ 图层级数等 解释并显示结果
	 * 
	 * @param result
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ResultViewModle item = null;

		try {
			// A non-string Response fails the cast and takes the same error path as invalid JSON.
			String content = (String) result.Response;
			JSONObject jobj = new JSONObject(content);
			item = new ResultViewModle(jobj);

		} catch (Exception err) {
			err.printStackTrace();
			// The exception text becomes result.Message before Error runs, so a Failure after the
			// last retry carries the parse error text.
			result.Message = err.getMessage();
			this.Error(result);
			return;
		}

		// item is non-null here, since every parse failure returned above.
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
		// Unlike the trial request, this body has no driver, tax or name fields and ends with the
		// four amount fields. Each value is URL encoded as UTF-8, and null is sent as the text null.
		sb.append("userId=").append(enc(userId)).append("&ioKindCode=").append(enc(ioKindCode))
				.append("&ioKindName=").append(enc(ioKindName)).append("&insureFlag=").append(enc(insureFlag))
				.append("&seatNum=").append(enc(seatNum)).append("&kindValue=").append(enc(kindValue))
				.append("&tciBgnTm=").append(enc(tciBgnTm)).append("&tciEndTm=").append(enc(tciEndTm))
				.append("&powerType=").append(enc(powerType)).append("&newCarAmt=").append(enc(newCarAmt))
				.append("&vciBgnTm=").append(enc(vciBgnTm)).append("&vciEndTm=").append(enc(vciEndTm))
				.append("&lastVciEnd=").append(enc(lastVciEnd)).append("&tciFlag=").append(enc(tciFlag))
				.append("&addTreaty1=").append(enc(addTreaty1)).append("&addTreaty2=").append(enc(addTreaty2))
				.append("&calType=").append(enc(calType)).append("&ioAmount=").append(enc(ioAmount))
				.append("&payAmount=").append(enc(payAmount)).append("&vciRealAmt=").append(enc(vciRealAmt))
				.append("&vciAmt=").append(enc(vciAmt));
		return sb.toString();
	}

	/**
	 * Encodes one value with URLEncoder as UTF-8; String.valueOf turns null into "null", and an
	 * amount like "1,000.50" is sent as "1%2C000.50". The fallback to raw text is not expected to
	 * run, because every Java platform supports UTF-8.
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
	 * Start when the request begins, Success with the parsed result model, and Failure once
	 * retries are spent or disabled.
	 */
	public interface QuoteSubmitServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle item);

		public void Failure(httptaskresult result);
	}
}

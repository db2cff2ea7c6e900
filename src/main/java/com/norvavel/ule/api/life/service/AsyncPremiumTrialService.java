/*
 * Sends a vehicle premium trial calculation and delivers the parsed CarPremiumTrialModle to a
 * listener. The constructor fills public fields with every request input, and initPostParams
 * writes them in declaration order into a UTF-8 form body for the ConstData.GET_PREMIUMTRIAL
 * endpoint. Start is forwarded, Complete parses the JSON reply, and Error either schedules a
 * resend through the base handler or reports Failure. Parse failures are fed back into Error, so
 * they share the retry budget with transport errors.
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
import com.norvavel.ule.common.life.domain.CarPremiumTrialModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 保费试算
 * 
 */
public class AsyncPremiumTrialService extends BaseAsyncService {

	/**
	 * Tag passed to UleLog.debug by each callback.
	 */
	private static final String TAG = "AsyncPremiumTrialService";

	/**
	 * User identifier, sent as the first body field; like every input here it is public, so a
	 * caller can change any field after construction.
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
	// 保险期限起 日期格式--2014-07-02 至秒 主险和交通强制制单的起保日期，入参2014-09-18
	// 18:00:00，则对应13位时间戳应为1411034400000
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
	// 投保人名称
	public String name;
	// 驾驶证号 客服要求驾驶证转成大写输入
	public String drvLcnNo;
	// 驾驶证发证日期 2014-07-02
	public String drvLcnIssueDate;
	// 纳税人名称
	public String taxPayerName;
	// 纳税人识别号
	public String taxPayerNo;
	// 完税凭证号码
	public String taxAuthcde;

	/**
	 * Listener for Start, Success and Failure; while null, each callback only logs.
	 */
	protected PremiumTrialServiceLinstener serviceLinstener;

	/**
	 * 构造函数 类型，系统参数，操作类型，用户id
	 */
	public AsyncPremiumTrialService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String userId, String ioKindCode,
			String ioKindName, String insureFlag, String seatNum, String kindValue,
			String tciBgnTm, String tciEndTm, String powerType, String newCarAmt,
			String vciBgnTm, String vciEndTm, String lastVciEnd, String tciFlag,
			String addTreaty1, String addTreaty2, String calType, String name,
			String drvLcnNo, String drvLcnIssueDate, String taxPayerName, String taxPayerNo,
			String taxAuthcde) {
		// The endpoint constant and the session objects go to the base service; each remaining
		// parameter is stored in the field of the same name below.
		super(ConstData.GET_PREMIUMTRIAL, Server, app, user, device, clm_id, market_id, base_info);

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
		this.name = name;
		this.drvLcnNo = drvLcnNo;
		this.drvLcnIssueDate = drvLcnIssueDate;
		this.taxPayerName = taxPayerName;
		this.taxPayerNo = taxPayerNo;
		this.taxAuthcde = taxAuthcde;
	}

	/**
	 * 设置请求事件回调对象
	 * 
	 * @param linstener 请求事件回调对象
	 */
	public void setPremiumTrialServiceLinstener(PremiumTrialServiceLinstener linstener) {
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

		// Start is the only event forwarded before the outcome; Progress only logs.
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

		// With retrying on and _count at 1, the first error drops the count to 0 and schedules a
		// resend; a second error then fails this condition and reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;

			// A fresh Timer per retry runs one task after _delay milliseconds on its own thread;
			// the task only posts MSG_RESEND to the base handler, so the resend runs on that
			// handler's thread.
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
						// An exception here is printed and the task ends; this path calls no
						// listener method.
						ex.printStackTrace();
					} finally {
						// The timer is cancelled after its one run, so its thread ends.
						timer.cancel();
					}
				}
			}, _delay);
		} else if (serviceLinstener != null) {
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
		CarPremiumTrialModle item = null;

		try {
			// Response is cast to String, so a non-string reply throws here and is handled like a
			// parse error.
			String content = (String) result.Response;
			JSONObject jobj = new JSONObject(content);
			item = new CarPremiumTrialModle(jobj);

		} catch (Exception err) {
			err.printStackTrace();
			// Copies the exception text into result.Message and routes through Error, which may
			// resend before any Failure is reported.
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
	 * @return 字符窜
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The field order follows the declarations. Each value is URL encoded as UTF-8, and a
		// null field is sent as the text null.
		sb.append("userId=").append(enc(userId)).append("&ioKindCode=").append(enc(ioKindCode))
				.append("&ioKindName=").append(enc(ioKindName)).append("&insureFlag=")
				.append(enc(insureFlag)).append("&seatNum=").append(enc(seatNum)).append("&kindValue=")
				.append(enc(kindValue)).append("&tciBgnTm=").append(enc(tciBgnTm)).append("&tciEndTm=")
				.append(enc(tciEndTm)).append("&powerType=").append(enc(powerType)).append("&newCarAmt=")
				.append(enc(newCarAmt)).append("&vciBgnTm=").append(enc(vciBgnTm)).append("&vciEndTm=")
				.append(enc(vciEndTm)).append("&lastVciEnd=").append(enc(lastVciEnd)).append("&tciFlag=")
				.append(enc(tciFlag)).append("&addTreaty1=").append(enc(addTreaty1)).append("&addTreaty2=")
				.append(enc(addTreaty2)).append("&calType=").append(enc(calType)).append("&name=")
				.append(enc(name)).append("&drvLcnNo=").append(enc(drvLcnNo)).append("&drvLcnIssueDate=")
				.append(enc(drvLcnIssueDate)).append("&taxPayerName=").append(enc(taxPayerName))
				.append("&taxPayerNo=").append(enc(taxPayerNo)).append("&taxAuthcde=")
				.append(enc(taxAuthcde));
		return sb.toString();
	}

	/**
	 * URL-encodes one value as UTF-8 after String.valueOf, so null becomes "null" and a time like
	 * "2014-07-02 18:00:00" is sent as "2014-07-02+18%3A00%3A00". The fallback returns the raw
	 * text, though every Java platform is required to support UTF-8.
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
	 * Start when the request begins, Success with the parsed trial model, and Failure once no
	 * retry remains.
	 */
	public interface PremiumTrialServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, CarPremiumTrialModle item);

		public void Failure(httptaskresult result);
	}
}

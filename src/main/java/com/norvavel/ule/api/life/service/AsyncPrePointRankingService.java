/*
 * Requests a preliminary points ranking for an order amount and province and passes the parsed
 * PointRankingRankViewModle to a listener. The constructor stores the three inputs and gives the
 * base service a literal endpoint path. initPostParams builds the body from those inputs plus
 * three fields held by the base class. Start is forwarded, Complete parses the reply and reports
 * Success, and Error resends after a delay while retries remain, otherwise it reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.PointRankingRankViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 预查询积分排名
 * 
 */
public class AsyncPrePointRankingService extends BaseAsyncService {

	/**
	 * Tag passed to UleLog.debug by each callback.
	 */
	private static final String TAG = "AsyncPrePointRankingService";

	// 订单金额
	public String orderAmount = "";
	// 投保省份
	public String transProvince = "";
	// 用户ID
	public String userID = "";

	/**
	 * Set through setPrePointRankingLinstener; while null, every callback skips the listener.
	 */
	protected PrePointRankingLinstener serviceLinstener;

	/**
	 * 构造函数 类型，系统参数，操作类型，用户id
	 */
	public AsyncPrePointRankingService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info,
			String orderAmount, String transProvince, String userID) {
		// Unlike the sibling services, this one writes the endpoint path inline instead of taking
		// it from ConstData.
		super("/api/lifecost/getPrePointRanking.do", Server, app, user, device, clm_id, market_id,
				base_info);

		this.orderAmount = orderAmount;
		this.transProvince = transProvince;
		this.userID = userID;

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

		// While retrying is on and _count is above zero, each error spends one attempt and
		// schedules MSG_RESEND after _delay milliseconds on a one-shot Timer; once _count reaches
		// 0, the listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;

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
						// Cancelling in finally stops the timer thread after its single run, even
						// if obtaining the handler throws.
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
		PointRankingRankViewModle item = null;

		try {
			String content = (String) result.Response;
			JSONObject jobj = new JSONObject(content);
			item = new PointRankingRankViewModle(jobj);
		} catch (Exception err) {
			err.printStackTrace();
			// A reply that is not a string or not valid JSON becomes an error carrying the
			// exception text, so it follows the retry path above.
			result.Message = err.getMessage();
			this.Error(result);
			return;
		}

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
		// Values are appended exactly as stored, with no URL encoding, and a null field appears as
		// the text null; clmID, marketID and baseInfo are fields of the base class. With
		// orderAmount "100", transProvince "31", userID "7" and empty inherited values, the body
		// is orderAmount=100&transProvince=31&clmID=&marketID=&baseInfo=&userID=7.
		sb.append("orderAmount=").append(orderAmount).append("&transProvince=")
				.append(transProvince).append("&clmID=").append(clmID).append("&marketID=")
				.append(marketID).append("&baseInfo=").append(baseInfo).append("&userID=")
				.append(userID);
		return sb.toString();
	}

	/**
	 * 查询参数为空
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * 设置请求事件回调对象
	 * 
	 * @param linstener 请求事件回调对象
	 */
	public void setPrePointRankingLinstener(PrePointRankingLinstener linstener) {
		serviceLinstener = linstener;

	}

	/**
	 * Start when the request begins, Success with the parsed ranking model, and Failure once no
	 * retry remains.
	 */
	public interface PrePointRankingLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, PointRankingRankViewModle item);

		public void Failure(httptaskresult result);
	}
}

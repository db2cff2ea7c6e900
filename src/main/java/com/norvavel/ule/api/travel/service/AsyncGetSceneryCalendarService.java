/*
 * Fetches calendar data for a scenery policy from a given start date, using the path held in
 * ConstData.GET_SCENERY_CALENDAR, and returns it as a SceneryCalendarModle. policyId and startDate
 * become the POST body. Responses pass through Complete, which parses the JSON and calls Success,
 * or hands any exception to Error. Error schedules a resend on a fresh Timer while retries are
 * allowed and remain, and notifies Failure otherwise.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.SceneryCalendarModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//获取景点日历数据的http服务

public class AsyncGetSceneryCalendarService extends BaseAsyncService {

	private static final String TAG = "AsyncGetSceneryCalendarService";

	public interface GetSceneryCalendarServiceLinstener {
		void Start(httptaskresult result);// 请求开始时调用此方法

		void Success(httptaskresult result,SceneryCalendarModle item);// 请求成功时调用此方法

		void Failure(httptaskresult result);// 请求失败时调用此方法
	}

	/**
	 * Set this through setGetSceneryCalendarServiceLinstener before the request runs, or the Start
	 * callback is missed; a null listener drops every callback.
	 */
	protected GetSceneryCalendarServiceLinstener serviceLinstener;// 为服务的监听属性，服务请求发信息的成功或错误处理的Alert由该服务的所有者进行处理

	public void setGetSceneryCalendarServiceLinstener(GetSceneryCalendarServiceLinstener listener) {
		this.serviceLinstener = listener;
	}

	// 查询参数值
	public String policyId;
	/**
	 * Both fields are public and are read when initPostParams runs, so a caller may adjust them
	 * beforehand.
	 */
	public String startDate;

	/*
	 * 构造函数部分
	 * */
	public AsyncGetSceneryCalendarService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info,String policyId,String startDate) {
		super(ConstData.GET_SCENERY_CALENDAR, Server, app, user, device, clm_id, market_id,
				base_info);
		this.policyId = policyId;
		this.startDate = startDate;
	}

	/*
	 * 服务方法重载:Start时的处理
	 * */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	/*
	 * 服务方法重载:Progress 进行中处理
	 * */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/*
	 * 服务方法重载:Error Failure时的处理
	 * */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// 判断当前请求尝试次数是否大于0，如果大于则重新设置Task并发送消息给线程池
		if (_retryAble && _count > 0) {
			_count--;
			// 添加定时器
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					try {
						// 发送消息给线程池进行发送请求任务
						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
						// The message carries nothing beyond MSG_RESEND.
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				;
			}, _delay);
		} else {
			// 判断事件监听影响，如果为空则不处理
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	/*
	 * 服务方法重载:Complete 完成时处理
	 * */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		SceneryCalendarModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SceneryCalendarModle(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Keeping the exception text in result.Message lets the eventual Failure callback
			// report the parse problem.
			result.Message = ex.getMessage();
			this.Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result,item);
		}
	}

	/*
	 * 初始化Post请求参数信息
	 * */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Example: policyId P1 and startDate S give policyId=P1&startDate=S; values are not
		// encoded, and null becomes the text null.
		sb.append("policyId=").append(policyId);
		sb.append("&startDate=").append(startDate);
		return sb.toString();
	}

	/*
	 * 初始化Get请求参数信息
	 * */
	@Override
	protected String initQueryParams() {
		return "";
	}

}

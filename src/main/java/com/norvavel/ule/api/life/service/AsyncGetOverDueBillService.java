/*
 * Requests overdue-bill data from the life-cost endpoint and turns the reply into an
 * OverDueBillViewModle for a registered listener. The constructor fixes the endpoint path and
 * stores the bill query fields. initPostParams joins those fields with the inherited clmID,
 * marketID and baseInfo into the request body. Complete parses the response as JSON and sends any
 * parsing failure into Error. Error either schedules a delayed resend while retries remain or
 * reports Failure.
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
import com.norvavel.ule.common.life.domain.OverDueBillViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetOverDueBillService extends BaseAsyncService
{
	private static final String TAG="AsyncGetOverDueBillService";
	
	//trancode
	public String tranCode;
	//商户号
	public String merchId;
	//业务号
	public String busiId;
	//月份
	public String monthNum;
	//区域号
	public String lifeArea;

	
	public AsyncGetOverDueBillService(String Server,AppInfo app,UserInfo user,DeviceInfo device, String clm_id,String market_id,String base_info,String tran_code,String merch_id,String busi_id,String monthNum,String lifeArea)
	{
		super("/api/lifecost/getOverDueBill.do", Server, app, user, device, clm_id, market_id, base_info);
		this.tranCode = tran_code;
		this.merchId = merch_id;
		this.busiId = busi_id;
		this.monthNum =monthNum;
		this.lifeArea = lifeArea;
	}
	/**
	 * Single listener slot. While it is null, every listener callback is skipped, but responses
	 * are still parsed and retries are still scheduled.
	 */
	protected GetOverDueBillServiceListener serviceLinstener;
	public interface GetOverDueBillServiceListener
	{
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
		void Success(httptaskresult result,OverDueBillViewModle item);
	}
	public void setGetOverDueBillServiceListener(GetOverDueBillServiceListener l){
		serviceLinstener =l;
	}
	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		//尝试
		if(this._retryAble&&this._count>0)
		{
			this._count--;
			// A new Timer is created for each retry. It fires once after _delay and posts
			// MSG_RESEND to the HTTP task handler. It is cancelled after that single run so its
			// thread can end.
			final Timer timer =new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run()
				{
					Handler handler;
					try {
						handler = getHttpTaskHandler();
						Message msgobj =handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msgobj);
					} catch (Exception e){
						e.printStackTrace();
					} 
					timer.cancel();
				}
			},_delay);
		}else{
			if(serviceLinstener!=null)serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG, "Start");
		if(serviceLinstener!=null)serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result)
	{
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result)
	{
		UleLog.debug(TAG, "Complete");
		OverDueBillViewModle item;
		try
		{
			 // The String cast, the JSON parse and the model constructor can each throw, and all
			 // of them are caught by the same handler.
			 String content=(String)result.Response;
			 JSONObject jsn= new JSONObject(content);
			 item=new OverDueBillViewModle(jsn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The exception text overwrites result.Message before Error runs, so a final Failure
			// carries the parse error text.
			result.Message=e.getMessage();
			this.Error(result);
			return;
		}
		if(serviceLinstener!=null)serviceLinstener.Success(result, item);
	}
	@Override
	protected String initPostParams()
	{
		StringBuilder sb=new StringBuilder();
		// Values are appended without encoding, and a null field appears as the text null. For
		// example, tranCode T1, merchId M1, busiId B1 and monthNum 3 give a body that starts
		// tranCode=T1&merchId=M1&busiId=B1&clmID=.
		sb.append("tranCode=").append(tranCode)
			.append("&merchId=").append(merchId)
			.append("&busiId=").append(busiId)
			.append("&clmID=").append(clmID)
			.append("&marketID=").append(marketID)
			.append("&monthNum=").append(monthNum)
			.append("&baseInfo=").append(baseInfo)
			.append("&lifeArea=").append(lifeArea);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		// Supplies no query parameters. Every field this class sends is in initPostParams.
		return "";
	}

}

/*
 * Polls a server for notices through a Handler loop, keeps them in a NotifyDao store and announces
 * changes by broadcast Intent. After init, start sends the first message. The handler then runs
 * one request per message and reposts itself after frequency milliseconds while started. The first
 * successful response supplies the polling settings and sets isinited; from then on, each poll
 * fetches notices after lastid, inserts them and broadcasts. Both request kinds share one
 * ServerRequestAsync, so only one can be in flight at a time.
 */
package com.meldabex.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.meldabex.global.BaseApplication;
import com.meldabex.webservice.ServerRequestAsync;
import com.meldabex.webservice.ServerRequestHelper;
import com.meldabex.webservice.ServerRequestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyManager {
	/**
	 * Action of every Intent sent by broadcast; its int extra "type" holds one of the two type
	 * constants below.
	 */
	public static final String NOTIFY_BROADCAST = "com.meldabex.service.notify";
	public static final int NOTIFY_BROADCAST_TYPE_DATA = 0;
	public static final int NOTIFY_BROADCAST_TYPE_STATUS = 1;
	public static final int MESSAGE_REQUEST_DATA = 1;

	private ServerRequestAsync httpRequest = new ServerRequestAsync();
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * A value of -1 means nothing is stored; while negative, request_notify sends direction 1
	 * instead of 0.
	 */
	private int lastid = -1;		//上次获取的最后ID
	/**
	 * Replaced by the server's "pd" seconds times 1000, so pd 10 gives 10000; a missing field
	 * yields 0.
	 */
	private int frequency = 5000;	//定时器频率
	/**
	 * If the server's reported count exceeds this, parse_result_init clears the store.
	 */
	private int maxread = 100;		//最大存储条数
	/**
	 * Sent with each notice request; a response with at least this many items triggers an
	 * immediate follow-up request.
	 */
	private int pagesize = 20;		//每次读取的记录数
	/**
	 * While true, each handled request message schedules the next poll.
	 */
	private boolean isstarted = false;	//标记是否开始了
	/**
	 * Chooses between the parameter request and the notice request; set only after
	 * parse_result_init succeeds.
	 */
	private boolean isinited = false;	//标记是否初始化取得了定时器频率等参数
	private String pk_corp;
	private String pk_deptdoc;
	private String pk_psncl;

	/**
	 * Posted with a delay; it sends a message rather than polling directly, so every poll goes
	 * through handleMessage.
	 */
	private Runnable requestRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			request(MESSAGE_REQUEST_DATA);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MESSAGE_REQUEST_DATA)
			{
				if(!isinited)
				{
					request_param();
				}
				else
				{
					request_notify();
				}
				if(isstarted)
				{
					// Removing before posting keeps at most one pending runnable, so extra
					// messages from start or page-full responses don't stack timers.
					handler.removeCallbacks(requestRunnable);
					handler.postDelayed(requestRunnable, frequency);
				}
			}
			super.handleMessage(msg);
		}
	};

	private Context context = null;
	private NotifyDao dao = null;

	/**
	 * Must run before start, which does nothing while context is null; lastid is seeded from the
	 * largest stored id.
	 */
	public void init(Context context, String pk_corp, String pk_deptdoc, String pk_psncl)
	{
		this.context = context;
		this.dao = new NotifyDao(context);
		this.pk_corp = pk_corp;
		this.pk_deptdoc = pk_deptdoc;
		this.pk_psncl = pk_psncl;
		this.lastid = dao.query_max_nid();
	}

	/**
	 * After this, start returns early until init runs again, query returns null and getNotifyCount
	 * returns 0.
	 */
	public void free()
	{
		dao = null;
		context = null;
		isstarted = false;
		isinited = false;
		httpRequest.free();
	}

	public synchronized void start()
	{
		if(context == null)
			return;
		isstarted = true;
		request(MESSAGE_REQUEST_DATA);
	}

	public synchronized void stop()
	{
		// A runnable already posted still runs one more poll, which then does not reschedule.
		isstarted = false;
	}

	public void request()
	{
		request(MESSAGE_REQUEST_DATA);
	}

	public void request(int what)
	{
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	public void set_isread(int nid)
	{
		if(dao != null)
		{
			// Read flag 1 marks a notice as read; the status broadcast lets listeners refresh
			// their counts.
			dao.set_isread(nid, 1);
			broadcast(NOTIFY_BROADCAST_TYPE_STATUS);
		}
	}

	public List<NotifyEntity> query(int nid, int count, int direction)
	{
		return dao == null ? null : dao.query(nid, count, direction);
	}

	public int getNotifyCount(int style)
	{
		int iRetValue = 0;
		if(dao != null)
		{
			// A style of -1 counts every stored notice; any other value counts only those with
			// read flag 0.
			iRetValue = (style == -1) 
					? dao.query_count()		//查询全部
					: dao.query_count(0);	//查询未读
		}
		return iRetValue;
	}

	//发送广播
	private void broadcast(int type)
	{
		Intent intent = new Intent();
		intent.setAction(NOTIFY_BROADCAST);
		intent.putExtra("type", type);
		// Requires a non-null context; set_isread guards this through dao, which free nulls
		// together with context.
		context.sendBroadcast(intent);
	}

	//请求初始化参数
	public void request_param()
	{
		// Skips while a request is in flight, because the shared ServerRequestAsync has its
		// listener replaced on every call.
		if (context == null || httpRequest.isRequesting()) {
			return;
		}

		BaseApplication appContext = (BaseApplication) context.getApplicationContext();
		String deviceid = appContext.getDeviceUuid();
		String token = appContext.getLoginUser().appToken;
		String encryptparam = build_param_init(deviceid, token, lastid);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("param", encryptparam));
		String url = "http://service.example/SysYGZZ/modapp/app.do?cmd=tzgg_zs";
		httpRequest.setRequestListener(context, new ServerRequestAsync.OnServiceRequestListener()
		{
			@Override
			public void onCompletion(int id, int code, ServerRequestResult result, String response)
			{
				if(result.code == 0)
				{
					if(parse_result_init(response))
					{
						isinited = true;
						// Sending a message here fetches notices at once instead of waiting a full
						// frequency interval.
						request(MESSAGE_REQUEST_DATA);	//再次请求一次，获取到最新的
					}
				}
			}
		}, false);
		httpRequest.openPost(url, parameters, 0);
	}

	public void request_notify()
	{
		if (context == null || !isinited || httpRequest.isRequesting()) {
			return;
		}

		// When lastid is -1 and the store is empty, it stays -1, as it does after
		// parse_result_init clears the store.
		if(dao != null && (lastid >= 0 || dao.query_count() > 0))
		{
			//更新lastid
			lastid = dao.query_max_nid();
		}
		BaseApplication appContext = (BaseApplication) context.getApplicationContext();
		String deviceid = appContext.getDeviceUuid();
		String token = appContext.getLoginUser().appToken;
		// Sends direction 1 when nothing is stored and 0 otherwise, as the "path" field.
		String encryptparam = build_param_notify(deviceid, token, lastid, (lastid < 0) ? 1 : 0);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("param", encryptparam));
		String url = "http://service.example/SysYGZZ/modapp/app.do?cmd=tzgg_lb";
		httpRequest.setRequestListener(context, new ServerRequestAsync.OnServiceRequestListener()
		{
			@Override
			public void onCompletion(int id, int code, ServerRequestResult result, String response)
			{
				if(result.code == 0)
				{
					parse_result_notify(response);
				}
			}
		}, false);
		httpRequest.openPost(url, parameters, 0);
	}

	protected String build_param_init(String deviceid, String token, int lastid)
	{
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("imie", deviceid);
			jsonObject.put("token", token);
			jsonObject.put("pk_corp", pk_corp);				//集团
			jsonObject.put("pk_deptdoc", pk_deptdoc);		//部门id
			jsonObject.put("pk_psncl", pk_psncl);			//人员id
			jsonObject.put("lastxxid", String.valueOf(lastid));	//上次接收的通知内容ID
			String content = jsonObject.toString();
			result = ServerRequestHelper.encryptParam(content, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// On any exception this is the empty string, and the caller posts it unchanged.
		return result;
	}

	protected boolean parse_result_init(String inputString)
	{
		boolean bRetValue = false;
		try
		{
			JSONObject mainJson = new JSONObject(inputString);
			JSONArray jsonItems = mainJson.getJSONArray("items");
			// Only the first item is read; if "items" is missing or empty, this returns false,
			// isinited stays false and the next poll retries the parameter request.
			JSONObject json = jsonItems.getJSONObject(0);
			int messagecount = json.optInt("zs", 0);			//消息数量
			frequency = json.optInt("pd", 0) * 1000;			//定时器频率(秒)
			maxread = json.optInt("lxzd", 0);					//最大存储条数
			pagesize = json.optInt("pagesize", 0);				//每页条数
			// For example, zs 150 with lxzd 100 clears the store and resets lastid to -1.
			if(messagecount > maxread)
			{
				//清除之前的记录
				dao.clear();
				lastid = -1;
			}
			bRetValue = true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRetValue;
	}

	protected String build_param_notify(String deviceid, String token, int lastid, int direction)
	{
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("imie", deviceid);
			jsonObject.put("token", token);
			jsonObject.put("pk_corp", pk_corp);			//集团
			jsonObject.put("pk_deptdoc", pk_deptdoc);	//部门
			jsonObject.put("pk_psncl", pk_psncl);		//人员
			jsonObject.put("type", "01");				//信息类别
			jsonObject.put("lastxxid", String.valueOf(lastid));		//上次接收的通知内容ID
			jsonObject.put("pagesize", String.valueOf(pagesize));	//每页大小
			jsonObject.put("path", String.valueOf(direction));		//查询方向
			String content = jsonObject.toString();
			result = ServerRequestHelper.encryptParam(content, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	protected boolean parse_result_notify(String inputString)
	{
		boolean bRetValue = false;
		try
		{
			int count = 0;
			JSONObject mainJson = new JSONObject(inputString);
			JSONArray jsonItems = mainJson.getJSONArray("items");	//通知内容列表
			for (int i = 0, size = jsonItems.length(); i < size; i++)
			{
				JSONObject json = jsonItems.getJSONObject(i);
				NotifyEntity entity = new NotifyEntity(json, 0);
				if(dao != null)
				{
					dao.insert(entity);
				}
				// Counts every parsed item, even when dao is null and nothing is stored.
				count++;
			}
			// For example, pagesize 20 with 20 items requests again, and request_notify reloads
			// lastid from the store so the next page follows the inserted records.
			if(count >= pagesize)
			{
				//每页满载则继续请求
				request();
			}
			//有新数据
			if(count > 0)
			{
				// At most one data broadcast per response, however many items it held.
				broadcast(NOTIFY_BROADCAST_TYPE_DATA);
			}
			bRetValue = true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRetValue;
	}
}

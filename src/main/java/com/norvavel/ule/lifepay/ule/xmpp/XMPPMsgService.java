/*
 * Keeps one XMPP chat connection for the app and passes incoming chat messages on. Bound clients
 * call getIntentDo with intent extras either to connect or to send a message. A connect request
 * runs XmppGetConnectionTask on a two-thread pool, and the task hands back the connection through
 * messageHandler with what 2. setConnection then adds a listener for chat-type packets. Each
 * received message goes to the static mainHandler, or into the TempChatMessage table when no
 * handler is set. onDestroy disconnects and shuts down the pool.
 */
package com.norvavel.ule.lifepay.ule.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.UleXmppDatabaseHelper;
import com.norvavel.ule.lifepay.ule.xmpp.obj.TempChatMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class XMPPMsgService extends Service {

	private static final String TAG = "XMPPMsgService";

	/**
	 * Binder returning this service instance, so clients in the same process can call getIntentDo
	 * and sendChatMessage directly.
	 */
	private final IBinder mBinder = new XmppBinder();

	private ExecutorService threadPool;

	private String userName;
	private String userPwd;

	private XMPPConnection conn;
	/**
	 * Static, so the handler set by setHandler is shared by every instance; while it is null,
	 * incoming messages are stored through saveTempDatabase instead.
	 */
	private static Handler mainHandler;

	public static void setHandler(Handler handler) {
		mainHandler = handler;
	}

	/**
	 * afterGetConnectionHandler
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			UleLog.debug(TAG, "handleMessage");
			// Only what 2 is handled, and obj must then be an XMPPConnection. The handler was
			// created when the service was built, so this runs on that thread's Looper, not on the
			// pool thread.
			switch (msg.what) {
			case 2:
				conn = (XMPPConnection) msg.obj;
				setConnection();
				break;
			}
		}
	};

	public class XmppBinder extends Binder {
		public Service getService() {
			return XMPPMsgService.this;
		}
	}

	@Override
	public void onCreate() {
		UleLog.debug(TAG, "onCreate");
		super.onCreate();

		// Two worker threads; connection tasks from getConnection run here.
		threadPool = Executors.newFixedThreadPool(2);
	}

	@Override
	public IBinder onBind(Intent intent) {
		UleLog.debug(TAG, "onBind");
		return mBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		UleLog.debug(TAG, "onBind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		UleLog.debug(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UleLog.debug(TAG, "onDestroy");
		// Disconnect before dropping the reference so the connection and its packet listener stop
		// working with the service gone.
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
		if (threadPool != null) {
			threadPool.shutdown();
		}
	}

	public void getIntentDo(Intent intent) {
		// The default 65537 equals the connect case, so an intent without start_type is handled as
		// a connect request that reads user_name and user_pwd.
		int startType = intent.getIntExtra("start_type", 65537);

		switch (startType) {
		case 65537:
			// A new connection is requested only when none is held yet.
			if (conn == null) {
				Bundle data = intent.getExtras();
				userName = data.getString("user_name");
				userPwd = data.getString("user_pwd");
				getConnection();
			}
			break;
		case 65538:
			String msg = intent.getStringExtra("msg_body");
			String to = intent.getStringExtra("msg_to");
			sendChatMessage(msg, to);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取链接
	 */
	private void getConnection() {
		UleLog.debug(TAG, "getConnection");
		// An existing connection is closed and cleared before a new task is queued.
		if (conn != null) {
			if (conn.isConnected()) {
				conn.disconnect();
			}
			conn = null;
		}
		PostLifeApplication.getApp(this);
		XmppGetConnectionTask t = new XmppGetConnectionTask(messageHandler, PostLifeApplication.config.XMPP_SERVER_DOMAIN,
				PostLifeApplication.config.XMPP_SERVER_PORT, userName, userPwd);
		// Runs asynchronously; the result comes back through messageHandler (what 2), which stores
		// conn and calls setConnection.
		threadPool.execute(t);
	}

	private void setConnection() {
		// The filter passes only chat-type messages, and Smack calls the listener on its own
		// thread, not the main thread.
		PacketFilter filter = new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat);
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				UleLog.debug(TAG, "=============addPacketListener 消息接收监听=============");
				org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
				System.out.println("MSG TO XML: " + packet.toXML());
				processChatMessage(message);
			}

		}, filter);
	}

	/**
	 * 弹出通知栏
	 */
	private void showNotification() {
		UleLog.debug(TAG, "showNotification");
		NotificationManager notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ulife_logo, "\u767b\u5f55\u6210\u529f",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification.setLatestEventInfo(this, "Congratulations!", "Login Success", contentIntent);
		notificationMgr.notify(0, notification);
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 */
	private void processChatMessage(org.jivesoftware.smack.packet.Message msg) {
		updateChatterDatabase(msg);
		if (mainHandler != null) {
			android.os.Message handlerMessage = new android.os.Message();
			handlerMessage.obj = msg;
			// The message keeps what at 0 and carries the Smack Message as obj.
			mainHandler.sendMessage(handlerMessage);
		} else {
			UleLog.debug(TAG, "processChatMessage mainHandler == null");
			// userName from the last connect request is saved as the owning account.
			saveTempDatabase(this, userName, msg);
		}

	}

	public void sendChatMessage(String text, String to) {
		// The text is dropped without any error when there is no connection or it is not
		// connected.
		if (conn != null) {
			if (conn.isConnected()) {
				org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(to, org.jivesoftware.smack.packet.Message.Type.chat);
				msg.setBody(text);
				conn.sendPacket(msg);
			}
		}
	}

	public static void saveTempDatabase(Context context, String self, org.jivesoftware.smack.packet.Message msg) {
		TempChatMessage tcm = new TempChatMessage();
		tcm.msg = msg.getBody();
		tcm.msgType = msg.getType().toString();
		tcm.time = System.currentTimeMillis();
		// The bare address drops the resource part of the sender.
		tcm.user = StringUtils.parseBareAddress(msg.getFrom());
		tcm.type = 1;
		tcm.self = self;
		// The helper is always released in finally so acquire and release stay paired, even when
		// getting the DAO or inserting throws.
		UleXmppDatabaseHelper h = OpenHelperManager.getHelper(context, UleXmppDatabaseHelper.class);
		try {
			RuntimeExceptionDao<TempChatMessage, Integer> dao = h.getRuntimeExceptionDao(TempChatMessage.class);
			dao.createIfNotExists(tcm);
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * TODO保存消息记录
	 */
	private void updateChatterDatabase(org.jivesoftware.smack.packet.Message msg) {
	}
}

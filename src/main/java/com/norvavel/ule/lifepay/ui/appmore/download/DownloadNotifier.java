/*
 * Turns download state messages into status bar notifications and passes each state on to an
 * optional listener. GetDownloadHandler returns a Handler that takes a DownloadState from each
 * message and dispatches on its state: ready posts a progress notification, progress updates it,
 * complete cancels it and posts a completion notification whose tap opens the file as a package
 * archive, and any other state cancels it. The progress notification, its id and the notification
 * manager are shared fields set on ready, so the update and cancel steps depend on ready having
 * run first and otherwise do nothing. Two further public show methods post completion
 * notifications with other titles.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadNotifier implements IDownloadHandler {
	private Context _context = null;
	/**
	 * Each show method sets its id from the current time cast to int, so most calls post a new
	 * entry instead of replacing an old one.
	 */
	private int notice_id = 1; // 下载完成用到
	/**
	 * The update and cancel steps notify or cancel this id, so it has to stay the same from ready
	 * until complete or error.
	 */
	private int progress_id = 1; // 下载进度条用到
	/**
	 * Null until the first ready; the null checks in the update and cancel methods rely on this.
	 */
	public Notification pnotification; // 下载进度条用到
	public Notification nnotification; // 下载完成用到
	/**
	 * Holds the pending intent built by the most recent completion notification.
	 */
	public PendingIntent intent;
	public NotificationManager notificationManager; // 通知栏管理

	private OnDownLoadEventListener _listener = null;

	public DownloadNotifier(Context context) {
		this._context = context;
	}

	/**
	 * 下载开始显示在通知栏
	 * 
	 * @param filename
	 */
	public void showNotifyProgressbar(String filename) {
		// 获取NotificationManager实例
		notificationManager = (NotificationManager) _context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化Notification
		progress_id = (int) System.currentTimeMillis();
		// The notification's timestamp field is set to the current time.
		pnotification = new Notification(R.drawable.ulife_ule_life, "开始下载...",
				System.currentTimeMillis());
		// 让Notification显示自定义的View
		pnotification.contentView = new RemoteViews(_context.getPackageName(),
				R.layout.ulife_notification);
		// Maximum 100, current 0, determinate, matching the percent text set next.
		pnotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		pnotification.contentView.setTextViewText(R.id.down_tv, "0%");
		pnotification.contentView.setTextViewText(R.id.download_name, filename);
		// 设置Intent
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
				notificationIntent, 0);

		pnotification.contentIntent = contentIntent;
		// Cancelling first clears any entry that already has this id before the new one is posted.
		notificationManager.cancel(progress_id);
		// 将Notification加入通知栏
		notificationManager.notify(progress_id, pnotification);
	}

	/**
	 * 下载完成后 点击进行安装
	 * 
	 * @param url
	 * @param path
	 */
	public void showNotify(String url, String path) {
		String filepath = UtilTools.filepathformat(path);
		// Keeps the text after the last "/", or the whole string when there is none:
		// "/sdcard/a.apk" gives "a.apk", and "a.apk" stays "a.apk".
		String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
		// 获取NotificationManager实例
		notificationManager = (NotificationManager) _context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化Notification
		notice_id = (int) System.currentTimeMillis();
		nnotification = new Notification(R.drawable.ulife_ule_icon, "",
				System.currentTimeMillis());
		/**
		 * 调用Uri来打开文件 创建ACTION_VIEW动作的Intent
		 */
		Context mContext = _context.getApplicationContext();
		// ACTION_VIEW with the package-archive MIME type asks the system to open the downloaded
		// file as an app install.
		Intent appIntent = new Intent(Intent.ACTION_VIEW);
		/**
		 * 设置Intent的数据源和类型 第一个参数为包含apk安装文件的URI 第二个参数为安装包文件类型
		 */
		appIntent.setDataAndType(Uri.parse(filepath),
				"application/vnd.android.package-archive");
		/**
		 * 打开Activity
		 */

		this.intent = PendingIntent.getActivity(mContext, 0, appIntent, 0);
		// FLAG_AUTO_CANCEL removes the entry once the user taps it.
		nnotification.flags = Notification.FLAG_AUTO_CANCEL;
		// The time is written with the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		// getFileName can also change the icon on the progress notification's view before
		// returning its label.
		nnotification.setLatestEventInfo(_context.getApplicationContext(),
				getFileName(fileName), "下载完成           " + str, intent);
		notificationManager.cancel(notice_id);
		notificationManager.notify(notice_id, nnotification);
	}

	/**
	 * Builds the same install notification, but with the app name as title and the raw file name
	 * plus "下载完成" as text; nothing in this class calls it.
	 */
	public void showNotifyandtragerOncompleteEvent(String url, String path) {
		String filepath = UtilTools.filepathformat(path);
		String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
		// 获取NotificationManager实例
		notificationManager = (NotificationManager) _context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化Notification
		notice_id = (int) System.currentTimeMillis();
		// Unlike showNotify(url, path), this does not call
		// getFileName, so it does not depend on pnotification.
		nnotification = new Notification(R.drawable.ulife_logo, "", System.currentTimeMillis());
		/**
		 * 调用Uri来打开文件 创建ACTION_VIEW动作的Intent
		 */
		Context mContext = _context.getApplicationContext();
		Intent appIntent = new Intent(Intent.ACTION_VIEW);
		/**
		 * 设置Intent的数据源和类型 第一个参数为包含apk安装文件的URI 第二个参数为安装包文件类型
		 */
		appIntent.setDataAndType(Uri.parse(filepath),
				"application/vnd.android.package-archive");
		/**
		 * 打开Activity
		 */

		this.intent = PendingIntent.getActivity(mContext, 0, appIntent, 0);
		nnotification.flags = Notification.FLAG_AUTO_CANCEL;
		nnotification.setLatestEventInfo(_context.getApplicationContext(),
				_context.getString(R.string.ulife_app_name), fileName + "下载完成",
				intent);
		notificationManager.cancel(notice_id);
		notificationManager.notify(notice_id, nnotification);
	}

	/**
	 * 带标题的通知
	 * 
	 * @param url
	 * @param path
	 */
	public void showNotify(String url, String path, String title) {
		// Same install notification as above, with the app name as title and the caller's title as
		// the text line.
		String filepath = UtilTools.filepathformat(path);
		String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
		// 获取NotificationManager实例
		notificationManager = (NotificationManager) _context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化Notification
		notice_id = (int) System.currentTimeMillis();
		nnotification = new Notification(R.drawable.ulife_ule_life, "",
				System.currentTimeMillis());
		/**
		 * 调用Uri来打开文件 创建ACTION_VIEW动作的Intent
		 */
		Context mContext = _context.getApplicationContext();
		Intent appIntent = new Intent(Intent.ACTION_VIEW);
		/**
		 * 设置Intent的数据源和类型 第一个参数为包含apk安装文件的URI 第二个参数为安装包文件类型
		 */
		appIntent.setDataAndType(Uri.parse(filepath),
				"application/vnd.android.package-archive");
		/**
		 * 打开Activity
		 */

		this.intent = PendingIntent.getActivity(mContext, 0, appIntent, 0);
		nnotification.flags = Notification.FLAG_AUTO_CANCEL;
		nnotification.setLatestEventInfo(_context.getApplicationContext(),
				_context.getString(R.string.ulife_app_name), title,
				intent);
		notificationManager.cancel(notice_id);
		notificationManager.notify(notice_id, nnotification);
	}

	/**
	 * 更新通知栏进度条
	 * 
	 * @param state
	 *            下载状态信息
	 */
	private void updateNotifyProgressbar(DownloadState state) {
		// Progress that arrives before ready, or with no ready at all, is dropped.
		if (null == pnotification) {
			return;
		}
		// 设置进度
		int progress = (int) Math.ceil(state.getCurrent() * 100
				/ state.getTotal());
		pnotification.contentView.setProgressBar(R.id.pb, 100, progress, false);
		pnotification.contentView.setTextViewText(R.id.down_tv, progress + "%");
		pnotification.contentView.setTextViewText(R.id.download_name,
				getFileName(state.getFilename()));

		// Notifying under the same id updates the existing entry in place.
		notificationManager.notify(progress_id, pnotification);

	}

	/**
	 * 处理下载文件名称
	 * 
	 * @param filename
	 *            原文件名
	 * @return 处理之后的文件名
	 */
	private String getFileName(String filename) {

		String fileName = filename;
		// Matches every non-digit, so replaceAll("") leaves only the digits, e.g. "app_12.apk"
		// gives "12"; that string is compared with three fixed values, and on a match the icon is
		// changed and a fixed label returned, otherwise the name comes back unchanged.
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(fileName);
		if (m.replaceAll("").trim().toString().equals("2117579410")) {
			pnotification.contentView.setImageViewResource(R.id.downloadimage,
					R.drawable.ulife_logo);
			fileName = "邮政商旅";
		} else if (m.replaceAll("").trim().toString().equals("2115348272")) {
			pnotification.contentView.setImageViewResource(R.id.downloadimage,
					R.drawable.ulife_ule_icon);
			fileName = "邮乐";
		} else if (m.replaceAll("").trim().toString().equals("681349311")) {
			pnotification.contentView.setImageViewResource(R.id.downloadimage,
					R.drawable.ulife_ule_life);
			fileName = "邮生活";
		}
		return fileName;
	}

	/**
	 * Cancels only when a progress notification was created.
	 */
	private void cancelNotifyProgressar() {
		if (null != pnotification) {
			// 取消该notification的时候，statusBar的图标和文字都会自动消失，不必调用removeAllViews()
			notificationManager.cancel(progress_id);
		}
	}

	/**
	 * The notification is posted before the listener sees the state.
	 */
	public void onready(DownloadState state) {
		Log.d(toString(), "onready");
		showNotifyProgressbar(state.getFilename());
		if (null != _listener) {
			_listener.OnReady(state);
		}
	}

	public void onstart(DownloadState state) {
		Log.d(toString(), "onstart");
		if (null != _listener) {
			_listener.OnStart(state);
		}
	}

	public void onprogress(DownloadState state) {
		Log.d(toString(), "onprogress");
		updateNotifyProgressbar(state);
		if (null != _listener) {
			_listener.OnProgress(state);
		}
	}

	/**
	 * Order matters: the progress entry goes first, then the completion entry is posted, then the
	 * listener runs.
	 */
	public void oncomplete(DownloadState state) {
		Log.d(toString(), "complete");
		cancelNotifyProgressar();
		showNotify(state.getOrgURL(), state.getPath());
		if (null != _listener) {
			_listener.OnComplete(state);
		}
	}

	/**
	 * Errors remove the progress entry but post nothing in its place.
	 */
	public void onerror(DownloadState state) {
		Log.d(toString(), "error");
		cancelNotifyProgressar();
		if (null != _listener) {
			_listener.OnError(state);
		}
	}

	private void onState(DownloadState task) {
		// Every state other than the four listed, including unknown values, is handled as an
		// error.
		switch (task.getState()) {
		case DownloadState.TASK_STATE_READY:
			onready(task);
			break;
		case DownloadState.TASK_STATE_START:
			onstart(task);
			break;
		case DownloadState.TASK_STATE_INPROCESS:

			onprogress(task);
			break;
		case DownloadState.TASK_STATE_COMPLETE:

			oncomplete(task);
			break;
		default:

			onerror(task);
			break;
		}
	}

	@Override
	public Handler GetDownloadHandler() {
		// A new Handler is built on each call; the no-argument constructor binds it to the calling
		// thread's Looper, so this must run on a thread that has one, and the callbacks run on
		// that thread.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages with a null obj are ignored; any other object type would throw
				// ClassCastException here.
				DownloadState task = (DownloadState) msg.obj;
				if (null != task) {
					// Inside this anonymous class toString() is the Handler's own, so this tag
					// differs from the one the callbacks log with.
					Log.i(toString(), task.toString());
					onState(task);
				}
			}
		};
	}

	/**
	 * 对外部回调的监听器，会有相同的状态信息返回
	 * 
	 * @see OnDownLoadEventListener
	 * @param listener
	 *            事件监听器
	 */
	public void setOnDownLoadEventListener(OnDownLoadEventListener listener) {
		// May be null; every callback checks before forwarding.
		this._listener = listener;
	}

	/**
	 * 是为下载文件，事件监听器
	 */
	public interface OnDownLoadEventListener {
		/**
		 * 连接文件准备
		 * 
		 * @param state
		 *            下载状态信息
		 */
		void OnReady(DownloadState state);

		/**
		 * 开始下载
		 * 
		 * @param state
		 *            下载状态信息
		 */
		void OnStart(DownloadState state);

		/**
		 * 下载进度变化
		 * 
		 * @param state
		 *            下载状态信息
		 */
		void OnProgress(DownloadState state);

		/**
		 * 下载数据发生错误
		 * 
		 * @param state
		 *            下载状态信息
		 */
		void OnError(DownloadState state);

		/**
		 * 下载完成
		 * 
		 * @param state
		 *            下载状态信息 ( state.path 下载后保存本地全路径)
		 */
		void OnComplete(DownloadState state);

	}

}

/*
 * Runs a cache-clearing screen: confirming hides the choice, shows progress and deletes files on a
 * worker thread, while cancel or finish just closes the activity. The worker removes the top-level
 * entries of the device's external cache directory and of the app's internal cache directory. It
 * then posts a message to the main-thread handler, which swaps the progress view for the finished
 * text and button.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.io.File;

public class DeleteCacheActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The only message code the worker sends to h and the only case h handles.
	 */
	private static final int	DELETE_CACHE_FINISH 	= 0;
	
	private LinearLayout 		choseButtonLayout;
	private LinearLayout 		finishButtonLayout;
	private LinearLayout 		progressLayout;
	private TextView			confirmMessage;
	private TextView			confirm;
	private TextView			cancel;
	private TextView			finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ulife_acty_delete_cache_layout);
		choseButtonLayout 			= (LinearLayout) 			findViewById(R.id.delete_cache_chose_layout);
		finishButtonLayout 			= (LinearLayout) 			findViewById(R.id.delete_cache_finish_button);
		progressLayout 				= (LinearLayout)			findViewById(R.id.delete_cache_progress_layout);
		
		confirmMessage 				= (TextView)				findViewById(R.id.delete_cache_confirm_message);
		confirm 					= (TextView)				findViewById(R.id.delete_cache_confirm);
		cancel 						= (TextView)				findViewById(R.id.delete_cache_cancel);
		finish	 					= (TextView)				findViewById(R.id.delete_finish_confirm);
		
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == confirm)
		{
			startDelete();
		}
		else if (v == cancel)
		{
			finish();
		}
		else if (v == finish)
		{
			finish();
		}
	}
	
	private void startDelete()
	{
		confirmMessage.setVisibility(View.GONE);
		choseButtonLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		doDelete();
	}
	
	private void showFinish()
	{
		progressLayout.setVisibility(View.GONE);
		confirmMessage.setVisibility(View.VISIBLE);
		finishButtonLayout.setVisibility(View.VISIBLE);
		confirmMessage.setText(R.string.more_clear_chache_finish);
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and showFinish can change views that the worker thread must not touch.
	 */
	private Handler h = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DELETE_CACHE_FINISH:
				showFinish();
				break;
			}
		}
	};
	
	private void doDelete()
	{
		Thread task = new Thread()
		{
			public void run()
			{
				long start = System.currentTimeMillis();
				// Called before reading the static dev field that supplies the external cache
				// path.
				PostLifeApplication.getApp(DeleteCacheActivity.this);
				File cacheFileDir = PostLifeApplication.dev.deviceInfo.getExternalcachepath();
				File[] caches;
				if (cacheFileDir != null && cacheFileDir.exists() && cacheFileDir.isDirectory())
				{
					caches = cacheFileDir.listFiles();
					File f;
					// listFiles returns null on an I/O error, and the null check makes the loop
					// run zero times in that case.
					for (int i = 0; caches != null && i < caches.length; i++)
					{
						f = caches[i];
						if (f != null && f.exists())
						{
							f.delete();
						}
					}
				}
				//清空内存 写入的cache
				File interCache = getCacheDir();
				// Unlike the external branch, this does not check exists(), because isDirectory is
				// already false for a missing path.
				if (interCache != null && interCache.isDirectory())
				{
					caches = interCache.listFiles();
					File f;
					for (int i = 0; caches != null && i < caches.length; i++)
					{
						f = caches[i];
						if (f != null && f.exists())
						{
							f.delete();
						}
					}
				}
				//进度至少显示1秒
				long end = System.currentTimeMillis();
				long duration = end - start;
				// Keeps the progress view up at least one second: a 300 ms deletion sleeps 700 ms,
				// and a 1500 ms deletion does not sleep.
				if (duration < 1000)
				{
					try {
						Thread.sleep(1000 - duration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Sent even after an interrupted sleep, so the finished view still appears.
				h.obtainMessage(DELETE_CACHE_FINISH).sendToTarget();
			}
		};
		task.start();
	}
}

package com.norvavel.ule.lifepay.ule.mobile;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox after a verification code was requested and hands the code (4 to 6 digits)
 * of the next message to the listener. Without the SMS permission nothing is read.
 */
public class ReadSms {

	public interface IGetCode {
		void getCode(String code);
	}

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<![0-9])([0-9]{4,6})(?![0-9])");

	private final Activity activity;
	private IGetCode listener;
	private ContentObserver observer;
	private final long startTime = System.currentTimeMillis();

	public ReadSms(Activity activity) {
		this.activity = activity;
	}

	public void setCodeListener(IGetCode listener) {
		this.listener = listener;
	}

	/** Starts watching the inbox; stops after the first code. */
	public void read() {
		if (observer != null) {
			return;
		}
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				String code = latestCode();
				if (code != null) {
					stop();
					if (listener != null) {
						listener.getCode(code);
					}
				}
			}
		};
		try {
			activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
		} catch (Exception e) {
			observer = null;
		}
	}

	public void stop() {
		if (observer != null) {
			try {
				activity.getContentResolver().unregisterContentObserver(observer);
			} catch (Exception e) {
			}
			observer = null;
		}
	}

	private String latestCode() {
		Cursor c = null;
		try {
			c = activity.getContentResolver().query(SMS_INBOX, new String[] { "body", "date" }, "date > ?",
					new String[] { String.valueOf(startTime - 60000) }, "date desc");
			if (c != null && c.moveToFirst()) {
				String body = c.getString(0);
				if (body != null) {
					Matcher m = CODE.matcher(body);
					if (m.find()) {
						return m.group(1);
					}
				}
			}
		} catch (Exception e) {
			// no permission to read the inbox
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
}

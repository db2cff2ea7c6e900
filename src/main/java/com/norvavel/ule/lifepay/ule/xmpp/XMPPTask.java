/*
 * Base for background Runnables that report to a Handler: run calls the subclass's doTask, which
 * posts a failure message with what 1 or a success message with a caller-chosen what and payload.
 */
package com.norvavel.ule.lifepay.ule.xmpp;

import android.os.Handler;
import android.os.Message;

public abstract class XMPPTask implements Runnable {

	protected Handler mHandler;

	public XMPPTask(Handler handler) {
		this.mHandler = handler;
	}

	public void run() {
		doTask();
	}

	protected abstract void doTask();

	protected void sendFailureMsg() {
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	protected void sendSuccessMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}

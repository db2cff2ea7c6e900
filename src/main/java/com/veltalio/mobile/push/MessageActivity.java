/*
 * Handles a launch from a push notification. The "extra" payload is required and non-empty,
 * otherwise the activity just finishes. Once the payload passes those checks, the activity marks
 * the process as started from a notification and decrypts the payload. It then broadcasts the
 * result to the app's receiver class with PushType "notify" and finishes.
 */
package com.veltalio.mobile.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.support.AndroidUtils;
import app.support.LogUtil;

public class MessageActivity extends Activity {
    /**
     * Only this class can set it, and it never resets it, so it stays true for the rest of the
     * process once set.
     */
    private static boolean isStartfromMessageNotify;
    private static MessageListener messageListener;
    private static String messageData;

    public static String getMessageData() {
        return messageData;
    }

    public static MessageListener getMessageListener() {
        return messageListener;
    }

    public static boolean isStartfromMessageNotify() {
         return isStartfromMessageNotify;
    }

    public static void setMessageListener(MessageListener messageListener) {
        MessageActivity.messageListener = messageListener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pfpjExtra = null;
        try {
            // A missing intent, missing extras, a missing "extra" key, or an exception while
            // reading them all close the activity without further work.
            if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("extra")) {
                LogUtil.debugInfo("传输数据为空");
                finish();
                return;
            }
            pfpjExtra = getIntent().getExtras().getString("extra");
            if (TextUtils.isEmpty(pfpjExtra)) {
                LogUtil.debugInfo("传输数据为空");
                finish();
                return;
            }
        } catch (Exception e) {
            LogUtil.debugError("传输数据为空" + e.getMessage());
            finish();
            return;
        }
        // Set only after the payload is known to be non-empty.
        isStartfromMessageNotify = true;
        String pub_key = AndroidUtils.getPublicKey(MessageActivity.this);

        String oppoMessageData = AndroidUtils.decryptOrFallback(pub_key, pfpjExtra, 1);

        try {
            String packageName = AndroidUtils.getCurrentProcessName(MessageActivity.this);
            String address = packageName + ".pfpj.PFPJPushManangerReceiver";
            // When the receiver class is absent, Class.forName throws, and the activity logs,
            // finishes and drops the payload.
            Class.forName(address);
            Intent intent = new Intent();
            intent.setAction(address);
            intent.setClassName(packageName, address);
            intent.putExtra("PushType", "notify");
            intent.putExtra("MessagData", oppoMessageData);
            sendBroadcast(intent);
            finish();
        } catch (Exception e) {
            LogUtil.debugError(e.getMessage());
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}

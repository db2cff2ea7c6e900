package com.veltalio.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver (<process>.pfpj.PFPJPushManangerReceiver). The vendor entry
 * points relay each message as a broadcast with extras "PushType" ("notify" for a tapped
 * notification, "passthrough" for a data message) and "MessagData" (the decrypted payload).
 */
public abstract class PFPJPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String type = intent.getStringExtra("PushType");
        String data = intent.getStringExtra("MessagData");
        PushMessage message = new PushMessage(type, data);
        if ("notify".equals(type))
            onNotificationMessageClicked(context, message);
        else if ("passthrough".equals(type))
            onReceivePassThroughMessage(context, message);
    }

    public abstract void onNotificationMessageClicked(Context context, PushMessage message);

    public abstract void onReceivePassThroughMessage(Context context, PushMessage message);
}

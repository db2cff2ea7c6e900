/*
 * Receives data messages from the Heytap push SDK, decrypts their content with the app's public
 * key and broadcasts the result as a notify-type message to the app-side receiver class in the
 * current process's package. If that class cannot be loaded, the error is only logged and nothing
 * is broadcast.
 */
package com.veltalio.mobile.push;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import app.support.AndroidUtils;
import app.support.LogUtil;

public class OPPOAppPushMessageService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // The superclass handler runs first, before decryption and forwarding.
        super.processMessage(context, dataMessage);
        String content = dataMessage.getContent();

        String pub_key = AndroidUtils.getPublicKey(context);
        String messageData = AndroidUtils.decryptOrFallback(pub_key, content, 1);
        LogUtil.debugError(dataMessage.toString());
        String packageName = AndroidUtils.getCurrentProcessName(context);
        try {
            String address = packageName + ".pfpj.PFPJPushManangerReceiver";
            // Throws ClassNotFoundException when the receiver class is absent, which skips
            // building and sending the intent.
            Class.forName(address);
            Intent intent = new Intent();
            intent.setAction(address);
            intent.setClassName(packageName, address);
            intent.putExtra("PushType", "notify");
            intent.putExtra("MessagData", messageData);
            context.sendBroadcast(intent);
        } catch (ClassNotFoundException e) {
            LogUtil.debugError(e.getMessage());
        }
    }
}

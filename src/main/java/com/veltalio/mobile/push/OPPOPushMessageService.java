/*
 * Heytap data-message service that decrypts each message's content with AndroidUtils and the app's
 * public key. It then broadcasts the result as PushType "notify" to the app's own
 * PFPJPushManangerReceiver class, found under the current process name. If that class is not
 * present, the error is logged and the message is dropped.
 */
package com.veltalio.mobile.push;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import app.support.AndroidUtils;
import app.support.LogUtil;

public class OPPOPushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // Passes the application context, not the service context, to the base handling.
        super.processMessage(context.getApplicationContext(), dataMessage);
        String message = dataMessage.getContent();
        // The result of this call is discarded; the next line fetches the key again for use.
        AndroidUtils.getPublicKey(context);
        String jsonString = AndroidUtils.decryptOrFallback(AndroidUtils.getPublicKey(context), message, 1);

        String packName = AndroidUtils.getCurrentProcessName(context);
        try {
            // Sends the broadcast only if the receiver class loads. setClassName makes it an
            // explicit broadcast to that class, which must read the payload under the extra key
            // "MessagData" exactly as spelled.
            Class.forName(packName + ".pfpj.PFPJPushManangerReceiver");
            Intent intent = new Intent();
            intent.setAction(packName + ".pfpj.PFPJPushManangerReceiver");
            intent.setClassName(packName, packName + ".pfpj.PFPJPushManangerReceiver");
            intent.putExtra("PushType", "notify");
            intent.putExtra("MessagData", jsonString);
            context.sendBroadcast(intent);
        } catch (ClassNotFoundException e) {
            LogUtil.debugError(e.getMessage());
        }
    }
}

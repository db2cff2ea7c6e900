/*
 * Receives MiPush SDK callbacks and turns them into broadcasts or listener calls. Its state is
 * static because the SDK creates the receiver instances, while XiaomiMessageMananger reads and
 * sets the same state through the static accessors. Message content goes through
 * AndroidUtils.decryptOrFallback with the app's public key. It is then sent as an explicit
 * broadcast to a receiver class named after the current process, when that class exists;
 * pass-through messages otherwise go to the message listener or are buffered. Command results feed
 * the token, subscribe and unsubscribe listeners.
 */
package com.veltalio.mobile.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import app.support.AndroidUtils;
import app.support.LogUtil;

public class XiaomiPushReceiver extends PushMessageReceiver {
    /**
     * Last pass-through message that arrived while no listener was set. Only that fallback path
     * sets it, and nothing resets it.
     */
    private static String messageData = null;

    private static MessageListener messageListener;

    private static SubscribeListener onSubscribeListener;

    private static UnsubscribeListener onUnSubscribeListener;

    private static ITokenReceiveListener tokenReceiveListener;

    /**
     * Holds "3_" followed by the id; it stays null until a successful register result.
     */
    private static String regID;

    /**
     * Read by XiaomiMessageMananger.isStartFromMessageNotify. It keeps its last value until the
     * next pass-through message or click.
     */
    private static boolean isStartfromMessageNotify = false;

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        LogUtil.debugError(permissions.toString());
    }

    @Override
    public void onReceivePassThroughMessage(final Context context, MiPushMessage message) {
        LogUtil.debugInfo("=====onReceivePassThroughMessage====:");
        String jsonString = AndroidUtils.decryptOrFallback(AndroidUtils.getPublicKey(context), message.getContent(), 1);

        // A pass-through message means the app was not opened from a notification. The flag is
        // set to true only when a notification is clicked.
        isStartfromMessageNotify = false;

        try {
            String packName = AndroidUtils.getCurrentProcessName(context);
            // Probes for the app-side receiver class; ClassNotFoundException sends the message to
            // the fallback path below instead of broadcasting.
            Class.forName(packName + ".pfpj.PFPJPushManangerReceiver");
            Intent intent = new Intent();
            intent.setAction(packName + ".pfpj.PFPJPushManangerReceiver");
            // Uses the current process name as both the package and the class prefix, making the
            // broadcast explicit to that one component.
            intent.setClassName(packName, packName + ".pfpj.PFPJPushManangerReceiver");
            // "passthrough" here and "notify" for clicks tell the app-side receiver which callback
            // produced the message.
            intent.putExtra("PushType", "passthrough");
            intent.putExtra("MessagData", jsonString);
            context.sendBroadcast(intent);

        } catch (ClassNotFoundException e) {
            LogUtil.debugError(e.getMessage());

            // 传递messageData
            if (XiaomiPushReceiver.messageListener != null) {
                // With a listener present the message is delivered directly and not buffered.
                // Without one, addMessageListener delivers it later.
                XiaomiPushReceiver.messageListener.onMessage(jsonString);
            } else {
                messageData = jsonString;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.debugInfo("=====onNotificationMessageClicked====:");
        AndroidUtils.getPublicKey(context);
        String jsonString = AndroidUtils.decryptOrFallback(AndroidUtils.getPublicKey(context), message.getContent(), 1);

        // Set before any broadcast, so the flag reads true even if the broadcast below fails.
        isStartfromMessageNotify = true;

        try {
            String packName = AndroidUtils.getCurrentProcessName(context);
            Class.forName(packName + ".pfpj.PFPJPushManangerReceiver");
            Intent intent = new Intent();
            intent.setAction(packName + ".pfpj.PFPJPushManangerReceiver");
            intent.setClassName(packName, packName + ".pfpj.PFPJPushManangerReceiver");
            intent.putExtra("PushType", "notify");
            intent.putExtra("MessagData", jsonString);

            context.sendBroadcast(intent);

        } catch (Exception e) {
            LogUtil.debugError(e.getMessage());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.debugInfo("=====onNotificationMessageArrived====:" + message.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.debugInfo("MiPushCommandMessage----------------:" + message);
        String command = message.getCommand();
        message.getCommandArguments();

        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtil.debugInfo("注册成功");
            } else {
                LogUtil.debugError("注册失败");
                // The long result code is cast to int for the switch; only 22006 and 22007 get
                // their own log codes.
                switch ((int) message.getResultCode()) {
                    case 22006:
                        LogUtil.debugError("800102");
                        break;
                    case 22007:
                        LogUtil.debugError("800101");
                        break;
                    default:
                        break;
                }
            }
        } else if ("subscribe-topic".equals(command)) {
            // Result 0 reports "订阅成功" to the listener stored by XiaomiMessageMananger.subscribe;
            // any other result reports "订阅失败" and logs "800201".
            if (message.getResultCode() == 0) {
                if (onSubscribeListener != null) {
                    onSubscribeListener.onSubscribed("订阅成功");
                }
            } else {
                if (onSubscribeListener != null) {
                    onSubscribeListener.onSubscribed("订阅失败");
                }

                LogUtil.debugError("800201");
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                if (onUnSubscribeListener != null) {
                    onUnSubscribeListener.onUnsubscribed("退订成功");
                }
            } else {
                if (onUnSubscribeListener != null) {
                    onUnSubscribeListener.onUnsubscribed("退订失败");
                }

                LogUtil.debugError("800202");
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.debugInfo("MiPushCommandMessage------------------:" + message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument is taken as the registration id. With no arguments it is
        // null, and the id becomes "3_null".
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                // Example: argument "xyz" stores regID "3_xyz", which getToken then returns
                // directly. The listener is kept after the call.
                regID = "3_" + cmdArg1;
                if (tokenReceiveListener != null) {
                    tokenReceiveListener.onTokenReceive(regID);
                }
            } else if ((int) message.getResultCode() == 22007) {
                LogUtil.debugError("800101");
            } else if ((int) message.getResultCode() == 22006) {
                LogUtil.debugError("800102");
            }
        }
    }

    /**
     * Each setter replaces the stored value; there is only one slot per kind, shared by all
     * callers.
     */
    public static void setMessageListener(MessageListener callback) {
        messageListener = callback;
    }

    public static void setOnSubscribeListener(SubscribeListener callback) {
        onSubscribeListener = callback;
    }

    public static void setOnUnSubscribeListener(UnsubscribeListener callback) {
        onUnSubscribeListener = callback;
    }

    public static void setTokenReceiveListener(ITokenReceiveListener callback) {
        tokenReceiveListener = callback;
    }

    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }

    public static String getMessageData() {
        return messageData;
    }

    public static String getRegID() {
        return regID;
    }
}

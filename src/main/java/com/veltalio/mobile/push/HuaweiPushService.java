/*
 * Receives HMS push callbacks and hands their results to the rest of the push package through
 * static fields. New tokens are stored in regID with a "2_" prefix and passed to any listener that
 * getToken left waiting. Incoming message data is decrypted and broadcast to the app's receiver
 * class when that class exists. Otherwise it goes to the message listener, bringing the app
 * forward or launching its start activity as needed. Send results are rebroadcast on a fixed
 * action.
 */
package com.veltalio.mobile.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

import java.util.List;

import app.support.AndroidUtils;
import app.support.LogUtil;

public class HuaweiPushService extends HmsMessageService {
    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";
    /**
     * Latest token from onNewToken, kept with the "2_" prefix; the manager's getToken reads it as
     * a cache.
     */
    private static String regID;
    private static boolean isStartfromMessageNotify;
    /**
     * Stays registered after use, so it is called again on every later onNewToken.
     */
    private static ITokenReceiveListener tokenReceiveListener;
    private static MessageListener messageListener;

    public static String getRegID() {
        return regID;
    }

    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }

    public static void setMessageListener(MessageListener messageListener) {
        HuaweiPushService.messageListener = messageListener;
    }

    public static void setTokenReceiveListener(ITokenReceiveListener tokenReceiveListener) {
        HuaweiPushService.tokenReceiveListener = tokenReceiveListener;
    }

    /**
     * 当需要将消息由应用的SDK获取并处理时，接收消息
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.debugInfo("=====onMessageReceived====:");
        Context context = getApplicationContext();
        if (remoteMessage == null) {
            return;
        }
        String pub_key = AndroidUtils.getPublicKey(context);
        String messageData = AndroidUtils.decryptOrFallback(pub_key, remoteMessage.getData(), 1);
        try {
            // The receiver name is built from the current process name, and Class.forName throws
            // when no such class exists, which sends control to the fallback delivery in the catch
            // block.
            String packageName = AndroidUtils.getCurrentProcessName(context);
            String receiveAddress = packageName + ".pfpj.PFPJPushManangerReceiver";
            Class.forName(receiveAddress);
            Intent intent = new Intent();
            intent.setAction(receiveAddress);
            // The explicit class name aims the broadcast at that receiver, and PushType marks it
            // as a passthrough message.
            intent.setClassName(packageName, receiveAddress);
            intent.putExtra("PushType", "passthrough");
            intent.putExtra("MessagData", messageData);
            context.sendBroadcast(intent);
        } catch (Throwable error) {
            LogUtil.debugError(error.getMessage());
            boolean isRunningForeground = AndroidUtils.isAppInForeground(context);
            // In the background the app's task is brought forward and the listener gets the data.
            // If no task matches or the lookup throws, control falls through to launching the
            // start activity.
            if (!isRunningForeground) {
                try {
                    // Get the Activity Manager
                    ActivityManager manager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);

                    // Get up to 100 running tasks.
                    List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(100);

                    // Bring the first task whose top activity belongs to this app to the front.
                    for (ActivityManager.RunningTaskInfo task : taskList) {
                        String pkgName = task.topActivity.getPackageName();
                        if (pkgName.equals(context.getPackageName())) {
                            manager.moveTaskToFront(task.id, 0);
                            if (messageListener != null) {
                                messageListener.onMessage(messageData);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    // After a failed lookup the listener gets the data, and the start activity is
                    // launched as well.
                    LogUtil.debugError(e.getMessage());
                    if (messageListener != null) {
                        messageListener.onMessage(messageData);
                    }
                }
            } else if (messageListener != null) {
                messageListener.onMessage(messageData);
                return;
            }


            Class<?> cls = MessageMananger.getInstance().getStartActivity(context);
            if (cls == null) {
                return;
            }
            Context contxt = context.getApplicationContext();
            Intent intent = new Intent(contxt, cls);
            // A timestamp action gives each launch intent a distinct action, and
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service context.
            String actionName = "" + System.currentTimeMillis();
            intent.setAction(actionName);
            intent.putExtra("MessagData", messageData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            contxt.startActivity(intent);
        }
    }

    /**
     * 当消息成功上报到推送服务器时触发此回调，并返回消息的唯一标志符。
     *
     * @param msgId 返回消息的唯一ID
     */
    @Override
    public void onMessageSent(String msgId) {
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onMessageSent");
        intent.putExtra("msg", "onMessageSent called, Message id:" + msgId);
        sendBroadcast(intent);
    }

    /**
     * 华为推送SDK获取Token回调
     *
     * @param token token.
     */
    @Override
    public void onNewToken(String token) {
        // An empty token leaves regID unchanged, so the listener may get the previous value or
        // null.
        if (!TextUtils.isEmpty(token)) {
            regID = "2_" + token;
        }
        LogUtil.debugInfo(regID);
        if (tokenReceiveListener != null) {
            tokenReceiveListener.onTokenReceive(regID);
        }
    }

    /**
     * 传输消息时发生错误，返回错误信息和消息的唯一标志符。
     *
     * @param msgId     返回消息的唯一ID
     * @param exception 错误信息
     */
    @Override
    public void onSendError(String msgId, Exception exception) {
        // The exception is cast to SendException to read its error code for both the log and the
        // broadcast.
        LogUtil.debugInfo("onSendError called, message id:" + msgId +
                ", ErrCode:" + ((SendException) exception).getErrorCode() +
                ", description:" + exception.getMessage());
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onSendError");
        intent.putExtra("msg", "onSendError called, message id:" + msgId +
                ", ErrCode:" + ((SendException) exception).getErrorCode() +
                ", description:" + exception.getMessage());
        sendBroadcast(intent);
    }
}

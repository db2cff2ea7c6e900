/*
 * Implements IMessageManager on top of Huawei HMS push. init stores the application context that
 * getToken, the topic calls and clearNotification all read, so they depend on init having run
 * first. getToken asks HMS for a token on a worker thread. When no token comes back, it falls back
 * to the value HuaweiPushService caches, or leaves the listener with that service. Launch state
 * and pending message data come from MessageActivity's static fields.
 */
package com.veltalio.mobile.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;

import app.support.AndroidUtils;
import app.support.LogUtil;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

public class HuaweiMessageMananger implements IMessageManager {
    private Context context;
    private static volatile HuaweiMessageMananger instance;

    private HuaweiMessageMananger() {
    }

    /**
     * Creates the single instance lazily with double-checked locking; the volatile field ensures a
     * thread that sees a non-null instance also sees it fully built.
     */
    public static HuaweiMessageMananger getInstance() {
        if (instance == null) {
            synchronized (HuaweiMessageMananger.class) {
                if (instance == null) {
                    instance = new HuaweiMessageMananger();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application) {
        AndroidUtils.isNetworkAvailable(application);
        this.context = application.getApplicationContext();
        // The HmsMessaging instance is not kept; later calls fetch it again from the stored
        // context.
        HmsMessaging.getInstance(application.getApplicationContext());
    }


    @Override
    public boolean isStartFromMessageNotify() {
        // Reads MessageActivity's flag, which is set once that activity has been opened with a
        // non-empty payload.
        return MessageActivity.isStartfromMessageNotify();
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        // The listener is stored in MessageActivity, and any message data that class already holds
        // is replayed at once, so a listener added late still gets it.
        if (listener != null) {
            MessageActivity.setMessageListener(listener);
            if (MessageActivity.getMessageData() != null) {
                listener.onMessage(MessageActivity.getMessageData());
            }
        }
    }


    @Override
    public void clearNotification() {
        AndroidUtils.cancelAllNotifications(context);
    }

    @Override
    public void clearNotification(int notifyID) {
        AndroidUtils.cancelNotification(context, notifyID);
    }





    /**
     * 获取推送设备的Token
     */
    @Override
    public void getToken(ITokenReceiveListener tokenListener) {
        // The token request runs on a new thread, so the listener is called from that thread
        // rather than the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    ApplicationInfo applicationInfo = null;
                    applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // The app id comes from manifest meta-data with its first six characters
                    // dropped; a missing key or a shorter value throws and lands in the catch
                    // below.
                    String appId = applicationInfo.metaData.getString("com.huawei.hms.client.appid").substring(6);
                    String strToken = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    // Huawei tokens are reported with the "2_" prefix
                    if (strToken != null && (!strToken.isEmpty() || tokenListener == null)) {
                        if (tokenListener != null){
                            tokenListener.onTokenReceive("2_" + strToken);
                        }
                    } else {
                        // The cached regID already carries the "2_" prefix from
                        // HuaweiPushService.onNewToken, so it is passed on unchanged; with no
                        // cached value the listener waits there for onNewToken.
                        if (HuaweiPushService.getRegID() != null) {
                            tokenListener.onTokenReceive(HuaweiPushService.getRegID());
                        }else {
                            HuaweiPushService.setTokenReceiveListener(tokenListener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are only printed and mapped to fixed log codes when the message
                    // holds one of two known codes; the listener hears nothing.
                    if (e.getMessage() != null && e.getMessage().contains("907135000")){
                        LogUtil.debugError("800101");
                    }else if (e.getMessage() != null && e.getMessage().contains("6003")){
                        LogUtil.debugError("800102");
                    }
                }
            }
        }.start();
    }


    @Override
    public void subscribe(String topic) {
        if (AndroidUtils.isValidString(topic)) {
            HmsMessaging.getInstance(context).subscribe(topic);
        }
    }

    @Override
    public void subscribe(String topic, final SubscribeListener listener) {
        if (AndroidUtils.isValidString(topic)){
            try {
                // The listener is called once from the task's completion callback with a fixed
                // success or failure string.
                HmsMessaging.getInstance(context).subscribe(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            LogUtil.debugInfo("订阅成功");
                            if (listener != null) {
                                listener.onSubscribed("订阅成功");
                            }
                        } else {
                            LogUtil.debugError("800201");
                            if (listener != null) {
                                listener.onSubscribed("订阅失败");
                            }
                        }
                    }
                });
            }catch (Exception e){
                LogUtil.debugError(e.getMessage());
                LogUtil.debugError("800201");
                if (listener != null) {
                    listener.onSubscribed("订阅失败");
                }
            }
        }else {
            // An invalid topic logs its own code but still reports the failure string.
            LogUtil.debugError("800204");
            if (listener != null) {
                listener.onSubscribed("订阅失败");
            }
        }
    }



    @Override
    public void unsubscribe(String topic) {
        if (AndroidUtils.isValidString(topic)){
            HmsMessaging.getInstance(context).unsubscribe(topic);
        }
    }

    @Override
    public void unsubscribe(String topic, final UnsubscribeListener listener) {
        if (AndroidUtils.isValidString(topic)){
            try {
                // Mirrors the listener form of subscribe, with its own log code for a failed
                // unsubscribe.
                HmsMessaging.getInstance(context).unsubscribe(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            LogUtil.debugInfo("退订成功");
                            if (listener != null) {
                                listener.onUnsubscribed("退订成功");
                            }
                        } else {
                            LogUtil.debugError("800202");
                            if (listener != null) {
                                listener.onUnsubscribed("退订失败");
                            }
                        }
                    }
                });
            }catch (Exception e){
                LogUtil.debugError(e.getMessage());
                LogUtil.debugError("800202");
                if (listener != null) {
                    listener.onUnsubscribed("退订失败");
                }
            }
        }else {
            LogUtil.debugError("800204");
            if (listener != null) {
                listener.onUnsubscribed("退订失败");
            }
        }
    }

    @Override
    public void connect(Activity activity) {


    }

    @Override
    public void getTopic(TopicListener listener) {

    }

    @Override
    public Class getStartActivity(Context context) {
        return AndroidUtils.getLaunchActivityClass(context);
    }

}

/*
 * Drives the Xiaomi MiPush SDK, and also serves as the fallback that OPPOMessageMananger delegates
 * to. init stores the application context, reads the app id and key from manifest meta-data, and
 * registers. Results arrive asynchronously in XiaomiPushReceiver. This class reads and sets that
 * receiver's static fields for the token, buffered messages, and the subscribe and unsubscribe
 * listeners. All other methods use the context stored by init.
 */
package com.veltalio.mobile.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import app.support.AndroidUtils;
import app.support.LogUtil;

public class XiaomiMessageMananger implements IMessageManager {

    /**
     * Meta-data names whose values carry a fixed-length prefix; init strips 6 characters from the
     * id and 7 from the key.
     */
    private static final String METADATA_APP_ID = "xiaomi.appid";
    private static final String METADATA_APP_KEY = "xiaomi.appkey";

    private Context context;
    private static volatile XiaomiMessageMananger instance;

    private XiaomiMessageMananger() {
    }

    /**
     * Skips channel creation when MessageMananger.isBrandXiaoMi() returns true, and below API 26.
     */
    private void aisel() {
        if (!MessageMananger.isBrandXiaoMi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            createNotificationChannel("default", "default", importance);
        }
    }

    private void createNotificationChannel(String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Double-checked locking, as in the OPPO manager; volatile makes the published instance fully
     * built.
     */
    public static XiaomiMessageMananger getInstance() {
        if (instance == null) {
            synchronized (XiaomiMessageMananger.class) {
                if (instance == null) {
                    instance = new XiaomiMessageMananger();
                }
            }
        }

        return instance;
    }

    /**
     * Registers the listener with the receiver and replays any pass-through message buffered
     * before a listener existed. messageData is never cleared, so each listener added later
     * receives the same buffered message.
     */
    @Override
    public void addMessageListener(MessageListener callback) {
        if (callback != null) {
            XiaomiPushReceiver.setMessageListener(callback);
            if (XiaomiPushReceiver.getMessageData() != null) {
                callback.onMessage(XiaomiPushReceiver.getMessageData());
            }
        }
    }

    @Override
    public void clearNotification() {
        MiPushClient.clearNotification(context);
    }

    @Override
    public Class getStartActivity(Context context) {
        return AndroidUtils.getLaunchActivityClass(context);
    }

    /**
     * getRegID already carries the "3_" prefix. If registration has not finished, the listener
     * waits in the receiver until onReceiveRegisterResult succeeds.
     */
    @Override
    public void getToken(ITokenReceiveListener listener) {
        if (listener != null) {
            if (XiaomiPushReceiver.getRegID() != null) {
                listener.onTokenReceive(XiaomiPushReceiver.getRegID());
            } else {
                XiaomiPushReceiver.setTokenReceiveListener(listener);
            }
        }
    }

    /**
     * Synchronous, unlike the OPPO version; the listener runs on the caller's thread with whatever
     * MiPushClient.getAllTopic returns.
     */
    @Override
    public void getTopic(TopicListener topicListener) {
        if (topicListener != null) {
            List<String> topicList = MiPushClient.getAllTopic(context);
            topicListener.onTopics(topicList);
        }
    }

    /**
     * metaData may be absent. If the application declares no meta-data, metaData is null and the
     * id and key are treated as missing.
     */
    @Override
    public void init(Application application) {
        AndroidUtils.isNetworkAvailable(application);

        this.context = application;

        ApplicationInfo appInfo = null;
        try {
            appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.debugError("800102");
        }

        // Without package info, init returns before registering and before aisel, so no channel is
        // created.
        if (appInfo == null) {
            return;
        }
        String appId = appInfo.metaData != null ? appInfo.metaData.getString(METADATA_APP_ID) : null;
        String appKey = appInfo.metaData != null ? appInfo.metaData.getString(METADATA_APP_KEY) : null;

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            // 不抛异常。这里如果为null或者空，此时push token获取不到。
            LogUtil.debugError("800102");
        } else {
            // Example: a 10-character id value leaves its last 4 characters. The empty check below
            // catches a value of exactly the prefix length.
            String xiaomiAppId = appId.substring(6);
            String xiaomiAppKey = appKey.substring(7);

            if (TextUtils.isEmpty(xiaomiAppId) || TextUtils.isEmpty(xiaomiAppKey)) {
                LogUtil.debugError("800102");
            } else {
                MiPushClient.registerPush(application, appId.substring(6), appKey.substring(7));
            }
        }
        // Runs whether or not registration was attempted, as long as package info was found.
        aisel();
    }

    @Override
    public boolean isStartFromMessageNotify() {
        LogUtil.debugInfo("isStartFromMessageNotify--------------:");
        return XiaomiPushReceiver.isStartfromMessageNotify();
    }

    @Override
    public void connect(Activity activity) {
    }

    @Override
    public void subscribe(String topic, SubscribeListener listener) {
        if (AndroidUtils.isValidString(topic)) {
            if (listener != null) {
                // A null listener leaves any previously stored one in place, so the earlier
                // listener receives this topic's result from onCommandResult.
                XiaomiPushReceiver.setOnSubscribeListener(listener);
            }

            try {
                MiPushClient.subscribe(context, topic, null);
            } catch (Exception e) {
                LogUtil.debugError("800201");
            }

        } else {
            LogUtil.debugError("800204");
        }
    }

    @Override
    public void unsubscribe(String topic, UnsubscribeListener listener) {
        if (AndroidUtils.isValidString(topic)) {
            if (listener != null) {
                // The unsubscribe result arrives in XiaomiPushReceiver.onCommandResult, which
                // calls this stored listener.
                XiaomiPushReceiver.setOnUnSubscribeListener(listener);
            }

            try {
                MiPushClient.unsubscribe(context, topic, null);
            } catch (Exception e) {
                LogUtil.debugError("800202");
            }
        } else {
            LogUtil.debugError("800204");
        }
    }

    @Override
    public void clearNotification(int id) {
        MiPushClient.clearNotification(context, id);
    }

    @Override
    public void subscribe(String topic) {
        if (AndroidUtils.isValidString(topic)) {
            MiPushClient.subscribe(context, topic, null);
        }
    }

    @Override
    public void unsubscribe(String topic) {
        if (AndroidUtils.isValidString(topic)) {
            MiPushClient.unsubscribe(context, topic, null);
        }
    }
}

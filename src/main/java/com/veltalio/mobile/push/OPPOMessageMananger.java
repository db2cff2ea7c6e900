/*
 * Routes push operations to the Heytap push SDK. Each public operation checks
 * HeytapPushManager.isSupportPush and, when it is false, hands the call to the
 * XiaomiMessageMananger singleton instead. init must run first: it stores the application context,
 * reads the app key, secret and master secret from manifest meta-data, and registers with Heytap.
 * On success, the registration callback keeps the raw id in token, which is used for server topic
 * requests, and keeps a prefixed copy in OPPO_TOKEN, which goes to token listeners. Topic
 * subscribe, unsubscribe and listing go through PushApiClient on a new thread per call, passing
 * operation number 1, 2 or 3 with the shared appSecretKey and token.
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

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.veltalio.mobile.push.topic.AppSecretKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.support.AndroidUtils;
import app.support.LogUtil;
import api.PushApiClient;

public class OPPOMessageMananger implements IMessageManager {

    private static final String OPPO_APP_ID = "oppo.appid";
    /**
     * Meta-data names read by init. Each value carries a fixed-length prefix that init strips with
     * substring before use.
     */
    private static final String OPPO_APP_KEY = "oppo.appkey";
    private static final String OPPO_APP_SECRET = "oppo.appSecret";
    private static final String OPPO_APP_MS = "oppo.masterSecret";

    /**
     * Filled by init with the app key and master secret, and passed to every PushApiClient
     * request. The app secret goes only to HeytapPushManager.register.
     */
    private AppSecretKey appSecretKey = new AppSecretKey();

    private Context context;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile OPPOMessageMananger instance;

    /**
     * Holds a single pending listener; each call to setTokenReceiveListener replaces the previous
     * one. onRegister calls it on every successful registration.
     */
    private static ITokenReceiveListener tokenReceiveListener;

    /**
     * Static "4_"-prefixed token given to listeners, while token holds the unprefixed id sent to
     * the server. Both stay null until onRegister reports code 0.
     */
    private static String OPPO_TOKEN;
    private String token = null;

    private OPPOMessageMananger() {
    }

    /**
     * Creates a high-importance channel with id and name "default" on API 26 and above. It reads
     * context, so init calls it only after context is set and registration has been started.
     */
    private void aisel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            createNotificationChannel("default", "default", importance);
        }
    }

    private void createNotificationChannel(String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static OPPOMessageMananger getInstance() {
        if (instance == null) {
            synchronized (OPPOMessageMananger.class) {
                if (instance == null) {
                    instance = new OPPOMessageMananger();
                }
            }
        }

        return instance;
    }

    public static void setTokenReceiveListener(ITokenReceiveListener tokenReceiveListener) {
        OPPOMessageMananger.tokenReceiveListener = tokenReceiveListener;
    }

    @Override
    public void addMessageListener(MessageListener callback) {

    }

    @Override
    public void clearNotification() {
        HeytapPushManager.clearNotifications();
    }

    @Override
    public Class getStartActivity(Context context) {
        return AndroidUtils.getLaunchActivityClass(context);
    }

    /**
     * Answers at once when registration has already produced a token. Otherwise it parks the
     * listener, so the answer arrives later from onRegister on the SDK's callback. A null listener
     * is ignored.
     */
    @Override
    public void getToken(ITokenReceiveListener listener) {
        if (!HeytapPushManager.isSupportPush(context)) {
            XiaomiMessageMananger.getInstance().getToken(listener);
            return;
        }

        if (listener != null) {
            if (OPPO_TOKEN != null) {
                listener.onTokenReceive(OPPO_TOKEN);
            } else {
                setTokenReceiveListener(listener);
            }
        }
    }

    @Override
    public void getTopic(final TopicListener topicListener) {
        if (!HeytapPushManager.isSupportPush(context)) {
            XiaomiMessageMananger.getInstance().getTopic(topicListener);
            return;
        }

        // The server call runs off the calling thread, so topicListener is also invoked on this
        // new thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PushApiClient pushApiClient = new PushApiClient(context);
                // token is read when the thread runs; before a successful registration it is null.
                String ret = pushApiClient.request(appSecretKey, token, "topic", 3);
                LogUtil.debugInfo(ret);
                try {
                    JSONObject jsonObject = new JSONObject(ret);

                    if (!jsonObject.has("data")) {
                        return;
                    }

                    // "data" holds a JSON string rather than a nested object, so it is parsed a
                    // second time. Example: {"data":"{\"tags\":[{\"tag\":\"news\"}]}"} yields the
                    // list ["news"].
                    JSONObject dataJson = new JSONObject(jsonObject.getString("data"));

                    if (!dataJson.has("tags")) {
                        return;
                    }

                    JSONArray tagsArray = dataJson.getJSONArray("tags");
                    List<String> topicList = new ArrayList<String>();

                    for (int i = 0; i < tagsArray.length(); i++) {
                        // Any element that is not an object, or that lacks "tag", throws. The
                        // catch below then logs it and the listener receives nothing, not even the
                        // tags read so far.
                        topicList.add(tagsArray.optJSONObject(i).getString("tag"));
                        LogUtil.debugInfo(tagsArray.optJSONObject(i).getString("tag"));
                    }

                    // Reached only when "data" and "tags" were both present; the early returns
                    // above end without calling the listener.
                    if (topicListener != null) {
                        topicListener.onTopics(topicList);
                    }
                } catch (Exception e) {
                    LogUtil.debugError(e.getMessage());
                }

            }
        });
        thread.start();
    }

    @Override
    public void init(Application application) {
        AndroidUtils.isNetworkAvailable(application);

        // Heytap is initialised before the support check. context is assigned before that check
        // too, because isSupportPush reads the field.
        HeytapPushManager.init(application, false);
        this.context = application;

        if (!HeytapPushManager.isSupportPush(context)) {
            XiaomiMessageMananger.getInstance().init(application);
            return;
        }

        try {
            ApplicationInfo appInfo =
                    application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Each substring drops a fixed number of leading characters. For example, a
            // 20-character master-secret value keeps its last 13. A missing key or a shorter value
            // throws, and the catch then logs it, which skips both registration and channel
            // creation.
            String appKey = appInfo.metaData.getString(OPPO_APP_KEY).substring(7);
            String appSecret = appInfo.metaData.getString(OPPO_APP_SECRET).substring(10);
            String appMS = appInfo.metaData.getString(OPPO_APP_MS).substring(13);
            appSecretKey.setAppKey(appKey);
            appSecretKey.setMasterSecret(appMS);


            // mPushCallback receives the result, and onRegister there fills token and OPPO_TOKEN.
            HeytapPushManager.register(application, appKey, appSecret, mPushCallback);
            HeytapPushManager.requestNotificationPermission();
            aisel();
        } catch (Exception e) {
            LogUtil.debugError(e.getMessage());
            LogUtil.debugError("800102");
        }
    }

    @Override
    public boolean isStartFromMessageNotify() {
        return false;
    }

    @Override
    public void connect(Activity activity) {
    }

    @Override
    public void subscribe(final String topic, SubscribeListener listener) {
        if (!HeytapPushManager.isSupportPush(context)) {
            XiaomiMessageMananger.getInstance().subscribe(topic, listener);
            return;
        }

        if (AndroidUtils.isValidString(topic)) {
            // The request runs asynchronously. The listener below is told "订阅成功" only after the
            // request, sent with a token, has returned a reply (PushApiClient answers "{}" on
            // failure); otherwise it is told "订阅失败".
            final SubscribeListener subscribeListener = listener;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // token is read once, so the null check below and the request both see the
                    // same value even if onRegister changes the field meanwhile.
                    String requestToken = token;
                    PushApiClient pushApiClient = new PushApiClient(context);
                    String ret = pushApiClient.request(appSecretKey, requestToken, topic, 1);
                    LogUtil.debugInfo(ret);
                    if (subscribeListener != null) {
                        subscribeListener.onSubscribed(requestToken != null && !"{}".equals(ret) ? "订阅成功" : "订阅失败");
                    }
                }
            });
            thread.start();
        } else {
            LogUtil.debugError("800204");
        }
    }

    @Override
    public void unsubscribe(final String topic, UnsubscribeListener listener) {
        if (!HeytapPushManager.isSupportPush(context)) {
            XiaomiMessageMananger.getInstance().unsubscribe(topic, listener);
            return;
        }

        if (AndroidUtils.isValidString(topic)) {

            // As with subscribe, "退订成功" is reported only after the server has returned a
            // reply, else "退订失败"; the reply is not logged here.
            final UnsubscribeListener unsubscribeListener = listener;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String requestToken = token;
                    PushApiClient pushApiClient = new PushApiClient(context);
                    String ret = pushApiClient.request(appSecretKey, requestToken, topic, 2);
                    if (unsubscribeListener != null) {
                        unsubscribeListener.onUnsubscribed(requestToken != null && !"{}".equals(ret) ? "退订成功" : "退订失败");
                    }
                }
            });
            thread.start();
        } else {
            LogUtil.debugError("800204");
        }
    }

    @Override
    public void clearNotification(int id) {
        AndroidUtils.cancelNotification(context, id);
    }

    @Override
    public void subscribe(final String topic) {
        if (!HeytapPushManager.isSupportPush(context)) {
            XiaomiMessageMananger.getInstance().subscribe(topic);
            return;
        }

        if (AndroidUtils.isValidString(topic)) {
            // No listener in this variant; the server reply is only logged.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PushApiClient pushApiClient = new PushApiClient(context);
                    LogUtil.debugInfo(pushApiClient.request(appSecretKey, token, topic, 1));
                }
            });
            thread.start();

        } else {
            LogUtil.debugError("800204");
        }
    }

    @Override
    public void unsubscribe(final String topic) {
        if (!HeytapPushManager.isSupportPush(context)) {
            XiaomiMessageMananger.getInstance().unsubscribe(topic);
            return;
        }

        if (AndroidUtils.isValidString(topic)) {
            // Same as the single-argument subscribe, with operation number 2.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PushApiClient pushApiClient = new PushApiClient(context);
                    LogUtil.debugInfo(pushApiClient.request(appSecretKey, token, topic, 2));
                }
            });
            thread.start();

        } else {
            LogUtil.debugError("800204");
        }
    }


    /**
     * Created along with the instance, so it already exists when init passes it to register.
     */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {

        @Override
        public void onRegister(int i, String id) {
            // Code 0 is success. For example, id "abc" stores token "abc" and OPPO_TOKEN "4_abc",
            // and the listener receives "4_abc".
            switch (i) {
                case 0: {
                    OPPO_TOKEN = "4_" + id;
                    token = id;

                    // The listener is not cleared after this call, so a later successful
                    // registration notifies it again.
                    if (tokenReceiveListener != null) {
                        tokenReceiveListener.onTokenReceive(OPPO_TOKEN);
                    }

                    LogUtil.debugInfo(id);
                }
                break;
                // Codes 15 and 14 are only logged with their codes; every other non-zero code is
                // ignored.
                case 15: {
                    LogUtil.debugError("800102");
                }
                break;
                case 14: {
                    LogUtil.debugError("800101");
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onUnRegister(int i) {
        }

        @Override
        public void onSetPushTime(int i, String s) {
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
        }

        @Override
        public void onGetNotificationStatus(final int code, int status) {
        }

        @Override
        public void onError(int i, String s) {
        }
    };
}

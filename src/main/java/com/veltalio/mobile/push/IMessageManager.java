/*
 * Common contract for the push managers that MessageMananger.getInstance chooses between, covering
 * setup, token retrieval, topic subscription and notification clearing, with several members
 * marked deprecated.
 */
package com.veltalio.mobile.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface IMessageManager {
    void init(Application application);

    @Deprecated
    boolean isStartFromMessageNotify();

    @Deprecated
    void addMessageListener(MessageListener messageListener);

    void clearNotification();

    void clearNotification(int notifyID);

    void getToken(ITokenReceiveListener tokenListener);

    void subscribe(String topic);

    @Deprecated
    void subscribe(String topic, SubscribeListener subscribeListener);

    void unsubscribe(String topic);

    @Deprecated
    void unsubscribe(String topic, UnsubscribeListener unsubscribeListener);

    @Deprecated
    void connect(Activity activity);

    void getTopic(TopicListener listener);

    @Deprecated
    Class getStartActivity(Context context);

}

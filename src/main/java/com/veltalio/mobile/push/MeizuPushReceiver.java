/*
 * Handles callbacks from the Meizu push SDK and exposes their results through static state.
 * Registration produces a prefixed push id, which is cached in regID and forwarded to the token
 * listener. Tag status results are turned into lists of topic names for the topic listener. A
 * clicked notification has its content decrypted and broadcast to the app-side receiver class.
 * Listeners live in static fields set from outside, and each callback reaches only the listener
 * present when it fires.
 */
package com.veltalio.mobile.push;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

import app.support.AndroidUtils;
import app.support.LogUtil;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    /**
     * Push id with the prefix from onRegisterStatus; it is null before the first registration
     * callback.
     */
    private static String regID;
    private static ITokenReceiveListener tokenReceiveListener;
    private static SubscribeListener onSubscribeListener;
    private static TopicListener onGetSubscribeListener;
    private static UnsubscribeListener onUnSubscribeListener;

    public static String getRegID() {
        return regID;
    }

    public static void setOnGetsubscribeListener(TopicListener onGetSubscribeListener) {
        MeizuPushReceiver.onGetSubscribeListener = onGetSubscribeListener;
    }

    public static void setOnSubscribeListener(SubscribeListener onSubscribeListener){
        MeizuPushReceiver.onSubscribeListener = onSubscribeListener;
    }

    public static void setOnUnSubscribeListener(UnsubscribeListener onUnSubscribeListener){
        MeizuPushReceiver.onUnSubscribeListener = onUnSubscribeListener;
    }

    public static void setTokenReceiveListener(ITokenReceiveListener tokenReceiveListener){
        MeizuPushReceiver.tokenReceiveListener = tokenReceiveListener;
    }


    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Every registration callback overwrites regID, so an id "abc" becomes "6_abc" and is then
        // sent to the token listener if one is set.
        regID = "6_" + registerStatus.getPushId();
        if (tokenReceiveListener != null){
            tokenReceiveListener.onTokenReceive(regID);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    /**
     * 标签操作反馈，标签操作结果会通过该方法返回
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        // With no topic listener the result is discarded. A null or empty tag list also produces
        // no callback, so the listener is never handed an empty list.
        if (onGetSubscribeListener != null){

            List<SubTagsStatus.Tag> tagList = subTagsStatus.getTagList();
            if (tagList != null && tagList.size() > 0){
                List<String> retList = new ArrayList<String>();
                // Keeps only each tag's name, in the order the SDK returned them.
                for (SubTagsStatus.Tag tag : tagList){
                    retList.add(tag.getTagName());
                }
                onGetSubscribeListener.onTopics(retList);
            }
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    /**
     * 通知栏消息事件处理
     * @param mzPushMessage 应用传递的数据
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

        LogUtil.debugInfo("=====onNotificationClicked====:");

        String pub_key = AndroidUtils.getPublicKey(context);
        // The content is decrypted with the app's public key before being broadcast as a
        // notify-type message.
        String meizuMessageData = AndroidUtils.decryptOrFallback(pub_key, mzPushMessage.getContent(), 1);
        try {
            String packageName = AndroidUtils.getCurrentProcessName(context);
            String receiveAddress = packageName + ".pfpj.PFPJPushManangerReceiver";
            // Class.forName throws when the receiver class cannot be loaded, which skips the
            // broadcast and only logs the error.
            Class.forName(receiveAddress);
            Intent intent = new Intent();
            intent.setAction(receiveAddress);
            intent.setClassName(packageName, receiveAddress);
            intent.putExtra("PushType", "notify");
            intent.putExtra("MessagData", meizuMessageData);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtil.debugError("xiaomi notification sendBroadcast exception::;" + e.getMessage());
        }
    }
}

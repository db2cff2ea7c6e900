/*
 * Each onTick builds a JSON body from the session user and the newest stored message id, then
 * posts it to the service. The reply callback inserts the returned items into the store. The
 * number of inserts that succeed decides whether the broadcast goes out.
 */
package badge;

import android.content.Context;
import android.content.Intent;

import app.auth.UserInfo;
import app.message.MessageStore;
import app.message.PollingNotifier;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;

import com.meldabex.global.BaseApplication;
import com.meldabex.service.MessageEntity;
import com.meldabex.service.NotifyManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The unread-message badge counter started by the notify service: each tick fetches the session
 * user's messages newer than the newest stored one (tzgg_lbxx, the pull of the push groups) into
 * the user's message store, and broadcasts NOTIFY_BROADCAST when new ones came.
 */
public class BadgeCounter extends PollingNotifier {
    private AsyncServiceRequest httpHelper = new AsyncServiceRequest(2);

    @Override
    public void onTick() {
        // context and store are copied into finals so the reply callback, which may run later,
        // uses this tick's values.
        final Context ctx = context;
        final MessageStore messages = store;
        if (ctx == null) return;
        UserInfo userInfo = BaseApplication.getInstance().getSessionCache();
        // Read as the newest stored message; when the store is empty, the session's lastMsgId is
        // sent as minid instead.
        List<MessageEntity> last = messages.queryPage(-1, 1, 1);
        JSONObject obj = new JSONObject();
        try {
            obj.put("imie", userInfo.imie);
            obj.put("token", userInfo.token);
            obj.put("minid", last.isEmpty() ? userInfo.lastMsgId : last.get(0).mid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A new listener is attached on every tick, before the post.
        httpHelper.setup(ctx, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int id, int resultCode, ResponseResult code, String json) {
                // A nonzero code drops the reply without touching the store.
                if (code.code != 0) return;
                int count = 0;
                try {
                    JSONArray items = new JSONObject(json).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        // Only inserts that return true are counted; if parsing stops midway, the
                        // messages inserted before that point still count.
                        if (messages.insert(new MessageEntity(items.getJSONObject(i), 0))) count++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // setPackage limits the broadcast to receivers inside this app.
                if (count > 0) ctx.sendBroadcast(new Intent(NotifyManager.NOTIFY_BROADCAST).setPackage(ctx.getPackageName()));
            }
        }, false);
        httpHelper.post(ApiConfig.SERVICE_URL + "?cmd=tzgg_lbxx", obj.toString(), 0);
    }
}

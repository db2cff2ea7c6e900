/*
 * Creates the default notification channel once, on a background task, on Android O and later. A
 * preference flag records whether creation succeeded. Later calls return early once the flag is
 * set, and a failed attempt is tried again on the next call.
 */
package pushchannel;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pushsdk.R;

import pushsupport.PushPrefs;
import pushsupport.TaskRunner;

public class PushChannelHelper {

        //创建单个渠道
        @TargetApi(Build.VERSION_CODES.O)
        private boolean createChannel(Context context, String channelID, String channelName, int
                importance){
                // Returns false without creating anything when there is no context or no
                // notification manager. That result is what the flag stores.
                if(context == null){
                        return false;
                }
                NotificationManager mManager = (NotificationManager)context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (null == mManager){
                        return false;
                }
                NotificationChannel channel = new NotificationChannel(channelID,channelName,
                        importance);
                mManager.createNotificationChannel(channel);
                return true;
        }

        public void ensureDefaultChannel(final Context context){
                // Notification channels exist only from API 26, so older versions skip the work
                // and leave the flag untouched.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                        return;
                }
                TaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                                if (PushPrefs.getInstance().isDefaultChannelCreated()){
                                        return;
                                }
                                String channelName = context.getString(R.string.system_default_channel);
                                // Falls back to an English name when the string resource is empty.
                                if (TextUtils.isEmpty(channelName)){
                                        channelName = "System Default Channel";
                                }
                                // Uses a fixed channel ID with default importance. The name shown
                                // to users comes from the resource or the fallback.
                                boolean success = createChannel(context,"Heytap PUSH",channelName,
                                        NotificationManager.IMPORTANCE_DEFAULT);
                                PushPrefs.getInstance().setDefaultChannelCreated(success);
                        }
                });

        }


}

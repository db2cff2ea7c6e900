/*
 * Runs the timed token sync away from MainActivity. Command 1 with execute true runs syncData. A
 * nonzero period arms a one-shot wakeup alarm that many ms ahead, which broadcasts to MainReceiver
 * with execute true and the same period. MainReceiver feeds that back through runFromReceiver, so
 * each firing syncs and re-arms, forming a repeating cycle. syncData only posts when a user is
 * logged in, a device id exists and the token is stale. It stores the reply in BaseApplication and
 * finishes any held broadcast.
 */
package com.meldabex.cphr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.meldabex.global.BaseApplication;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import config.ApiConfig;

import app.auth.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service{
    /**
     * isRunning on this client guards against overlapping syncs. It also tells runFromReceiver
     * whether a reply is still due.
     */
    private AsyncServiceRequest apiClient = new AsyncServiceRequest(1);
    /** The alarm's broadcast when MainReceiver runs a command here, held open until the sync's reply. */
    private BroadcastReceiver.PendingResult pendingResult;

    /**
     * Runs a command for MainReceiver on its context: API 26+ refuses startService while the app is
     * in the background, where the alarm fires.
     */
    static void runFromReceiver(Context context, Intent intent, BroadcastReceiver.PendingResult result)
    {
        // The instance is built with new, so the system does not manage its lifecycle.
        // attachBaseContext supplies the application context that getSystemService and
        // PendingIntent need.
        MainService service = new MainService();
        service.attachBaseContext(context.getApplicationContext());
        service.pendingResult = result;
        service.onStartCommand(intent, 0, 0);
        // When no request was started (syncData returned early or execute was false), the
        // broadcast is finished at once. Otherwise the sync listener finishes it.
        if (!service.apiClient.isRunning())
            result.finish();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // 服务被系统重启时intent可能为空
        int command = (intent != null) ? intent.getIntExtra("command", -1) : -1;

        if (command == 1) {

            boolean execute = intent.getBooleanExtra("execute", false);
            // The sync runs before the next alarm is armed, and both happen in the same call.
            if (execute == true) {
                syncData();
            }

            int period = intent.getIntExtra("period", 0);
            // A period of 0 arms no alarm, which is how MainActivity's onStart requests a single
            // run.
            if (period != 0) {
                AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                // elapsedRealtime counts from boot, including sleep, and ELAPSED_REALTIME_WAKEUP
                // wakes the device when the alarm fires.
                long triggerAtTime = SystemClock.elapsedRealtime() + period;
                Intent i = new Intent(this, MainReceiver.class);
                Bundle b = new Bundle();
                b.putInt("command", 1);
                b.putBoolean("execute", true);
                b.putInt("period", period);
                i.putExtras(b);
                // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time
                // with its extras replaced. Setting an alarm with a matching PendingIntent
                // replaces the earlier one, so only one sync alarm is pending.
                PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Same body as MainActivity.buildSyncJson, with style fixed at 1. It returns "" on failure.
     */
    public String buildSyncJson(String stuid, String appToken, String imei)
    {
        JSONObject params = new JSONObject();

        try {
            params.put("app_token", appToken);
            params.put("stuid", stuid);
            params.put("imei", imei);
            params.put("style", 1);
            params.put("appid", 1);
            params.put("appver", "2.45.2068");
            params.put("devicetype", 1);
            params.put("devicever", android.os.Build.VERSION.RELEASE);
            params.put("devicemf", android.os.Build.BRAND);
            params.put("devicename", android.os.Build.MODEL);
            params.put("devicemisc", "");
            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return "";
    }
    /**
     * Same parsing as MainActivity.handleSyncResult. app_token is required, and missing expiries
     * and servertime default to the current epoch second.
     */
    public boolean handleSyncResult(String jsonString) {

        try {

            JSONObject jsonMessage = new JSONObject(jsonString);
            JSONObject jsonData = jsonMessage.getJSONObject("item");

            String appToken  = jsonData.getString("app_token");
            long appTokenExpire = jsonData.optLong("app_token_expire", System.currentTimeMillis()/1000);

            String uaaToken  = jsonData.optString("uaa_token", "");
            long uaaTokenExpire = jsonData.optLong("uaa_token_expire", System.currentTimeMillis()/1000);

            long timestamp = jsonData.optLong("servertime", System.currentTimeMillis()/1000);

            BaseApplication application = BaseApplication.getInstance();
            application.updateUserWindow(appToken, appTokenExpire, timestamp);
            application.updateLoginTime(uaaToken, uaaTokenExpire);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }
    public void syncData()
    {
        // The guards run in order: request already in flight, not logged in, empty device id,
        // token still fresh. Any of them ends the call without a request.
        if (apiClient.isRunning())
            return;

        BaseApplication application = BaseApplication.getInstance();
        LoginSession session = application.getLoginUser();

        if (!session.isLoggedIn())
            return;

        if (application.getDeviceUuid().isEmpty())
            return;

        // 7,200,000 ms is two hours, the same threshold MainActivity.onStart uses.
        if (session.isAppTokenFresh(7200000L))
            return;

        String url = ApiConfig.baseUrl + "sync";
        String json = buildSyncJson(session.stuid, session.appToken, application.getDeviceUuid());

        apiClient.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int code, int result, ResponseResult rs, String message) {
                if (rs.code == 0) {
                    handleSyncResult(message);
                }
                // The broadcast is finished after every reply, whether or not it succeeded.
                // pendingResult is null when the service was started through startService.
                if (pendingResult != null)
                    pendingResult.finish();
            }
        }, true);
        apiClient.postEncrypted(url, json, 0, null);

    }
}

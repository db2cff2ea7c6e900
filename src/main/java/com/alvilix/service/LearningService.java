/*
 * Background service that, when created, sets up a polling notifier with the cached user's student
 * id and the notification manager and resumes it. A start command with "command" 1 starts that
 * notifier, and onDestroy resets both notifiers. Binding returns an empty LocalBinder, so clients
 * gain no methods through the binding.
 */
package com.alvilix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.auth.UserInfo;
import app.message.IdlePollingNotifier;
import app.message.PollingNotifier;

import com.meldabex.global.BaseApplication;

public class LearningService extends Service {

    public class LocalBinder extends Binder {
    }

    private Context context;
    private IdlePollingNotifier dataSync;
    private PollingNotifier downloadManager;
    private NotificationManager notificationManager;
    private Notification.Builder notifyBuilder;

    private LocalBinder binder;

    /**
     * The notifiers are built here, before any Context exists; the download notifier is
     * initialized in onCreate.
     */
    public LearningService() {
        dataSync = new IdlePollingNotifier();
        downloadManager = new PollingNotifier();
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifyBuilder = new Notification.Builder(context);

        BaseApplication app = BaseApplication.getInstance();
        // Requires a cached session, since its stuid is read on the next line.
        UserInfo mUserInfo = app.getSessionCache();

        downloadManager.init(this, mUserInfo.stuid, notificationManager);
        downloadManager.resume();
    }

    @Override
    public void onDestroy() {
        dataSync.reset();
        downloadManager.reset();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A missing "command" defaults to -1 and, like any value other than 1, does nothing.
        int command = intent.getIntExtra("command", -1);
        if(command == 1) {
            downloadManager.start();
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again later.
        return true;
    }
}

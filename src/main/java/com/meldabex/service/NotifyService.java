/*
 * Keeps a badge counter polling for the current user for as long as the service exists. onCreate
 * initialises the counter with the cached session's person code and the notification manager, then
 * resumes it, and onDestroy stops it. Binding returns an empty LocalBinder, and onUnbind returning
 * true lets the system call onRebind on later binds.
 */
package com.meldabex.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.meldabex.global.BaseApplication;

import app.auth.UserInfo;
import badge.BadgeCounter;

public class NotifyService extends Service {

    public class LocalBinder extends Binder {
    }

    private BadgeCounter notifier = new BadgeCounter();
    private LocalBinder binder = new LocalBinder();

    public NotifyService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserInfo info = ((BaseApplication)BaseApplication.getInstance()).getSessionCache();
        // The session cache must hold a user when this service is created; its psnCode scopes the
        // counter.
        notifier.init(this, info.psnCode,
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        // resume, not start (one tick only): the counter polls while the service lives.
        notifier.resume();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops the polling that onCreate resumed.
        notifier.stop();
    }

}

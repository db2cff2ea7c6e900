/*
 * Background service that checks the current user's stored attendance times and posts sign-in or
 * sign-out reminders. A start command of 2 opens the two attendance stores for the session user's
 * person code. It then calls checkAttendance repeatedly while it returns true, and releases the
 * stores afterward. Each pass takes one due time entry and deletes it, skips it, or shows a
 * notification and marks it notified. Notifications open the welcome screen and get ids that
 * increase.
 */
package com.meldabex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.meldabex.attendance.WorkGSAttenceEntity;
import com.meldabex.attendance.WorkGSAttenceTimeEntity;
import com.meldabex.cphr.R;
import com.meldabex.cphr.WelcomeActivity;
import com.meldabex.global.BaseApplication;

import app.auth.UserInfo;
import badge.BadgeCounter;
import q1.PushHelper;
import app.dialog.AttenceRecordDao;
import app.dialog.AttenceTimeDao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageService extends Service {

    /**
     * Empty binder returned from onBind; it exposes no methods to bound clients.
     */
    public class LocalBinder extends Binder {
    }

    private NotificationManager notificationManager;

    private BadgeCounter notifier = new BadgeCounter();

    private LocalBinder binder = new LocalBinder();

    /**
     * Both stores exist only during a command-2 pass; outside it they are null, and
     * checkAttendance then returns false at once.
     */
    private AttenceRecordDao attendanceApi;
    private AttenceTimeDao attendanceTimeApi;

    private int lastNotificationId;

    /**
     * Uses the current time in seconds as the id, bumped past the last id handed out. Example: if
     * the last id was 1000 and the clock still reads 1000 s, this returns 1001, so two reminders
     * in the same second do not replace each other.
     */
    private int nextNotificationId() {
        int id = (int) (System.currentTimeMillis() / 1000);
        if (id <= lastNotificationId) id = lastNotificationId + 1;
        lastNotificationId = id;
        return id;
    }

    public MessageService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //================================================================
    public boolean checkAttendance() {
        Log.d("JobSchedulerService", "================ check_attence enter ");

        // Guards against calls made outside onStartCommand, when the stores are not open.
        if(attendanceTimeApi == null) return false;

        Log.d("JobSchedulerService", "================ check_attence enter 1 ");
        // Looks one minute ahead, so times starting within the next 60 seconds already count as
        // due.
        Date time = new Date(System.currentTimeMillis() + 60000);
        WorkGSAttenceTimeEntity notice = attendanceTimeApi.findDue(time);
        if(notice == null) return false;

        Log.d("JobSchedulerService", "================ check_attence enter 2 ");
        // Entries with a nonzero auto flag are deleted without any reminder; returning true makes
        // the caller check the next entry.
        if(notice.auto != 0) {
            attendanceTimeApi.delete(notice.id, notice.type);
            return true;
        }

        Date date = new Date(notice.stime);
        time.getTime();
        Log.d("JobSchedulerService", "================ check_attence enter 3 " + date + " == " + time + " ( " + notice.type + " ）");
        // Reminds only when the look-ahead time is past the start. Example: a start at 09:00:30 is
        // reminded for from 08:59:30 onward.
        if(time.getTime() > notice.stime) {
            Log.d("JobSchedulerService", "================ check_attence enter 4 " + notice.stime);
            WorkGSAttenceEntity data = attendanceApi.findRecord(notice.id, notice.type);
            // A stored record with a nonzero result means the user has already signed in or out,
            // so the time entry is dropped instead.
            if(data != null && data.result != 0) {
                attendanceTimeApi.delete(notice.id, notice.type);
                return true;
            }

            Log.d("JobSchedulerService", "================ check_attence enter 5 " + notice.stime);
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
            if(notice.type == 1) {
                // Id is the current time in seconds, raised past the last one used, so each
                // reminder gets a distinct notification and PendingIntent request code.
                showNotification(nextNotificationId(), "签到提醒", "签到提醒：请您及时进行签到！", notice.stime);
            }
            else {
                showNotification(nextNotificationId(), "签退提醒", "签退提醒：请您离开时进行签退！", notice.stime);
            }

            // Records that this entry has been notified for this start time.
            attendanceTimeApi.markNotified(notice.id, notice.type, notice.stime);
            Log.d("JobSchedulerService", "================ check_attence leave ");
            return true;
        }

        return false;
    }

    /**
     * The id serves both as the notification id and as the PendingIntent request code. A new id
     * gives a separate notification and intent; reusing one replaces the notification and, through
     * FLAG_UPDATE_CURRENT, updates the existing intent. notificationManager is only set in
     * onCreate, so this must be called after that.
     */
    public void showNotification(int id, String title, String content, long time) {

        Intent intent = new Intent();
        intent.setClass(MessageService.this, WelcomeActivity.class);

        PendingIntent pi = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification noti;
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setWhen(time)
                .setShowWhen(time == 0 ? false : true);//配合时间显示
        // Android O and later require a channel for the notification to show, so the app's push
        // channel is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId(PushHelper.CHANNEL_ID);
        noti = builder.build();

        // Auto-cancel removes the notification once the user taps it.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        //显示通知
        notificationManager.notify(id, noti);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reads the command from the intent extras; -1 is used when the extra is missing, and
        // every value except 2 does no work.
        int cmd = intent.getIntExtra("command", -1);
        Log.d("JobSchedulerService", "================ onStartCommand " + cmd);

        if(cmd == 2) {
            // The stores are keyed by the person code of the cached session user.
            UserInfo info = ((BaseApplication)BaseApplication.getInstance()).getSessionCache();
            this.attendanceApi = new AttenceRecordDao(this, info.psnCode);
            this.attendanceTimeApi = new AttenceTimeDao(this, info.psnCode);

            // Keeps checking while entries are being handled, so one start command handles every
            // due entry in turn.
            while (checkAttendance()) {}

            this.attendanceApi = null;
            this.attendanceTimeApi = null;
        }

        // If the process is killed, the system restarts the service and delivers this intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true means onRebind is called when clients bind again later.
        return true;
    }

    @Override
    public void onDestroy() {
    }

}

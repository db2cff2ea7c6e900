/*
 * Drives the attendance-reminder and notify services under Robolectric against a server that is
 * started once per class and handed to each test in setUp, after which freshApp gives the test a
 * new application. Each test logs in with autoLoginToMain and seeds per-user data, either the
 * attendance DAOs or the message_<psn>.db table. It then starts the service the way the system
 * would: an alarm's PendingIntent for MessageService, and the intent started with the
 * NOTIFYSERVICE action for NotifyService. Assertions read what the services leave behind:
 * notifications posted to the shadow NotificationManager, and the counts kept in NotifyService's
 * private notifier field.
 */
package com.meldabex.cphr;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meldabex.attendance.WorkGSAttenceEntity;
import com.meldabex.attendance.WorkGSAttenceTimeEntity;
import com.meldabex.service.MessageService;
import com.meldabex.service.NotifyService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import alarm.AlarmHelper;
import app.dialog.AttenceRecordDao;
import app.dialog.AttenceTimeDao;
import app.message.MessageStore;
import badge.BadgeCounter;
import standin.StandInServer;

/** Attendance reminders (MessageService over the DAOs), the notify service and its unread counter. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
		freshApp();
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** The alarm the attendance screen set fires: the system starts the service it names. */
	private static Intent fire(long at) throws Exception {
		// The alarm is scheduled through the app's own AlarmHelper, so the PendingIntent that
		// fires is the one the app builds, not one made by the test.
		AlarmHelper.schedule(app(), at, AlarmManager.RTC_WAKEUP, "ALARM", 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(at, alarm.getTriggerAtMs());
		// Drains every service started so far, for example during login, so that the next started
		// service read below can only come from this alarm.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// Sending the operation delivers the PendingIntent as the alarm manager would at trigger
		// time, and idle lets the resulting start run.
		alarm.operation.send();
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	// ---- attendance reminders

	@Test
	public void dueSignInReminderIsShownOnceAndADonePunchDropsIt() throws Exception {
		autoLoginToMain(server);
		String psn = app().getSessionCache().psnCode;
		long now = System.currentTimeMillis();
		// With begin at now + 9.5 min, the 10-minute reminder time is begin - 10 min = now - 30 s,
		// which has passed, and the 6-minute one is begin - 6 min = now + 3.5 min, still ahead.
		long begin = now + 10 * 60 * 1000 - 30000; // sign-in in 9.5 minutes: the 10-minute reminder is due
		AttenceTimeDao times = new AttenceTimeDao(app(), psn);
		times.insert(new WorkGSAttenceTimeEntity("s1", 1, begin, begin - 10 * 60 * 1000, 0, 0));
		times.insert(new WorkGSAttenceTimeEntity("s1", 1, begin, begin - 6 * 60 * 1000, 0, 0));
		int before = notifications().size();

		Intent alarm = fire(begin - 10 * 60 * 1000);
		// The service is built with the fired intent and given startId 1; the same intent is run
		// again below with startId 2 to check that a shown reminder is not repeated.
		Robolectric.buildService(MessageService.class, alarm).create().startCommand(0, 1);
		assertEquals(before + 1, notifications().size());
		Notification n = notifications().get(notifications().size() - 1);
		assertEquals("签到提醒", shadowOf(n).getContentTitle().toString());
		assertEquals("签到提醒：请您及时进行签到！", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		// postable on API 31+ and 26+: an immutable PendingIntent, the push helper's channel
		assertTrue(shadowOf(n.contentIntent).isImmutable());
		assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));

		// the same alarm again: already shown, the next one (6 minutes before) is not due yet
		Robolectric.buildService(MessageService.class, alarm).create().startCommand(0, 2);
		assertEquals(before + 1, notifications().size());

		// a sign-out that is already punched is not reminded
		times.insert(new WorkGSAttenceTimeEntity("s2", 2, now, now, 0, 0));
		// A punch record for s2 made a second before now marks that sign-out as done, so firing at
		// now must add no notification.
		new AttenceRecordDao(app(), psn).insert(new WorkGSAttenceEntity("s2", 2, 116.3, 39.9, now - 1000, 1, 0));
		Robolectric.buildService(MessageService.class, fire(now)).create().startCommand(0, 3);
		assertEquals(before + 1, notifications().size());
		// findDue is asked about a time one minute ahead; the check passes when it returns nothing
		// or an entry whose id is null.
		assertEquals(null, times.findDue(new java.util.Date(now + 60000)) == null ? null : times.findDue(new java.util.Date(now + 60000)).id);
	}

	// ---- the notify service

	@Test
	public void notifyServiceCountsTheUsersUnreadMessages() throws Exception {
		autoLoginToMain(server);
		Intent start = null;
		// Walks all started services and keeps the last one whose action is the notify-service
		// action; the loop ends when the queue is empty.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if ("com.meldabex.service.NOTIFYSERVICE".equals(i.getAction()))
				start = i;
		assertNotNull("startNotifyService", start);
		// Resolving the implicit intent through the package manager checks that the manifest maps
		// the action to NotifyService.
		ResolveInfo ri = app().getPackageManager().resolveService(start, 0);
		assertEquals(NotifyService.class.getName(), ri.serviceInfo.name);

		String psn = app().getSessionCache().psnCode;
		MessageStore store = new MessageStore(app(), psn);
		// The store is used before the raw inserts below, which open the same per-user file
		// message_<psn>.db directly.
		store.count(0);
		android.database.sqlite.SQLiteDatabase db = app().openOrCreateDatabase("message_" + psn + ".db", 0, null);
		// mids above the seeded push messages: the service's first poll (newer than the newest stored) brings none
		db.execSQL("INSERT INTO message_list(mid, title, isread) VALUES(?,?,?)", new Object[] { 90001, "体检通知", 0 });
		db.execSQL("INSERT INTO message_list(mid, title, isread) VALUES(?,?,?)", new Object[] { 90002, "培训通知", 1 });
		db.close();

		// create() runs the service's onCreate, and idle lets its first poll and count finish
		// before the counter is read.
		NotifyService service = Robolectric.buildService(NotifyService.class, start).create().get();
		idle();
		// The counter is taken from the service's private notifier field by reflection.
		Field f = NotifyService.class.getDeclaredField("notifier");
		f.setAccessible(true);
		BadgeCounter counter = (BadgeCounter) f.get(service);
		// Both counts come to 1, which is the one seeded row with isread 0; the row with isread 1
		// is not counted.
		assertEquals(1, counter.getCount(0));
		assertEquals(1, counter.getCount(1));
		assertTrue(app().getDatabasePath("message_" + psn + ".db").exists());
	}
}

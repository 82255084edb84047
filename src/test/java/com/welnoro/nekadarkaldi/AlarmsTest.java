/*
 * Robolectric tests that write real plans to the database and to the default preferences, then run
 * the countdown service, the lock monitor, the alarm and reminder receivers and the boot
 * broadcast, and check the results in the shadow notification and alarm managers. setUp grants
 * notification permission and creates the channels before each test. The helpers build plan dates
 * as offsets from the current clock, pick scheduled alarms by receiver class, and fire an alarm by
 * broadcasting its saved intent. Most offsets are set a few hours and thirty minutes past whole
 * days, so the day and hour counts stay fixed while the test runs.
 */
package com.welnoro.nekadarkaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.welnoro.nekadarkaldi.Alarm.AlarmReceiver;
import com.welnoro.nekadarkaldi.Alarm.AlarmUtils;
import com.welnoro.nekadarkaldi.Alarm.CountdownService;
import com.welnoro.nekadarkaldi.LockUnlock.LockMonitor;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Status-bar countdown, lock monitor, end and reminder alarms, boot (J12-J17) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Milliseconds; for example, DAY is 86,400,000.
     */
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    /**
     * Same pattern the plans are stored with, in the default locale and time zone.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Application app;
    private NotificationManager nm;
    private AlarmManager am;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this grant, notifications would not be posted on API 33 and later.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The channels the launch (SplashScreen) creates.
        Utils.createNotificationChannel(app);
        Utils.createSilentNotificationChannel(app);
        Utils.createWidgetChannel(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Date string ms milliseconds from now; a negative value gives a past date, so in(-DAY) is
     * this time yesterday.
     */
    private String in(long ms) {
        return sdf.format(System.currentTimeMillis() + ms);
    }

    private void plan(String name, String date) {
        // Every test plan goes into the planlarim table with the same weekday text.
        new Database(app).Plan_Ekle_Veritabani("planlarim", name, date, "Pazartesi");
    }

    /** A plan that shows a status notification, stored as the plan editor stores it. */
    private void statusPlan(String name, String date, String design) {
        plan(name, date);
        // commit writes synchronously, so a service started right after already sees the per-plan
        // keys.
        prefs.edit().putBoolean("StatusGosterme_" + name, true).putString("StatusTipi_" + name, design).commit();
    }

    private void idle() {
        // Runs every message pending on the main looper, which delivers queued broadcasts and runs
        // their receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(RemoteViews rv, int id) {
        // Inflates the RemoteViews into a real view tree so the text set on a view id can be read
        // back.
        return ((TextView) rv.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ScheduledAlarm> out = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Alarms are matched by their explicit component class; an intent with no component is
            // skipped.
            ComponentName c = shadowOf(a.operation).getSavedIntent().getComponent();
            if (c != null && c.getClassName().equals(receiver.getName())) out.add(a);
        }
        return out;
    }

    /** What AlarmManager does when the time comes: sends the broadcast the PendingIntent holds. */
    private void fire(ScheduledAlarm a) {
        app.sendBroadcast(shadowOf(a.operation).getSavedIntent());
        idle();
    }

    /** Messages waiting on the main thread, the services' tick tasks among them. */
    private static int queued() {
        // Counts the main-looper messages that are not yet run. The cast only holds under
        // Robolectric's paused looper mode.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    private static boolean ongoing(Notification n) {
        return (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    @Test
    public void j12_countdownServiceShowsOngoingNotificationPerDesignAndStopsWhenPlansExpire() throws Exception {
        // 2 days 3 h 30 min ahead gives a text starting with 2 gün 3 saat; the spare 30 minutes
        // keep the hour at 3 while the test runs.
        statusPlan("Tasarim0", in(2 * DAY + 3 * HOUR + 30 * MIN), "statusTasarim0");
        statusPlan("Tasarim1", in(2 * DAY + 4 * HOUR + 30 * MIN), "statusTasarim1");
        statusPlan("Tasarim2", in(2 * DAY + 5 * HOUR + 30 * MIN), "statusTasarim2");
        plan("Gizli", in(3 * DAY)); // no status: no notification
        idle();
        // Baseline taken before the service starts, so only the messages it queues are counted.
        int waiting = queued();
        ServiceController<CountdownService> sc = Robolectric.buildService(CountdownService.class).create().startCommand(0, 1);
        idle();
        assertEquals("one tick loop a plan", waiting + 3, queued());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(3, all.size());
        List<String> names = new ArrayList<>();
        for (Notification n : all) {
            assertTrue(ongoing(n));
            if (n.contentView == null) { // design 0: the system layout with title and text
                names.add(n.extras.getString(Notification.EXTRA_TITLE));
                assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("2 gün 3 saat"));
            } else {
                names.add(text(n.contentView, R.id.tv_ad));
                // Custom designs put the whole days left into tv_gun.
                assertEquals("2", text(n.contentView, R.id.tv_gun));
            }
        }
        assertTrue(names.containsAll(List.of("Tasarim0", "Tasarim1", "Tasarim2")));
        sc.destroy();

        // One plan a few seconds ahead: once its time passes, the next tick removes it and the service stops.
        new Database(app).Tablo_Sil("planlarim");
        String soon = in(4000);
        statusPlan("Simdi", soon, "statusTasarim1");
        CountdownService service = Robolectric.buildService(CountdownService.class).create().startCommand(0, 1).get();
        idle();
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Simdi", text(shadowOf(nm).getAllNotifications().get(0).contentView, R.id.tv_ad));
        // The service compares against the wall clock, so real time must pass until 1.1 s after
        // the plan's date; Math.max avoids a negative sleep. idleFor then runs the next tick.
        Thread.sleep(Math.max(0, sdf.parse(soon).getTime() + 1100 - System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(nm).size());

        // Started with no plan left to show, it stops itself at once.
        assertTrue(shadowOf(Robolectric.buildService(CountdownService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void j13_lockMonitorPostsStatusOfShownPlan_stateReceiverForwards_expiredStatusPlanDeleted() {
        statusPlan("Bayram", in(3 * DAY + 2 * HOUR + 30 * MIN), "statusTasarim1");
        statusPlan("Gecmis", in(DAY), "statusTasarim1");
        // The plan is stored ahead first so its status keys are written, then moved one day into
        // the past.
        new Database(app).Plan_Duzenle("planlarim", "Gecmis", in(-DAY), "Pazartesi"); // its day has passed
        // This call only starts LockMonitor with ACTION_CHECK_LOCK; the monitor does the posting.
        new Utils().statusServisBaslat(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockMonitor.class.getName(), started.getComponent().getClassName());
        assertEquals(LockMonitor.ACTION_CHECK_LOCK, started.getAction());

        Robolectric.buildService(LockMonitor.class, started).create().startCommand(0, 1);
        // The status notification uses id 100.
        Notification n = shadowOf(nm).getNotification(100);
        assertNotNull(n);
        assertEquals("Bayram", text(n.contentView, R.id.tv_ad));
        assertEquals("3", text(n.contentView, R.id.tv_gun));
        // Plan_Ara gives 0 for a missing plan and 1 for one present: the past plan and its status
        // key are gone, and the future one stays.
        assertEquals(0, new Database(app).Plan_Ara("planlarim", "Gecmis"));
        assertFalse(prefs.contains("StatusGosterme_Gecmis"));
        assertEquals(1, new Database(app).Plan_Ara("planlarim", "Bayram"));

        // Screen broadcasts reach the StateReceiver the monitor registered; it asks for a new check.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(LockMonitor.class.getName(), again.getComponent().getClassName());
        assertEquals(LockMonitor.ACTION_CHECK_LOCK, again.getAction());
        // The forwarded intent carries the screen action in EXTRA_STATE.
        assertEquals(Intent.ACTION_SCREEN_ON, again.getStringExtra(LockMonitor.EXTRA_STATE));

        // Design 2 as the first plan: its foreground id is not 0, which Android refuses.
        new Database(app).Tablo_Sil("planlarim");
        statusPlan("Konser", in(2 * DAY), "statusTasarim2");
        LockMonitor monitor = Robolectric.buildService(LockMonitor.class, started).create().startCommand(0, 1).get();
        // Design 2 runs in the foreground under id 1.
        assertEquals(1, shadowOf(monitor).getLastForegroundNotificationId());
        assertEquals("Konser", text(shadowOf(monitor).getLastForegroundNotification().contentView, R.id.tv_ad));
    }

    @Test
    public void j14_endAlarmFiresAlarmReceiverNotification_andDropsRepeatingReminder() throws Exception {
        String end = in(2 * DAY + 30 * MIN);
        // The reminder is scheduled first, so firing the end alarm has to cancel a reminder that
        // already exists.
        AlarmUtils.setAlarmByDateRange(app, "Sınav", end, 3);
        AlarmUtils.setAlarm(app, "Sınav", end);
        List<ScheduledAlarm> alarms = alarmsFor(AlarmReceiver.class);
        assertEquals(1, alarms.size());
        // The trigger time is cut to the whole minute; for example, 14:30:45 becomes 14:30:00.
        assertEquals(sdf.parse(end).getTime() / MIN * MIN, alarms.get(0).triggerAtTime);

        fire(alarms.get(0));
        // The end alarm's notification id is the value stored under ALARM_ID_ plus the plan name.
        Notification n = shadowOf(nm).getNotification(prefs.getInt("ALARM_ID_Sınav", -1));
        assertEquals("Sınav", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.etkinliksuresibitti), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The plan is over, so its repeating reminder is cancelled and forgotten.
        assertTrue(alarmsFor(com.welnoro.nekadarkaldi.Alarm.NotificationReceiver.class).isEmpty());
        assertFalse(prefs.contains("REPEAT_ALARM_ID_Sınav"));
    }

    @Test
    public void j15_repeatingReminderFiresNotificationReceiverWithTimeLeft() throws Exception {
        String end = in(5 * DAY + 2 * HOUR + 30 * MIN);
        // The last argument is the gap in days; here it gives a two-day interval.
        AlarmUtils.setAlarmByDateRange(app, "Tatil", end, 2);
        ScheduledAlarm a = alarmsFor(com.welnoro.nekadarkaldi.Alarm.NotificationReceiver.class).get(0);
        assertEquals(2 * AlarmManager.INTERVAL_DAY, a.interval);
        // The first trigger comes from today plus the gap, not from the plan's date; only the hour
        // and minute are taken from the plan.
        Calendar first = Calendar.getInstance(); // today + 2 days at the plan's hour and minute
        first.add(Calendar.DAY_OF_YEAR, 2);
        Calendar planTime = Calendar.getInstance();
        planTime.setTime(sdf.parse(end));
        first.set(Calendar.HOUR_OF_DAY, planTime.get(Calendar.HOUR_OF_DAY));
        first.set(Calendar.MINUTE, planTime.get(Calendar.MINUTE));
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        assertEquals(first.getTimeInMillis(), a.triggerAtTime);

        // Taken before firing. With 5 d 2 h 30 min left, left/HOUR is 122 and 122 % 24 is 2.
        long left = sdf.parse(end).getTime() - System.currentTimeMillis();
        fire(a);
        Notification n = shadowOf(nm).getNotification(prefs.getInt("REPEAT_ALARM_ID_Tatil", -1));
        assertEquals("Tatil", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.kalangun) + " : 5 " + app.getString(R.string.kalansaat) + " : " + (left / HOUR % 24),
                n.extras.getString(Notification.EXTRA_TEXT));
    }

    private String daysAgo(int d) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -d);
        // Same day-month-year pattern the reminder receiver saves as the last reminder date.
        return new SimpleDateFormat("dd MM yyyy").format(c.getTime());
    }

    private void reminder(String name, String date, boolean on, String last) {
        plan(name, date);
        // Every plan here asks for a reminder every 3 days.
        prefs.edit().putBoolean("AlarmDurumu_" + name, on).putInt("AlarmSikligi_" + name, 3)
                .putString("SonAlarmTarihi_" + name, last).commit();
    }

    @Test
    public void j16_otherNotificationReceiverRemindsOnceAlarmSikligiDaysPassed() {
        // Spor was reminded 3 days ago and is due. Kitap at 2 days is not due. Yoga at 4 days is
        // due because a gap longer than 3 also counts. Kapali is switched off.
        reminder("Spor", in(10 * DAY), true, daysAgo(3));
        reminder("Kitap", in(11 * DAY), true, daysAgo(2));
        reminder("Yoga", in(12 * DAY), true, daysAgo(4)); // a missed day still reminds
        reminder("Kapali", in(13 * DAY), false, daysAgo(3));
        Intent broadcast = new Intent(app, com.welnoro.nekadarkaldi.Other.NotificationReceiver.class);
        app.sendBroadcast(broadcast);
        idle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(2, all.size());
        // Ids follow the plans' order: Spor is 0 and Yoga is 2, while Kitap's 1 goes unused.
        Notification n = shadowOf(nm).getNotification(0);
        // The receiver puts a leading space before the name in the title.
        assertEquals(" Spor", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(" Yoga", shadowOf(nm).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("no channel: not shown on API 26+", n.getChannelId());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertTrue("Android 12+ needs an explicit mutability flag", shadowOf(n.contentIntent).isImmutable());
        // Plans that got a reminder store today's date; Kitap keeps its old one.
        assertEquals(daysAgo(0), prefs.getString("SonAlarmTarihi_Spor", null));
        assertEquals(daysAgo(2), prefs.getString("SonAlarmTarihi_Kitap", null));
        assertEquals(daysAgo(0), prefs.getString("SonAlarmTarihi_Yoga", null));

        // The count restarts from today: a second broadcast the same day reminds nobody.
        nm.cancelAll();
        app.sendBroadcast(broadcast);
        idle();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void j17_bootStartsCountdownServiceAndScreenServiceOnlyWithExactAlarmPermission() {
        statusPlan("Dugun", in(20 * DAY), "statusTasarim1");
        // A placed widget is what makes boot start ScreenService.
        ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        widgets.createWidget(WidgetProviderSingle.class, R.layout.widget_template);
        shadowOf(app).clearStartedServices();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        // Without exact-alarm permission, boot starts no service at all.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        app.sendBroadcast(boot);
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        app.sendBroadcast(boot);
        idle();
        List<String> started = new ArrayList<>();
        // Short class names are relative to the app package.
        for (Intent i : shadowOf(app).getAllStartedServices()) started.add(i.getComponent().getShortClassName());
        assertTrue(started.toString(), started.contains(".Alarm.CountdownService"));
        assertTrue(started.toString(), started.contains(".Widget.ScreenService"));

        // Without a status plan the countdown service is not started.
        prefs.edit().putBoolean("StatusGosterme_Dugun", false).commit();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(boot);
        idle();
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            assertFalse(i.getComponent().getClassName().equals(CountdownService.class.getName()));
        }
    }

    @Test
    public void alarmUtils_setStoresIdsAndSchedules_deleteCancelsAndRemoves() {
        String end = in(7 * DAY + 30 * MIN);
        AlarmUtils.setAlarm(app, "Konser", end);
        AlarmUtils.setAlarmByDateRange(app, "Konser", end, 4);
        int id = prefs.getInt("ALARM_ID_Konser", -1), repeatId = prefs.getInt("REPEAT_ALARM_ID_Konser", -1);
        // The end id is drawn from 0 to 999 and the repeat id from 0 to 9999.
        assertTrue(id >= 0 && id < 1000);
        assertTrue(repeatId >= 0 && repeatId < 10000);
        ScheduledAlarm end1 = alarmsFor(AlarmReceiver.class).get(0);
        ScheduledAlarm rep = alarmsFor(com.welnoro.nekadarkaldi.Alarm.NotificationReceiver.class).get(0);
        // Each PendingIntent's request code equals the id stored in the preferences, and the end
        // intent also carries it as alarmId.
        assertEquals(id, shadowOf(end1.operation).getRequestCode());
        assertEquals(repeatId, shadowOf(rep.operation).getRequestCode());
        assertEquals(id, shadowOf(end1.operation).getSavedIntent().getIntExtra("alarmId", -1));
        assertEquals("Konser", shadowOf(rep.operation).getSavedIntent().getStringExtra("plan_name"));

        // deleteAlarm cancels only the end alarm; the repeating one stays until
        // deleteAlarmByDateInterval.
        AlarmUtils.deleteAlarm(app, "Konser");
        assertTrue(alarmsFor(AlarmReceiver.class).isEmpty());
        assertFalse(prefs.contains("ALARM_ID_Konser"));
        assertEquals(1, alarmsFor(com.welnoro.nekadarkaldi.Alarm.NotificationReceiver.class).size());
        AlarmUtils.deleteAlarmByDateInterval(app, "Konser");
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        assertFalse(prefs.contains("REPEAT_ALARM_ID_Konser"));

        // Two plans whose random request codes meet keep their own end alarms.
        AlarmUtils.setAlarm(app, "A", end);
        // Redraws B's random id until it equals A's; the loop ends when it matches, about once in
        // 1000 draws. Both end alarms must then still be scheduled.
        do {
            AlarmUtils.deleteAlarm(app, "B");
            AlarmUtils.setAlarm(app, "B", in(9 * DAY));
        } while (prefs.getInt("ALARM_ID_B", -1) != prefs.getInt("ALARM_ID_A", -2));
        List<String> names = new ArrayList<>();
        for (ScheduledAlarm a : alarmsFor(AlarmReceiver.class)) names.add(shadowOf(a.operation).getSavedIntent().getStringExtra("plan_name"));
        assertEquals(List.of("A", "B"), names);
    }

    @Test
    public void lockMonitor_getSafeCheckLockDelayClampsToTheDelayTable() throws Exception {
        // The method is private and static, so it is reached by reflection and invoked with a null
        // target.
        Method clamp = LockMonitor.class.getDeclaredMethod("getSafeCheckLockDelayIndex", int.class);
        clamp.setAccessible(true);
        // Each pair is an input and its expected index: below 0 gives 0, above 9 gives 9, and
        // values in between pass through.
        int[][] cases = {{-1, 0}, {0, 0}, {5, 5}, {9, 9}, {10, 9}, {12, 9}};
        for (int[] c : cases) assertEquals(c[1], (int) (Integer) clamp.invoke(null, c[0]));
    }
}

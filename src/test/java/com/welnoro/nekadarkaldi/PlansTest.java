/*
 * Robolectric tests for the plan list on MainActivity and its row buttons, followed by direct
 * checks of Database, Utils.hesapla and NeKadarKaldi. Plans go straight into the database with
 * dates from fromNow, then MainActivity is built and the main looper idled. The tests inspect the
 * first row's views, the shadow alarm manager, the default preferences and the next started
 * activity or service. fromNow is package-level and static, so EditorTest builds its dates with it
 * too. setUp initialises FirebaseApp before any MainActivity is created.
 */
package com.welnoro.nekadarkaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.welnoro.nekadarkaldi.Alarm.CountdownService;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.EtkinlikOlusturma;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J5 (my plans list and its row actions), then the Database and remaining-time rules. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    /**
     * Seconds in one day, the unit fromNow takes.
     */
    private static final int DAY = 86400;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // no storage: Android 13+ grants none
        FirebaseApp.initializeApp(app); // the launcher (SplashScreen) does this before MainActivity
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** "yyyy-MM-dd HH:mm:ss" for now (to the second) plus the given seconds. */
    static String fromNow(long seconds) {
        // Milliseconds are dropped so the result is a whole second, and the string parses back to
        // the same instant.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        // The cast to int bounds the offset to about ±68 years of seconds; negative offsets give
        // past dates, e.g. fromNow(-3600) is one hour ago.
        c.add(Calendar.SECOND, (int) seconds);
        // The pattern the app stores dates in, formatted in the default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private MainActivity launchMain() {
        // Idles after setup so work the list posted during launch has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View row(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view_planlarim);
        // Fails at once unless the list, not the empty state, is showing.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.emptyState).getVisibility());
        // The item view at adapter position 0; if that holder is not laid out, the call returns
        // null and the test fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String ring(View row, int id) {
        // Reads the ring view's field named "title" by reflection; it holds the number the ring
        // shows, as text.
        return ReflectionHelpers.getField(row.findViewById(id), "title");
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // All alarms currently scheduled on the shadow alarm manager.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    // J5: empty state without plans; a stored future plan is a row with its name and four rings.
    @Test
    public void j05_listShowsEmptyStateThenPlanRowWithRings() {
        // No plans stored yet, so the empty state shows and the list is hidden.
        MainActivity empty = launchMain();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyState).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view_planlarim).getVisibility());

        // 3 days, 5 hours, 30 minutes and 30 seconds ahead, so the rings read 3, 5 and 30, and
        // seconds can only drop from 30 while the screen launches.
        new Database(app).Plan_Ekle_Veritabani("planlarim", "Sinav",
                fromNow(3 * DAY + 5 * 3600 + 30 * 60 + 30), "Cuma");
        View row = row(launchMain());
        assertEquals("Sinav", ((TextView) row.findViewById(R.id.tv_ad)).getText().toString());
        assertEquals("Cuma", ((TextView) row.findViewById(R.id.tv_denk_gun)).getText().toString());
        assertEquals("3", ring(row, R.id.cp_gun));
        assertEquals("5", ring(row, R.id.cp_saat));
        assertEquals("30", ring(row, R.id.cp_dakika));
        int seconds = Integer.parseInt(ring(row, R.id.cp_saniye)); // 30 less the seconds the launch took
        assertTrue(seconds >= 0 && seconds <= 30);
    }

    private static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number; this counts the live
        // ones.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    // J5: the list's one-second refresh timer ends with its view, so recreating the screen adds none.
    @Test
    public void j05_recreatedListKeepsOneRefreshTimer() throws InterruptedException {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Count after the first launch, the baseline every later count must match.
        long running = timers();
        screen.recreate();
        screen.recreate();
        // Ended timer threads can take a moment to die, so this polls up to 50 × 20 ms, one
        // second, before comparing.
        for (int i = 0; i < 50 && timers() != running; i++) Thread.sleep(20);
        assertEquals(running, timers());
    }

    // J5: delete asks first, then removes the row, its end and reminder alarms and its prefs.
    @Test
    public void j05_deleteAfterConfirmRemovesRowAlarmsAndPrefs() {
        new Database(app).Plan_Ekle_Veritabani("planlarim", "Tatil", fromNow(10 * DAY), "Pazar");
        // Reminder on with frequency 3 and status shown, so deleting has alarms and status keys to
        // remove.
        prefs.edit().putBoolean("AlarmDurumu_Tatil", true).putInt("AlarmSikligi_Tatil", 3)
                .putBoolean("StatusGosterme_Tatil", true).putString("StatusTipi_Tatil", "statusTasarim0").commit();
        MainActivity main = launchMain(); // arms the stored plans' alarms once
        // Two alarms: the plan's end alarm and its repeating reminder.
        assertEquals(2, alarms().size());
        // Both alarm ids are kept in preferences under the plan name.
        assertTrue(prefs.contains("ALARM_ID_Tatil") && prefs.contains("REPEAT_ALARM_ID_Tatil"));

        // Delete only shows the confirmation; nothing is removed until its positive button is
        // pressed.
        row(main).findViewById(R.id.sil_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.etkinliksilme), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The row, both alarms and the four per-plan keys are all gone after confirming.
        assertTrue(new Database(app).Planlari_Getir("planlarim").isEmpty());
        assertTrue(alarms().isEmpty());
        for (String key : new String[]{"ALARM_ID_", "REPEAT_ALARM_ID_", "StatusGosterme_", "StatusTipi_"}) {
            assertFalse(key, prefs.contains(key + "Tatil"));
        }
        // Deleting also starts CountdownService.
        assertEquals(CountdownService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // MainActivity finishes and starts itself again; the restart intent is fed to a new
        // instance, which now shows the empty state.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.emptyState).getVisibility());
    }

    // J5: edit opens the editor in edit mode for the row's plan; share sends the plan as ACTION_SEND.
    @Test
    public void j05_editOpensEditorInEditModeAndShareSendsPlan() {
        // Not trimmed to whole minutes, because the edit extra must carry the stored string
        // exactly.
        String date = fromNow(4 * DAY);
        new Database(app).Plan_Ekle_Veritabani("planlarim", "Konser", date, "Cuma");
        MainActivity main = launchMain();
        View row = row(main);

        row.findViewById(R.id.button_duzenle).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EtkinlikOlusturma.class.getName(), edit.getComponent().getClassName());
        assertEquals(date, edit.getStringExtra("plan_tarih"));
        // Built from the intent the row's edit button sent, not from a hand-made one.
        EtkinlikOlusturma editor = Robolectric.buildActivity(EtkinlikOlusturma.class, edit).setup().get();
        assertEquals(app.getString(R.string.etkinlik_duzenle), editor.getSupportActionBar().getTitle().toString());
        assertEquals("Konser", ((TextView) editor.findViewById(R.id.et_ad)).getText().toString());

        // the device's media store takes the row's picture (Robolectric has none of its own)
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new ByteArrayOutputStream());
        row.findViewById(R.id.paylas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sharing goes through a chooser; the ACTION_SEND intent inside it carries the text and
        // the picture's stream.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text starts with the plan name followed by a space.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Konser "));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Database: only plans with time left are saved, a known name is updated, delete by name, date order.
    @Test
    public void rules_databaseSavesFuturePlansByNameInDateOrder() {
        Database db = new Database(app);
        // An hour in the past, so this plan is not saved.
        db.Plan_Ekle_Veritabani("planlarim", "Gecmis", fromNow(-3600), "x");
        db.Plan_Ekle_Veritabani("planlarim", "B", fromNow(5 * DAY), "x");
        db.Plan_Ekle_Veritabani("planlarim", "A", fromNow(9 * DAY), "x");
        // The name A is already stored, so this updates A in place: still two rows, and A now has
        // day "y" and a date 2 days ahead.
        db.Plan_Ekle_Veritabani("planlarim", "A", fromNow(2 * DAY), "y");

        ArrayList<HashMap<String, String>> rows = db.Planlari_Getir("planlarim");
        assertEquals(2, rows.size());
        // Date order puts A (2 days) before B (5 days).
        assertEquals("A", rows.get(0).get("plan_ad"));
        assertEquals("y", rows.get(0).get("plan_denkgun"));
        assertEquals("B", rows.get(1).get("plan_ad"));

        // Deletes by name, leaving only B.
        db.Plan_Sil("planlarim", "A");
        rows = db.Planlari_Getir("planlarim");
        assertEquals(1, rows.size());
        assertEquals("B", rows.get(0).get("plan_ad"));
    }

    // Database: an install from version 2 upgrades (every table, deger too, is made anew).
    @Test
    public void rules_databaseUpgradesFromVersion2() {
        // A database file at version 2 with the old schema, created before the app's Database
        // opens it.
        File path = app.getDatabasePath("nekadarkaldi2");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String table : new String[]{"deger", "planlarim"}) {
            // Same columns in both old tables; the app's upgrade must still end with a usable
            // planlarim.
            old.execSQL("CREATE TABLE " + table + "(plan_id INTEGER PRIMARY KEY AUTOINCREMENT, plan_ad TEXT, plan_tarih DATE, plan_denkgun TEXT)");
        }
        // Version 2 makes the app's open helper run its upgrade on first open.
        old.setVersion(2);
        old.close();

        Database db = new Database(app);
        // Insert and read after the upgrade prove the new planlarim works.
        db.Plan_Ekle_Veritabani("planlarim", "Yeni", fromNow(DAY), "x");
        assertEquals(1, db.Planlari_Getir("planlarim").size());
    }

    // Utils.hesapla and NeKadarKaldi.hesaplaKalanSure: future, past (zero or below: issue 6, slip 1), unparsable.
    @Test
    public void rules_remainingTimeFuturePastUnparsable() {
        Utils utils = new Utils();
        // 2 days, 3 hours, 4 minutes and 30 seconds ahead; a second may pass before hesapla runs,
        // so seconds read 30 or 29.
        Map<String, String> future = utils.hesapla(fromNow(2 * DAY + 3 * 3600 + 4 * 60 + 30));
        assertEquals("2", future.get("kalan_gun"));
        assertEquals("3", future.get("kalan_saat"));
        assertEquals("4", future.get("kalan_dk"));
        assertTrue(future.get("kalan_saniye").matches("29|30"));

        // 2 days and 3 hours ago gives negative fields, "-2" and "-3", with minutes "0" and
        // seconds 0 or -1 as time moves on.
        Map<String, String> past = utils.hesapla(fromNow(-(2 * DAY + 3 * 3600)));
        assertEquals("-2", past.get("kalan_gun"));
        assertEquals("-3", past.get("kalan_saat"));
        assertEquals("0", past.get("kalan_dk"));
        assertTrue(past.get("kalan_saniye").matches("0|-1"));

        // A string that is not a date gives an empty map, not an exception.
        assertTrue(utils.hesapla("yarin").isEmpty());

        // 100 seconds ahead; up to two seconds may pass before the call, so 98 to 100.
        long left = new NeKadarKaldi("a", fromNow(100), "").hesaplaKalanSure();
        assertTrue(left >= 98 && left <= 100);
        // Past and unparsable dates both give -1, not a negative remaining count.
        assertEquals(-1, new NeKadarKaldi("a", fromNow(-100), "").hesaplaKalanSure());
        assertEquals(-1, new NeKadarKaldi("a", "yarin", "").hesaplaKalanSure());
    }
}

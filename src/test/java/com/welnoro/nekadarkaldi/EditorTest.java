/*
 * Robolectric tests that drive the plan editor the way a user would. Helpers open it in add or
 * edit mode, type a name, pick a date and time through the real picker dialogs, and save through
 * an options item. Assertions then read back the "planlarim" table, the shadow alarm manager's
 * scheduled alarms, the default shared preferences and the next started activity or service. Each
 * helper that clicks or saves idles the main looper afterwards, so work posted by listeners has
 * run before anything is checked. setUp allows exact alarms and grants notification permission
 * before any editor is built.
 */
package com.welnoro.nekadarkaldi;

import static com.welnoro.nekadarkaldi.PlansTest.fromNow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.welnoro.nekadarkaldi.Alarm.AlarmReceiver;
import com.welnoro.nekadarkaldi.Alarm.AlarmUtils;
import com.welnoro.nekadarkaldi.Alarm.CountdownService;
import com.welnoro.nekadarkaldi.Alarm.NotificationReceiver;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Fragment.ProgressCircleFragment;
import com.welnoro.nekadarkaldi.LockUnlock.StatusTasarim1Fragment;
import com.welnoro.nekadarkaldi.Other.EtkinlikOlusturma;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Other.ProgressPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** J11 (plan editor), its free-user limits and the issue-6 slips 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Seconds in one day, since fromNow takes its offset in seconds.
     */
    private static final int DAY = 86400;
    /**
     * The same application the activities run in, so the Database and preferences built on it see
     * what the editor wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Makes AlarmManager.canScheduleExactAlarms() report true for the whole test.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Granted before any activity is created, so the editor starts with notification
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Add mode without extras; edit mode with the extras the plan row's edit button sends. */
    private static EtkinlikOlusturma editor(String planAd, String planTarih) {
        // planTarih is put only together with planAd, so passing a null name gives add mode even
        // when a date is given; in edit mode the date must be the "yyyy-MM-dd HH:mm:ss" string the
        // table holds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EtkinlikOlusturma.class);
        if (planAd != null) intent.putExtra("plan_ad", planAd).putExtra("plan_tarih", planTarih);
        // setup() carries the activity through create, start and resume, so its views and action
        // bar exist when this returns.
        EtkinlikOlusturma a = Robolectric.buildActivity(EtkinlikOlusturma.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the interstitial fails to load
        return a;
    }

    /**
     * Sets the name field directly without a keyboard; a later save reads the plan name from this
     * field, as the first test's stored "Yolculuk" shows.
     */
    private static void name(EtkinlikOlusturma a, String name) {
        ((EditText) a.findViewById(R.id.et_ad)).setText(name);
    }

    /**
     * The date button must show a DatePickerDialog as the latest dialog, otherwise the cast fails.
     */
    private static void pickDate(EtkinlikOlusturma a, Calendar day) {
        a.findViewById(R.id.btn_tarih).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate expects, so the
        // fields pass across unchanged.
        dp.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button's listener posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hour is 24-hour: (9, 5) becomes "09:05:00" in the stored date in the first test, (20, 45)
     * becomes "20:45:00" in the last.
     */
    private static void pickTime(EtkinlikOlusturma a, int hour, int minute) {
        a.findViewById(R.id.btn_saat).performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(hour, minute);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The menu item carries only its id; R.id.plan_ekle saves in add mode and R.id.plan_duzenle in
     * edit mode.
     */
    private static void save(EtkinlikOlusturma a, int menuId) {
        a.onOptionsItemSelected(new RoboMenuItem(menuId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text view with android.R.id.message from the latest dialog, so it suits dialogs
     * built with a plain message.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A fresh Database on each call, so every read reflects what the editor has committed by then.
     */
    private ArrayList<HashMap<String, String>> plans() {
        return new Database(app).Planlari_Getir("planlarim");
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given receiver class, or
     * null when there is none; callers read triggerAtTime at once, so a missing alarm fails as a
     * NullPointerException.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Matches on the saved intent's component class name, which is how the end alarm
            // (AlarmReceiver) and the reminder (NotificationReceiver) are told apart.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Formats in the default zone, giving the date part the editor stores.
     */
    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Parses in the default zone to epoch millis, the unit of ScheduledAlarm.triggerAtTime.
     */
    private static long millis(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
    }

    // J11: an empty name and a past date (issue 6, slip 1) are refused; a named future plan is
    // stored, gets its end alarm and MainActivity opens.
    @Test
    public void j11_savesNamedFuturePlanAndRefusesEmptyNameAndPastDate() throws Exception {
        // Add mode with nothing typed: the save must be refused with the empty-name toast.
        EtkinlikOlusturma a = editor(null, null);
        save(a, R.id.plan_ekle);
        assertEquals(app.getString(R.string.plan_name_not_null), ShadowToast.getTextOfLatestToast());

        name(a, "Yolculuk");
        // Yesterday, so the named plan fails on its date alone.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, -1);
        pickDate(a, date);
        save(a, R.id.plan_ekle);
        assertEquals(app.getString(R.string.gecmistarih), ShadowToast.getTextOfLatestToast());
        // Neither refusal wrote a row.
        assertTrue(plans().isEmpty());

        // Moves from yesterday (-1) to three days ahead (+3).
        date.add(Calendar.DATE, 4);
        pickDate(a, date);
        pickTime(a, 9, 5);
        save(a, R.id.plan_ekle);
        // The picked time shows up as "09:05:00", seconds always zero.
        String expected = day(date) + " 09:05:00";
        assertEquals(1, plans().size());
        assertEquals("Yolculuk", plans().get(0).get("plan_ad"));
        assertEquals(expected, plans().get(0).get("plan_tarih"));
        // The end alarm fires at exactly the stored moment, parsed back with the same pattern and
        // zone.
        assertEquals(millis(expected), alarmFor(AlarmReceiver.class).triggerAtTime);
        // A successful save finishes the editor and starts MainActivity.
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // J11: a colour button's picker hands the chosen colour to the preview ring and the saved plan.
    @Test
    public void j11_colourPickerColourReachesPreviewAndSavedPlan() {
        EtkinlikOlusturma a = editor(null, null);
        name(a, "Renkli");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 2);
        pickDate(a, date);
        // Opens the colour picker dialog for the progress ring.
        a.findViewById(R.id.btn_progresscolor).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = (ColorPickerView) shadowOf(picker).getView();
        // Clicks the wheel's fourth child, then reads the colour the wheel reports as selected.
        wheel.getChildAt(3).performClick();
        int chosen = wheel.getSelectedColor();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Guards against a vacuous pass: if the click left the default colour, the later checks
        // would prove nothing.
        assertNotEquals(app.getColor(R.color.progressColorDefault), chosen);
        // The static progresscolor of ProgressCircleFragment carries the preview ring's colour.
        assertEquals(chosen, ProgressCircleFragment.progresscolor);
        save(a, R.id.plan_ekle);
        // The saved colour is filed under the plan name in ProgressPrefManager.
        assertEquals(chosen, new ProgressPrefManager(app).getPROGRESS_COLOR("Renkli"));
    }

    // J11: editing a plan under a new name replaces it (one row, one end alarm) and moves its status.
    @Test
    public void j11_editRenamesPlanWithoutDoubling() throws Exception {
        // fromNow gives "yyyy-MM-dd HH:mm:ss"; substring(0, 17) keeps up to "HH:mm:" and "00" is
        // appended, so "... 14:07:42" becomes "... 14:07:00", matching the editor's whole-minute
        // dates so the date survives the edit unchanged.
        String date = fromNow(4 * DAY).substring(0, 17) + "00";
        new Database(app).Plan_Ekle_Veritabani("planlarim", "Eski", date, "x");
        // An end alarm already armed under the old name, so the edit has to replace it rather than
        // add a second.
        AlarmUtils.setAlarm(app, "Eski", date);
        // Status keys under the old name, which the rename must move.
        prefs.edit().putBoolean("StatusGosterme_Eski", true).putString("StatusTipi_Eski", "statusTasarim0").commit();

        EtkinlikOlusturma a = editor("Eski", date);
        // Edit mode shows the edit title in the action bar.
        assertEquals(app.getString(R.string.etkinlik_duzenle), a.getSupportActionBar().getTitle().toString());
        name(a, "Yeni");
        save(a, R.id.plan_duzenle);

        assertEquals(1, plans().size());
        assertEquals("Yeni", plans().get(0).get("plan_ad"));
        assertEquals(date, plans().get(0).get("plan_tarih"));
        // Exactly one alarm after the rename: the old one was removed and the new one set.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(millis(date), alarmFor(AlarmReceiver.class).triggerAtTime);
        // The old name's alarm id and status flag are both gone from the preferences.
        assertFalse(prefs.contains("ALARM_ID_Eski") || prefs.contains("StatusGosterme_Eski"));
        assertTrue(prefs.getBoolean("StatusGosterme_Yeni", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The design-1 preview's background and title colours. */
    private static int[] preview(EtkinlikOlusturma a) {
        // Background comes from layoutBgColor's ColorDrawable, so a background of any other
        // drawable type fails the cast; the title colour comes from tv_ad.
        View v = a.findViewById(R.id.framelayout_statustasarim1);
        return new int[]{((ColorDrawable) v.findViewById(R.id.layoutBgColor).getBackground()).getColor(),
                ((TextView) v.findViewById(R.id.tv_ad)).getCurrentTextColor()};
    }

    // J11: editing a design-1 plan shows and keeps its stored colours; with no colour chosen yet
    // the preview shows the defaults, a title unlike its background.
    @Test
    public void j11_statusDesign1PreviewShowsStoredOrDefaultColoursAndEditKeepsThem() {
        // Whole-minute date, as in the rename test.
        String date = fromNow(5 * DAY).substring(0, 17) + "00";
        new Database(app).Plan_Ekle_Veritabani("planlarim", "Renk", date, "x");
        // Three colours stored under the plan name; only background and title are visible in the
        // preview.
        prefs.edit().putBoolean("StatusGosterme_Renk", true).putString("StatusTipi_Renk", "statusTasarim1")
                .putInt("StatusBgColor_Renk", 0xff112233).putInt("StatusTextColor_Renk", 0xff445566)
                .putInt("StatusTitleColor_Renk", 0xff778899).commit();
        EtkinlikOlusturma a = editor("Renk", date);
        // The stored background reaches the preview when the editor opens.
        assertEquals(0xff112233, preview(a)[0]);
        assertEquals(0xff778899, preview(a)[1]);
        // Saving without touching any colour keeps all three, including the text colour the
        // preview does not show.
        save(a, R.id.plan_duzenle);
        assertEquals(0xff112233, prefs.getInt("StatusBgColor_Renk", 0));
        assertEquals(0xff445566, prefs.getInt("StatusTextColor_Renk", 0));
        assertEquals(0xff778899, prefs.getInt("StatusTitleColor_Renk", 0));

        // These statics keep the values set by editor a; zeroing them gives the state with no
        // colour chosen.
        StatusTasarim1Fragment.bgColor = StatusTasarim1Fragment.textColor = StatusTasarim1Fragment.titleColor = 0;
        EtkinlikOlusturma b = editor(null, null);
        // Refreshes the design-1 preview from the zeroed statics.
        b.statusFragment1Yenile();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing chosen the defaults show: background statusBgColorDefault and title
        // statusTitleColorDefault.
        assertEquals(app.getColor(R.color.statusBgColorDefault), preview(b)[0]);
        assertEquals(app.getColor(R.color.statusTitleColorDefault), preview(b)[1]);
    }

    // Free user: patterns locked, at most one status plan, status design 2 needs premium.
    @Test
    public void rules_freeUserStatusLimits() {
        // Plan A already shows a status, using up the free user's one status plan.
        new Database(app).Plan_Ekle_Veritabani("planlarim", "A", fromNow(6 * DAY), "x");
        prefs.edit().putBoolean("StatusGosterme_A", true).commit();
        EtkinlikOlusturma a = editor(null, null);
        // Pattern buttons are disabled for a free user.
        assertFalse(a.findViewById(R.id.btn_desen3).isEnabled());
        // The design-2 lock button answers with the paid-option dialog.
        a.findViewById(R.id.btn_lock2).performClick();
        assertEquals(app.getString(R.string.ucretlisecenek_mesaj), dialogMessage());

        name(a, "B");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 2);
        pickDate(a, date);
        // Turning the status on for B would make it a second status plan, so the save is refused
        // with the status-count alert.
        a.findViewById(R.id.switchshowbar).performClick();
        save(a, R.id.plan_ekle);
        assertEquals(app.getString(R.string.statusCountAlert_mesaj), dialogMessage());

        // With A's status flag removed the count no longer blocks, leaving design 2 as the only
        // reason to refuse.
        prefs.edit().remove("StatusGosterme_A").commit();
        a.findViewById(R.id.radio_tasarim2).performClick();
        save(a, R.id.plan_ekle);
        assertEquals(app.getString(R.string.statusTasarim2Alert), dialogMessage());
        // Both refusals left just A in the table, and the editor stays open.
        assertEquals(1, plans().size());
        assertFalse(a.isFinishing());
    }

    // Premium (set by this test): a second status plan with design 2 and a pattern is saved.
    @Test
    public void rules_premiumAllowsSecondStatusDesign2AndPattern() {
        // premium_plan is set before the editor is built, and A already shows a status.
        prefs.edit().putBoolean("premium_plan", true).putBoolean("StatusGosterme_A", true).commit();
        new Database(app).Plan_Ekle_Veritabani("planlarim", "A", fromNow(6 * DAY), "x");
        EtkinlikOlusturma a = editor(null, null);
        // Premium hides the design-2 lock button.
        assertEquals(View.GONE, a.findViewById(R.id.btn_lock2).getVisibility());

        name(a, "B");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 2);
        pickDate(a, date);
        a.findViewById(R.id.switchshowbar).performClick();
        a.findViewById(R.id.radio_tasarim2).performClick();
        // Pattern 3 is stored as the int 3 under StatusSecilenDesen_B.
        a.findViewById(R.id.btn_desen3).performClick();
        save(a, R.id.plan_ekle);

        assertEquals(2, plans().size());
        assertEquals("statusTasarim2", prefs.getString("StatusTipi_B", null));
        assertEquals(3, prefs.getInt("StatusSecilenDesen_B", 0));
        assertTrue(prefs.getBoolean("StatusGosterme_B", false));
        // Saving a plan that shows a status starts CountdownService.
        assertEquals(CountdownService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // Issue 6, slip 2: on a device whose date is the 5th, a plan saved without the date picker
    // is stored as yyyy-MM-05 and reopens in edit mode.
    @Test
    public void slip2_unpickedSingleDigitDayIsStoredPaddedAndReopensInEditMode() {
        // The default zone is restored in finally, so no later test runs in the made-up zone.
        TimeZone saved = TimeZone.getDefault();
        try {
            long now = System.currentTimeMillis();
            Calendar wall = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            wall.setTimeInMillis(now);
            // Past the 18th, the next month's 5th is nearer than this month's. Offsets stay
            // between about -13 and +17 days, and 17 days is about 1.47e9 ms, below
            // Integer.MAX_VALUE (about 2.15e9).
            if (wall.get(Calendar.DAY_OF_MONTH) > 18) wall.add(Calendar.MONTH, 1);
            wall.set(Calendar.DAY_OF_MONTH, 5);
            // Minutes and seconds stay those of now; with the default zone's offset set to wall
            // minus now, local now reads as the 5th at 06:xx.
            wall.set(Calendar.HOUR_OF_DAY, 6);
            // a zone whose local time is 06:xx on the 5th (well within SimpleTimeZone's int offset)
            TimeZone.setDefault(new SimpleTimeZone((int) (wall.getTimeInMillis() - now), "Day5"));

            EtkinlikOlusturma a = editor(null, null);
            name(a, "Gun5");
            // Only the time is picked; the date stays the editor's default, today, the 5th in the
            // new zone.
            pickTime(a, 20, 30);
            save(a, R.id.plan_ekle);
            // new Date() formatted in the new default zone gives that zone's year and month; the
            // day must come out padded as "05".
            String expected = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-05 20:30:00";
            assertEquals(expected, plans().get(0).get("plan_tarih"));

            // Reopening with the stored string must reach edit mode, shown by the edit title.
            EtkinlikOlusturma edit = editor("Gun5", expected);
            assertEquals(app.getString(R.string.etkinlik_duzenle), edit.getSupportActionBar().getTitle().toString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    // Issue 6, slip 3: after the time of a plan with the repeating reminder on is edited, the
    // reminder is armed at the edited time.
    @Test
    public void slip3_editedTimeArmsReminderAtNewTime() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 5);
        String old = day(date) + " 08:15:00";
        new Database(app).Plan_Ekle_Veritabani("planlarim", "Spor", old, "x");
        // Repeating reminder on with frequency 2.
        prefs.edit().putBoolean("AlarmDurumu_Spor", true).putInt("AlarmSikligi_Spor", 2).commit();

        EtkinlikOlusturma a = editor("Spor", old);
        // Only the time changes; the day stays five days ahead.
        pickTime(a, 20, 45);
        save(a, R.id.plan_duzenle);

        assertEquals(day(date) + " 20:45:00", plans().get(0).get("plan_tarih"));
        // The reminder is the alarm aimed at NotificationReceiver, kept apart from the end alarm.
        ShadowAlarmManager.ScheduledAlarm reminder = alarmFor(NotificationReceiver.class);
        Calendar at = Calendar.getInstance();
        // Hour and minute are read in the default zone, the zone the time was picked in.
        at.setTimeInMillis(reminder.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        // Repeat interval is frequency times a day: 2 × INTERVAL_DAY.
        assertEquals(2 * AlarmManager.INTERVAL_DAY, reminder.interval);
    }
}

/*
 * Robolectric tests for the home-screen widget providers, their AUTO_UPDATE alarms, the screen
 * service and the widget designer activity, all run against shadowed system services. setUp
 * collects the application, both preference files, the alarm manager and the widget manager's
 * shadow, which every test then shares. The helpers build each scenario in a fixed order: plan()
 * stores a plan due at a time relative to now, and place() creates a widget and records its plan
 * name. broadcast() or an alarm's saved intent then makes a provider draw, and idle() drains the
 * main looper so its views and alarms can be read. text() and autoUpdate() read back what the
 * widget shows and which alarm it scheduled.
 */
package com.welnoro.nekadarkaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.Widget.ScreenService;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderDouble;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderSingle;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderTriple;
import com.welnoro.nekadarkaldi.Widget.WidgetTasarim;
import com.welnoro.nekadarkaldi.Widget.WidgetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** Home-screen widgets, their update alarms and screen service (J18), the widget designer (J19). */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Offsets carry extra hours or minutes so that truncated counts stay steady while the test
     * runs: 2 DAY + 5 HOUR + 30 MIN shows 2 days and, on the triple widget, 5 hours, even after a
     * few seconds have passed.
     */
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    /**
     * The format plan dates are stored in, applied in the default time zone by in().
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Application app;
    private SharedPreferences prefs, widgetPrefs;
    private AlarmManager am;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Notification permission and the widget channel are set up here so that the screen
        // service's foreground notification can later be read on WIDGET_CHANNEL.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Utils.createWidgetChannel(app);
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the user allowed alarms and reminders
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The file the providers and designer share, keyed "appwidget_<id>" for the plan name and
        // "appwidget_design_<id>" for the chosen design.
        widgetPrefs = app.getSharedPreferences("com.welnoro.nekadarkaldi.Widget", 0);
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The shadow can create widgets and render each one's current RemoteViews through
        // getViewFor, which text() and the visibility checks use.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Gives a date string relative to now, so in(-HOUR) is one hour in the past and makes a plan
     * already due.
     */
    private String in(long ms) {
        return sdf.format(System.currentTimeMillis() + ms);
    }

    /**
     * Adds a row to the "planlarim" table, which the widgets and the designer's spinner read back
     * by name.
     */
    private void plan(String name, String date) {
        new Database(app).Plan_Ekle_Veritabani("planlarim", name, date, "Pazartesi");
    }

    /**
     * Runs queued main-looper work, including broadcast receivers, so a redraw has finished before
     * anything is asserted.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A widget placed on the home screen, its plan chosen as the designer stores it. */
    private int place(Class<? extends AppWidgetProvider> provider, String planName) {
        // The final test finds AUTO_UPDATE alarms after place() alone, with no update broadcast.
        int id = widgets.createWidget(provider, R.layout.widget_template);
        // commit() writes synchronously, so the provider sees the plan name as soon as it next
        // draws.
        widgetPrefs.edit().putString("appwidget_" + id, planName).commit();
        return id;
    }

    /**
     * The intent is sent explicitly to the provider class with the widget ids, in the shape
     * AppWidgetManager uses, and then drained.
     */
    private void broadcast(String action, Class<?> provider, int... ids) {
        app.sendBroadcast(new Intent(action).setClass(app, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        idle();
    }

    /**
     * Reads the text the widget currently shows; the view id must be a TextView in the rendered
     * layout.
     */
    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Reads the intent saved in each alarm's PendingIntent and returns the first AUTO_UPDATE alarm
     * aimed at the provider, or null when there is none.
     */
    private ScheduledAlarm autoUpdate(Class<?> provider) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if ("AUTO_UPDATE".equals(i.getAction()) && i.getComponent().getClassName().equals(provider.getName())) return a;
        }
        return null;
    }

    @Test
    public void j18_placedWidgetsShowPlanNameAndDaysLeft_passedPlanShowsDashes_autoUpdateAlarmRedraws() {
        plan("Yilbasi", in(2 * DAY + 5 * HOUR + 30 * MIN));
        int[] ids = new int[3];
        int k = 0;
        // Each of the three provider sizes is placed for the same plan and must show its name, the
        // whole days left and its own update alarm.
        for (Class<? extends AppWidgetProvider> p : java.util.List.of(WidgetProviderSingle.class, WidgetProviderDouble.class, WidgetProviderTriple.class)) {
            int id = ids[k++] = place(p, "Yilbasi");
            broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, p, id);
            assertEquals("Yilbasi", text(id, R.id.tv_ad));
            assertEquals("2", text(id, R.id.tv_gun_gorunum1));
            assertNotNull(p.getSimpleName(), autoUpdate(p));
        }
        assertEquals("5", text(ids[2], R.id.tv_saat_gorunum1)); // triple also shows hours
        int single = ids[0];
        // The plan's time passes; the single widget's AUTO_UPDATE alarm fires and redraws it with dashes.
        new Database(app).Plan_Duzenle("planlarim", "Yilbasi", in(-HOUR), "Pazartesi");
        // Cleared so that the assertion below proves the alarm-driven redraw writes the key again.
        prefs.edit().remove("single_last_update_time").commit();
        // Fires the alarm by sending the intent it holds, as the alarm manager would when it goes
        // off.
        app.sendBroadcast(shadowOf(autoUpdate(WidgetProviderSingle.class).operation).getSavedIntent());
        idle();
        assertEquals("Yilbasi", text(single, R.id.tv_ad));
        // Once the plan's time has passed, the day count is drawn as "-".
        assertEquals("-", text(single, R.id.tv_gun_gorunum1));
        assertTrue(prefs.contains("single_last_update_time"));
        // After firing, the single provider has scheduled a new AUTO_UPDATE alarm.
        assertNotNull(autoUpdate(WidgetProviderSingle.class));
    }

    @Test
    public void j18_deletingTheLastWidgetClearsItsDesignAndCancelsItsAlarm() {
        plan("Kamp", in(6 * DAY));
        int id = place(WidgetProviderSingle.class, "Kamp");
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, WidgetProviderSingle.class, id);
        assertNotNull(autoUpdate(WidgetProviderSingle.class));
        // The host removes the widget, then tells the provider, as Android does.
        ReflectionHelpers.<Map<Integer, ?>>getField(widgets, "widgetInfos").remove(id);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetProviderSingle.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // DISABLED follows the removal of the last widget of this provider, after which neither
        // the design entry nor the alarm may remain.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED, WidgetProviderSingle.class);
        assertFalse(widgetPrefs.contains("appwidget_" + id));
        assertNull(autoUpdate(WidgetProviderSingle.class));
    }

    @Test
    public void j18_screenServiceRunsInForeground_andScreenOnRedrawsWidgets() {
        plan("Film", in(8 * DAY + 30 * MIN));
        int id = place(WidgetProviderTriple.class, "Film");
        // Clearing earlier starts makes getNextStartedService return the one the call below
        // starts.
        shadowOf(app).clearStartedServices();
        Utils.checkAndStartWidgetService(app); // as MainActivity does with a widget placed
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), started.getComponent().getClassName());
        // create() followed by startCommand(0, 1) drives the service through its start, and the
        // service is in the foreground by the time that returns.
        ScreenService service = Robolectric.buildService(ScreenService.class, started).create().startCommand(0, 1).get();
        Notification fg = shadowOf(service).getLastForegroundNotification();
        assertEquals(1051, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.widget_yenilenme_title), fg.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("WIDGET_CHANNEL", fg.getChannelId());

        // An implicit SCREEN_ON broadcast; the widget only changes if the running service reacts
        // to it, giving "8" for a plan due in 8 days and 30 minutes.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals("Film", text(id, R.id.tv_ad));
        assertEquals("8", text(id, R.id.tv_gun_gorunum1));
        assertNotNull(autoUpdate(WidgetProviderTriple.class));
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id the shadow recorded for the drawable, so a chosen picture can be
     * compared with an R.drawable constant.
     */
    private static int drawableRes(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** Opens a designer sheet with its button and taps its item at the position. */
    private void pick(Activity a, int button, int position) {
        // The sheet adds two children to rl while it is open, and its grid is the first child of
        // the last one; a tap on an item must close it again.
        RelativeLayout rl = a.findViewById(R.id.rl);
        int before = rl.getChildCount();
        a.findViewById(button).performClick();
        assertEquals("sheet shown", before + 2, rl.getChildCount());
        ViewGroup grid = (ViewGroup) ((ViewGroup) rl.getChildAt(rl.getChildCount() - 1)).getChildAt(0);
        grid.getChildAt(position).performClick();
        idle();
        assertEquals("sheet closed", before, rl.getChildCount());
    }

    @Test
    public void j19_widgetDesignerEmptyState_sheetsChangePreview_saveReturnsOkAndRedraws() {
        // No plans exist yet, so the designer opens on its empty state with the settings hidden.
        int id = widgets.createWidget(WidgetProviderSingle.class, R.layout.widget_template);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetTasarim.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity empty = Robolectric.buildActivity(WidgetTasarim.class, configure).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyState).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ayarLayout).getVisibility());

        plan("Ders", in(4 * DAY + 30 * MIN));
        plan("Gezi", in(9 * DAY + 30 * MIN));
        // Built again from the same configure intent, now after two plans exist, so its spinner is
        // filled.
        WidgetTasarim a = Robolectric.buildActivity(WidgetTasarim.class, configure).setup().get();
        idle();
        assertTrue(a.findViewById(R.id.ayarLayout).getHeight() > 0); // the empty ad banner leaves it room
        Spinner spinner = a.findViewById(R.id.spinnerPlanName);
        assertEquals(2, spinner.getCount());
        // Ders, added first, is at position 0; selecting position 1 makes Gezi the plan that is
        // saved.
        assertEquals("Ders", spinner.getItemAtPosition(0));
        spinner.setSelection(1);
        idle();

        // Sheet positions map to resources: background 5 gives widget_05, design 1 gives the
        // second layout, icon 3 gives widget_ic_03 and foreground 5 gives widget_renk5.
        pick(a, R.id.btn_background, 5);
        assertEquals(R.drawable.widget_05, drawableRes(((ImageView) a.findViewById(R.id.backgroundimg)).getDrawable()));
        pick(a, R.id.btn_design, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.gorunumlayout2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gorunumlayout1).getVisibility());
        pick(a, R.id.btn_icon, 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iconLayout).getVisibility());
        assertEquals(R.drawable.widget_ic_03, drawableRes(((ImageView) a.findViewById(R.id.iv_icon)).getDrawable()));
        pick(a, R.id.btn_foreground, 5);
        assertEquals(R.drawable.widget_renk5, drawableRes(a.findViewById(R.id.foregroundlayout).getBackground()));

        // Saving finishes with RESULT_OK and the widget id, which a configure activity returns to
        // the host, and redraws the widget with the chosen plan and design.
        shadowOf(a).clickMenuItem(R.id.widget_add_button);
        idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("Gezi", text(id, R.id.tv_ad));
        // Because design 1 selected the second layout, the 9 days for Gezi appear in
        // tv_gun_gorunum2.
        assertEquals("9", text(id, R.id.tv_gun_gorunum2));
        View w = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, visibility(w, R.id.gorunumlayout2));
        assertEquals(View.VISIBLE, visibility(w, R.id.iconLayout));
        // The background is stored by its resource name.
        assertEquals("widget_05", widgetPrefs.getString("appwidget_design_" + id, null));
    }

    @Test
    public void j19_galleryPhotoSavedInTheDesignerBecomesThePlacedWidgetsBackground() throws Exception {
        plan("Tatil", in(5 * DAY));
        place(WidgetProviderSingle.class, "Tatil"); // a widget of another size is placed too
        int id = widgets.createWidget(WidgetProviderTriple.class, R.layout.widget_template);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetTasarim.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES); // photos' permission from Android 13

        // The picker is cancelled, then the widget saved: no photo design is stored.
        WidgetTasarim cancelled = Robolectric.buildActivity(WidgetTasarim.class, configure).setup().get();
        idle();
        // Background position 0 launches a picker instead of choosing a resource; cancelling it
        // leaves the default design widget_01 to be saved.
        pick(cancelled, R.id.btn_background, 0);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(cancelled).clickMenuItem(R.id.widget_add_button);
        idle();
        assertEquals("widget_01", widgetPrefs.getString("appwidget_design_" + id, null));

        WidgetTasarim a = Robolectric.buildActivity(WidgetTasarim.class, configure).setup().get();
        idle();
        pick(a, R.id.btn_background, 0);
        // The picker request is the intent the designer started for a result, and it must use
        // ACTION_PICK.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        // The gallery hands over a 480x320 photo; the device's media store (Robolectric has none)
        // writes the inserted picture to its file.
        Uri photo = Uri.parse("content://media/external/images/media/77");
        // A 480x320 PNG is served as the content behind the gallery URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The designer's copy of the photo is expected at Pictures/share/<id>.jpg, so the output
        // stream registered below writes straight into that file.
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/share/" + id + ".jpg");
        saved.getParentFile().mkdirs();
        // The designer's insert into the media store is expected to yield this URI, and what it
        // writes there ends up in saved.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new FileOutputStream(saved));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

        shadowOf(a).clickMenuItem(R.id.widget_add_button);
        idle();
        // A picked photo is recorded as "specialdesign" rather than a resource name.
        assertEquals("specialdesign", widgetPrefs.getString("appwidget_design_" + id, null));
        Drawable background = ((ImageView) widgets.getViewFor(id).findViewById(R.id.backgroundimg)).getDrawable();
        Bitmap shown = ((BitmapDrawable) background).getBitmap();
        // The picture shown is 960x640, twice each side of the 480x320 photo that was picked.
        assertEquals(960, shown.getWidth());
        assertEquals(640, shown.getHeight());
        // Drawn by its own provider: the triple layout shows minutes, the single one would not.
        assertEquals(View.VISIBLE, visibility(widgets.getViewFor(id), R.id.linearLayoutDakikaGorunum1));
    }

    // J18: a photo background file that can't be decoded (here empty) leaves the widget drawn
    // without it. Native graphics decode files as a device does.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j18_undecodablePhotoFileLeavesWidgetDrawnWithoutIt() throws Exception {
        plan("Tatil", in(5 * DAY));
        int id = place(WidgetProviderTriple.class, "Tatil");
        widgetPrefs.edit().putString("appwidget_design_" + id, "specialdesign").commit();
        File empty = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/share/" + id + ".jpg");
        empty.getParentFile().mkdirs();
        // createNewFile leaves a zero-byte file, which the native decoder cannot turn into a
        // bitmap.
        empty.createNewFile();
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, WidgetProviderTriple.class, id);
        // The plan name still being drawn shows the failed decode did not stop the update.
        assertEquals("Tatil", text(id, R.id.tv_ad));
    }

    @Test
    public void widgetUtils_checkVisibilityShowsDaysForSingle_plusHoursForDouble_plusMinutesForTriple() {
        String[] kinds = {"single", "double", "triple"};
        for (int k = 0; k < 3; k++) {
            // "gorunum_01" selects the first layout, and kinds[k] is the size string
            // checkVisibility expects.
            RemoteViews rv = WidgetUtils.checkVisibility(new RemoteViews(app.getPackageName(), R.layout.widget_template), "gorunum_01", kinds[k]);
            View v = rv.apply(app, new FrameLayout(app));
            assertEquals(View.VISIBLE, visibility(v, R.id.gorunumlayout1));
            assertEquals(View.GONE, visibility(v, R.id.gorunumlayout2));
            assertEquals(View.VISIBLE, visibility(v, R.id.tv_gun_gorunum1));
            // Worked cases: for single, k = 0 hides hours and minutes; for double, k = 1 shows
            // hours only; for triple, k = 2 shows both.
            int hours = k >= 1 ? View.VISIBLE : View.GONE, minutes = k == 2 ? View.VISIBLE : View.GONE;
            assertEquals(kinds[k], hours, visibility(v, R.id.linearLayoutSaatGorunum1));
            assertEquals(kinds[k], hours, visibility(v, R.id.tv_saat));
            assertEquals(kinds[k], minutes, visibility(v, R.id.linearLayoutDakikaGorunum1));
            assertEquals(kinds[k], minutes, visibility(v, R.id.tv_dakika));
        }
    }

    @Test
    public void appWidgetUpdateAlarm_nextTriggerIsNextHourForSingle_nextHalfHourForDouble_nextMinuteForTriple() {
        // Taken before the widgets are placed, so every trigger must fall strictly after it.
        long now = System.currentTimeMillis();
        place(WidgetProviderSingle.class, "x");
        place(WidgetProviderDouble.class, "x");
        place(WidgetProviderTriple.class, "x");
        // Each provider is paired with its update period in minutes.
        Object[][] cases = {{WidgetProviderSingle.class, 60}, {WidgetProviderDouble.class, 30}, {WidgetProviderTriple.class, 1}};
        for (Object[] c : cases) {
            long at = autoUpdate((Class<?>) c[0]).triggerAtTime;
            int period = (Integer) c[1];
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(at);
            // The trigger lies in the future and no more than one period ahead.
            assertTrue(at > now && at <= System.currentTimeMillis() + period * MIN);
            // The trigger has zero seconds and milliseconds, so it falls on a whole minute.
            assertEquals(0, t.get(Calendar.SECOND) + t.get(Calendar.MILLISECOND));
            // Minutes since midnight must divide by the period: a double widget placed at 14:17
            // fires at 14:30, and 870 % 30 = 0; a single widget fires on the hour, and every
            // minute passes for the triple one.
            assertEquals(0, (t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE)) % period);
        }
    }
}

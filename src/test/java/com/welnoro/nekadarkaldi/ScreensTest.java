/*
 * Robolectric journey tests over launch, language choice, slides, the main screen, category lists,
 * about, results, push messages and the remove-ads purchase. Tests that need remote data write a
 * JSON document to a temporary file and name it in the "nekadarkaldi.firebase.json" system
 * property; the app then reads categories and the results link from it. clearDocument removes the
 * property after every test. Static helpers build MainActivity, pick drawer and toolbar items,
 * advance the main looper 100 ms and collect texts from views, so assertions can follow what the
 * user would see.
 */
package com.welnoro.nekadarkaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.welnoro.nekadarkaldi.Firebase.MyFirebaseMessagingService;
import com.welnoro.nekadarkaldi.Fragment.SplashScreen;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.DilSecim;
import com.welnoro.nekadarkaldi.Other.EtkinlikOlusturma;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Slider.SliderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Launch, language, slides, main screen, category lists, about, results, push and purchase. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * JUnit deletes these files after each test, so each document lives for one test only.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Drawer items for the category lists; j04 shows them hidden with the default language flag
     * and shown once dilSecimi is true.
     */
    static final int[] CATEGORY_ITEMS = {R.id.egitimbasvuru, R.id.egitimsinav, R.id.filmler, R.id.dinigunler,
            R.id.ozelgunler, R.id.diger, R.id.yaklasanetkinlikler, R.id.turnuvalar, R.id.sonuc};

    /** At process start Android creates the manifest's providers; Robolectric leaves that to the test. */
    @Before
    public void startProcess() {
        // Creates FirebaseInitProvider under its authority before any activity starts, as Android
        // would at process start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.welnoro.nekadarkaldi.firebaseinitprovider");
    }

    @After
    public void clearDocument() {
        // Without this, the next test could read a previous test's document path.
        System.clearProperty("nekadarkaldi.firebase.json");
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ctx());
    }

    static void idle() {
        // Advances the looper clock by 100 ms, running anything posted with a delay that falls
        // inside.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void document(String json) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property holds the file's path, so a test can switch documents by calling this
        // again.
        System.setProperty("nekadarkaldi.firebase.json", f.getPath());
    }

    static MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /** Picks a drawer item as the user would: the NavigationView's item through its listener. */
    static void drawer(MainActivity a, int id) {
        // Uses the real NavigationView item, so the listener sees the same item the user would
        // tap.
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        a.onNavigationItemSelected(menu.findItem(id));
        idle();
    }

    static Menu options(MainActivity a) {
        // The toolbar's menu, where the options items live.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Collects text depth-first from a view and all its descendants; an empty group gives an empty
     * list.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static List<String> rowNames(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so these are the laid-out rows in screen order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_ad)).getText().toString());
        }
        return names;
    }

    static Intent handOff(Activity splash) throws InterruptedException {
        Intent next = null;
        // Sleeps real time between idles, up to 100 rounds of 100 ms, and returns the first
        // started activity, or null after about ten seconds.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Now plus the given days and hours and half an hour, as the app stores dates. */
    static String date(int days, int hours) {
        // E.g. date(10, 5) is now plus (10 × 24 + 5) × 60 + 30 minutes, 245 h 30 min; 24L keeps
        // the sum in long.
        long at = System.currentTimeMillis() + ((days * 24L + hours) * 60 + 30) * 60_000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }

    static String row(String name, String date) {
        // One JSON entry keyed by name, with ad, tarih and denkgun fields, denkgun always "Pazar".
        return "\"" + name + "\":{\"ad\":\"" + name + "\",\"tarih\":\"" + date + "\",\"denkgun\":\"Pazar\"}";
    }

    @Test
    public void j01_splashFillsCategoryTablesCreatesChannelsAndHandsOverToDilSecimThenMain() throws Exception {
        // Each pair is a node name in the document and the table it should fill.
        String[][] refs = {{"Diger", "diger"}, {"Dinigunler", "dinigunler"}, {"EgitimSinav", "egitimsinav"},
                {"EgitimBasvuru", "egitimbasvuru"}, {"Ozelgunler", "ozelgunler"}, {"Filmler", "filmler"},
                {"Turnuvalar", "turnuvalar"}};
        List<String> nodes = new ArrayList<>();
        for (String[] r : refs) {
            // Two rows per category, the second a day later, so row 0 of each table is the one
            // ending in 1.
            nodes.add("\"" + r[0] + "\":{" + row(r[1] + "1", "2099-01-02 10:00:00") + "," + row(r[1] + "2", "2099-01-03 10:00:00") + "}");
        }
        document("{" + String.join(",", nodes) + "}");

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Database db = new Database(ctx());
        for (String[] r : refs) {
            ArrayList<HashMap<String, String>> rows = db.Planlari_Getir(r[1]);
            assertEquals(r[1], 2, rows.size());
            assertEquals(r[1] + "1", rows.get(0).get("plan_ad"));
            assertEquals("2099-01-02 10:00:00", rows.get(0).get("plan_tarih"));
        }
        // The upcoming table is built from the rows that arrived: two of each category.
        assertEquals(14, db.Planlari_Getir("yaklasanetkinlikler").size());
        NotificationManager nm = ctx().getSystemService(NotificationManager.class);
        // All three notification channels exist after the splash has run.
        for (String channel : new String[]{"NORMAL_CHANNEL", "SILENT_CHANNEL", "WIDGET_CHANNEL"}) {
            assertNotNull(channel, nm.getNotificationChannel(channel));
        }

        // The first launch hands over to language choice and records that the first launch is
        // over.
        assertEquals(DilSecim.class.getName(), handOff(splash).getComponent().getClassName());
        assertFalse(ctx().getSharedPreferences("MyPrefsFile", 0).getBoolean("my_first_time", true));

        // With the flag cleared, a second splash goes straight to MainActivity.
        Activity later = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(MainActivity.class.getName(), handOff(later).getComponent().getClassName());
    }

    @Test
    public void j02_languageButtonsStoreChoiceAndOpenSlides() {
        // Each pair is a button and the expected dilSecimi: 1 for true (turkce), 0 for false
        // (diger).
        int[][] cases = {{R.id.turkce, 1}, {R.id.diger, 0}};
        for (int[] c : cases) {
            DilSecim a = Robolectric.buildActivity(DilSecim.class).setup().get();
            a.findViewById(c[0]).performClick();
            // The default is the opposite of the expected value, so a key that was never written
            // fails.
            assertEquals(c[1] == 1, prefs().getBoolean("dilSecimi", c[1] != 1));
            assertEquals(SliderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void j03_slidesEndInMainOnlyOnceAndMenuShowsThemAgain() {
        SliderActivity slides = Robolectric.buildActivity(SliderActivity.class).setup().get();
        ViewPager pager = slides.findViewById(R.id.view_pager);
        Button next = slides.findViewById(R.id.btn_next);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(next.getCurrentTextColor() != 0xffffffff); // readable on the white slide
        // Four clicks from page 0 land on the last page, index 4, where the button reads start.
        for (int i = 1; i < 5; i++) next.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(slides.getString(R.string.start), next.getText().toString());
        // Nothing starts before the last page's click.
        assertTrue(shadowOf(slides).getNextStartedActivity() == null);
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ctx().getSharedPreferences("welnoro", 0).getBoolean("IsFirstTimeLaunch2", true));

        // Seen once: a second start goes straight on, without slides.
        SliderActivity again = Robolectric.buildActivity(SliderActivity.class).setup().get();
        // Once seen, the slides finish at once and open MainActivity.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // The main menu's slider item shows them again; skip leaves them.
        MainActivity main = main();
        main.onOptionsItemSelected(options(main).findItem(R.id.menu_item_slider));
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), shown.getComponent().getClassName());
        SliderActivity third = Robolectric.buildActivity(SliderActivity.class, shown).setup().get();
        // Opened from the menu, the slides show although the flag is already false.
        assertFalse(third.isFinishing());
        third.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ctx().getSharedPreferences("welnoro", 0).getBoolean("IsFirstTimeLaunch2", true));
    }

    @Test
    public void j04_mainScreenTitleFabCountersDrawerMenuAndExitDialog() {
        MainActivity a = main();
        assertEquals(a.getString(R.string.etkinliklerim), a.getSupportActionBar().getTitle().toString());
        // The first launch sets both counters to 1.
        assertEquals(1, prefs().getInt("girisSayisi", 0));
        assertEquals(1, prefs().getInt("girisSayisiForPremium", 0));
        Menu nav = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // With the default language flag, every category item is hidden.
        for (int id : CATEGORY_ITEMS) assertFalse(nav.findItem(id).isVisible());

        a.findViewById(R.id.fab).performClick();
        assertEquals(EtkinlikOlusturma.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Menu menu = options(a);
        for (int id : new int[]{R.id.menu_item_dildegis, R.id.menu_item_share, R.id.puanver, R.id.menu_item_slider, R.id.menu_reklamsiz_Al}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        a.onOptionsItemSelected(menu.findItem(R.id.menu_item_share));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text holds the app's store page id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welnoro.nekadarkaldi"));
        a.onOptionsItemSelected(menu.findItem(R.id.menu_item_dildegis));
        // Changing language sets my_first_time back to true and restarts the splash, which then
        // leads to language choice as in j01.
        assertTrue(ctx().getSharedPreferences("MyPrefsFile", 0).getBoolean("my_first_time", false));
        assertEquals(SplashScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Back opens the exit dialog instead of closing; its negative button dismisses it and
        // leaves the activity running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(texts(exit.getWindow().getDecorView()).contains(a.getString(R.string.cikmakistiyormusun)));
        ((androidx.appcompat.app.AlertDialog) exit).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        // Other keys, volume among them, are left to the system.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // A later launch with the Turkish choice: counters go on, the 10th offers premium, category items show.
        prefs().edit().putBoolean("dilSecimi", true).putInt("girisSayisiForPremium", 10).commit();
        MainActivity b = main();
        assertEquals(2, prefs().getInt("girisSayisi", 0));
        assertEquals(11, prefs().getInt("girisSayisiForPremium", 0));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(b.getString(R.string.reklamsiz_alert)));
        Menu nav2 = ((NavigationView) b.findViewById(R.id.nav_view)).getMenu();
        for (int id : CATEGORY_ITEMS) assertTrue(nav2.findItem(id).isVisible());
    }

    @Test
    public void j06_categoryDrawerItemListsItsTableRows() {
        Database db = new Database(ctx());
        String later = date(10, 5);
        db.Plan_Ekle_Veritabani("egitimsinav", "YKS", later, "Cumartesi");
        // Two rows in egitimsinav and one in filmler; ALES, at 3 days, lists before YKS at 10.
        db.Plan_Ekle_Veritabani("egitimsinav", "ALES", date(3, 2), "Pazar");
        db.Plan_Ekle_Veritabani("filmler", "Film", date(4, 1), "Pazar");
        prefs().edit().putBoolean("dilSecimi", true).commit();
        MainActivity a = main();
        drawer(a, R.id.egitimsinav);
        assertEquals("Eğitim Sınav", a.getSupportActionBar().getTitle().toString());
        RecyclerView rv = a.findViewById(R.id.recycler_view_egitimsinav);
        // Only egitimsinav rows appear; the filmler row does not.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(List.of("ALES", "YKS"), rowNames(rv));
        View yks = rv.getChildAt(1);
        // Splitting "yyyy-MM-dd HH:mm:ss" on "-" and space gives [yyyy, MM, dd, HH:mm:ss], shown
        // as dd/MM/yyyy HH:mm:ss.
        String[] d = later.split("[- ]");
        assertEquals(d[2] + "/" + d[1] + "/" + d[0] + " " + d[3], ((TextView) yks.findViewById(R.id.tv_tarih)).getText().toString());
        assertEquals("Cumartesi", ((TextView) yks.findViewById(R.id.tv_denk_gun)).getText().toString());
        // date(10, 5) is 10 days 5 h 30 min ahead, so days read 10 and hours 5 even after a few
        // seconds pass.
        assertEquals("10", ((TextView) yks.findViewById(R.id.tv_gun)).getText().toString());
        assertEquals("5", ((TextView) yks.findViewById(R.id.tv_saat)).getText().toString());
    }

    @Test
    public void j07_upcomingShowsFirstTwoOfEachCategoryWithoutPastDeadlines() {
        Database db = new Database(ctx());
        db.Plan_Ekle_Veritabani("diger", "D1", date(1, 0), "Pazar");
        db.Plan_Ekle_Veritabani("diger", "D2", date(2, 0), "Pazar");
        db.Plan_Ekle_Veritabani("diger", "D3", date(3, 0), "Pazar");
        db.Plan_Ekle_Veritabani("filmler", "F1", date(5, 0), "Pazar");
        db.Plan_Ekle_Veritabani("egitimbasvuru", "B2", date(4, 0), "Pazar");
        db.Plan_Ekle_Veritabani("egitimbasvuru", "B3", date(6, 0), "Pazar");
        // A deadline stored while it was ahead and passed since.
        db.getWritableDatabase().execSQL("INSERT INTO egitimbasvuru (plan_ad, plan_tarih, plan_denkgun) VALUES ('B1', '" + date(-2, 0) + "', 'Pazar')");
        prefs().edit().putBoolean("dilSecimi", true).commit();
        MainActivity a = main();
        drawer(a, R.id.yaklasanetkinlikler);
        RecyclerView rv = a.findViewById(R.id.recycler_view_yaklasanetkinlikler);
        // Expected list in date order: D1 at 1 day, D2 at 2, B2 at 4; past B1 and later D3 and B3
        // are left out.
        assertEquals(List.of("D1", "D2", "B2"), rowNames(rv));
    }

    @Test
    public void j08_aboutShowsVersion() throws Exception {
        prefs().edit().putBoolean("dilSecimi", true).commit();
        MainActivity a = main();
        drawer(a, R.id.hakkimizda);
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertNotNull(version);
        // The about page shows "Version " followed by the package's versionName.
        assertEquals("Version " + version, ((TextView) a.findViewById(R.id.versionTxt)).getText().toString());
    }

    @Test
    public void j09_resultsLoadLinkFromSonucNode() throws Exception {
        // The results page takes its link from the document's Sonuc node.
        document("{\"Sonuc\":{\"link\":\"https://sonuc.example/yks\"}}");
        prefs().edit().putBoolean("dilSecimi", true).commit();
        MainActivity a = main();
        drawer(a, R.id.sonuc);
        assertEquals("Sonuç Açıklama", a.getSupportActionBar().getTitle().toString());
        WebView web = a.findViewById(R.id.web_view);
        assertEquals("https://sonuc.example/yks", shadowOf(web).getLastLoadedUrl());
        // No "Sonuc" node: an empty page.
        document("{\"Diger\":{}}");
        drawer(a, R.id.sonuc);
        assertEquals("about:blank", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void j20_dataMessageBecomesNotificationOpeningMain() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("message", "Yeni etkinlikler eklendi");
        // A data-only message whose "message" value becomes the notification text.
        service.onMessageReceived(new RemoteMessage(data));
        // The notification is posted with id 0 on NORMAL_CHANNEL.
        Notification n = shadowOf(ctx().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("NORMAL_CHANNEL", n.getChannelId());
        assertEquals("Yeni etkinlikler eklendi", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void j21_noStoreStaysUnpaidRemoveAdsHiddenOnlyForPremium() throws Exception {
        MainActivity a = main();
        a.onOptionsItemSelected(options(a).findItem(R.id.menu_reklamsiz_Al));
        // Waits 300 ms of real time and idles before checking that the flag is still unset and the
        // item still shows.
        Thread.sleep(300);
        idle();
        assertFalse(prefs().getBoolean("premium_plan", false));
        assertTrue(options(a).findItem(R.id.menu_reklamsiz_Al).isVisible());

        // With premium_plan set, a new MainActivity hides the remove-ads item.
        prefs().edit().putBoolean("premium_plan", true).commit();
        MainActivity premium = main();
        assertFalse(options(premium).findItem(R.id.menu_reklamsiz_Al).isVisible());
    }
}

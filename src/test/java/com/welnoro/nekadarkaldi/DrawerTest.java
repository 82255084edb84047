/*
 * Robolectric tests for the drawer's settings, profile, mail and rate items. The activity, the
 * drawer click, the preference access and the view-text helpers come from ScreensTest. Each test
 * taps an item on a MainActivity and checks the intent it starts or the state it changes. Before
 * each test the Firebase init provider is registered under the app's authority, as in a real
 * process start, so that Firebase calls find a default app.
 */
package com.welnoro.nekadarkaldi;

import static com.welnoro.nekadarkaldi.ScreensTest.CATEGORY_ITEMS;
import static com.welnoro.nekadarkaldi.ScreensTest.drawer;
import static com.welnoro.nekadarkaldi.ScreensTest.idle;
import static com.welnoro.nekadarkaldi.ScreensTest.main;
import static com.welnoro.nekadarkaldi.ScreensTest.prefs;
import static com.welnoro.nekadarkaldi.ScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.provider.FirebaseInitProvider;
import com.welnoro.nekadarkaldi.Other.Authentication;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Other.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** J10: the drawer's settings, profile, mail and rate items. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void startProcess() {
        // The authority is the application id plus the provider suffix, which Firebase expects.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.welnoro.nekadarkaldi.firebaseinitprovider");
    }

    static void assertCategories(boolean shown) {
        // A fresh MainActivity is built so that its menu reflects the preference as it is now.
        MainActivity next = main();
        Menu nav = ((NavigationView) next.findViewById(R.id.nav_view)).getMenu();
        for (int id : CATEGORY_ITEMS) assertEquals(shown, nav.findItem(id).isVisible());
    }

    @Test
    public void j10_settingsSwitchShowsAndHidesCategoryItems() {
        MainActivity a = main();
        drawer(a, R.id.settings);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Setting.class.getName(), open.getComponent().getClassName());
        // Built from the very intent the drawer started, as the system would do.
        Setting setting = Robolectric.buildActivity(Setting.class, open).setup().get();
        // Lets the fragment transaction from Setting.onCreate commit, so findFragmentById returns
        // it.
        idle();
        PreferenceFragment screen = (PreferenceFragment) setting.getFragmentManager().findFragmentById(R.id.framelayout);
        SwitchPreference swich = (SwitchPreference) screen.findPreference("dilSecimi");
        ListView list = screen.getView().findViewById(android.R.id.list);

        // Clicking the first list row toggles the switch from its unchecked start to checked and
        // writes true.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(swich.isChecked());
        assertTrue(prefs().getBoolean("dilSecimi", false));
        assertCategories(true);

        // A second click turns it off again, and the categories hide.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(false, prefs().getBoolean("dilSecimi", true));
        assertCategories(false);
    }

    @Test
    public void j10_profileOpensAuthenticationOnlineAndWarnsOffline() {
        MainActivity a = main();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi transport on the active network is what makes the profile item count the device
        // as online.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        drawer(a, R.id.profil);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Authentication.class.getName(), open.getComponent().getClassName());
        // Building the activity checks that Authentication starts with its layout.
        Robolectric.buildActivity(Authentication.class, open).setup();

        // With no active network info the item counts as offline: no activity starts, and the
        // alert text appears in the window.
        shadowOf(cm).setActiveNetworkInfo(null);
        drawer(a, R.id.profil);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(texts(a.getWindow().getDecorView()).contains(a.getString(R.string.network_alert)));
    }

    @Test
    public void j10_mailAndRateSendTheirIntents() {
        MainActivity a = main();
        drawer(a, R.id.mailgonder);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The mail intent is wrapped in a chooser; the inner intent sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient is the first entry of EXTRA_EMAIL.
        assertEquals("destek@posta.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        drawer(a, R.id.puanver);
        Intent rate = shadowOf(a).getNextStartedActivity();
        // Rating opens a view intent on the store URI for this app's package.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.welnoro.nekadarkaldi", rate.getDataString());
    }
}

/*
 * Runs the app's main screen: a toolbar, a navigation drawer, and a container whose content is
 * swapped between fragments as drawer items are chosen, starting with Planlarim. onCreate works in
 * a fixed order. It schedules plan alarms once, when exact alarms are allowed. It then sets up
 * ads, billing and messaging, and loads an interstitial ad unless premium is bought. Finally it
 * bumps two counters in default SharedPreferences that drive a Play in-app review request and a
 * periodic offer of the "premium_plan" purchase. The options menu and the drawer start share,
 * rating, email, slider, settings and Authentication intents. The BillingManager made in onCreate
 * serves purchases and is released in onDestroy.
 */
package com.welnoro.nekadarkaldi.Other;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welnoro.nekadarkaldi.Alarm.AlarmUtils;
import com.welnoro.nekadarkaldi.Fragment.Diger;
import com.welnoro.nekadarkaldi.Fragment.DiniGunler;
import com.welnoro.nekadarkaldi.Fragment.EgitimBasvuru;
import com.welnoro.nekadarkaldi.Fragment.EgitimSinav;
import com.welnoro.nekadarkaldi.Fragment.Filmler;
import com.welnoro.nekadarkaldi.Fragment.Hakkimizda;
import com.welnoro.nekadarkaldi.Fragment.OzelGunler;
import com.welnoro.nekadarkaldi.Fragment.Planlarim;
import com.welnoro.nekadarkaldi.Fragment.Sonucsistemi;
import com.welnoro.nekadarkaldi.Fragment.Turnuvalar;
import com.welnoro.nekadarkaldi.Fragment.YaklasanEtkinlikler;
import com.welnoro.nekadarkaldi.Purchase.BillingManager;
import com.welnoro.nekadarkaldi.R;
import com.welnoro.nekadarkaldi.Slider.SliderActivity;
import com.welnoro.nekadarkaldi.Slider.SliderPrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Raw rows from Database.Planlari_Getir. startPlanEndTimeAlarmIfNotStarted fills it with the
     * "planlarim" query and onCreate then overwrites it with the "deger" query, so after onCreate
     * it holds the "deger" result.
     */
    private ArrayList<HashMap<String, String>> plan_liste;
    /**
     * Plans built from plan_liste by Utils.planCek, reassigned each time plan_liste is.
     */
    private List<NeKadarKaldi> planlar = new ArrayList<>();
    private Utils utils;
    private Context context;
    private BillingManager billingManager;
    /**
     * Set by the load callback in loadInterstitialAd and read on the main thread when the delayed
     * show runs; stays null until a load succeeds.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Ad unit id passed to InterstitialAd.load.
     */
    private final String REKLAM_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Reads the static BillingManager.availableProducts list, which this activity's own
        // BillingManager has not touched yet, since that is created further down in onCreate.
        Log.d("billing", "Available product girisCountForPuanVer:" + BillingManager.availableProducts.size());
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // From Android 12 (API 31) exact alarms need the user's permission. When
        // canScheduleExactAlarms is false the setup is skipped, and because its done-flag stays
        // unset it is tried again on the next onCreate.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            startPlanEndTimeAlarmIfNotStarted();
        }

        // Runs on every onCreate, before any of the ad or billing setup.
        Utils.checkAndStartWidgetService(getApplicationContext());

        // The initialization result is ignored, and loadInterstitialAd below does not wait for
        // this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        billingManager = new BillingManager(getApplicationContext());
        // The token is only logged; a failed fetch logs a warning and nothing else happens.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Firebase", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        Log.d("Firebase Token", token);
                    }
                });



        Planlarim planlarim = new Planlarim();
        // Planlarim is the default content and is put in again on every onCreate. getTag on a
        // fragment not yet added is null, so it is added without a tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, planlarim, planlarim.getTag()).commit();
        getSupportActionBar().setTitle(R.string.etkinliklerim);

        Database db = new Database(getApplicationContext());
        // Runs after the alarm setup, so its "deger" result replaces the "planlarim" rows loaded
        // there.
        plan_liste = db.Planlari_Getir("deger");
        utils = new Utils();
        planlar = utils.planCek(plan_liste);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        // Called on every onCreate, so a non-premium user gets a fullscreen ad each time the
        // activity is created and a load succeeds.
        loadInterstitialAd();

        NavigationView mNavigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = mNavigationView.getMenu();
        View headerview = mNavigationView.getHeaderView(0);
        TextView navUsername = headerview.findViewById(R.id.header_text);
        // The font is loaded from the app's assets on each onCreate and applied to the drawer
        // header, which shows app_name.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
        navUsername.setText(R.string.app_name);
        navUsername.setTypeface(tf);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        // Both counters default to 0 and are read before being incremented, so the checks below
        // use the value from before this run. A value of -1 in girisSayisi stops both its
        // increment and the review request.
        int girisSayisi = sharedPref.getInt("girisSayisi", 0);
        int girisSayisiForPremium = sharedPref.getInt("girisSayisiForPremium", 0);
        if (girisSayisi >= 0) {
            sharedPrefEditor.putInt("girisSayisi", girisSayisi + 1);
            sharedPrefEditor.commit();
        }
        if (girisSayisiForPremium >= 0) {
            sharedPrefEditor.putInt("girisSayisiForPremium", girisSayisiForPremium + 1);
            sharedPrefEditor.commit();
        }

        // Example: the runs that read 0 through 7 only increment; the one that reads 8 starts the
        // review flow. If launchReviewFlow never completes, reads of 16, 24 and so on try again.
        // Once it completes, whether or not Play showed anything, girisSayisi becomes -1 and is
        // never incremented or checked again.
        if (girisSayisi > 0 && girisSayisi % 8 == 0) {
            ReviewManager manager = ReviewManagerFactory.create(context);
            manager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // İnceleme akışını başlat
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(t -> {
                        // İnceleme akışı tamamlandı, bir daha sorulmaması için sayaç kapatılıyor
                        sharedPrefEditor.putInt("girisSayisi", -1);
                        // Writes through the same editor created earlier in onCreate, which the
                        // lambda captured.
                        sharedPrefEditor.commit();
                    });
                } else {
                    // İnceleme akışı başarısız olduğunda hata loglarını yazdır
                    Log.e("Review", "İnceleme akışı başarısız oldu.");
                }
            });
        }

        // Uses the local "premium_plan" flag in default preferences, not
        // BillingManager.isPremiumPlanPurchased, which the menu and ad code check.
        boolean premiumPlan = pref.getBoolean("premium_plan", false);
        if (!premiumPlan) {
            // girisSayisiForPremium is never reset, so for a user without the flag the offer
            // repeats whenever the pre-increment value is a positive multiple of 10. For example,
            // reads of 10, 20 and 30 show it, while a read of 0 does not.
            if (girisSayisiForPremium > 0 && girisSayisiForPremium % 10 == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.reklamsiz_alert)); //Set Alert dialog title here
                alert.setMessage(getString(R.string.reklamsiz_mesaj)); //Message here
                alert.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Starts the purchase flow for the "premium_plan" product, with
                                // this activity as host.
                                billingManager.purchaseProduct(MainActivity.this, "premium_plan");
                            }
                        })
                        .setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
                            // Does nothing beyond the dialog's own dismissal.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                alert.show();  //show alert dialog
            }
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The FAB opens EtkinlikOlusturma on top of this activity.
                Intent mainIntent = new Intent(MainActivity.this, EtkinlikOlusturma.class);
                MainActivity.this.startActivity(mainIntent);
            }
        });


        Context context = getApplicationContext();
        SharedPreferences Pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Both branches wire the drawer the same way. When "dilSecimi" is false, nine content
        // items are also hidden, and items not hidden there stay visible.
        boolean dil = Pref.getBoolean("dilSecimi", false);
        if (dil == true) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            // Makes the toolbar's drawer icon match the drawer's current open or closed state.
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } else {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Hidden items cannot be selected, so their branches in onNavigationItemSelected are
            // not reached while this preference is false.
            nav_Menu.findItem(R.id.egitimbasvuru).setVisible(false);
            nav_Menu.findItem(R.id.egitimsinav).setVisible(false);
            nav_Menu.findItem(R.id.filmler).setVisible(false);
            nav_Menu.findItem(R.id.dinigunler).setVisible(false);
            nav_Menu.findItem(R.id.turnuvalar).setVisible(false);
            nav_Menu.findItem(R.id.ozelgunler).setVisible(false);
            nav_Menu.findItem(R.id.yaklasanetkinlikler).setVisible(false);
            nav_Menu.findItem(R.id.diger).setVisible(false);
            nav_Menu.findItem(R.id.sonuc).setVisible(false);

        }
    }

    /**
     * Schedules alarms for every stored plan once. PLAN_END_TIME_ALARM_STATUS in default prefs
     * records that it ran, so later calls do nothing unless that flag is cleared elsewhere.
     */
    private void startPlanEndTimeAlarmIfNotStarted() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();

        Boolean isPlanEndTimeAlarmStatus = pref.getBoolean("PLAN_END_TIME_ALARM_STATUS", false);
        if (!isPlanEndTimeAlarmStatus) {
            // Planlar için alarmlar henüz başlatılmamış, şimdi başlatılıyor.
            Database db = new Database(getApplicationContext());
            // Uses the "planlarim" query, unlike the "deger" query in onCreate; both write the
            // same fields.
            plan_liste = db.Planlari_Getir("planlarim");
            utils = new Utils();
            planlar = utils.planCek(plan_liste);

            NeKadarKaldi neKadarKaldi = new NeKadarKaldi();
            // Devam eden planlar için alarmları set et
            Log.d("countdown", "startPlanEndTimeAlarmIfNotStarted: " +
                    "Planlar içerisindeki  kayıtlar bulundu.Önceki kayıt sayısı:" + planlar.size());
            for (int i = 0; i < planlar.size(); i++) {
                neKadarKaldi = planlar.get(i);
                // Per-plan settings are keyed by the plan's name, so two plans with the same name
                // share their AlarmDurumu_ and AlarmSikligi_ values.
                boolean isAlarmStatus = pref.getBoolean("AlarmDurumu_" + neKadarKaldi.getAd(), false);
                int alarmSikligi = pref.getInt("AlarmSikligi_" + neKadarKaldi.getAd(), 0);
                // Every plan gets an alarm at its date, whether or not its alarm option is on; the
                // date string is passed to AlarmUtils unchanged.
                AlarmUtils.setAlarm(getApplicationContext(), neKadarKaldi.getAd().toString(), neKadarKaldi.getTarih());
                if (isAlarmStatus) {
                    // The extra date-range alarms are set only when the option is on and a
                    // frequency above 0 is stored. 0 is also the default when no frequency was
                    // saved.
                    if (alarmSikligi > 0) {
                        AlarmUtils.setAlarmByDateRange(getApplicationContext(), neKadarKaldi.getAd(), neKadarKaldi.getTarih(), alarmSikligi);
                    }
                }
                neKadarKaldi = new NeKadarKaldi();
            }

            Log.d("countdown", "startPlanEndTimeAlarmIfNotStarted: Önceki planlar için alarmlar başarıyla set edildi.");
            // The flag is written only after the loop finishes, so an exception partway through
            // leaves it false and all plans are scheduled again on the next call.
            editor.putBoolean("PLAN_END_TIME_ALARM_STATUS", true);
            editor.commit();
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does the default back handling
     * run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key opens the confirm dialog. Every other key,
        // including back repeats, goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.cikmakistiyormusun)
                        .setCancelable(true)
                        .setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // Choosing yes kills the app's own process outright rather than
                                // finishing activities.
                                android.os.Process.killProcess(android.os.Process.myPid());

                            }
                        })
                        .setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
                            // Choosing no only closes the dialog.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                return super.onKeyDown(keyCode, event);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Get the MenuItem by ID
        MenuItem reklamsizMenuItem = menu.findItem(R.id.menu_reklamsiz_Al);

        // The premium check runs only when the options menu is created, so the item's visibility
        // is re-evaluated only when the menu is built again.
        boolean isPremiumPlanPurchased = BillingManager.isPremiumPlanPurchased(this);
        if (isPremiumPlanPurchased) {
            reklamsizMenuItem.setVisible(false);
        } else {
            reklamsizMenuItem.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks below are separate ifs, not else-ifs, and every id reaches
        // super.onOptionsItemSelected at the end.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_item_dildegis) {
            // Sets "my_first_time" in the private "MyPrefsFile" file, not the default prefs. It
            // then restarts the app's launch activity with CLEAR_TOP, which removes activities
            // above it if it is already in the task.
            getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("my_first_time", true).commit();
            PackageManager mPackageManager = getBaseContext().getPackageManager();
            Intent mStartActivity = mPackageManager.getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
        }

        if (id == R.id.menu_item_share) {

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The shared text carries a store link built from the package name written here, not
            // from getPackageName.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Bu uygulamayı indirip genç arkadaşlara destek ol! https://play.google.com/store/apps/details?id="
                    + "com.welnoro.nekadarkaldi");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this site!");
            startActivity(Intent.createChooser(sendIntent, "Share"));

        }

        if (id == R.id.puanver) {
            String myPackageName = getPackageName();
            try {
                // Tries the market scheme first. When no app handles it, startActivity throws
                // ActivityNotFoundException and the web store link is opened instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackageName));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myPackageName)));
            }

        }
        if (id == R.id.menu_item_slider) {
            SliderPrefManager prefManager = new SliderPrefManager(this);

            // Resetting the first-launch flag before starting SliderActivity makes the slider run
            // as it does on first launch.
            prefManager.setFirstTimeLaunch(true);
            startActivity(new Intent(this, SliderActivity.class));

        }
        if (id == R.id.menu_reklamsiz_Al) {
            // Same purchase flow as the periodic offer in onCreate.
            billingManager.purchaseProduct(this, "premium_plan");

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each fragment branch builds a new fragment and replaces content_main without addToBackStack,
     * so Back does not return to the previous fragment. After any item the drawer closes, and true
     * is returned so the item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.planlarim) {
            Planlarim planlarim = new Planlarim();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, planlarim, planlarim.getTag()).commit();
            getSupportActionBar().setTitle(getString(R.string.etkinliklerim));

        } else if (id == R.id.egitimbasvuru) {
            EgitimBasvuru egitimbasvuru = new EgitimBasvuru();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, egitimbasvuru, egitimbasvuru.getTag()).commit();
            getSupportActionBar().setTitle("Eğitim Başvuru");

        } else if (id == R.id.egitimsinav) {
            EgitimSinav egitimSinav = new EgitimSinav();
            FragmentManager manager = getSupportFragmentManager();
            getSupportActionBar().setTitle("Eğitim Sınav");
            manager.beginTransaction().replace(R.id.content_main, egitimSinav, egitimSinav.getTag()).commit();

        } else if (id == R.id.filmler) {
            Filmler filmler = new Filmler();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, filmler, filmler.getTag()).commit();
            getSupportActionBar().setTitle("Filmler");

        } else if (id == R.id.dinigunler) {
            DiniGunler dinigunler = new DiniGunler();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, dinigunler, dinigunler.getTag()).commit();
            getSupportActionBar().setTitle("Dini Günler");

        } else if (id == R.id.ozelgunler) {
            OzelGunler ozelgunler = new OzelGunler();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, ozelgunler, ozelgunler.getTag()).commit();
            getSupportActionBar().setTitle("Özel Günler");

        } else if (id == R.id.diger) {
            Diger diger = new Diger();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, diger, diger.getTag()).commit();
            getSupportActionBar().setTitle("Diğer");

        } else if (id == R.id.yaklasanetkinlikler) {
            YaklasanEtkinlikler yaklasanEtkinlikler = new YaklasanEtkinlikler();
            FragmentManager manager = getSupportFragmentManager();
            getSupportActionBar().setTitle("Yaklaşan Etkinlikler");
            manager.beginTransaction().replace(R.id.content_main, yaklasanEtkinlikler, yaklasanEtkinlikler.getTag()).commit();

        } else if (id == R.id.hakkimizda) {
            Hakkimizda hakkimizda = new Hakkimizda();
            FragmentManager manager = getSupportFragmentManager();
            getSupportActionBar().setTitle("Hakkımızda");
            manager.beginTransaction().replace(R.id.content_main, hakkimizda, hakkimizda.getTag()).commit();

        } else if (id == R.id.turnuvalar) {
            Turnuvalar turnuvalar = new Turnuvalar();
            FragmentManager manager = getSupportFragmentManager();
            getSupportActionBar().setTitle("Turnuvalar");
            manager.beginTransaction().replace(R.id.content_main, turnuvalar, turnuvalar.getTag()).commit();

        } else if (id == R.id.mailgonder) {
            // Email intent with preset recipient, subject and body, offered through a chooser.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/html");
            String[] recipients = new String[]{"destek@posta.example",};
            i.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            i.putExtra(Intent.EXTRA_SUBJECT, "Bir konu giriniz.");
            i.putExtra(Intent.EXTRA_TEXT, "Bir içerik giriniz.");
            startActivity(Intent.createChooser(i, "Send Email"));

        } else if (id == R.id.sonuc) {
            Sonucsistemi sonucsistemi = new Sonucsistemi();
            FragmentManager manager = getSupportFragmentManager();
            getSupportActionBar().setTitle("Sonuç Açıklama");
            manager.beginTransaction().replace(R.id.content_main, sonucsistemi, sonucsistemi.getTag()).commit();
        } else if (id == R.id.puanver) {
            String myPackageName = getPackageName();

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackageName));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myPackageName));
                startActivity(intent);
            }
        } else if (id == R.id.profil) {
            // Authentication opens only when isNetworkConnected reports Wi-Fi or cellular;
            // otherwise a long Snackbar shows network_alert over the content view.
            if (isNetworkConnected()) {
                Intent myIntent = new Intent(MainActivity.this, Authentication.class);
                startActivity(myIntent);
            }else{
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.network_alert), Snackbar.LENGTH_LONG).show();
            }

        } else if (id == R.id.settings) {
            // Settings open as a separate activity, not as a fragment in content_main.
            Intent settingsIntent = new Intent(MainActivity.this, Setting.class);
            startActivity(settingsIntent);
        }
        // Reached after every item, including intents that leave this activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Formats the current time in the default time zone and locale as day, month and year with
     * two-digit day and month, separated by spaces.
     */
    public String gununTarihi2() {
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        return sdf.format(takvim.getTime());
    }

    private void loadInterstitialAd() {

        // Premium users never trigger an ad request; otherwise the ad is shown about 150 ms after
        // it loads.
        boolean premiumPlan = BillingManager.isPremiumPlanPurchased(this);
        if (premiumPlan) {
            return;
        } else {
            InterstitialAd.load(this, REKLAM_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                    mInterstitialAd = interstitialAd;

                    // 150 milisaniyelik bir gecikme süresi belirle.
                    long delay = 150;

                    // Gecikmeli çalıştırma için bir scheduledExecutorService oluşturun.
                    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

                    // Reklamı belirlenen gecikme süresinden sonra göstermek için gecikmeli görev planlayın.
                    scheduler.schedule(() -> {
                        // The scheduler runs on its own thread, and showing the ad is posted to
                        // the main thread through runOnUiThread.
                        runOnUiThread(() -> {
                            System.out.println("Reklam gösteriliyor.");
                            // Guards against a field that is no longer set when the posted task
                            // runs.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(MainActivity.this);
                            }
                        });
                    }, delay, TimeUnit.MILLISECONDS);
                    // The delayed task still runs; the thread ends after it.
                    scheduler.shutdown();
                }

                // A failed load is only logged, with no retry, so no ad appears until the next
                // onCreate.
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.d("AdMob", "Failed to load interstitial ad: " + loadAdError.getMessage());
                }
            });
        }

    }


    private void showInterstitialAd() {
        // Shows the cached ad if one has loaded; otherwise only logs.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("AdMob", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BillingManager that onCreate creates.
        billingManager.release();
    }

    /**
     * Returns true only when the active network reports Wi-Fi or cellular transport. A missing
     * service, no active network, no capabilities, or any other transport such as Ethernet returns
     * false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            Network network = cm.getActiveNetwork();

            if (network != null) {
                NetworkCapabilities netCapabilities = cm.getNetworkCapabilities(network);
                if (netCapabilities != null) {
                    return (netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
                }
            }
        }
        return false;
    }
}

/*
 * Prepares the local database at launch and then opens the next screen after a short delay. When a
 * network is available, onCreate empties seven local category tables. It then asks Firebase
 * Realtime Database for each category by node name; every answer inserts its rows into the
 * matching local table and rebuilds the "yaklasanetkinlikler" table from the first two rows of
 * each category. A background thread waits three seconds, then opens DilSecim on the first launch
 * or MainActivity otherwise, and finishes this activity.
 */
package com.welnoro.nekadarkaldi.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnoro.nekadarkaldi.Firebase.KategoriFirebase;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.DilSecim;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.Purchase.BillingManager;
import com.welnoro.nekadarkaldi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashScreen extends AppCompatActivity {
    List<NeKadarKaldi> list;
    Utils utils;
    /**
     * Scratch buffer for a category's raw rows, reassigned for each category in
     * yaklasanEtkinlikTablosuOlustur.
     */
    ArrayList<HashMap<String, String>> plan_liste;
    HashMap<String, String> map;
    /**
     * Typed rows built from plan_liste by utils.planCek, indexed in step with it.
     */
    List<NeKadarKaldi> planlar = new ArrayList<>();

    private BillingManager billingManager;

    /**
     * Name of the private preferences file that holds the first-launch flag read by the background
     * thread.
     */
    static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Set in onCreate before any kayitGetirVeritabaninaAt call, which reads it to build its
     * references.
     */
    FirebaseDatabase dbFire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Firebase must be initialized before the Crashlytics and database instances below are
        // requested.
        FirebaseApp.initializeApp(this);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        View decorView = getWindow().getDecorView();
        // These flags let the layout draw under the status bar, which changeStatusBarColor then
        // makes transparent.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.splashscreen);

        dbFire = FirebaseDatabase.getInstance();

        Database db = new Database(getApplicationContext());

        // Runs on every launch, before any table below is read or written.
        db.sutunEkle();

        utils = new Utils();

        Utils.createNotificationChannel(this);
        Utils.createSilentNotificationChannel(this);
        Utils.createWidgetChannel(this);

        changeStatusBarColor();
        TextView textView = findViewById(R.id.splash_text);
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/font.ttf");
        textView.setTypeface(typeFace);
        utils.statusServisKontrolEt(getApplicationContext());
        billingManager = new BillingManager(getApplicationContext());
        // Both connections stay open until onDestroy releases the manager.
        billingManager.connectToBillingServiceForPurchasedItems(this);
        billingManager.connectToBillingServiceForAvailableProducts(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit();

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no network, so the null check makes
        // isConnected false offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // clear the local copies so they are refilled from Firebase
        if (isConnected){
            // Only done when connected, so an offline launch keeps the rows saved on an earlier
            // launch.
            db.Tablo_Sil("diger");
            db.Tablo_Sil("dinigunler");
            db.Tablo_Sil("egitimbasvuru");
            db.Tablo_Sil("egitimsinav");
            db.Tablo_Sil("ozelgunler");
            db.Tablo_Sil("filmler");
            db.Tablo_Sil("turnuvalar");
        }

        // Cleared on every launch, online or not, because the table is rebuilt from the category
        // tables below.
        if(db.Planlari_Getir("yaklasanetkinlikler").size() != 0){
            db.Tablo_Sil("yaklasanetkinlikler");
        }

        // Each call only starts an asynchronous request; the rows arrive later in its callback, so
        // the build on the next lines uses whatever the local tables hold at this moment.
        kayitGetirVeritabaninaAt("diger", "Diger");
        kayitGetirVeritabaninaAt("dinigunler", "Dinigunler");
        kayitGetirVeritabaninaAt("egitimsinav", "EgitimSinav");
        kayitGetirVeritabaninaAt("egitimbasvuru", "EgitimBasvuru");
        kayitGetirVeritabaninaAt("ozelgunler", "Ozelgunler");
        kayitGetirVeritabaninaAt("filmler", "Filmler");
        kayitGetirVeritabaninaAt("turnuvalar", "Turnuvalar");

        yaklasanEtkinlikTablosuOlustur();

        // Runs off the main thread so the three-second wait does not block the splash layout from
        // showing.
        Thread background = new Thread() {
            public void run() {

                try {
                    sleep(3 * 1000);

                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the finally block still chooses and
                    // opens the next screen.
                    e.printStackTrace();

                } finally {

                    // A missing "my_first_time" key reads as true, so only
                    // the very first launch goes to DilSecim.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    if (settings.getBoolean("my_first_time", true)) {
                        // the app is being launched for the first time:
                        // record the fact that the app has been started at least once
                        settings.edit().putBoolean("my_first_time", false).commit();

                        Intent i = new Intent(SplashScreen.this, DilSecim.class);
                        startActivity(i);
                        finish();

                    } else {
                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }

                }
            }
        };

        background.start();
    }


    /**
     * Pairs with the full-screen layout flags in onCreate so the splash content shows through the
     * status bar.
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * For each of the seven categories in a fixed order, copies the first two rows into
     * "yaklasanetkinlikler"; a table with five rows adds two, one with a single row adds none.
     * Then, for each "egitimbasvuru" entry whose time is up, removes the row of the same name. It
     * runs once from onCreate and again in each Firebase callback.
     */
    private void yaklasanEtkinlikTablosuOlustur() {
        Database db = new Database(getApplicationContext());
        plan_liste = db.Planlari_Getir("diger");
        planlar = utils.planCek(plan_liste);

        // take the first two entries of every category
        for (int kategori = 0; kategori < 7; kategori++) {
            if (kategori == 0)
                plan_liste = db.Planlari_Getir("diger");
            if (kategori == 1)
                plan_liste = db.Planlari_Getir("dinigunler");
            if (kategori == 2)
                plan_liste = db.Planlari_Getir("egitimbasvuru");
            if (kategori == 3)
                plan_liste = db.Planlari_Getir("egitimsinav");
            if (kategori == 4)
                plan_liste = db.Planlari_Getir("ozelgunler");
            if (kategori == 5)
                plan_liste = db.Planlari_Getir("filmler");
            if (kategori == 6)
                plan_liste = db.Planlari_Getir("turnuvalar");

            planlar = utils.planCek(plan_liste);

            if (plan_liste.size() >= 2) {
                for (int i = 0; i < 2; i++)
                    db.Plan_Ekle_Veritabani("yaklasanetkinlikler", planlar.get(i).getAd(), planlar.get(i).getTarih(), planlar.get(i).getDenkgun());
            }
            plan_liste = null;

        }

        plan_liste = db.Planlari_Getir("egitimbasvuru");
        planlar = utils.planCek(plan_liste);

        // remove application deadlines that have already passed
        for (int i = 0; i < planlar.size(); i++) {
            map = utils.hesapla(planlar.get(i).getTarih());

            // All four remaining parts zero or negative means the date is reached or passed:
            // kalan_gun 0, saat 0, dk 0, saniye 0 is removed, while kalan_gun 0 with kalan_saat 2
            // is kept. A missing or non-numeric value makes parseInt throw.
            if (Integer.parseInt(map.get("kalan_gun")) <= 0 && Integer.parseInt(map.get("kalan_dk")) <= 0 && Integer.parseInt(map.get("kalan_saniye")) <= 0 && Integer.parseInt(map.get("kalan_saat")) <= 0) {
                KontrolEtSil("yaklasanetkinlikler", planlar.get(i).getAd());
            }

        }
    }

    /**
     * Deletes only when Plan_Ara returns a non-zero result for that name in that table.
     */
    public void KontrolEtSil(String secilenTabloAdi, String secilenPlanAd) {
        Database db = new Database(getApplicationContext());
        if (db.Plan_Ara(secilenTabloAdi, secilenPlanAd) != 0) {
            db.Plan_Sil(secilenTabloAdi, secilenPlanAd);
        }
    }

    /**
     * table_name is the local table the rows go into, and referans is the Firebase node they are
     * read from.
     */
    public void kayitGetirVeritabaninaAt(String table_name, String referans) {
        Database db = new Database(this.getApplicationContext());

        DatabaseReference Firebase_tables = dbFire.getReference(referans);

        // The listener is removed after the first answer, so it doesn't keep this screen after it
        // has finished.
        Firebase_tables.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                   for (DataSnapshot json : dataSnapshot.getChildren()) {
                    // Each child snapshot is converted to KategoriFirebase once per field, three
                    // times in all.
                    String ad = json.getValue(KategoriFirebase.class).getAd();
                    String tarih = json.getValue(KategoriFirebase.class).getTarih();
                    String denkgun = json.getValue(KategoriFirebase.class).getDenkgun();

                    db.Plan_Ekle_Veritabani(table_name, ad, tarih, denkgun);
                }
                // The upcoming table is built again now that this category's rows have arrived.
                yaklasanEtkinlikTablosuOlustur();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing manager created in onCreate.
        billingManager.release();
    }
}

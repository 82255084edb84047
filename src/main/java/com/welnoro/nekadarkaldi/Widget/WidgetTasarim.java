/*
 * Lets the user set up one home-screen widget for a saved plan and preview it before placing it.
 * onCreate loads the plans from the database. If there are none, it shows an empty state.
 * Otherwise it fills a plan spinner and builds four SweetSheet menus for background, layout, icon
 * and text colour. Each menu choice is written to a static field here and to a matching static
 * field on WidgetTasarimFragment, then refreshFragment swaps in a new preview fragment. The menu's
 * add button can show an interstitial ad, then saveWidgetData writes the choices to
 * SharedPreferences under keys that end in the widget id, sets update alarms, redraws the widget
 * and returns RESULT_OK. loadTitlePref and deleteTitlePref read and remove those same five keys.
 */
package com.welnoro.nekadarkaldi.Widget;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mingle.entity.MenuEntity;
import com.mingle.sweetpick.DimEffect;
import com.mingle.sweetpick.SweetSheet;
import com.mingle.sweetpick.ViewPagerDelegate;
import com.welnoro.nekadarkaldi.Alarm.AppWidgetUpdateAlarm;
import com.welnoro.nekadarkaldi.Fragment.SplashScreen;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.Purchase.BillingManager;
import com.welnoro.nekadarkaldi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetTasarim extends AppCompatActivity {
    /**
     * Static, so it keeps its value across instances of this activity in one process. onCreate
     * replaces it only when the launching intent carries extras.
     * AppWidgetManager.INVALID_APPWIDGET_ID is also 0, so the starting value counts as "no
     * widget".
     */
    public static int mAppWidgetId = 0;
    /**
     * Name of the SharedPreferences file shared by saveTitlePref, loadTitlePref and
     * deleteTitlePref. Each key below gets the widget id appended, so widget 42's design is stored
     * under "appwidget_design_42".
     */
    private static final String PREFS_NAME = "com.welnoro.nekadarkaldi.Widget";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    private static final String PREF_PREFIX_DESIGN = "appwidget_design_";
    public static final String PREF_GORUNUM = "gorunum_";
    public static final String PREF_ICON = "icon_";
    public static final String PREF_FOREGROUND = "foreground_";
    private ArrayAdapter<String> dataAdapter;
    /**
     * Holds the plan names in spinner order, so a spinner position indexes it directly.
     */
    static String plan_adlari[];
    /**
     * Stays empty until the spinner reports a selection. saveWidgetData stores it as the widget's
     * title value under PREF_PREFIX_KEY.
     */
    private String planName = "";
    static List<NeKadarKaldi> planlar = new ArrayList<>();
    static ArrayList<HashMap<String, String>> plan_liste;
    /**
     * These four static fields hold the current choices. saveTitlePref reads them with no
     * parameters, and their starting values match the defaults in loadTitlePref.
     */
    public static String design = "widget_01";
    /**
     * Static so the static refreshFragment can reach it. It is assigned only in onCreate when at
     * least one plan exists.
     */
    static private FragmentManager manager;
    public static String gorunum = "gorunum_01";
    public static String icon = "none";
    public static String foreground = "fgcolor_16";
    private SweetSheet sweetSheetBackground, sweetSheetDesign, sweetSheetIcon, sweetSheetForeground;
    private Button btn_background, btn_design, btn_icon, btn_foreground;
    private InterstitialAd mInterstitialAd;
    /**
     * Kept from onCreate so onCreateOptionsMenu can hide the add button when there are no plans.
     */
    private int planSize=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_tasarim);

        // The load starts at launch and is asynchronous, so the ad has time to arrive before the
        // user taps save.
        loadInterstitialAd();
        //actionbar'ı döşeyelim
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.colorAccent) + ">" + getString(R.string.widget_tasarla) + "</font>"));
        //reklam banner'ı göster
        loadBanner();

        final Button btn_plan_ekle = findViewById(R.id.btn_plan_ekle);
        View empty_layout = findViewById(R.id.emptyState);
        RelativeLayout rl = findViewById(R.id.rl);
        LinearLayout temelLayout = findViewById(R.id.ayarLayout);
        Spinner spinner = findViewById(R.id.spinnerPlanName);
        Utils utils = new Utils();

        // Each row is a map of one plan's columns. planSize decides below which of the two layouts
        // is visible.
        plan_liste = new Database(getApplicationContext()).Planlari_Getir("planlarim");
        planSize = plan_liste.size();
        WidgetUtils.setDefaultValue();
        // With no plans, the preview, the sheets and the widget id check are all skipped, and only
        // the add-plan button works.
        if (planSize != 0) {
            temelLayout.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
            // manager must be set before refreshFragment, which dereferences it.
            manager = getSupportFragmentManager();
            refreshFragment();
            btn_background = findViewById(R.id.btn_background);
            btn_design = findViewById(R.id.btn_design);
            btn_icon = findViewById(R.id.btn_icon);
            btn_foreground = findViewById(R.id.btn_foreground);
            // The sheets are attached to rl so they open over the whole screen layout.
            setupViewBackground(rl);
            setupViewDesign(rl);
            setupViewIcon(rl);
            setupViewForeground(rl);
            //butonlara tıklandığında gerçekleşecek işlemler
            btn_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sweetSheetBackground.toggle();
                    sweetSheetDesign.dismiss();
                    sweetSheetIcon.dismiss();
                    sweetSheetForeground.dismiss();
                }
            });
            btn_design.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sweetSheetBackground.dismiss();
                    sweetSheetDesign.toggle();
                    sweetSheetIcon.dismiss();
                    sweetSheetForeground.dismiss();
                }
            });
            btn_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sweetSheetBackground.dismiss();
                    sweetSheetDesign.dismiss();
                    sweetSheetIcon.toggle();
                    sweetSheetForeground.dismiss();
                }
            });
            btn_foreground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sweetSheetBackground.dismiss();
                    sweetSheetDesign.dismiss();
                    sweetSheetIcon.dismiss();
                    sweetSheetForeground.toggle();
                }
            });
            //widget id'yi al
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // If the extras lack the id key, INVALID_APPWIDGET_ID is used, which ends the
                // activity just below.
                mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // No setResult has been called, so the host gets the default RESULT_CANCELED for
                // this configuration.
                finish();
                return;
            }
            // planCek turns the raw rows into NeKadarKaldi objects, and only their names go into
            // the spinner.
            planlar = utils.planCek(plan_liste);
            plan_adlari = new String[plan_liste.size()];
            for (int i = 0; i < planlar.size(); i++) {
                plan_adlari[i] = planlar.get(i).getAd();
            }

            dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, plan_adlari);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // The adapter wraps plan_adlari itself, so position 2 picks plan_adlari[2].
                    planName = plan_adlari[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            temelLayout.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
        }
        btn_plan_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts SplashScreen and finishes without setting a result, so the widget's
                // configuration is left cancelled.
                Intent intent = new Intent(WidgetTasarim.this, SplashScreen.class);
                startActivity(intent);
                finish();
            }
        });

    }

    // Saving the planName
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        // Writes the given title together with the four static style fields. For widget 7 with
        // defaults, that gives "appwidget_7" = text, "appwidget_design_7" = "widget_01",
        // "gorunum_7" = "gorunum_01", "icon_7" = "none" and "foreground_7" = "fgcolor_16". apply()
        // commits in memory and writes to disk in the background.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_DESIGN + appWidgetId, design);
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.putString(PREF_GORUNUM + appWidgetId, gorunum);
        prefs.putString(PREF_ICON + appWidgetId, icon);
        prefs.putString(PREF_FOREGROUND + appWidgetId, foreground);
        prefs.apply();
    }

    // Loading
    public static String[] loadTitlePref(Context context, int appWidgetId) {
        // The returned order is [0] title, [1] design, [2] icon, [3] gorunum, [4] foreground. This
        // differs from the order saveTitlePref writes them, so callers must index by this layout.
        // A missing key yields the same default as the static fields.
        String[] veriler = new String[5];
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        veriler[0] = prefs.getString(PREF_PREFIX_KEY + appWidgetId, "");
        //eğer design olarak no:1 tasarımı kalsın istiyorsan, aşağıya yeni bir satır eklemene gerek yok
        //çünkü eğer design id'si yoksa, ilk tasarım gelecek.
        veriler[1] = prefs.getString(PREF_PREFIX_DESIGN + appWidgetId, "widget_01");
        veriler[2] = prefs.getString(PREF_ICON + appWidgetId, "none");
        veriler[3] = prefs.getString(PREF_GORUNUM + appWidgetId, "gorunum_01");
        veriler[4] = prefs.getString(PREF_FOREGROUND + appWidgetId, "fgcolor_16");


        return veriler;
    }

    public static void deleteTitlePref(Context context, int appWidgetId) {
        // Removes exactly the five keys saveTitlePref writes for this id, leaving other widgets'
        // keys untouched.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.remove(PREF_PREFIX_DESIGN + appWidgetId);
        prefs.remove(PREF_GORUNUM + appWidgetId);
        prefs.remove(PREF_ICON + appWidgetId);
        prefs.remove(PREF_FOREGROUND + appWidgetId);

        prefs.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add button is added only when plans exist, because saving needs a plan name and a
        // widget id.
        if(planSize!=0){
            getMenuInflater().inflate(R.menu.widget_add_button, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.widget_add_button) {

            // If the exact-alarm check fails, the tap is consumed with false and nothing is saved,
            // so the update alarms below are never set without it.
            if (!Utils.checkExactAlarmPermission(this))
            return false;

            // After this, the item still goes to super. Saving may already have finished the
            // activity, either directly or once the ad closes.
            showAdAndSave();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every branch ends in a single saveWidgetData call. Premium users save at once. Otherwise the
     * save runs when the ad is dismissed, when it fails to show, or at once if no ad has loaded
     * yet.
     */
    private void showAdAndSave() {
        // Premium kontrolü yap
        if (BillingManager.isPremiumPlanPurchased(getApplicationContext())) {
            // Premium varsa reklamı gösterme ve doğrudan kaydet
            saveWidgetData();
        } else {
            // Premium yoksa reklamı göster
            if (mInterstitialAd != null) {
                // The callback is set before show() so that the save is bound to the ad's
                // dismissal and not to this tap.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Reklam kapandıktan sonra işlemleri yap
                        saveWidgetData();
                        // The shown ad object is dropped and a new one requested, because this
                        // instance has now been used.
                        mInterstitialAd = null;
                        loadInterstitialAd();  // Yeni bir reklam yükle
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        System.out.println("Reklam gösterilemedi: " + adError.getMessage());
                        saveWidgetData();
                    }
                });

                mInterstitialAd.show(WidgetTasarim.this);
            } else {
                System.out.println("Reklam hazır değil, kaydetme işlemi yapılıyor.");
                saveWidgetData();  // Eğer reklam hazır değilse kaydet
            }
        }
    }

    private void saveWidgetData() {
        // The preferences are written before any provider redraw below, so that redraw finds the
        // new title and style under this widget's id.
        saveTitlePref(WidgetTasarim.this, mAppWidgetId, planName);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetTasarim.this);
        AppWidgetUpdateAlarm appWidgetUpdateAlarm = new AppWidgetUpdateAlarm(getApplicationContext());
        // Each provider class is checked on its own. Only the provider this widget's id belongs to
        // redraws it, so another size's layout can't replace it.
        if (appWidgetManager.getAppWidgetIds(new ComponentName(WidgetTasarim.this, WidgetProviderTriple.class)).length > 0) {
            // Alarms are set for each widget size that has at least one placed widget. The service
            // start is requested once for each such size.
            Utils.startWidgetUpdateServiceOreoIfNotStarted(WidgetTasarim.this);
            appWidgetUpdateAlarm.createAlarmTripleWidget();
            // Only the provider that lists mAppWidgetId redraws it. For example, if id 42 is a
            // double widget, the triple and single loops find no match and only
            // WidgetProviderDouble draws it.
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(WidgetTasarim.this, WidgetProviderTriple.class))) {
                if (id == mAppWidgetId) WidgetProviderTriple.updateAppWidget(WidgetTasarim.this, appWidgetManager, id);
            }
        }
        if (appWidgetManager.getAppWidgetIds(new ComponentName(WidgetTasarim.this, WidgetProviderDouble.class)).length > 0) {
            Utils.startWidgetUpdateServiceOreoIfNotStarted(WidgetTasarim.this);
            appWidgetUpdateAlarm.createAlarmDoubleWidget();
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(WidgetTasarim.this, WidgetProviderDouble.class))) {
                if (id == mAppWidgetId) WidgetProviderDouble.updateAppWidget(WidgetTasarim.this, appWidgetManager, id);
            }

        }
        if (appWidgetManager.getAppWidgetIds(new ComponentName(WidgetTasarim.this, WidgetProviderSingle.class)).length > 0) {
            Utils.startWidgetUpdateServiceOreoIfNotStarted(WidgetTasarim.this);
            appWidgetUpdateAlarm.createAlarmSingleWidget();
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(WidgetTasarim.this, WidgetProviderSingle.class))) {
                if (id == mAppWidgetId) WidgetProviderSingle.updateAppWidget(WidgetTasarim.this, appWidgetManager, id);
            }

        }
        Intent resultValue = new Intent();
        // The id in a RESULT_OK result tells the widget host that configuring this widget
        // succeeded, so the widget stays on the home screen.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

        setResult(RESULT_OK, resultValue);
        finish();
    }

    //bu methot, fragmentteki içerikleri günceller
    public static void refreshFragment() {
        // Putting in a new fragment makes the preview read the static style fields again. This
        // only works after onCreate has set manager, which happens only when there are plans.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.framelayout, new WidgetTasarimFragment());
        transaction.commit();
    }

    //Sweetsheet menulerini ayarlayalım
    private void setupViewBackground(RelativeLayout rl) {
        //SweetSheet 界面
        sweetSheetBackground = new SweetSheet(rl);

        //设置数据源
        sweetSheetBackground.setMenuList(R.menu.menu_widget_background);

        // The ViewPager delegate shows the menu items as swipeable pages.
        sweetSheetBackground.setDelegate(new ViewPagerDelegate());


        //设置背景效果
        sweetSheetBackground.setBackgroundEffect(new DimEffect(0.5f));
        //设置回调
        sweetSheetBackground.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Item 0 is the gallery photo. Every other position maps to a built-in background
                // name.
                if (position == 0) {
                    //if user want to choose a photo as their background
                    if (checkGalleryPermission()) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // design and the preview switch only after saveImage writes the picked
                        // photo, so a cancelled pick saves no photo design.
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(getApplicationContext(), "Galeriye erişim izni gerekli.", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    if (position < 10) {
                        // Positions below 10 are zero-padded, so 3 gives "widget_03" and 12 gives
                        // "widget_12".
                        design = "widget_0" + position;
                    } else {
                        design = "widget_" + position;
                    }
                    // The fragment's own copy is set before the rebuild, because the new fragment
                    // reads that copy.
                    WidgetTasarimFragment.design = design;
                    refreshFragment();
                }
                return true;
            }
        });
    }

    private void setupViewDesign(RelativeLayout rl) {
        //SweetSheet 界面
        sweetSheetDesign = new SweetSheet(rl);

        //设置数据源
        sweetSheetDesign.setMenuList(R.menu.menu_widget_design);

        sweetSheetDesign.setDelegate(new ViewPagerDelegate());

        //设置背景效果
        sweetSheetDesign.setBackgroundEffect(new DimEffect(0.5f));

        //是否点击背景dismiss
        sweetSheetDesign.setBackgroundClickEnable(true);
        //设置回调
        sweetSheetDesign.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // This menu is counted from 1, so position 0 gives "gorunum_01", 8 gives
                // "gorunum_09" and 9 gives "gorunum_10".
                if ((position + 1) < 10) {
                    gorunum = "gorunum_0" + (position + 1);
                } else {
                    gorunum = "gorunum_" + (position + 1);
                }
                WidgetTasarimFragment.gorunum = gorunum;
                refreshFragment();
                return true;
            }
        });
    }

    private void setupViewIcon(RelativeLayout rl) {
        //SweetSheet 界面
        sweetSheetIcon = new SweetSheet(rl);

        //设置数据源
        sweetSheetIcon.setMenuList(R.menu.menu_widget_icon);

        sweetSheetIcon.setDelegate(new ViewPagerDelegate());

        //设置背景效果
        sweetSheetIcon.setBackgroundEffect(new DimEffect(0.5f));

        //设置回调
        sweetSheetIcon.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Position 7 gives "widget_ic_07" and position 12 gives "widget_ic_12".
                if (position < 10) {
                    icon = "widget_ic_0" + position;
                } else {
                    icon = "widget_ic_" + position;
                }
                WidgetTasarimFragment.icon = icon;
                refreshFragment();
                // For item 0, the name first becomes "widget_ic_00" and the preview refreshes. It
                // is then replaced with "none" and refreshed again, so the saved value is "none".
                if (position == 0) {
                    WidgetTasarimFragment.icon = icon = "none";
                    refreshFragment();
                }
                return true;
            }

        });


    }

    private void setupViewForeground(RelativeLayout rl) {
        //SweetSheet 界面
        sweetSheetForeground = new SweetSheet(rl);
        //设置数据源
        sweetSheetForeground.setMenuList(R.menu.menu_widget_foreground);
        sweetSheetForeground.setDelegate(new ViewPagerDelegate());
        //设置背景效果
        sweetSheetForeground.setBackgroundEffect(new DimEffect(0.5f));
        //设置回调
        sweetSheetForeground.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Position 5 gives "fgcolor_05" and position 16 gives "fgcolor_16", the default.
                // Position 0 takes this first branch and becomes "fgcolor_00".
                if (position < 10) {
                    foreground = "fgcolor_0" + position;
                } else if (position == 0) {
                    foreground = "none";
                } else {
                    foreground = "fgcolor_" + position;
                }
                // The fragment reads the colour from foreground_color, a field named differently
                // from this one.
                WidgetTasarimFragment.foreground_color = foreground;
                refreshFragment();
                return true;
            }
        });
    }

    //Handle a photo picked from the gallery
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the gallery pick. A cancelled pick returns a result other than
        // RESULT_OK and leaves the chosen design unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            try {
                // The picked image is decoded at full size before it is scaled. A read failure
                // shows a toast and keeps the old design.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);
                saveImage(bitmap, mAppWidgetId);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Fotoğraf yüklenemedi.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //saveImage methot, it saves chosen photo at phone's gallery
    private void saveImage(final Bitmap bitmap, final long id) {
        // The image is scaled to exactly 960 by 640 whatever its shape. A 3000x2000 photo scales
        // by 0.32 on both axes, while a 1000x1000 one scales by 0.96 and 0.64 and is stretched.
        final Bitmap resizedBitmap = getResizedBitmap(bitmap, 960, 640);
        // On Android 10 and later, the file goes into the shared Pictures/share folder through
        // MediaStore, named with the widget id, for example "42.jpg".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ için MediaStore kullanımı
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, id + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/share");
            // insert returns null if the entry can't be created. In that case nothing is written
            // and the design does not change.
            final Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                // Try-with-resources closes the stream. The design switch comes after compress and
                // flush, so a write that throws leaves the preview as it was.
                try (OutputStream fos = this.getContentResolver().openOutputStream(uri)) {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    // "specialdesign" together with the bitmap handed to the fragment lets the
                    // preview show the photo straight from memory.
                    WidgetTasarimFragment.design = design = "specialdesign";
                    WidgetTasarimFragment.img = resizedBitmap;
                    refreshFragment();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Eski sürüm için eski yöntem
            final String rootPath = Environment.getExternalStorageDirectory().toString();
            // Before Android 10, the same "<id>.jpg" name is written into a share folder at the
            // root of external storage, and the folder is created if it is missing.
            final File filedir = new File(rootPath + "/share");
            if (!filedir.exists()) {
                filedir.mkdirs();
            }

            final String fileName = id + ".jpg";
            final File file = new File(filedir, fileName);

            // Any earlier photo for this widget id is deleted first, so the new one replaces it.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                WidgetTasarimFragment.design = design = "specialdesign";
                WidgetTasarimFragment.img = resizedBitmap;
                refreshFragment();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap getResizedBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The two scale factors are separate, so width and height each reach their target on their
        // own. Passing false to createBitmap turns off filtering while scaling.
        matrix.postScale((float) targetWidth / width, (float) targetHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    public boolean checkGalleryPermission() {
        boolean galleryPermission = false;
        // From Android 13 on, photos are read under READ_MEDIA_IMAGES; the old storage permission
        // is no longer granted there.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        //check that does the permission is already granted?
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            galleryPermission = true;
        } else { // if not, make a request
            // The request is only started here, and this call returns false right away. So the
            // photo item shows the toast this time and must be tapped again once access is
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
        return galleryPermission;
    }

    //this methot created for battery optimization
    public void checkBatteryOptimization() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // If the app is already exempt from battery optimisation, nothing happens apart from a log
        // line.
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            // Uygulama pil optimizasyonunu devre dışı bırakmış
            Log.d("BatteryOptimization", "Battery optimization is disabled for this app.");
        } else {
            // Pil optimizasyonu açık, kullanıcıya devre dışı bırakması için sorun
            Log.d("BatteryOptimization", "Battery optimization is enabled. Prompt user to disable it.");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.battery_optimization_title));
            builder.setMessage(getString(R.string.battery_optimization_body));
            builder.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // "Yes" opens the system dialog that asks to exempt this app. "No" just closes
                    // the dialog.
                    promptBatteryOptimizationSettings(WidgetTasarim.this);
                }
            });
            builder.setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Kullanıcı "Hayır" dedi, bir şey yapmaya gerek yok
                }
            });
            builder.show();
        }
    }
    private void promptBatteryOptimizationSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The "package:" URI names this app as the one to exempt.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 100);
    }
    private void loadBanner() {
         AdView adView = findViewById(R.id.banner_reklam_view);
            // Premium users get the banner hidden and no ad request is made.
            if (BillingManager.isPremiumPlanPurchased(this)) {
                adView.setVisibility(View.GONE);
            } else {
                // Reklamı yükle
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
    }
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null, and a save
        // in that window skips the ad.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After a failed load, no retry is made here. Later saves then go ahead without an
                // ad.
                mInterstitialAd = null;
                System.out.println("Reklam yüklenemedi: " + loadAdError.getMessage());
            }
        });
    }
    private void showInterstitialAd() {
        if (mInterstitialAd != null) {
            // The ad is shown first and its callback attached afterwards. On dismissal a new ad is
            // loaded, while a failure to show only clears the field.
            mInterstitialAd.show(WidgetTasarim.this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Reklam kapandığında
                    System.out.println("Reklam kapatıldı.");
                    mInterstitialAd = null;
                    loadInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Reklam gösterilemezse
                    System.out.println("Reklam gösterilemedi: " + adError.getMessage());
                    mInterstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Reklam başarılı bir şekilde gösterildi
                    System.out.println("Reklam gösterildi.");
                }
            });
        } else {
            // Reklam yüklenemediyse
            System.out.println("Reklam henüz yüklenmedi.");
        }
    }
}

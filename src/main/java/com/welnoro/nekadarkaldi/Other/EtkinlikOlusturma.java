/*
 * Lets the user create or edit a countdown plan: its name, target date and time, progress-circle
 * colors, an optional repeating reminder and an optional status notification in one of three
 * designs. onCreate wires the widgets. When the "plan_ad" and "plan_tarih" extras parse, it
 * switches to edit mode and loads that plan's stored settings. Saving from the menu validates the
 * input. The add path then runs showAdAndSave and addPlan, while the edit path deletes and
 * rewrites the plan. Both store the row, alarms and name-suffixed preferences, and preview
 * fragments are recreated after the static fields they are given here change.
 */
package com.welnoro.nekadarkaldi.Other;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.util.Strings;
import com.welnoro.nekadarkaldi.Alarm.AlarmUtils;
import com.welnoro.nekadarkaldi.Alarm.CountdownService;
import com.welnoro.nekadarkaldi.Fragment.ProgressCircleFragment;
import com.welnoro.nekadarkaldi.LockUnlock.StatusTasarim0Fragment;
import com.welnoro.nekadarkaldi.LockUnlock.StatusTasarim1Fragment;
import com.welnoro.nekadarkaldi.LockUnlock.StatusTasarim2Fragment;
import com.welnoro.nekadarkaldi.Purchase.BillingManager;
import com.welnoro.nekadarkaldi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class EtkinlikOlusturma extends AppCompatActivity {

    /**
     * Starts true. onCreate turns it false only after the edit extras have been parsed, and the
     * catch there sets it back to true. The page title and onCreateOptionsMenu use it to choose
     * between the create and edit labels and menu items.
     */
    private boolean isAdd=true;

    /**
     * plan_oncekiad is the name the plan had when editing began. Old settings are read under it,
     * and the old row, alarms and status keys are deleted under it. In add mode it stays null, and
     * string concatenation then turns it into the text "null" inside preference keys.
     */
    private String plan_oncekiad,plan_tarih;

    private Utils utils;
    /**
     * Holds the countdown that Utils.hesapla computes for the chosen moment. The save paths read
     * its "kalan_gun", "kalan_saat", "kalan_dk" and "kalan_saniye" entries as integer strings.
     */
    private HashMap<String,String> map;

    private Button saatButton,tarihButton,info_btn,info_bildirim_btn;
    private TextView plansikligi;

    /**
     * Database handle used by the edit path to delete and re-add the plan row; addPlan and
     * findShowStatusCount open their own instances.
     */
    private Database db;

    private RadioButton radio_showTasarim0,radio_showTasarim1,radio_showTasarim2;

    private FrameLayout framelayout_statustasarim0,
            framelayout_statustasarim1,
            framelayout_statustasarim2;

    private LinearLayout lineerstatustasarim2,lineerstatustasarim1,lineerstatustasarim0,
            statusDesenLayout,layoutStatusColor;

    private RadioButton btn_desen1,btn_desen2,btn_desen3;

    private Button btn_statustextcolor,btn_statusbgcolor,btn_statustitlecolor,btn_lock,btn_lock2,
            btn_progressColor,btn_backgroundColor;

    private EditText et_ad;

    /**
     * Two-character, zero-padded pieces of the target moment, e.g. hour 7 is held as "07". The
     * save paths join them with yil into "yyyy-MM-dd HH:mm:00", and edit mode reads them back from
     * fixed character positions of that layout, so the padding has to hold for the positions to
     * line up.
     */
    private String dakika,saat,ikiHaneliAy,ikiHaneliGun;
    private Switch showBar,alarmSwitch;
    /**
     * Mirrors the showBar switch. Both save paths check it before applying the status-notification
     * limits and before writing or removing status keys.
     */
    private boolean showBarDurum=false;

    /**
     * Reassigned wherever it is used: edit mode reads the plan's colors through it, and the save
     * paths write them.
     */
    private ProgressPrefManager prefManager;

    private SeekBar seekBar;
    /**
     * total is the reminder interval in days, computed as seek bar progress plus periyod. Before
     * the bar moves it is 3, which matches the default that edit mode uses for a missing
     * "AlarmSikligi_" key.
     */
    private int periyod=1,   total=periyod+2;
    /**
     * Set by the alarm switch listener. When true, the save paths also call
     * AlarmUtils.setAlarmByDateRange with total.
     */
    private Boolean alarmDurumu=false;

    /**
     * Stays null until the load callback delivers an ad. showAdAndSave treats null as "no ad
     * ready" and saves at once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Holds "statusTasarim0", "statusTasarim1" or "statusTasarim2". The save paths persist it
     * under "StatusTipi_" and compare it to decide which extra keys to write.
     */
    private String statusTasarimDurumu="statusTasarim0";
    /**
     * secilenDesen is the pattern used by designs 0 and 2 and is expected to be 1, 2 or 3. The
     * three status colors are only previewed and saved for design 1.
     */
    private int backgroundColor,progressColor,secilenDesen=1,statusTextColor,statusBgColor,statusTitleColor;

    /**
     * yil feeds the saved date string in both save paths. ay and gun are only written by the date
     * picker's callback.
     */
    private int yil, ay, gun;
    private String statusSwitch;

    private BillingManager billingManager;
    /**
     * Read once in onCreate and used for the save-time status limits. loadBanner, showAdAndSave
     * and statusSayisiAlert ask BillingManager again on their own.
     */
    private boolean isPremiumPlanPurchased;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etkinlik_olusturma);
        db=new Database(getApplicationContext());

        // Both ad requests start before any view lookup. The interstitial loads asynchronously, so
        // it may or may not be ready when the user saves.
        loadBanner();
        loadInterstitialAd(); // Initialize the interstitial ad

        billingManager=new BillingManager(getApplicationContext());


        btn_progressColor = findViewById(R.id.btn_progresscolor);
        btn_backgroundColor = findViewById(R.id.btn_backgroundcolor);
        saatButton =findViewById(R.id.btn_saat);
        tarihButton =findViewById(R.id.btn_tarih);
        info_btn=findViewById(R.id.info_btn);
        info_bildirim_btn=findViewById(R.id.info_bildirim_btn);
        plansikligi=findViewById(R.id.plansikligi);
        et_ad=findViewById(R.id.et_ad);
        layoutStatusColor=findViewById(R.id.statusLayout);
        lineerstatustasarim2=findViewById(R.id.lineerstatustasarim2);
        lineerstatustasarim1=findViewById(R.id.lineerstatustasarim1);
        lineerstatustasarim0=findViewById(R.id.lineerstatustasarim0);
        alarmSwitch=findViewById(R.id.simpleSwitch1);
        seekBar=findViewById(R.id.seekbar1);

        framelayout_statustasarim0=findViewById(R.id.framelayout_statustasarim0);
        framelayout_statustasarim1=findViewById(R.id.framelayout_statustasarim1);
        framelayout_statustasarim2=findViewById(R.id.framelayout_statustasarim2);

        btn_statustextcolor =findViewById(R.id.btn_statustextcolor);
        btn_statusbgcolor =findViewById(R.id.btn_statusbgcolor);
        btn_statustitlecolor =findViewById(R.id.btn_statustitlecolor);

        radio_showTasarim0=findViewById(R.id.radio_tasarim0);
        radio_showTasarim1=findViewById(R.id.radio_tasarim1);
        radio_showTasarim2=findViewById(R.id.radio_tasarim2);

        statusDesenLayout=findViewById(R.id.statusDesenLayout);
        // Pattern 1 starts checked to match the initial secilenDesen of 1.
        btn_desen1=findViewById(R.id.btn_desen1);btn_desen1.setChecked(true);
        btn_desen2=findViewById(R.id.btn_desen2);
        btn_desen3=findViewById(R.id.btn_desen3);

        // The design-1 colors start from resource defaults. Edit mode may replace them with the
        // plan's stored values.
        statusTextColor= getResources().getColor(R.color.statusColorDefault);
        statusBgColor= getResources().getColor(R.color.statusBgColorDefault);
        statusTitleColor= getResources().getColor(R.color.statusTitleColorDefault);
        btn_lock=findViewById(R.id.btn_lock);
        btn_lock2=findViewById(R.id.btn_lock2);
        showBar=findViewById(R.id.switchshowbar);

        //Eğer daha önceden ücretli özellikleri almışsa ücretiz olayını kaldırıyoruz

        isPremiumPlanPurchased=BillingManager.isPremiumPlanPurchased(EtkinlikOlusturma.this);
        // Premium users can pick any pattern, and the lock over the pattern row is hidden.
        // Otherwise the three pattern radios are disabled and the lock stays visible; tapping it
        // offers the purchase.
        if (isPremiumPlanPurchased){
            btn_desen1.setEnabled(true);
            btn_desen2.setEnabled(true);
            btn_desen3.setEnabled(true);
            btn_lock2.setVisibility(View.GONE);
        }
        else {
            btn_desen1.setEnabled(false);
            btn_desen2.setEnabled(false);
            btn_desen3.setEnabled(false);
            btn_lock2.setVisibility(View.VISIBLE);
        }

        //Önceden bildirim renklerini alabilmişse renkleri düzenleyebiliyor
        btn_statusbgcolor.setEnabled(false);
        btn_statustextcolor.setEnabled(false);
        btn_statustitlecolor.setEnabled(false);
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor=sharedPreferences.edit();
        // A stored "girisSayisi" of -1 unlocks the three status color buttons and hides their
        // lock. The value is read once here into a final local. The -1 is written by the delayed
        // task in puanVerAlert.
        final int puanVermeDurumu=sharedPreferences.getInt("girisSayisi",0);

        if (puanVermeDurumu==-1){
            btn_lock.setVisibility(View.GONE);
            btn_statusbgcolor.setEnabled(true);
            btn_statustextcolor.setEnabled(true);
            btn_statustitlecolor.setEnabled(true);
        }

        btn_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This compares the value read when the screen opened. After puanVerAlert unlocks
                // the buttons, btn_lock is hidden, so this listener can no longer be tapped.
                if (puanVermeDurumu!=-1){
                    puanVerAlert();
                }
            }
        });

        btn_lock2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ucretliSurumAlert();
            }
        });


        //seekbarın vericeği dönüt
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress maps to days by adding periyod. Progress 0 gives 1 day and progress 6
                // gives 7 days. The label updates as the bar moves.
                total=i+periyod;
                plansikligi.setText(getString(R.string.alarmsikligi) + " : " + total + " " + getString(R.string.gun));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Plan alarmının aktif edilmesi durumu
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on shows the seek bar and its label with the current total;
                // turning it off hides them. Saving reads alarmDurumu to decide on the repeating
                // reminder, but total is still stored as "AlarmSikligi_" either way.
                if (alarmSwitch.isChecked()){
                    statusSwitch=alarmSwitch.getTextOn().toString();
                    seekBar.setVisibility(View.VISIBLE);
                    plansikligi.setVisibility(View.VISIBLE);
                    plansikligi.setText(getString(R.string.alarmsikligi) + " : " + total + " " + getString(R.string.gun));
                    alarmDurumu=true;
                }
                else {
                    statusSwitch=alarmSwitch.getTextOff().toString();

                    seekBar.setVisibility(View.GONE);
                    plansikligi.setVisibility(View.GONE);
                    alarmDurumu=false;
                }
            }
        });

        //Progress bar renklerini aldık
        backgroundColor= getResources().getColor(R.color.backgroundColorDefault);
        progressColor= getResources().getColor(R.color.progressColorDefault);
        //Progress bar renklerini aldık

        //Tarih Seçme
        final Calendar calendar = Calendar.getInstance();
        final int year=calendar.get(Calendar.YEAR);
        final int day=calendar.get(Calendar.DAY_OF_MONTH);
        final int month=calendar.get(Calendar.MONTH)+1;
        final int hours=calendar.get(Calendar.HOUR_OF_DAY);
        final int minutes=calendar.get(Calendar.MINUTE);
        yil=year;
        // Pads to two characters, e.g. month 3 gives "03" and day 12 stays "12".
        ikiHaneliAy=month<10?"0"+month:String.valueOf(month);
        ikiHaneliGun=day<10?"0"+day:String.valueOf(day);
        saat= String.valueOf(hours);
        dakika= String.valueOf(minutes);

        // The four branches are disjoint and together cover every hour/minute pairing, so saat and
        // dakika end up two characters wide. For example, 8:05 takes the last branch, giving "08",
        // "05" and the label "08:05".
        if (hours>=0&&hours<=9&& minutes>9) {
            saatButton.clearComposingText();saatButton.setText("0"+hours+":"+minutes);
            saat= "0"+hours;
            dakika= String.valueOf(minutes);
        }
        if (hours >9&&minutes>=0&&minutes<=9) {
            saatButton.clearComposingText();saatButton.setText(hours+":0"+minutes);
            saat= String.valueOf(hours);
            dakika= "0"+minutes;
        }
        if (hours >9&&minutes>9) {
            saatButton.clearComposingText();saatButton.setText(hours+":"+minutes);
            dakika= String.valueOf(minutes);
            saat= String.valueOf(hours);
        }
        if (hours>=0&&hours<=9&&minutes>=0&&minutes<=9) {
            saatButton.clearComposingText();saatButton.setText("0"+hours+":0"+minutes);
            dakika= "0"+minutes;
            saat= "0"+hours;
        }

        // The date label is shown without padding. The stored pieces come from ikiHaneliAy and
        // ikiHaneliGun, not from this text.
        tarihButton.setText(day + "/" + month + "/" + year);

        saatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens in 24-hour mode at the current time, not at the time already
                // chosen or loaded in edit mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(EtkinlikOlusturma.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                saatButton.setText(selectedHour + ":" + selectedMinute);
                                // Each part is padded separately, e.g. 9 h 5 min gives "09" and
                                // "05". The unpadded label written first is replaced by the padded
                                // one at the end of the callback.
                                if (selectedMinute >= 0 && selectedMinute <= 9) {
                                    dakika = "0" + selectedMinute;
                                } else {
                                    dakika = String.valueOf(selectedMinute);
                                }

                                if (selectedHour >= 0 && selectedHour <= 9) {
                                    saat = "0" + selectedHour;
                                } else {
                                    saat = String.valueOf(selectedHour);
                                }

                                if ((selectedMinute < 0 || selectedMinute > 9) && (selectedHour < 0 || selectedHour > 9)) {
                                    saat = String.valueOf(selectedHour);
                                    dakika = String.valueOf(selectedMinute);
                                }
                                saatButton.setText(saat + ":" + dakika);
                            }
                        }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle(R.string.saat);
                // Passing the dialog itself as the button listener keeps TimePickerDialog's own
                // OK/cancel handling, so OK still delivers onTimeSet while the button labels come
                // from string resources.
                mTimePicker.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.ayarla), mTimePicker);
                mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.iptal), mTimePicker);

                mTimePicker.show();

            }
        });


        tarihButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the time picker, the date picker opens at today, not at the date already
                // chosen or loaded in edit mode.
                final Calendar currentDate = Calendar.getInstance();
                int currentYear=currentDate.get(Calendar.YEAR);
                int currentMonth=currentDate.get(Calendar.MONTH);
                int currentDay=currentDate.get(Calendar.DAY_OF_MONTH);
                //Yerel ayarlar için
                if (Locale.getDefault().getLanguage().equals("tr")) {
                    Configuration conf = new Configuration();
                    conf.locale = new Locale("tr");
                    getApplicationContext().getResources()
                            .updateConfiguration(conf, null);
                }
                //Yerel ayarlar için
                DatePickerDialog dp = new DatePickerDialog(
                        EtkinlikOlusturma.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so January arrives as 0, becomes ay
                                // 1, and is stored as "01". A day of 12 stays "12" while 4 becomes
                                // "04".
                                ay=monthOfYear+1;
                                yil=year;
                                gun=dayOfMonth;
                                if (ay>=0&&ay<=9){
                                    ikiHaneliAy="0"+ay;
                                }
                                else{
                                    ikiHaneliAy=String.valueOf(ay);
                                }
                                if (gun>=0&&gun<=9){
                                    ikiHaneliGun="0"+gun;
                                }
                                else{
                                    ikiHaneliGun=String.valueOf(gun);
                                }


                                if ((ay<0||ay>9)&&(gun<0||gun>9)) {
                                    ikiHaneliGun=String.valueOf(gun);
                                    ikiHaneliAy=String.valueOf(ay);
                                }
                                // Unlike the label set in onCreate, this one is padded, e.g.
                                // "04/03/" followed by the year.
                                tarihButton.setText(ikiHaneliGun + "/" + ikiHaneliAy + "/" + yil);
                            }
                        },//DatePicker.OnDateSetListener
                        currentYear,
                        currentMonth, //Month -1 (zero-based)
                        currentDay
                );
                dp.setTitle(R.string.tarih);
                // As with the time picker, the dialog is its own button listener, so OK still
                // reports onDateSet.
                dp.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ayarla), dp);
                dp.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.iptal), dp);
                dp.show();
            }
        });

        // A picked color goes into backgroundColor for saving, onto the button as a swatch, and
        // into ProgressCircleFragment's static field. The dialog opens at white, not at the
        // current color, and cancel changes nothing.
        btn_backgroundColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .with(EtkinlikOlusturma.this)
                        .setTitle("Choose color")
                        .initialColor(Color.WHITE)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton(getString(R.string.ayarla), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                backgroundColor=selectedColor;
                                btn_backgroundColor.setBackgroundColor(selectedColor);
                                ProgressCircleFragment.backgroundcolor=selectedColor;
                                // The preview frame gets a new ProgressCircleFragment only after
                                // the static field is written, so the new instance is created with
                                // the color already set.
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.framelayout, new ProgressCircleFragment());
                                fragmentTransaction.commit();
                            }
                        })
                        .setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });


        // Same flow as the background picker, but for progressColor and
        // ProgressCircleFragment.progresscolor.
        btn_progressColor .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .with(EtkinlikOlusturma.this)
                        .setTitle("Choose color")
                        .initialColor(Color.WHITE)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton(getString(R.string.ayarla), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                progressColor=selectedColor;
                                btn_progressColor.setBackgroundColor(selectedColor);
                                ProgressCircleFragment.progresscolor=selectedColor;

                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.framelayout, new ProgressCircleFragment());
                                fragmentTransaction.commit();

                            }
                        })
                        .setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });


        // The status previews, design radios, color row and pattern row start hidden. The showBar
        // listener reveals them.
        framelayout_statustasarim0.setVisibility(View.GONE);
        framelayout_statustasarim1.setVisibility(View.GONE);
        framelayout_statustasarim2.setVisibility(View.GONE);
        layoutStatusColor.setVisibility(View.GONE);

        radio_showTasarim0.setVisibility(View.GONE);
        radio_showTasarim1.setVisibility(View.GONE);
        radio_showTasarim2.setVisibility(View.GONE);

        statusDesenLayout.setVisibility(View.GONE);

        showBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When switched on, the design whose radio is checked is shown, falling back to
                // design 0 if none is checked. The updateViewStatusTasarim methods check a radio
                // but do not themselves set statusTasarimDurumu, so the design that gets saved is
                // whatever that field already holds.
                if (showBar.isChecked()){
                    showBarDurum=true;

                    if (!radio_showTasarim0.isChecked()&&!radio_showTasarim1.isChecked()&&!radio_showTasarim2.isChecked()){updateViewStatusTasarim0(); }
                    else if (radio_showTasarim0.isChecked()){updateViewStatusTasarim0(); }
                    else if (radio_showTasarim1.isChecked()){updateViewStatusTasarim1(); }
                    else if (radio_showTasarim2.isChecked()){updateViewStatusTasarim2(); }

                    radio_showTasarim0.setVisibility(View.VISIBLE);
                    radio_showTasarim1.setVisibility(View.VISIBLE);
                    radio_showTasarim2.setVisibility(View.VISIBLE);

                }
                else {
                    // Switching off hides every status panel and clears showBarDurum. Saving then
                    // writes no status keys for the plan, and the edit path removes the ones
                    // stored under the current name.
                    radio_showTasarim0.setVisibility(View.GONE);
                    radio_showTasarim1.setVisibility(View.GONE);
                    radio_showTasarim2.setVisibility(View.GONE);

                    framelayout_statustasarim0.setVisibility(View.GONE);
                    framelayout_statustasarim1.setVisibility(View.GONE);
                    framelayout_statustasarim2.setVisibility(View.GONE);

                    lineerstatustasarim0.setVisibility(View.GONE);
                    lineerstatustasarim1.setVisibility(View.GONE);
                    lineerstatustasarim2.setVisibility(View.GONE);

                    layoutStatusColor.setVisibility(View.GONE);
                    statusDesenLayout.setVisibility(View.GONE);
                    showBarDurum=false;
                }
            }
        });

        //region Status Bildirim Ayarları Buttons Butonu
        //statusBg
        btn_statusbgcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .with(EtkinlikOlusturma.this)
                        .setTitle("Choose color")
                        .initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton(getString(R.string.ayarla), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                btn_statusbgcolor.setBackgroundColor(selectedColor);
                                statusBgColor=selectedColor;

                                if (statusTasarimDurumu.equals("statusTasarim1")) {
                                    StatusTasarim1Fragment.bgColor = selectedColor;
                                    statusFragment1Yenile();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        //statusTitle
        btn_statustitlecolor.setOnClickListener(new View.OnClickListener() {
            // Same flow as the background color, for statusTitleColor and
            // StatusTasarim1Fragment.titleColor.
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .with(EtkinlikOlusturma.this)
                        .setTitle("Choose color")
                        .initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton(getString(R.string.ayarla), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                btn_statustitlecolor.setBackgroundColor(selectedColor);
                                statusTitleColor=selectedColor;

                                if (statusTasarimDurumu.equals("statusTasarim1")){
                                    StatusTasarim1Fragment.titleColor=selectedColor;
                                    statusFragment1Yenile();
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        //statusText
        btn_statustextcolor.setOnClickListener(new View.OnClickListener() {
            // Same flow again, for statusTextColor and StatusTasarim1Fragment.textColor.
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .with(EtkinlikOlusturma.this)
                        .setTitle("Choose color")
                        .initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton(getString(R.string.ayarla), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                statusTextColor=selectedColor;
                                btn_statustextcolor.setBackgroundColor(selectedColor);

                                if (statusTasarimDurumu.equals("statusTasarim1")) {
                                    StatusTasarim1Fragment.textColor = selectedColor;
                                    statusFragment1Yenile();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });
        //endregion Status Bildirim Ayarları Buttons Butonu


        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sabitBildirimInfo();
            }
        });

        info_bildirim_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bildirimInfo();
            }
        });

        //Planı düzenleme durumu
        try{
            // Edit mode is detected by parsing. With no extras, a null "plan_tarih", a string
            // shorter than 16 characters, or non-digits in the number slots, an exception reaches
            // the outer catch, which sets up add mode.
            Bundle bundle =getIntent().getExtras();
            plan_oncekiad=bundle.getString("plan_ad");
            plan_tarih= bundle.getString("plan_tarih");

            // Expects the "yyyy-MM-dd HH:mm" layout that the save paths produce: year at indexes
            // 0-3, month at 5-6, day at 8-9, hour at 11-12 and minute at 14-15. The padded
            // substrings are kept as they are for saving.
            char[] tarih=plan_tarih.toCharArray();

            yil=Integer.parseInt(""+tarih[0]+""+tarih[1]+tarih[2]+tarih[3]);
            ikiHaneliAy=""+tarih[5]+""+tarih[6];
            ikiHaneliGun=""+tarih[8]+""+tarih[9];
            saat=""+tarih[11]+""+tarih[12];
            dakika=""+tarih[14]+""+tarih[15];


            int ayDegeri=Integer.parseInt(ikiHaneliAy);
            int gunDegeri=Integer.parseInt(ikiHaneliGun);
            int saatDegeri=Integer.parseInt(saat);
            int dakikaDegeri=Integer.parseInt(dakika);


            // The labels use the parsed numbers, so "07" is shown as 7, while saat and the other
            // fields keep the padded text.
            tarihButton.setText(gunDegeri + "/" + ayDegeri + "/" + yil);
            saatButton.setText(saatDegeri + ":" + dakikaDegeri);
            et_ad.setText(plan_oncekiad);

            // isAdd turns false here, but any exception later in this block still reaches the
            // outer catch, which resets it to true and applies the default colors.
            isAdd=false;

            // Status settings are read under the old name. Checking showBar can run its listener
            // while the design field still holds its default. The stored design and colors are
            // then loaded, and the matching preview replaces that one.
            boolean planAdiStatusVarmi=sharedPreferences.getBoolean("StatusGosterme_"+plan_oncekiad,false);

            if (planAdiStatusVarmi){
                showBar.setChecked(true);
                statusTasarimDurumu=sharedPreferences.getString("StatusTipi_"+plan_oncekiad,"statusTasarim0");
                // The plan's stored design-1 colors, so the preview shows them and saving keeps them.
                statusBgColor=sharedPreferences.getInt("StatusBgColor_"+plan_oncekiad,statusBgColor);
                statusTextColor=sharedPreferences.getInt("StatusTextColor_"+plan_oncekiad,statusTextColor);
                statusTitleColor=sharedPreferences.getInt("StatusTitleColor_"+plan_oncekiad,statusTitleColor);
                if (statusTasarimDurumu.equals("statusTasarim0")){updateViewStatusTasarim0();}
                else if (statusTasarimDurumu.equals("statusTasarim1")){updateViewStatusTasarim1();}
                else if (statusTasarimDurumu.equals("statusTasarim2")){updateViewStatusTasarim2();}
            }
            else {
                showBar.setChecked(false);
            }

            String gununAlarmDurumu="AlarmDurumu_"+plan_oncekiad;
            // A missing frequency falls back to 3 days. setProgress(sikligi - 1) inverts total =
            // progress + 1: a stored 5 moves the bar to 4, and the listener recomputes total as 5
            // if the progress actually changes.
            int seciliPlanAlarmSikligi=sharedPreferences.getInt("AlarmSikligi_"+plan_oncekiad,3);
            boolean seciliPlanAlarmDurumu=sharedPreferences.getBoolean(gununAlarmDurumu,false);


            if (seciliPlanAlarmDurumu){
                seekBar.setVisibility(View.VISIBLE);
                plansikligi.setVisibility(View.VISIBLE);
                seekBar.setProgress(seciliPlanAlarmSikligi-1);
                // Checking the switch runs its listener, which sets alarmDurumu to true and
                // refreshes the frequency label.
                alarmSwitch.setChecked(true);
            }
            else {
                seekBar.setVisibility(View.GONE);
                plansikligi.setVisibility(View.GONE);
            }

            // Color loading has its own catch. A failure here keeps the defaults set earlier and
            // keeps edit mode, and no preview fragment is committed.
            try {
                //Progress bar renklerini aldık
                prefManager = new ProgressPrefManager(EtkinlikOlusturma.this);
                int newBackgroundColor = prefManager.getBACKGROUND_COLOR(plan_oncekiad);
                int newProgresscolor = prefManager.getPROGRESS_COLOR(plan_oncekiad);

                // The static fields are set before the fragment replace below, so the new preview
                // instance is created with the stored colors in place.
                ProgressCircleFragment.progresscolor = newProgresscolor;
                ProgressCircleFragment.backgroundcolor = newBackgroundColor;

                btn_backgroundColor.setBackgroundColor(newBackgroundColor);
                btn_progressColor.setBackgroundColor(newProgresscolor);

                progressColor = newProgresscolor;
                backgroundColor = newBackgroundColor;

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, new ProgressCircleFragment());
                fragmentTransaction.commit();

            }catch (Exception ee){

            }

        }catch (Exception ekle){
            // In add mode, the default colors go into the fields, the swatches and the preview's
            // static fields before the preview fragment is placed.
            backgroundColor= getResources().getColor(R.color.backgroundColorDefault);
            progressColor= getResources().getColor(R.color.progressColorDefault);

            ProgressCircleFragment.progresscolor=progressColor;
            ProgressCircleFragment.backgroundcolor=backgroundColor;

            btn_backgroundColor.setBackgroundColor(backgroundColor);
            btn_progressColor.setBackgroundColor(progressColor);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.framelayout, new ProgressCircleFragment());
            fragmentTransaction.commit();

            isAdd=true;
        }
        //Planı düzenleme durumu

        String sayfaBasligi;
        // The title depends on isAdd as it stands after the parse attempt above.
        if (isAdd){
            sayfaBasligi=getString(R.string.etkinlik_olustur);
        }
        else {
            sayfaBasligi=getString(R.string.etkinlik_duzenle);
        }

        //Planı ekle Planı düzenle
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The accent color's integer value is inserted into a font tag, and Html.fromHtml turns
        // the result into styled title text.
        String text = "<font color=" + getResources().getColor(R.color.colorAccent)+ ">" +sayfaBasligi+ "</font>";
        getSupportActionBar().setTitle(Html.fromHtml(text));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
    }


    /**
     * For premium users the banner is hidden and no request is made. For everyone else a default
     * ad request is loaded into it.
     */
    private void loadBanner(){
        AdView mAdView=findViewById(R.id.banner_reklam_view);

        boolean isPremiumPlanPurchased=BillingManager.isPremiumPlanPurchased(EtkinlikOlusturma.this);
        if (isPremiumPlanPurchased){
            mAdView.setVisibility(View.GONE);
        }
        else {
            AdRequest adRequest=new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5 is handled. An empty result array counts the same as a denial and
        // shows the notification-permission toast.
        if (requestCode == 5 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(),R.string.notification_permission,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows design 0's row and preview and hides the design-1 color row. It hides the other two
     * rows but leaves their preview frames and the pattern row as they are.
     */
    private void updateViewStatusTasarim0(){
        radio_showTasarim0.setChecked(true);
        lineerstatustasarim0.setVisibility(View.VISIBLE);
        lineerstatustasarim1.setVisibility(View.GONE);
        lineerstatustasarim2.setVisibility(View.GONE);
        framelayout_statustasarim0.setVisibility(View.VISIBLE);
        layoutStatusColor.setVisibility(View.GONE);
        statusFragment0Yenile();
    }

    /**
     * Reads the stored pattern under the old plan name, defaulting to 1, checks the matching
     * radio, and hands the value to StatusTasarim2Fragment before rebuilding the preview. A value
     * outside 1 to 3 checks no radio but is still passed on.
     */
    private void updateViewStatusTasarim2(){
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        radio_showTasarim2.setChecked(true);
        secilenDesen=sharedPreferences.getInt("StatusSecilenDesen_"+plan_oncekiad,1);

        if (secilenDesen==1){btn_desen1.setChecked(true);}
        if (secilenDesen==2){btn_desen2.setChecked(true);}
        if (secilenDesen==3){btn_desen3.setChecked(true);}


        framelayout_statustasarim0.setVisibility(View.GONE);
        framelayout_statustasarim1.setVisibility(View.GONE);
        lineerstatustasarim0.setVisibility(View.GONE);
        lineerstatustasarim1.setVisibility(View.GONE);
        lineerstatustasarim2.setVisibility(View.VISIBLE);

        layoutStatusColor.setVisibility(View.GONE);
        framelayout_statustasarim2.setVisibility(View.VISIBLE);
        statusDesenLayout.setVisibility(View.VISIBLE);

        StatusTasarim2Fragment.secilenDesen=secilenDesen;

        statusFragment2Yenile();
    }

    /**
     * Copies the current design-1 colors into StatusTasarim1Fragment's static fields and then
     * rebuilds that preview, so it is created with these values.
     */
    private void updateViewStatusTasarim1() {
        radio_showTasarim1.setChecked(true);
        int defaultStatusBgColor=getResources().getColor(R.color.statusBgColorDefault);
        int defaultStatusTextColor=getResources().getColor(R.color.statusColorDefault);
        int defaultStatusTitleColor=getResources().getColor(R.color.statusTitleColorDefault);

        lineerstatustasarim0.setVisibility(View.GONE);
        lineerstatustasarim1.setVisibility(View.VISIBLE);
        lineerstatustasarim2.setVisibility(View.GONE);
        framelayout_statustasarim0.setVisibility(View.GONE);
        framelayout_statustasarim1.setVisibility(View.VISIBLE);
        layoutStatusColor.setVisibility(View.VISIBLE);

        StatusTasarim1Fragment.textColor=statusTextColor;
        StatusTasarim1Fragment.titleColor=statusTitleColor;
        StatusTasarim1Fragment.bgColor=statusBgColor;

        statusFragment1Yenile();
    }

    /**
     * One click handler serves the three design radios and the three pattern radios, told apart by
     * view id. A button that is not checked does nothing. Design choices set statusTasarimDurumu,
     * which the save paths store, and each static fragment field is set before its preview is
     * rebuilt.
     */
    public void onRadioButtonClicked(View view) {

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        int id = view.getId();
        //region Durum
        if (id == R.id.radio_tasarim0) {
            if (checked){
                statusTasarimDurumu="statusTasarim0";
                framelayout_statustasarim0.setVisibility(View.VISIBLE);
                framelayout_statustasarim1.setVisibility(View.GONE);
                framelayout_statustasarim2.setVisibility(View.GONE);
                layoutStatusColor.setVisibility(View.GONE);
                statusDesenLayout.setVisibility(View.GONE);
                statusFragment0Yenile();
                lineerstatustasarim2.setVisibility(View.GONE);
                lineerstatustasarim1.setVisibility(View.GONE);
                lineerstatustasarim0.setVisibility(View.VISIBLE);
            }
        }
        else if (id == R.id.radio_tasarim1) {
            if (checked){
                statusTasarimDurumu="statusTasarim1";
                framelayout_statustasarim1.setVisibility(View.VISIBLE);
                framelayout_statustasarim2.setVisibility(View.GONE);
                framelayout_statustasarim0.setVisibility(View.GONE);
                layoutStatusColor.setVisibility(View.VISIBLE);
                statusDesenLayout.setVisibility(View.GONE);
                StatusTasarim1Fragment.textColor=statusTextColor;
                StatusTasarim1Fragment.bgColor=statusBgColor;
                StatusTasarim1Fragment.titleColor=statusTitleColor;
                statusFragment1Yenile();
                lineerstatustasarim2.setVisibility(View.GONE);
                lineerstatustasarim1.setVisibility(View.VISIBLE);
                lineerstatustasarim0.setVisibility(View.GONE);
            }
        }
        else if (id == R.id.radio_tasarim2) {
            if (checked){
                statusTasarimDurumu="statusTasarim2";
                // The pattern row is hidden here and shown again a few lines below, so it ends up
                // visible for design 2.
                statusDesenLayout.setVisibility(View.GONE);
                framelayout_statustasarim0.setVisibility(View.GONE);
                framelayout_statustasarim1.setVisibility(View.GONE);
                framelayout_statustasarim2.setVisibility(View.VISIBLE);
                layoutStatusColor.setVisibility(View.GONE);
                statusDesenLayout.setVisibility(View.VISIBLE);
                statusFragment2Yenile();
                lineerstatustasarim2.setVisibility(View.VISIBLE);
                lineerstatustasarim1.setVisibility(View.GONE);
                lineerstatustasarim0.setVisibility(View.GONE);
            }
        }
        //endregion Durum

        //region Desen
        else if (id == R.id.btn_desen1) {
            if (checked){
                // Each pattern choice updates both the saved field and the fragment's static value
                // before the design-2 preview is rebuilt.
                StatusTasarim2Fragment.secilenDesen=1;secilenDesen=1;
                statusFragment2Yenile();
            }
        }
        else if (id == R.id.btn_desen2) {
            if (checked){
                StatusTasarim2Fragment.secilenDesen=2;secilenDesen=2;
                statusFragment2Yenile();
            }
        }
        else if (id == R.id.btn_desen3) {
            if (checked){
                StatusTasarim2Fragment.secilenDesen=3;secilenDesen=3;
                statusFragment2Yenile();
            }
        }
        //endregion Desen
    }

    /**
     * Maps an English weekday name to its localized string resource. Callers pass names from
     * SimpleDateFormat("EEEE", Locale.ENGLISH), so one of the seven cases matches; any other input
     * returns an empty string.
     */
    public String gunCevir(String gunAdi){
        switch (gunAdi){
            case "Monday":
                gunAdi=getString(R.string.pazartesi);
                break;

            case "Tuesday":
                gunAdi=getString(R.string.sali);
                break;

            case "Wednesday":
                gunAdi=getString(R.string.carsamba);
                break;

            case "Thursday":
                gunAdi=getString(R.string.persembe);
                break;

            case "Friday":
                gunAdi=getString(R.string.cuma);
                break;

            case "Saturday":
                gunAdi=getString(R.string.cumartesi);
                break;

            case "Sunday":
                gunAdi=getString(R.string.pazar);
                break;

            default:
                gunAdi="";
                break;
        }
        return gunAdi;
    }

    /**
     * Returns today's date as "dd MM yyyy" in the default locale. Both save paths store it under
     * "SonAlarmTarihi_".
     */
    public String gununTarihi2(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Each refresh puts a new fragment instance into the frame, so the preview is rebuilt after
     * its static inputs change. The transaction runs asynchronously after commit.
     */
    public void statusFragment0Yenile(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout_statustasarim0, new StatusTasarim0Fragment());
        fragmentTransaction.commit();
    }

    public void statusFragment1Yenile(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout_statustasarim1, new StatusTasarim1Fragment());
        fragmentTransaction.commit();
    }

    public void statusFragment2Yenile(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout_statustasarim2, new StatusTasarim2Fragment());
        fragmentTransaction.commit();
    }

    /**
     * Asks for confirmation before starting the purchase flow for the "premium_plan" product
     * through BillingManager. Declining does nothing.
     */
    public void ucretliSurumAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(EtkinlikOlusturma.this);
        builder.setTitle(getString(R.string.ucretlisecenek_alert));
        builder.setMessage(getString(R.string.ucretlisecenek_mesaj));
        builder.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                billingManager.purchaseProduct(EtkinlikOlusturma.this, "premium_plan");
            }
        });
        builder.setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * On confirmation, opens the store page through the market scheme, falling back to the web
     * page when no app handles that intent. After 3000 ms a task posted on this thread stores -1
     * under "girisSayisi", enables the three status color buttons and hides btn_lock. onCreate
     * treats -1 as unlocked on later visits.
     */
    public void puanVerAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(EtkinlikOlusturma.this);
        builder.setTitle(getString(R.string.ucretlisecenek_alert));
        builder.setMessage(getString(R.string.unlock_feature));
        builder.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welnoro.nekadarkaldi")));
                } catch (ActivityNotFoundException nfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welnoro.nekadarkaldi")));
                }
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Bildirimi özelleştirme yetkisini aktif ediyoruz
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("girisSayisi", -1);

                        btn_statusbgcolor.setEnabled(true);
                        btn_statustextcolor.setEnabled(true);
                        btn_statustitlecolor.setEnabled(true);

                        editor.commit();
                        btn_lock.setVisibility(View.GONE);
                        //Bildirimi özelleştirme yetkisini aktif ediyoruz
                    }
                }, 3000);
            }
        });
        builder.setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    public void sabitBildirimInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EtkinlikOlusturma.this);
        builder.setTitle(getString(R.string.bilgi));
        builder.setMessage(getString(R.string.sabitbildirim_info));
        builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    public void bildirimInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EtkinlikOlusturma.this);
        builder.setTitle(getString(R.string.bilgi));
        builder.setMessage(getString(R.string.bildirim_info));
        builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Shown by the save paths when a non-premium user saves with design 2 selected.
     */
    public void statusTasarim2Alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EtkinlikOlusturma.this);
        builder.setTitle(getString(R.string.bilgi));
        builder.setMessage(getString(R.string.statusTasarim2Alert));
        builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Returns at once for premium users. Otherwise it shows the message about the limit on plans
     * with a status notification.
     */
    public void statusSayisiAlert() {
        if (BillingManager.isPremiumPlanPurchased(EtkinlikOlusturma.this)){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(EtkinlikOlusturma.this);
        builder.setTitle(getString(R.string.bilgi));
        builder.setMessage(getString(R.string.statusCountAlert_mesaj));
        builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Returns the stored "StatusGosterme_" flag for the given name, or false when the key is
     * absent.
     */
    public boolean planAdindaStatusVarmi(String planAdi){
        boolean planAdiStatusVarmi=false;
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        planAdiStatusVarmi=sharedPreferences.getBoolean("StatusGosterme_"+planAdi,false);
        if (planAdiStatusVarmi){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Counts stored plans whose "StatusGosterme_" flag is true. Plans come from the "planlarim"
     * table through Utils.planCek, and each name is looked up in the default preferences; three
     * plans with the flag set on two give 2.
     */
    public int findShowStatusCount(){
        int sayi=0;
        List<NeKadarKaldi> arrayList=new ArrayList<>();
        Database db=new Database(getApplicationContext());
        ArrayList<HashMap<String,String>> plan_liste= db.Planlari_Getir("planlarim");
        Utils utils=new Utils();
        arrayList=utils.planCek(plan_liste);
        for (NeKadarKaldi n: arrayList){
            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean planAdiStatusVarmi=sharedPreferences.getBoolean("StatusGosterme_"+n.getAd(),false);
            if (planAdiStatusVarmi){
                sayi++;
            }
        }
        return sayi;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingManager.release();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        getMenuInflater().inflate(R.menu.plan_add_navbar, menu);
        // Add mode shows only the create action and edit mode only the edit action, so
        // onOptionsItemSelected knows which save path applies.
        if (isAdd){ menu.findItem(R.id.plan_duzenle).setVisible(false); menu.findItem(R.id.plan_ekle).setVisible(true); }
        else {
            menu.findItem(R.id.plan_duzenle).setVisible(true);
            menu.findItem(R.id.plan_ekle).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.plan_ekle) {

            // Blank or whitespace-only names are rejected first. A failed exact-alarm check
            // returns without a toast here, while a missing notification permission shows one.
            if (Strings.isEmptyOrWhitespace(et_ad.getText().toString())){
                Toast.makeText(getApplicationContext(),R.string.plan_name_not_null,Toast.LENGTH_SHORT).show();
                return true;
            }
            if (!Utils.checkExactAlarmPermission(this)) {
                return true;
            }
            if (!Utils.checkNotificationPermission(this)) {
                Toast.makeText(getApplicationContext(),R.string.notification_permission,Toast.LENGTH_SHORT).show();
                return true;
            }

            //Planın yapacağı geri sayım ile ilgili hesaplama burada yapılıyor
            final String planAd=et_ad.getText().toString();
            // All parts are zero-padded strings. The result is "yyyy-MM-dd HH:mm:00", the layout
            // that edit mode parses back character by character.
            String gelenTarih=yil+"-"+ikiHaneliAy+"-"+ikiHaneliGun+" "+saat+":"+dakika+":"+"00";

            utils=new Utils();
            map=utils.hesapla(gelenTarih);

            // A null entry, or all four entries at zero or below, is treated as a past moment. A
            // single positive part is enough to pass, e.g. 0 days, 0 hours and 5 minutes.
            if (Objects.isNull(map.get("kalan_gun"))||
                    Objects.isNull(map.get("kalan_dk"))||
                    Objects.isNull(map.get("kalan_saat"))||
                    Objects.isNull(map.get("kalan_saniye")))
            {
                Toast.makeText(getApplicationContext(),R.string.gecmistarih,Toast.LENGTH_SHORT).show();
                return true;
            }
            else{
                if (
                        Integer.parseInt(map.get("kalan_gun"))<=0&&
                                Integer.parseInt(map.get("kalan_dk"))<=0&&
                                Integer.parseInt(map.get("kalan_saat"))<=0&&
                                Integer.parseInt(map.get("kalan_saniye"))<=0){
                    Toast.makeText(getApplicationContext(), R.string.gecmistarih,Toast.LENGTH_SHORT).show();
                    return true;
                }

            }
            //Planın yapacağı geri sayım ile ilgili hesaplama burada yapılıyor

            showAdAndSave(planAd, gelenTarih);
        }
        else if (itemId == R.id.plan_duzenle) {
            // Same name and permission checks as the add path, except that a missing notification
            // permission returns here without a toast.
            if (Strings.isEmptyOrWhitespace(et_ad.getText().toString())){
                Toast.makeText(getApplicationContext(),R.string.plan_name_not_null,Toast.LENGTH_SHORT).show();
                return true;
            }
            if (!Utils.checkExactAlarmPermission(this)) {
                return true;
            }
            if (!Utils.checkNotificationPermission(this)) {
                return true;
            }

            //Planın yapacağı geri sayım ile ilgili hesaplama burada yapılıyor
            String gelenTarih=yil+"-"+ikiHaneliAy+"-"+ikiHaneliGun+" "+saat+":"+dakika+":"+"00";

            // The date string is built the same way as in the add path and is checked against the
            // same past-moment rule, here in a single condition.
            map=new Utils().hesapla(gelenTarih);

            if (Objects.isNull(map.get("kalan_gun"))||
                    Objects.isNull(map.get("kalan_dk"))||
                    Objects.isNull(map.get("kalan_saat"))||
                    Objects.isNull(map.get("kalan_saniye"))||
                    (Integer.parseInt(map.get("kalan_gun"))<=0&&
                            Integer.parseInt(map.get("kalan_dk"))<=0&&
                            Integer.parseInt(map.get("kalan_saat"))<=0&&
                            Integer.parseInt(map.get("kalan_saniye"))<=0)){
                Toast.makeText(getApplicationContext(), R.string.gecmistarih,Toast.LENGTH_SHORT).show();
            }
            //Planın yapacağı geri sayım ile ilgili hesaplama burada yapılıyor
            else {

                SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor editor=sharedPreferences.edit();
                // The edited plan's own status flag is subtracted so it does not count against
                // itself. Two plans with status shown, one of them being edited, leave 1, which
                // still stops a non-premium user who keeps status on.
                int planSayi=findShowStatusCount();

                if (planAdindaStatusVarmi(plan_oncekiad)){
                    planSayi--;
                }

                // The checks run in order: the status-plan limit first, then design 2 being
                // premium-only. Because && binds tighter than ||, the last condition reads (not
                // premium and shown and count below 1) or premium or not shown, which holds in
                // every case the first two let through.
                if (!isPremiumPlanPurchased&&showBarDurum&&planSayi>=1){
                    statusSayisiAlert();
                }

                else if (!isPremiumPlanPurchased&&showBarDurum&&statusTasarimDurumu.equals("statusTasarim2")){
                    statusTasarim2Alert();
                }

                else if (!isPremiumPlanPurchased&&showBarDurum&&planSayi<1||isPremiumPlanPurchased||!showBarDurum){

                    // The chosen day is rebuilt as "dd-MM-yyyy" and parsed only to get its English
                    // weekday name for gunCevir.
                    final String gununTarihi=""+ikiHaneliGun+"-"+ikiHaneliAy+"-"+yil+"";
                    Date date= null;
                    try {
                        date = new SimpleDateFormat("dd-MM-yyyy").parse(gununTarihi);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);

                    // The old row and both alarm kinds are deleted under the old name before being
                    // recreated under the text now in the name field.
                    db.Plan_Sil("planlarim",plan_oncekiad);
                    AlarmUtils.deleteAlarm(getApplicationContext(), plan_oncekiad);
                    AlarmUtils.deleteAlarmByDateInterval(getApplicationContext(),plan_oncekiad);

                    String gelenPlanAdi=et_ad.getText().toString();

                    String gelenGun=gunCevir(dayOfTheWeek);

                    db.Plan_Ekle_Veritabani("planlarim",
                            gelenPlanAdi,
                            gelenTarih,
                            gelenGun);
                    AlarmUtils.setAlarm(getApplicationContext(), gelenPlanAdi, gelenTarih);

                    // The repeating reminder is scheduled only when the switch is on, with total
                    // passed as its interval argument.
                    if (alarmDurumu){
                        AlarmUtils.setAlarmByDateRange(getApplicationContext(), gelenPlanAdi, gelenTarih, total);
                    }

                    // Progress colors are stored per plan name through ProgressPrefManager.
                    prefManager = new ProgressPrefManager(getApplicationContext());
                    prefManager.setPrefManager(gelenPlanAdi,backgroundColor,progressColor);

                    // The frequency and the last-reminder date are stored even when the reminder
                    // is off.
                    editor.putBoolean("AlarmDurumu_"+gelenPlanAdi,alarmDurumu);
                    editor.putInt("AlarmSikligi_"+gelenPlanAdi,total);
                    editor.putString("SonAlarmTarihi_"+gelenPlanAdi,gununTarihi2());
                    editor.commit();

                    Intent anaSayfaIntent = new Intent(EtkinlikOlusturma.this,MainActivity.class);
                    anaSayfaIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // On a rename, status keys stored under the old name are removed. The new
                    // name's keys are written or removed below.
                    if (!plan_oncekiad.equals(gelenPlanAdi)){
                        editor.remove("StatusGosterme_"+plan_oncekiad);
                        editor.remove("StatusTipi_"+plan_oncekiad);
                        editor.remove("StatusBgColor_"+plan_oncekiad);
                        editor.remove("StatusTextColor_"+plan_oncekiad);
                        editor.remove("StatusTitleColor_"+plan_oncekiad);
                        editor.remove("StatusColor_"+plan_oncekiad);
                        editor.commit();
                    }

                    if (showBarDurum){
                        editor.putBoolean("StatusGosterme_"+gelenPlanAdi,showBarDurum);
                        editor.putString("StatusTipi_"+gelenPlanAdi,statusTasarimDurumu);

                        // Design 1 stores its three colors; designs 0 and 2 store the pattern
                        // number.
                        if (statusTasarimDurumu.equals("statusTasarim1")){
                            editor.putInt("StatusBgColor_"+gelenPlanAdi,statusBgColor);
                            editor.putInt("StatusTextColor_"+gelenPlanAdi,statusTextColor);
                            editor.putInt("StatusTitleColor_"+gelenPlanAdi,statusTitleColor);
                        }

                        else if (statusTasarimDurumu.equals("statusTasarim2")||statusTasarimDurumu.equals("statusTasarim0")){
                            editor.putInt("StatusSecilenDesen_"+gelenPlanAdi,secilenDesen);
                        }
                        editor.commit();
                    }
                    else {
                        // With status off, the status keys for the current name are removed.
                        editor.remove("StatusGosterme_"+gelenPlanAdi);
                        editor.remove("StatusTipi_"+gelenPlanAdi);
                        editor.remove("StatusBgColor_"+gelenPlanAdi);
                        editor.remove("StatusTextColor_"+gelenPlanAdi);
                        editor.remove("StatusSecilenDesen_"+gelenPlanAdi);
                        editor.commit();
                    }

                    // The countdown service is stopped and started again after all the commits
                    // above.
                    Intent servisIntent=new Intent(getApplicationContext(), CountdownService.class);
                    getApplicationContext().stopService(servisIntent);
                    getApplicationContext().startService(servisIntent);

                    // The activity finishes, and MainActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    finish();
                    startActivity(anaSayfaIntent);
                }
            }
        }

        // The save items also reach this call after their work. Other items, such as the home
        // arrow, get the superclass handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Premium users save right away. Otherwise a loaded interstitial is shown and the save runs
     * once it is dismissed or fails to show; with no ad loaded, the save runs immediately. addPlan
     * finishes the activity when it saves.
     */
    private void showAdAndSave(String planAd, String gelenTarih) {
        if (BillingManager.isPremiumPlanPurchased(getApplicationContext())) {
            // Ücretli sürüm varsa direkt kaydetme işlemini yap
            addPlan(planAd, gelenTarih);
        } else {
            // Ücretsiz sürümse reklamı göster
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Reklam kapatıldıktan sonra kaydetme işlemini yap
                        addPlan(planAd, gelenTarih);
                        // The used ad is dropped and a new one is requested for a later save.
                        mInterstitialAd = null;
                        loadInterstitialAd(); // Reklamı yeniden yükle
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Reklam gösterimi başarısız olursa, kaydetme işlemini yapmaya devam et
                        System.out.println("Reklam gösterilemedi: " + adError.getMessage());
                        addPlan(planAd, gelenTarih);
                    }
                });
                mInterstitialAd.show(this);
            } else {
                // Reklam yüklenemezse kaydetme işlemini yapmaya devam et
                System.out.println("Reklam hazır değil, kaydetme işlemi yapılıyor.");
                addPlan(planAd, gelenTarih);
            }
        }
    }


    /**
     * Repeats the edit path's status gates without subtracting anything, so for a non-premium user
     * who wants status shown, any existing plan with status blocks the new one. planAd is the name
     * captured when the save item was tapped; several keys below read the name field again
     * instead.
     */
    private void addPlan(String planAd,String gelenTarih){
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor=sharedPreferences.edit();
        int planSayi=findShowStatusCount();

        if (!isPremiumPlanPurchased&&showBarDurum&&planSayi>=1){
            statusSayisiAlert();
        }

        else if (!isPremiumPlanPurchased&&showBarDurum&&statusTasarimDurumu.equals("statusTasarim2")){
            statusTasarim2Alert();
        }

        else if (!isPremiumPlanPurchased&&showBarDurum&&planSayi<1||isPremiumPlanPurchased||!showBarDurum){

            // Each design writes the status flag and type. Designs 0 and 2 add the pattern, and
            // design 1 adds the three colors.
            if (statusTasarimDurumu.equals("statusTasarim0")&&showBarDurum){
                editor.putInt("StatusSecilenDesen_"+et_ad.getText().toString(),secilenDesen);
                editor.putBoolean("StatusGosterme_"+planAd,showBarDurum);
                editor.putString("StatusTipi_"+planAd,statusTasarimDurumu);
            }
            else if (statusTasarimDurumu.equals("statusTasarim1")&&showBarDurum){
                editor.putBoolean("StatusGosterme_"+planAd,showBarDurum);
                editor.putString("StatusTipi_"+planAd,statusTasarimDurumu);


                editor.putInt("StatusBgColor_"+planAd,statusBgColor);
                editor.putInt("StatusTextColor_"+planAd,statusTextColor);
                editor.putInt("StatusTitleColor_"+planAd,statusTitleColor);
            }
            else if (statusTasarimDurumu.equals("statusTasarim2")&&showBarDurum){
                editor.putInt("StatusSecilenDesen_"+et_ad.getText().toString(),secilenDesen);
                editor.putBoolean("StatusGosterme_"+planAd,showBarDurum);
                editor.putString("StatusTipi_"+planAd,statusTasarimDurumu);
            }

            editor.commit();

            final Database database=new Database(getApplicationContext());
            // As in the edit path, the chosen day is parsed only to get its weekday name.
            final String gununTarihi=""+ikiHaneliGun+"-"+ikiHaneliAy+"-"+yil+"";
            Date date= null;
            try {
                date = new SimpleDateFormat("dd-MM-yyyy").parse(gununTarihi);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
            database.Plan_Ekle_Veritabani("planlarim",
                    et_ad.getText().toString(),
                    gelenTarih,
                    gunCevir(dayOfTheWeek));


            // The one-off alarm is set for every saved plan, before the progress colors and the
            // optional repeating reminder.
            AlarmUtils.setAlarm(getApplicationContext(), et_ad.getText().toString(), gelenTarih);

            prefManager = new ProgressPrefManager(getApplicationContext());
            prefManager.setPrefManager(et_ad.getText().toString(),backgroundColor,progressColor);

            if (alarmDurumu){
                AlarmUtils.setAlarmByDateRange(getApplicationContext(), et_ad.getText().toString(), gelenTarih, total);
            }

            // These reminder keys are written after the first commit above and committed
            // separately.
            editor.putBoolean("AlarmDurumu_"+et_ad.getText().toString(),alarmDurumu);
            editor.putInt("AlarmSikligi_"+et_ad.getText().toString(),total);
            editor.putString("SonAlarmTarihi_"+et_ad.getText().toString(),gununTarihi2());
            editor.commit();

            Intent servisIntent;

            // In this path the service is restarted only when status is shown.
            if (showBarDurum){
                servisIntent=new Intent(getApplicationContext(), CountdownService.class);
                getApplicationContext().stopService(servisIntent);
                getApplicationContext().startService(servisIntent);
            }

            Intent anaSayfaIntent = new Intent(EtkinlikOlusturma.this,MainActivity.class);
            anaSayfaIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(anaSayfaIntent);

        }
    }


    /**
     * Requests an interstitial asynchronously. The callbacks store the loaded ad in
     * mInterstitialAd or reset it to null on failure.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Reklamı yükledik
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Reklam yükleme başarısız oldu
                        mInterstitialAd = null;
                        System.out.println("Reklam yüklenemedi: " + loadAdError.getMessage());
                    }
                });
    }



}

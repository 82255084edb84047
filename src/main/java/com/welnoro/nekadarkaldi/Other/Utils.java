/*
 * Shared helpers for countdown plans, notification channels and background services. hesapla turns
 * a target date string into remaining days, hours, minutes and seconds, measured against
 * gununTarihi in the same yyyy-MM-dd HH:mm:ss format. planCek turns database rows into
 * NeKadarKaldi items, which statusServisKontrolEt uses to decide whether CountdownService should
 * run. The channel creators register three channel ids, and they act only on API 26 and later. The
 * service helpers start or stop LockMonitor and ScreenService, using isServiceRunning to avoid
 * duplicate starts, while the permission helpers check notification and exact-alarm access and may
 * prompt the user.
 */
package com.welnoro.nekadarkaldi.Other;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnoro.nekadarkaldi.Alarm.CountdownService;
import com.welnoro.nekadarkaldi.LockUnlock.LockMonitor;
import com.welnoro.nekadarkaldi.R;
import com.welnoro.nekadarkaldi.Widget.ScreenService;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderDouble;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderSingle;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderTriple;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class Utils {

    //KALAN ZAMANI HESAPLA !
    public HashMap<String,String> hesapla(String sonTarih) {
        // Returns a map with the keys kalan_gun, kalan_saat, kalan_dk and kalan_saniye as decimal
        // strings. If either date fails to parse, the exception is printed and the map comes back
        // empty, so callers must cope with missing keys.
        HashMap<String, String> hashMap = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time goes through the same string format, so both ends are cut to whole
        // seconds before the difference is taken.
        String bugunTarih = gununTarihi();

        Date now = null;
        Date son = null;
        try {
            now = sdf.parse(bugunTarih);
            son = sdf.parse(sonTarih);
            DateTime start, end;
            start = new DateTime(now);
            end = new DateTime(son);

            long daystart = start.getMillis();
            long dayend = end.getMillis();

            // Etkinlik bitti ise sonuç sıfır veya negatif olur.
            long differenceMilliseconds = dayend - daystart;

            // Kalan zaman saniye olarak hesaplanıyor.
            long differenceSeconds = (differenceMilliseconds / 1000);

            // Gün Hesaplama
            long days = (differenceSeconds / (60 * 60 * 24));
            // Saat Hesaplama
            long hours = (differenceSeconds % (60 * 60 * 24)) / (60 * 60);
            // Dakika Hesaplama
            long dk = (differenceSeconds % (60 * 60)) / 60;
            // Saniye Hesaplama
            long saniye = differenceSeconds % 60;
            // Worked example: a difference of 90061 seconds gives 90061 / 86400 = 1 day; the
            // remainder 3661 / 3600 = 1 hour; 90061 % 3600 = 61, and 61 / 60 = 1 minute; 90061 %
            // 60 = 1 second. For a past date, Java's truncating division and remainder make every
            // part zero or negative, so -90061 seconds yields -1, -1, -1, -1.
            String kalangun = String.valueOf(days);
            String kalansaat = String.valueOf(hours);
            String kalandk = String.valueOf(dk);
            String kalansaniye = String.valueOf(saniye);
            hashMap.put("kalan_gun", kalangun);
            hashMap.put("kalan_dk", kalandk);
            hashMap.put("kalan_saat", kalansaat);
            hashMap.put("kalan_saniye", kalansaniye);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Formats the current moment in the default time zone with the pattern hesapla parses, so the
     * two stay compatible only while both patterns match.
     */
    public static String gununTarihi() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Builds one NeKadarKaldi per row, in row order, from the plan_ad, plan_tarih and plan_denkgun
     * entries. A row without one of these keys passes null for that field, and an empty input
     * gives an empty list.
     */
    public List planCek (ArrayList<HashMap<String,String>>planlar) {
        List<NeKadarKaldi> itemsList = new ArrayList<>();
        itemsList.clear();
        String[] adlar = new String[planlar.size()];
        String[] tarih = new String[planlar.size()];
        String[] denkgun = new String[planlar.size()];

        for (int i = 0; i < planlar.size(); i++) {
            adlar[i] = planlar.get(i).get("plan_ad");
            tarih[i] = planlar.get(i).get("plan_tarih");
            denkgun[i] = planlar.get(i).get("plan_denkgun");
        }

        for (int i = 0; i < adlar.length; i++) {
            NeKadarKaldi items = new NeKadarKaldi(adlar[i], tarih[i], denkgun[i]);
            itemsList.add(items);
        }

        return itemsList;
    }

    /**
     * Calls Plan_Sil only when Plan_Ara returns a non-zero value, so a zero result leaves the
     * table untouched. The view is used only to supply the Context for Database.
     */
    public void KontrolEtSil(String tablo, String plan_ad, View view) {
        Database db = new Database(view.getContext());
        int eklimi = db.Plan_Ara(tablo, plan_ad);
        if (eklimi != 0) {
            db.Plan_Sil(tablo, plan_ad);
        }
    }

    /**
     * startService delivers the ACTION_CHECK_LOCK intent to LockMonitor whether or not it is
     * already running.
     */
    public void statusServisBaslat(Context context) {
        Intent serviceIntent = new Intent(context, LockMonitor.class);
        serviceIntent.setAction(LockMonitor.ACTION_CHECK_LOCK);
        context.startService(serviceIntent);
    }

    /**
     * Starts CountdownService only when at least one plan has its StatusGosterme_ preference set
     * and the service is not already running. It never stops the service, so when no plans are
     * flagged, a running service keeps running.
     */
    public void statusServisKontrolEt(Context context) {

        Database db = new Database(context);
        ArrayList<HashMap<String,String>> planlar = db.Planlari_Getir("planlarim");
        List<NeKadarKaldi> itemsList = planCek(planlar);

        //Sadece statusta gösterilecek planların sayını tespit ediyoruz.
        // Eğer gösterilecek plan yoksa bildirimi başlatmıyoruz.
        int gostermesayisi=0;
        // Sharedpreferance yardımıyla bildirimin nerede gösterileceğini öğreniyoruz.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        for (int i = 0; i < itemsList.size(); i++) {
            // The key is built from the plan name, so plans with the same name share one flag, and
            // a missing key counts as false.
            boolean bildirimgoster = preferences.getBoolean("StatusGosterme_" + itemsList.get(i).getAd(), false);
            if (bildirimgoster) {
                gostermesayisi = gostermesayisi + 1;
            }
        }

        if(gostermesayisi>0){
            boolean serviceRunning = isServiceRunning(context,CountdownService.class);
            if (!serviceRunning) {
                Intent serviceIntent = new Intent(context, CountdownService.class);
                context.startService(serviceIntent);
            }

        }

    }

    public void statusServisDurdur(Context context) {

        Intent serviceIntent = new Intent(context, LockMonitor.class);
        serviceIntent.setAction(LockMonitor.ACTION_CHECK_LOCK);
        context.stopService(serviceIntent);
    }
    /**
     * Cancels the notifications this app posted through NotificationManager. A foreground
     * service's ongoing notification stays until that service leaves the foreground.
     */
    public void statusTemizle(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
    /**
     * Registers NORMAL_CHANNEL at default importance with vibration on, and does nothing below API
     * 26. Calling it again with the same id does not create a second channel.
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.etkinlik_hatirlatici);
            String description = context.getString(R.string.bildirimi_kapatmayiniz);
            NotificationChannel channel = NotificationApiHelper.createChannel("NORMAL_CHANNEL", name, NotificationManager.IMPORTANCE_DEFAULT);


            channel.setName(name);
            channel.setDescription(description);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{1000});

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Registers SILENT_CHANNEL at low importance with no sound, no vibration and no launcher
     * badge; below API 26 it does nothing.
     */
    public static void createSilentNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.sabit_bildirim);
            String description = context.getString(R.string.bildirimi_kapatmayiniz);
            NotificationChannel channel = NotificationApiHelper.createChannel("SILENT_CHANNEL", name, NotificationManager.IMPORTANCE_LOW);
            channel.setName(name);
            channel.setDescription(description);
            channel.enableVibration(false);
            // Passing null for both the sound and the audio attributes removes the channel's sound
            // entirely.
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0L});
            channel.setShowBadge(false);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Registers WIDGET_CHANNEL at low importance without sound or vibration. Unlike
     * SILENT_CHANNEL, it keeps the default badge setting.
     */
    public static void createWidgetChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.widget_yenilenmesi);
            String description = context.getString(R.string.widget_yenilenmesi_aciklama);

            // Bildirim önemini belirle
            NotificationChannel channel = NotificationApiHelper.createChannel("WIDGET_CHANNEL", name, NotificationManager.IMPORTANCE_LOW);

            // Kanal açıklamasını ayarla
            channel.setDescription(description);

            // Titreşimi devre dışı bırak
            channel.enableVibration(false);

            // Sesi devre dışı bırak
            channel.setSound(null, null);

            // Titreşim desenini sıfıra ayarla
            channel.setVibrationPattern(new long[]{0L});

            // Kanalı sisteme kaydet
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Starts ScreenService unless isServiceRunning already finds it. From API 26 a background
     * start must use startForegroundService, and the service must then call startForeground within
     * a few seconds or the system stops it with an error; older versions use a plain startService.
     */
    public static void startWidgetUpdateServiceOreoIfNotStarted(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isServiceRunning(mContext, ScreenService.class)) {
                // Android 8.0 ve üstü için ön plan servisinin bildirimini oluşturmak zorunlu
                Intent serviceIntent = new Intent(mContext, ScreenService.class);
                mContext.startForegroundService(serviceIntent);
            }
        } else {
            if (!isServiceRunning(mContext, ScreenService.class)) {
                // Eski sürümleri normal serviste başlatılacak.
                mContext.startService(new Intent(mContext, ScreenService.class));
            }
        }
    }

    /**
     * Keeps ScreenService in step with the home screen: it runs while any widget of the three
     * provider classes exists and is stopped when none exist.
     */
    public static void checkAndStartWidgetService(Context mContext) {
        Log.d("countdown","Checking active widget is available!");
        ComponentName provider3 = new ComponentName(mContext, WidgetProviderTriple.class);
        AppWidgetManager mgr3 = AppWidgetManager.getInstance(mContext);
        int[] thisWidgetIdsTriple = mgr3.getAppWidgetIds(provider3);
        // Each provider adds 1 if it has any placed widget and 0 otherwise, so the sum counts
        // provider types, not widgets. Two triple widgets and nothing else give 1 + 0 + 0 = 1,
        // which is enough to start the service.
        int isActiveThisWidgetTriple = thisWidgetIdsTriple.length > 0 ? 1 : 0;

        ComponentName provider2 = new ComponentName(mContext, WidgetProviderDouble.class);
        AppWidgetManager mgr2 = AppWidgetManager.getInstance(mContext);
        int[] thisWidgetIdsDouble = mgr2.getAppWidgetIds(provider2);
        int isActiveThisWidgetDouble = thisWidgetIdsDouble.length > 0 ? 1 : 0;

        ComponentName provider = new ComponentName(mContext, WidgetProviderSingle.class);
        AppWidgetManager mgr = AppWidgetManager.getInstance(mContext);
        int[] thisWidgetIdsSingle = mgr.getAppWidgetIds(provider);
        int isActiveThisWidgetSingle = thisWidgetIdsSingle.length > 0 ? 1 : 0;

        if(isActiveThisWidgetTriple + isActiveThisWidgetDouble + isActiveThisWidgetSingle > 0){
            if (!isServiceRunning(mContext, ScreenService.class)) {
                Log.d("countdown","Screen service is starting!");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(new Intent(mContext, ScreenService.class));
                } else {
                    mContext.startService(new Intent(mContext, ScreenService.class));
                }
            }
        } else{
            // With no widgets left, the service is stopped only if it is running, so repeated
            // calls change nothing.
            if (isServiceRunning(mContext, ScreenService.class)) {
                Log.d("countdown","Screen service stopped!");
                Intent serviceIntent = new Intent(mContext, ScreenService.class);
                mContext.stopService(serviceIntent);
            }
        }
    }

    /**
     * On API 33 and later, a missing POST_NOTIFICATIONS grant triggers a request and an immediate
     * false. The user's answer arrives later in the activity's onRequestPermissionsResult with
     * request code 5. Below API 33 no runtime permission exists, so the method returns true.
     */
    public static boolean checkNotificationPermission(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // İzin yok, izin iste
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        5);
                return false; // İznin hemen sonucu olmaz
            }
        }
        return true; // İzin zaten verilmiş
    }

    /**
     * Same check as checkNotificationPermission, but it never prompts, so it needs only a Context.
     */
    public static boolean checkNotificationPermissionWithoutRequest(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // İzin yok, işlemleri durdur
                return false;
            }
        }
        // İzin verilmiş veya sürüm 13 altındaysa, devam et
        return true;
    }

    /**
     * Stops ScreenService if it is running, whether or not widgets remain;
     * checkAndStartWidgetService is the variant that looks at the widgets.
     */
    public static void checkAndStopWidgetService(Context mContext) {
        if (isServiceRunning(mContext, ScreenService.class)) {
            Log.d("countdown","Screen service stopped!");
            Intent serviceIntent = new Intent(mContext, ScreenService.class);
            mContext.stopService(serviceIntent);
        }
    }

    /**
     * Compares the fully qualified class name against each entry from getRunningServices. It
     * returns false when ActivityManager is unavailable or no entry matches; on Android 8 and
     * later that list holds only the caller's own services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 31 and later, when exact alarms cannot be scheduled, it shows a dialog and returns
     * false at once, without waiting for the user's choice. The Settings button opens the
     * exact-alarm permission screen, and Cancel only shows a toast. The context must be able to
     * host an AppCompat dialog, so an Activity context is needed.
     */
    public static boolean checkExactAlarmPermission(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Android 12 ve üzeri için hassas alarm izni kontrol edilir
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                // Alarm planlama yapılamıyorsa, kullanıcıdan izin iste
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.hassas_alarm_izni))
                        .setMessage(context.getString(R.string.hassas_alarm_izni_detay))
                        .setPositiveButton(context.getString(R.string.settings), (dialog, which) -> {
                            // Kullanıcıyı ayarlar ekranına yönlendir
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                            context.startActivity(intent);
                        })
                        .setNegativeButton(context.getString(R.string.iptal), (dialog, which) -> Toast.makeText(context,context.getString(R.string.alarm_reminders_permission), Toast.LENGTH_LONG).show())
                        .show();
                // False means the grant is not there yet; a grant made in Settings is not reported
                // back here, so callers must check again later.
                return false;
            }
        }
        // İzin zaten verilmiş
        return true;
    }


}

/*
 * Keeps an ongoing countdown notification for saved plans up to date while the device is in use.
 * onStartCommand registers a StateReceiver for screen broadcasts, and each broadcast comes back
 * here as an ACTION_CHECK_LOCK start. checkLock then rebuilds the notifications only if the screen
 * is interactive. CustomNotification loads plans from the database through planCek and calls
 * hesapla for each plan to fill the shared kalan_ fields. It then either deletes an expired plan
 * with its preferences or draws it with design 1 or 2. When run, CheckLockTask sends the same
 * check again with the next delay index.
 */
package com.welnoro.nekadarkaldi.LockUnlock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class LockMonitor extends Service {

    static final int SECOND = 1000;
    static final int MINUTE = 60 * 1000;

    /**
     * Delays in milliseconds, ascending from 1 s to 30 min. Indexes into this array are clamped by
     * getSafeCheckLockDelayIndex, so index 9 (30 min) is the ceiling.
     */
    static final int[] checkLockDelays = new int[]{SECOND, SECOND * 5, SECOND * 10, SECOND * 20, SECOND * 30, MINUTE, MINUTE * 3, MINUTE * 5, MINUTE * 10, MINUTE * 30};

    /**
     * Intent action that asks the service to re-check; both StateReceiver and CheckLockTask start
     * the service with it.
     */
    public static final String ACTION_CHECK_LOCK = "com.welnoro.nekadarkaldi.LockUnlock.LockMonitor.ACTION_CHECK_LOCK";
    /**
     * Carries the action of the screen broadcast that caused the check, as set by StateReceiver.
     */
    public static final String EXTRA_STATE = "com.welnoro.nekadarkaldi.LockUnlock.LockMonitor.EXTRA_STATE";
    /**
     * Index into checkLockDelays; CheckLockTask always writes it already clamped.
     */
    public static final String EXTRA_CHECK_LOCK_DELAY_INDEX = "com.welnoro.nekadarkaldi.LockUnlock.LockMonitor.EXTRA_CHECK_LOCK_DELAY_INDEX";

    /**
     * Static, so every instance shares one Timer and all its TimerTasks run on that Timer's single
     * background thread.
     */
    static final Timer timer = new Timer();

    /**
     * Design-1 colors, read again from preferences for each plan inside the CustomNotification
     * loop, so they only hold the last plan's values.
     */
    private int statusBgColor;
    private int statusTextColor;
    private int statusTitleColor;
    /**
     * Design-2 background choice (1 to 3) of the plan being drawn.
     */
    private int secilenDesen;
    /**
     * Name of the design for the current plan, either "statusTasarim1" or "statusTasarim2"; other
     * values draw nothing.
     */
    private String statusTipi;

    /**
     * Rebuilt from plan_liste on every planCek call.
     */
    private  List<NeKadarKaldi> planlar = new ArrayList<>();
    /**
     * Database rows, each a map keyed by "plan_ad", "plan_tarih" and "plan_denkgun".
     */
    private ArrayList<HashMap<String, String>> plan_liste;
    /**
     * Parallel arrays: the same index refers to the same plan in all three.
     */
    private String[] plan_adlari, plan_tarihleri,plan_denkgun;
    /**
     * Remaining days, hours, minutes and seconds as strings; hesapla overwrites them, so each plan
     * must read them right after its own hesapla call.
     */
    private String kalan_gun, kalan_saat, kalan_dk, kalan_sn;
    private Database db;

    /**
     * Null means no receiver is registered; this is the guard that keeps onStartCommand from
     * registering a second one.
     */
    BroadcastReceiver receiver = null;

    /**
     * Any pending task is cancelled on each checkLock.
     */
    CheckLockTask checkLockTask = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A receiver registered on this service must be unregistered before the service goes away,
        // or the system reports it as leaked.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY the system can restart the service with a null intent, so there is
        // then nothing to check, but the receiver below still gets registered.
        if (intent != null) {
            if (ACTION_CHECK_LOCK.equals(intent.getAction())) {
                checkLock(intent);
            }
        }


        // receiver for screen state
        if(receiver == null) {
            Log.d("lockunlock", "onStartCommand: ");
            // Screen on/off broadcasts reach only receivers registered at runtime, not ones
            // declared in the manifest, so the service registers StateReceiver here.
            receiver = new StateReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(receiver, filter);
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Reads no extras. A screen-off event therefore only cancels the task, because isInteractive
     * is false by then and no notification is built.
     */
    void checkLock(Intent intent) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (powerManager.isInteractive()) {
            CustomNotification(getApplicationContext());
        }

        if (checkLockTask != null) {
            checkLockTask.cancel();
        }
    }

    /**
     * Timer job that restarts the service with ACTION_CHECK_LOCK and a delay index one step higher
     * than its own.
     */
    class CheckLockTask extends TimerTask {
        final Context context;
        final int delayIndex;

        CheckLockTask(final Context context, final int delayIndex) {
            this.context = context;
            this.delayIndex = delayIndex;
        }

        @Override
        public void run() {
            Intent intent = new Intent(this.context, LockMonitor.class);
            intent.setAction(LockMonitor.ACTION_CHECK_LOCK);
            // With delayIndex 3 the next index is 4 (30 s); with 9 the index stays at 9, so the
            // delay stops growing at 30 min.
            intent.putExtra(LockMonitor.EXTRA_CHECK_LOCK_DELAY_INDEX, getSafeCheckLockDelayIndex(delayIndex + 1));

            // From Android O an app in the background has to use startForegroundService to start a
            // service.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this.context, intent);
            }else{
                context.startService(intent);
            }
        }
    }

    /**
     * Pins any index into the array's range: 12 becomes 9 and -3 becomes 0.
     */
    static int getSafeCheckLockDelayIndex(int delayIndex) {
        if (delayIndex >= checkLockDelays.length) {
            delayIndex = checkLockDelays.length - 1;
        }
        else if(delayIndex < 0) {
            delayIndex = 0;
        }

        return delayIndex;
    }


    /**
     * Builds one custom notification for each plan whose StatusGosterme_<plan name> preference is
     * true, and removes plans whose target time has passed.
     */
    public void CustomNotification(Context context) {

        Log.d("countdown", "CustomNotification: ");
        db = new Database(context);
        // Reloaded from the "planlarim" table on every call, so the notification reflects the
        // current database rows.
        plan_liste = db.Planlari_Getir("planlarim");
        // Must run after plan_liste is set, since planCek reads it to fill the name and date
        // arrays.
        planCek();

        // With no plans nothing is posted or removed.
        if (plan_tarihleri.length != 0) {
            //Sayac
            for (int i = 0; i < plan_tarihleri.length; i++) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();

                if(sharedPref.getBoolean("StatusGosterme_"+plan_adlari[i],false)) {
                    // A plan with no stored design falls back to design 1.
                    statusTipi = sharedPref.getString("StatusTipi_"+plan_adlari[i],"statusTasarim1");

                    hesapla(plan_tarihleri[i]);

                    // A plan counts as expired only when all four parts are zero or below. For
                    // example, 30 s past the target gives 0, 0, 0 and -30, so the plan is expired;
                    // 30 s before it gives 0, 0, 0 and 30, so it is shown.
                    if ((Integer.parseInt(kalan_gun) <= 0) && (Integer.parseInt(kalan_saat) <= 0) && (Integer.parseInt(kalan_dk) <= 0) && (Integer.parseInt(kalan_sn) <= 0)) {
                        Database dbstatus = new Database(this.getApplicationContext());
                        int sonuc = dbstatus.Plan_Ara("planlarim", plan_adlari[i]);
                        // The plan is deleted only when Plan_Ara returns non-zero.
                        if (sonuc != 0) {
                            dbstatus.Plan_Sil("planlarim", plan_adlari[i]);

                            // All six per-plan keys are removed, so a later plan with the same
                            // name starts again from the defaults.
                            editor.remove("StatusGosterme_"+plan_adlari[i]);
                            editor.remove("StatusTipi_"+plan_adlari[i]);
                            editor.remove("StatusBgColor_"+plan_adlari[i]);
                            editor.remove("StatusTextColor_"+plan_adlari[i]);
                            editor.remove("StatusTitleColor_"+plan_adlari[i]);
                            editor.remove("StatusSecilenDesen_"+plan_adlari[i]);
                            // commit writes synchronously, so the keys are gone before the next
                            // plan in the loop reads preferences.
                            editor.commit();

                            new Utils().statusTemizle(this.getApplicationContext());
                        }
                    } else {
                        if(statusTipi.equals("statusTasarim1")) {
                            // Each color falls back to its resource default when nothing was saved
                            // for the plan.
                            statusBgColor = sharedPref.getInt("StatusBgColor_"+plan_adlari[i], getResources().getColor(R.color.statusBgColorDefault));
                            statusTextColor = sharedPref.getInt("StatusTextColor_"+plan_adlari[i], getResources().getColor(R.color.statusColorDefault));
                            statusTitleColor = sharedPref.getInt("StatusTitleColor_"+plan_adlari[i], getResources().getColor(R.color.statusTitleColorDefault));

                            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.statustasarim1);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"SILENT_CHANNEL")
                                    .setSmallIcon(R.drawable.icon_bildirim)
                                    .setAutoCancel(false)
                                    .setVibrate(new long[]{0L})
                                    .setTicker(getString(R.string.app_name))
                                    .setContent(mRemoteViews);

                            // The notification shows name, days, hours and minutes; no seconds
                            // value is set on it.
                            mRemoteViews.setTextViewText(R.id.tv_ad, plan_adlari[i]);
                            mRemoteViews.setTextColor(R.id.tv_ad, statusTitleColor);

                            mRemoteViews.setTextViewText(R.id.tv_gun, kalan_gun);
                            mRemoteViews.setTextColor(R.id.tv_gun, statusTextColor);

                            mRemoteViews.setTextViewText(R.id.tv_saat, kalan_saat);
                            mRemoteViews.setTextColor(R.id.tv_saat, statusTextColor);
                            mRemoteViews.setTextViewText(R.id.tv_dk, kalan_dk);

                            mRemoteViews.setTextColor(R.id.tv_dk, statusTextColor);

                            // The three unit labels take the same color as the numbers.
                            mRemoteViews.setTextColor(R.id.textView8, statusTextColor);
                            mRemoteViews.setTextColor(R.id.textView9, statusTextColor);
                            mRemoteViews.setTextColor(R.id.textView10, statusTextColor);
                            // RemoteViews can't take View calls directly, so the background is set
                            // by naming the setter method.
                            mRemoteViews.setInt(R.id.layoutBgColor,"setBackgroundColor",statusBgColor);

                            Notification notification = builder.build();
                            notification.flags |= Notification.FLAG_NO_CLEAR;// keep the notification from being cleared
                            NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            // On Android O and later run as a foreground service, otherwise post the notification directly
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Design 1 always uses id 100, so every design-1 plan replaces the
                                // same notification. Design 2 uses the loop index plus one instead,
                                // as a foreground id can't be 0.
                                startForeground(100, notification);
                            }else{
                                nm.notify(100, notification);
                            }


                        }else if(statusTipi.equals("statusTasarim2")) {
                            // Defaults to background 1 when the plan has none stored.
                            secilenDesen = sharedPref.getInt("StatusSecilenDesen_"+plan_adlari[i],1);

                            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),R.layout.statustasarim2);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"SILENT_CHANNEL")
                                    .setSmallIcon(R.drawable.icon_bildirim)
                                    .setAutoCancel(false)
                                    .setTicker(getString(R.string.app_name))
                                    .setVibrate(new long[]{0L})
                                    .setContent(mRemoteViews);

                            mRemoteViews.setTextViewText(R.id.tv_ad,plan_adlari[i]);
                            mRemoteViews.setTextViewText(R.id.tv_gun, kalan_gun);
                            mRemoteViews.setTextViewText(R.id.tv_saat, kalan_saat);
                            mRemoteViews.setTextViewText(R.id.tv_dk, kalan_dk);

                            // A value other than 1, 2 or 3 leaves the layout's own background and
                            // text colors.
                            if(secilenDesen == 1) {
                                mRemoteViews.setInt(R.id.layoutBgColor,"setBackgroundResource",R.drawable.bildirim_img1);
                            }
                            if(secilenDesen == 2) {
                                mRemoteViews.setInt(R.id.layoutBgColor,"setBackgroundResource",R.drawable.bildirim_img2);
                            }
                            // Background 3 also turns the name, numbers and labels black.
                            if(secilenDesen == 3) {
                                mRemoteViews.setInt(R.id.layoutBgColor,"setBackgroundResource",R.drawable.bildirim_img3);
                                mRemoteViews.setTextColor(R.id.tv_ad, getResources().getColor(R.color.black));
                                mRemoteViews.setTextColor(R.id.tv_dk, getResources().getColor(R.color.black));
                                mRemoteViews.setTextColor(R.id.tv_saat, getResources().getColor(R.color.black));
                                mRemoteViews.setTextColor(R.id.tv_gun, getResources().getColor(R.color.black));

                                mRemoteViews.setTextColor(R.id.textView8, getResources().getColor(R.color.black));
                                mRemoteViews.setTextColor(R.id.textView9, getResources().getColor(R.color.black));
                                mRemoteViews.setTextColor(R.id.textView10, getResources().getColor(R.color.black));

                            }

                            Notification notification = builder.build();
                            notification.flags |= Notification.FLAG_NO_CLEAR;// keep the notification from being cleared
                            NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            // On Android O and later run as a foreground service, otherwise post the notification directly
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForeground(i + 1, notification);
                            }else{
                                nm.notify(i, notification);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Splits plan_liste into the three parallel arrays and a list of NeKadarKaldi objects. The
     * list is cleared first so repeated calls don't pile up entries.
     */
    public List planCek() {
        planlar.clear();
        plan_adlari = new String[plan_liste.size()];
        plan_tarihleri = new String[plan_liste.size()];
        plan_denkgun = new String[plan_liste.size()];

        for (int s = 0; s < plan_liste.size(); s++) {
            plan_adlari[s] = plan_liste.get(s).get("plan_ad");
            plan_tarihleri[s] = plan_liste.get(s).get("plan_tarih");
            plan_denkgun[s] = plan_liste.get(s).get("plan_denkgun");
        }
        for (int i = 0; i < plan_adlari.length; i++) {
            planlar.add(new NeKadarKaldi(plan_adlari[i], plan_tarihleri[i],plan_denkgun[i]));
        }

        return planlar;
    }

    /**
     * Parses the current time and the target, which must match "yyyy-MM-dd HH:mm:ss", and stores
     * the remaining time as whole days plus leftover hours, minutes and seconds.
     */
    public void hesapla(String hedefTarih) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Going through the formatted string drops milliseconds, so both times are whole seconds.
        String tarih = gununTarihi();

        try {
            Date date = format.parse(tarih);
            Date date2 = format.parse(hedefTarih);
            DateTime simdi = new DateTime(date);
            DateTime hedef = new DateTime(date2);


            // A target 1 d 2 h 3 min 4 s ahead gives 1 day, 26 % 24 = 2 hours, 1563 % 60 = 3
            // minutes and 93784 % 60 = 4 seconds. For a past target, Java's % keeps the sign, so
            // the parts come out zero or negative.
            kalan_gun = String.valueOf(Days.daysBetween(simdi, hedef).getDays());
            kalan_saat = String.valueOf(Hours.hoursBetween(simdi, hedef).getHours() % 24);
            kalan_dk = String.valueOf(Minutes.minutesBetween(simdi, hedef).getMinutes() % 60);
            kalan_sn = String.valueOf(Seconds.secondsBetween(simdi, hedef).getSeconds() % 60);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the device's current local time in the same pattern hesapla parses.
     */
    public static String gununTarihi() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(cal.getTime());
    }
}

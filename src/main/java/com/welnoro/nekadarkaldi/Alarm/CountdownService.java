/*
 * Keeps an ongoing countdown notification, updated once a second, for each saved plan the user
 * chose to show, and stops itself when none is left. If
 * Utils.checkNotificationPermissionWithoutRequest passes, onCreate clears the app's notifications,
 * reads plans from the Database into plan_liste and builds a PlanCountdown for each plan that
 * qualifies. Each countdown goes to a design method picked by the plan's "StatusTipi_" preference.
 * That method posts the notification in the foreground and queues a Runnable on the main-thread
 * handler. The Runnable recomputes the remaining time, reposts the notification and reschedules
 * itself a second later. A tick that finds its plan date passed cancels that notification and
 * drops the plan from planCountdownList, stopping the service once the list is empty; onDestroy
 * clears any ticks still queued.
 */
package com.welnoro.nekadarkaldi.Alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.welnoro.nekadarkaldi.Fragment.SplashScreen;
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
import java.util.Locale;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class CountdownService extends Service {
    /**
     * Countdowns that have a live tick. Each tick removes its own entry once its plan date passes,
     * and emptying this list is what stops the service.
     */
    private List<PlanCountdown> planCountdownList = new ArrayList<>();
    /**
     * Shared, reused list: each planCek call clears and refills this same object and returns it,
     * so a list held from an earlier call changes under its holder.
     */
    private static List<NeKadarKaldi> planlar = new ArrayList<>();
    /**
     * Rows from Database.Planlari_Getir, read by the keys plan_ad, plan_tarih and plan_denkgun; it
     * must be assigned before planCek runs, which getPlanData does.
     */
    private static ArrayList<HashMap<String, String>> plan_liste;
    private static Database db;
    private static final String CHANNEL_ID = "SILENT_CHANNEL";
    /**
     * Parses plan dates and the current-time string in the default time zone. One instance serves
     * every tick; SimpleDateFormat keeps state between calls, which works here because all ticks
     * run on the single handler thread.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Stays null when the permission check in onCreate fails, which is why onDestroy tests it.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("countdown on create");
        if(Utils.checkNotificationPermissionWithoutRequest(getApplicationContext())) {
            // Notification ids are random on each run (see PlanCountdown), so old countdowns can't
            // be cancelled by id. cancelAll instead removes every notification this app has
            // posted, not only countdowns.
            clearAllNotifications();
            // Must exist before startCountdown posts tick tasks through it. onCreate runs on the
            // main thread, so ticks run there too.
            handler = new Handler();
            getPlanData();
            startCountdown();
        } else {
            System.out.println("Notification izni yok, countdown servis başlamıyor.");
        }
        // With no plan to count down no tick ever runs, so nothing else would stop the service.
        if (planCountdownList.isEmpty()) stopSelf();
    }

    /**
     * Loads plans and lists a countdown for each plan the user chose to show
     * ("StatusGosterme_<name>", default false) whose hesaplaKalanSure is positive; startCountdown
     * then starts them. Also assigns plan_liste, which planCek reads.
     */
    private void getPlanData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        db = new Database(getApplicationContext());
        plan_liste = db.Planlari_Getir("planlarim");

        // This local list is the static planlar object that planCek refills, not a copy.
        List<NeKadarKaldi> planlar = planCek();
        for(NeKadarKaldi item : planlar) {
            if(sharedPreferences.getBoolean("StatusGosterme_" + item.getAd(), false)) {
                long secondsUntilDate = item.hesaplaKalanSure();
                if(secondsUntilDate > 0) {
                    // Each PlanCountdown draws a fresh random notification id here. Ticks
                    // recompute the time left from planTarih each second rather than from the
                    // stored seconds.
                    PlanCountdown planCountdown = new PlanCountdown(item.getAd(), secondsUntilDate, item.getTarih());
                    planCountdownList.add(planCountdown);
                }
            }
        }
    }

    /**
     * Rebuilds planlar from plan_liste, one NeKadarKaldi per row in row order, and returns the
     * shared static list as a raw List; an empty plan_liste gives an empty list.
     */
    public static List planCek() {
        planlar.clear();

        for(int i = 0; i < plan_liste.size(); i++) {
            NeKadarKaldi plan = new NeKadarKaldi(plan_liste.get(i).get("plan_ad"), plan_liste.get(i).get("plan_tarih"), plan_liste.get(i).get("plan_denkgun"));
            planlar.add(plan);
        }
        return planlar;
    }

    private void startCountdown() {
        for (PlanCountdown planCountdown : planCountdownList) {
            startPlanCountdown(planCountdown);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; the service runs only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. onCreate then
        // runs again and rebuilds every countdown with new ids.
        return START_STICKY;
    }

    private void clearAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private void startPlanCountdown(PlanCountdown planCountdown) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The design key is stored per plan name; a missing preference means the default design,
        // statusTasarim0.
        String statusTipi = sharedPreferences.getString("StatusTipi_" + planCountdown.planName, "statusTasarim0");
        NotificationCompat.Builder builder = null;
        Intent resultIntent = new Intent(getApplicationContext(), SplashScreen.class);
        // CLEAR_TOP with SINGLE_TOP reuses a SplashScreen already at the top of the task instead
        // of stacking a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // Every plan uses request code 0 and an equal intent, so all plans share one
        // PendingIntent. FLAG_UPDATE_CURRENT keeps that intent in place, and FLAG_IMMUTABLE gives
        // the mutability flag that newer Android versions require.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, flags);

        // A value other than the three design names matches no branch, so that plan gets no
        // notification and no tick.
        if(statusTipi.equals("statusTasarim0")) {
            widgetTasarim0(statusTipi, notificationManager, resultPendingIntent, builder, planCountdown);
        } else if(statusTipi.equals("statusTasarim1")) {
            widgetTasarim1(statusTipi, notificationManager, resultPendingIntent, builder, planCountdown);
        } else if(statusTipi.equals("statusTasarim2")) {
            widgetTasarim2(statusTipi, notificationManager, resultPendingIntent, builder, planCountdown);
        }
    }

    /**
     * Default design: a standard title and text instead of a custom layout, refreshed once per
     * second by the Runnable below. The builder argument is always null on entry and is replaced
     * here.
     */
    private void widgetTasarim0(String statusTipi, NotificationManager notificationManager, PendingIntent resultPendingIntent, NotificationCompat.Builder builder, PlanCountdown planCountdown) {
        builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(false)
                .setVibrate(new long[] { 0L })
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setOngoing(true)
                .setContentIntent(resultPendingIntent);
        // Each plan calls startForeground with its own id; the first such call moves the service
        // into the foreground.
        startForeground(planCountdown.notificationId, builder.build());

        // An anonymous Runnable can capture only effectively final locals, and the builder
        // parameter is reassigned above, hence this copy.
        NotificationCompat.Builder finalBuilder = builder;
        Runnable countdownTask = new Runnable() {
            @Override
            public void run () {
                try
                {
                    // gununTarihi formats now to whole seconds, so both Dates here carry no
                    // milliseconds.
                    Date dateNow = format.parse(gununTarihi());
                    Date date = format.parse(planCountdown.planTarih);

                    // before is strict. When the plan time equals now, the tick still shows zeros;
                    // the next tick, one second later, cancels the notification.
                    if(date.before(dateNow)){
                        notificationManager.cancel(planCountdown.notificationId);
                        // remove finds the entry by notificationId through PlanCountdown.equals.
                        planCountdownList.remove(planCountdown);

                        if(planCountdownList.isEmpty()) {
                            // stopForeground(true) also removes the foreground notification before
                            // the service stops.
                            stopForeground(true);
                            stopSelf();
                        }
                        // Returning without postDelayed ends this plan's loop.
                        return;
                    }
                    RemoteViews views = buildContentView(planCountdown, statusTipi);
                    // buildContentView returns null for this design, so the else branch always runs here.
                    if (Objects.nonNull(views)) {
                        finalBuilder.setContent(views);
                    } else {
                        RemainingTime remainingTime = getRemainingTime(planCountdown.planTarih);
                        finalBuilder.setContentTitle(planCountdown.planName);
                        // The text starts from the largest nonzero unit. For 0 days, 2 hours, 5
                        // minutes and 3 seconds, the without_day format gets 2, 5 and 3. When
                        // every unit is zero no text is set, so the previous tick's text stays.
                        if( remainingTime.days != 0){
                            String text = getApplicationContext().getString(R.string.remaining_time_format,
                                    remainingTime.days, remainingTime.hours, remainingTime.minutes, remainingTime.seconds);
                            finalBuilder.setContentText(text);

                        } else {
                            if(remainingTime.hours != 0) {
                                String text = getApplicationContext().getString(R.string.remaining_time_format_without_day,
                                        remainingTime.hours, remainingTime.minutes, remainingTime.seconds);
                                finalBuilder.setContentText(text);

                            } else {
                                if(remainingTime.minutes != 0) {
                                    String text = getApplicationContext().getString(R.string.remaining_time_format_without_hour,
                                            remainingTime.minutes, remainingTime.seconds);
                                    finalBuilder.setContentText(text);

                                } else {
                                    if(remainingTime.seconds != 0) {
                                        String text = getApplicationContext().getString(R.string.remaining_time_format_without_minute,
                                                remainingTime.seconds);
                                        finalBuilder.setContentText(text);
                                    }
                                }
                            }
                        }

                        // setWhen with the plan's epoch millis makes the notification's timestamp
                        // show the plan date instead of the posting time.
                        finalBuilder.setWhen(planCountdown.getPlanDateAsLong());
                        finalBuilder.setShowWhen(true);
                    }
                }
                catch (ParseException e)
                {
                    // A parse failure only prints. The tick still reposts the current builder and
                    // reschedules, so it retries every second.
                    e.printStackTrace();
                }
                notificationManager.notify(planCountdown.notificationId, finalBuilder.build());
                // The delay counts from the end of this tick's work, so ticks drift slightly later
                // than a strict one-second grid.
                handler.postDelayed(this, 1000);
            }
        };

        // post runs the first tick on the next main-loop pass, so the first update comes without
        // waiting a second.
        handler.post(countdownTask);
    }

    /**
     * Same loop as widgetTasarim0, but the content is the statusTasarim1 layout, rebuilt by
     * buildContentView on each tick.
     */
    private void widgetTasarim1(String statusTipi, NotificationManager notificationManager, PendingIntent resultPendingIntent, NotificationCompat.Builder builder, PlanCountdown planCountdown) {
        // Starts as the bare layout; the first tick fills it through buildContentView.
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.statustasarim1);
        builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_bildirim)
                .setAutoCancel(false)
                .setVibrate(new long[] { 0L })
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setOngoing(true)
                .setContent(contentView)
                .setContentIntent(resultPendingIntent);
        startForeground(planCountdown.notificationId, builder.build());

        NotificationCompat.Builder finalBuilder = builder;
        Runnable countdownTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Date dateNow = format.parse(gununTarihi());
                    Date date = format.parse(planCountdown.planTarih);

                    if (date.before(dateNow)) {
                        notificationManager.cancel(planCountdown.notificationId);
                        planCountdownList.remove(planCountdown);

                        if (planCountdownList.isEmpty()) {
                            stopForeground(true);
                            stopSelf();
                        }
                        return;
                    }

                    // On a ParseException the builder keeps its last content view and is reposted
                    // unchanged.
                    RemoteViews views = buildContentView(planCountdown, statusTipi);
                    if (Objects.nonNull(views)) {
                        finalBuilder.setContent(views);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                notificationManager.notify(planCountdown.notificationId, finalBuilder.build());
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(countdownTask);
    }

    /**
     * Same loop as widgetTasarim1, but with the statusTasarim2 layout; buildContentView applies
     * the chosen background pattern on every tick.
     */
    private void widgetTasarim2(String statusTipi, NotificationManager notificationManager, PendingIntent resultPendingIntent, NotificationCompat.Builder builder, PlanCountdown planCountdown) {
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.statustasarim2);
        builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_bildirim)
                .setAutoCancel(false)
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setVibrate(new long[] { 0L })
                .setOngoing(true)
                .setContent(contentView)
                .setContentIntent(resultPendingIntent);
        startForeground(planCountdown.notificationId, builder.build());

        NotificationCompat.Builder finalBuilder = builder;
        Runnable countdownTask = new Runnable() {
            @Override
            public void run () {
                try {
                    Date dateNow = format.parse(gununTarihi());
                    Date date = format.parse(planCountdown.planTarih);

                    if (date.before(dateNow)) {
                        notificationManager.cancel(planCountdown.notificationId);
                        planCountdownList.remove(planCountdown);

                        if (planCountdownList.isEmpty()) {
                            stopForeground(true);
                            stopSelf();
                        }
                        return;
                    }

                    RemoteViews views = buildContentView(planCountdown, statusTipi);
                    if (Objects.nonNull(views)) {
                        finalBuilder.setContent(views);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                notificationManager.notify(planCountdown.notificationId, finalBuilder.build());
                handler.postDelayed(this, 1000);
            }
        };

        handler.post(countdownTask);
    }

    // Builds the custom layout for the chosen design; null for the default design.
    private RemoteViews buildContentView(PlanCountdown planCountdown, String statusTipi) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(!statusTipi.equals("statusTasarim0")) {
            if(statusTipi.equals("statusTasarim1")) {
                // Colors are stored per plan name; a missing key falls back to the default color
                // resources.
                int bgColor = sharedPreferences.getInt("StatusBgColor_" + planCountdown.planName, getApplicationContext().getResources().getColor(R.color.statusBgColorDefault));
                int textColor = sharedPreferences.getInt("StatusTextColor_" + planCountdown.planName, getApplicationContext().getResources().getColor(R.color.statusColorDefault));
                int titleColor = sharedPreferences.getInt("StatusTitleColor_" + planCountdown.planName, getApplicationContext().getResources().getColor(R.color.statusTitleColorDefault));

                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.statustasarim1);
                RemainingTime remainingTime = getRemainingTime(planCountdown.planTarih);

                contentView.setTextViewText(R.id.tv_ad, planCountdown.planName);
                contentView.setTextColor(R.id.tv_ad, titleColor);
                contentView.setTextViewText(R.id.tv_tarih, formatDate(planCountdown.planTarih));
                contentView.setTextColor(R.id.tv_tarih, textColor);
                contentView.setTextViewText(R.id.tv_gun, String.valueOf(remainingTime.days));
                contentView.setTextColor(R.id.tv_gun, textColor);
                contentView.setTextViewText(R.id.tv_saat, String.valueOf(remainingTime.hours));
                contentView.setTextColor(R.id.tv_saat, textColor);
                contentView.setTextViewText(R.id.tv_dk, String.valueOf(remainingTime.minutes));
                contentView.setTextColor(R.id.tv_dk, textColor);
                contentView.setTextViewText(R.id.tv_sn, String.valueOf(remainingTime.seconds));
                contentView.setTextColor(R.id.tv_sn, textColor);

                // textView8 to textView11 keep their text from the layout and only take the text
                // color.
                contentView.setTextColor(R.id.textView8, textColor);
                contentView.setTextColor(R.id.textView9, textColor);
                contentView.setTextColor(R.id.textView10, textColor);
                contentView.setTextColor(R.id.textView11, textColor);

                // setInt calls the named View method by reflection when the views are applied,
                // here setBackgroundColor with the stored color.
                contentView.setInt(R.id.layoutBgColor, "setBackgroundColor", bgColor);

                return contentView;
            } else if(statusTipi.equals("statusTasarim2")) {
                // Pattern 1, 2 or 3, default 1; any other value leaves the layout's own background
                // and text colors.
                int secilenDesen = sharedPreferences.getInt("StatusSecilenDesen_" + planCountdown.planName, 1);
                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.statustasarim2);
                RemainingTime remainingTime = getRemainingTime(planCountdown.planTarih);
                contentView.setTextViewText(R.id.tv_ad, planCountdown.planName);
                contentView.setTextViewText(R.id.tv_tarih, formatDate(planCountdown.planTarih));
                contentView.setTextViewText(R.id.tv_gun, String.valueOf(remainingTime.days));
                contentView.setTextViewText(R.id.tv_saat, String.valueOf(remainingTime.hours));
                contentView.setTextViewText(R.id.tv_dk, String.valueOf(remainingTime.minutes));
                contentView.setTextViewText(R.id.tv_sn, String.valueOf(remainingTime.seconds));

                if(secilenDesen == 1) {
                    contentView.setInt(R.id.layoutBgColor, "setBackgroundResource", R.drawable.bildirim_img1);
                }

                if(secilenDesen == 2) {
                    contentView.setInt(R.id.layoutBgColor, "setBackgroundResource", R.drawable.bildirim_img2);
                }

                if(secilenDesen == 3) {
                    // Only pattern 3 overrides text colors, setting every text view to black;
                    // patterns 1 and 2 keep the layout's colors.
                    contentView.setInt(R.id.layoutBgColor, "setBackgroundResource", R.drawable.bildirim_img3);

                    int color = getApplicationContext().getResources().getColor(R.color.black);
                    contentView.setTextColor(R.id.tv_ad, color);
                    contentView.setTextColor(R.id.tv_tarih, color);
                    contentView.setTextColor(R.id.tv_dk, color);
                    contentView.setTextColor(R.id.tv_sn, color);
                    contentView.setTextColor(R.id.tv_saat, color);
                    contentView.setTextColor(R.id.tv_gun, color);
                    contentView.setTextColor(R.id.textView8, color);
                    contentView.setTextColor(R.id.textView9, color);
                    contentView.setTextColor(R.id.textView10, color);
                    contentView.setTextColor(R.id.textView11, color);
                }
                return contentView;
            }
        }
        // Reached for statusTasarim0 and for any design name not handled above.
        return null;
    }

    /**
     * Turns the stored yyyy-MM-dd HH:mm:ss form into dd/MM/yyyy HH:mm, dropping the seconds; on
     * any parse failure it returns the input unchanged.
     */
    public String formatDate(String dateString) {
        String pattern = "yyyy-MM-dd HH:mm:ss";

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = simpleDateFormat.parse(dateString);
            String outputDatePattern = "dd/MM/yyyy HH:mm";
            SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputDatePattern, Locale.getDefault());

            return outputDateFormat.format(date);
        } catch (Exception e) {
            System.out.println("Exception!");
        }
        return dateString;
    }

    /**
     * Splits the gap from now to planTime into whole days, then the total hours mod 24, total
     * minutes mod 60 and total seconds mod 60. For a gap of 90061 seconds: 1 day, 25 % 24 = 1
     * hour, 1501 % 60 = 1 minute, 90061 % 60 = 1 second. A past planTime gives negative parts,
     * since Java's % keeps the sign. Returns null if either string fails to parse.
     */
    private RemainingTime getRemainingTime(String planTime) {
        RemainingTime remainingTime = null;
        try {
            Date dateNow = format.parse(gununTarihi());
            DateTime simdi = new DateTime(dateNow);
            DateTime hedef = new DateTime(format.parse(planTime));
            int gunler = Days.daysBetween(simdi, hedef).getDays();
            int saat = Hours.hoursBetween(simdi, hedef).getHours() % 24;
            int dakika = Minutes.minutesBetween(simdi, hedef).getMinutes() % 60;
            int saniye = Seconds.secondsBetween(simdi, hedef).getSeconds() % 60;
            remainingTime = new RemainingTime(gunler, saat, dakika, saniye);
        } catch (Exception e) {
            System.out.println("Exception get remaining time!");
        }
        return remainingTime;
    }

    /**
     * Immutable breakdown of the remaining time. The constructor takes days, hours, minutes and
     * seconds in that order, unlike the field order.
     */
    private static class RemainingTime {
        public final int days;
        public final int hours;
        public final int seconds;
        public final int minutes;

        public RemainingTime(int gun, int saat, int dk, int sn) {
            this.days = gun;
            this.hours = saat;
            this.seconds = sn;
            this.minutes = dk;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!Objects.isNull(handler)) {
            // Drops every queued tick, so no Runnable touches the service after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * One displayed countdown: plan name, plan date string and the notification id used for it.
     */
    private static class PlanCountdown {
        String planName;
        long remainingSeconds;
        String planTarih;
        int notificationId;

        PlanCountdown(String planName, long remainingSeconds, String planTarih) {
            this.planName = planName;
            this.remainingSeconds = remainingSeconds;
            this.planTarih = planTarih;
            // Random id from 1 to 10000 (startForeground refuses 0) that isn't tied to the plan,
            // so a plan gets a new id on each run.
            this.notificationId = (int) (Math.random() * 10000) + 1;
        }

        /**
         * Identity rests on the random notificationId alone, which is what
         * planCountdownList.remove matches on.
         */
        @Override
        public boolean equals(Object  o)
        {
            if (this  ==  o) return true;
            if (o  ==  null  ||  getClass()  !=  o.getClass()) return false;
            PlanCountdown that  =  (PlanCountdown)  o;
            return notificationId == that.notificationId;
        }

        /**
         * Plan date as epoch milliseconds in the default time zone, or -1 if planTarih doesn't
         * parse.
         */
        public long getPlanDateAsLong() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date date = sdf.parse(planTarih);
                return date.getTime();
            } catch (Exception e) {
                System.out.println("Hata: " + e.getMessage());
            }

            return -1L;
        }
    }

    /**
     * Current local time as yyyy-MM-dd HH:mm:ss. Callers parse it back with the same pattern,
     * which drops the milliseconds.
     */
    public static String gununTarihi() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }
}

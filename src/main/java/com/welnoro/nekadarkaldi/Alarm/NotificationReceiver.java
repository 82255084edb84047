/*
 * Posts a one-off reminder notification when a broadcast carries a positive alarmId, showing the
 * plan name and the days and hours left until the intent's dateStr. onReceive passes dateStr to
 * hesapla, which fills the kalan_* fields, then builds the notification from those fields and
 * vibrates. planCek, gununTarihi2 and gunFarkiHesapla are separate helpers over plan rows and
 * date-only strings.
 */
package com.welnoro.nekadarkaldi.Alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Shared by planCek, which clears and refills it on each call.
     */
    List<NeKadarKaldi> planlar = new ArrayList<>();
    ArrayList<HashMap<String, String>> plan_liste;
    String[] plan_adlari,plan_tarihleri,plan_denkgun;

    /**
     * Filled as strings by hesapla. If parsing fails they keep their earlier values, or null if
     * never set.
     */
    String kalan_gun  ,kalan_saat,kalan_dk  ,kalan_saniye  ;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("countdown", "onReceive: NotificationReceiver");
        int alarmId = intent.getIntExtra("alarmId", 0);
        String plan_name = intent.getStringExtra("plan_name");
        String plan_date = intent.getStringExtra("dateStr");
        // Zero, the default when the extra is missing, and negative ids post nothing.
        if(alarmId > 0) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // Must run before the builder below, which reads kalan_gun and kalan_saat.
            hesapla(plan_date);

            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent resultIntent = new Intent(context, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

            // Using alarmId as the request code keeps each alarm's PendingIntent separate;
            // FLAG_ONE_SHOT lets it be sent only once.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,
                    alarmId, resultIntent, flags);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "NORMAL_CHANNEL")
                    .setContentIntent(pendingNotificationIntent)
                    .setContentText(context.getString(R.string.kalangun) + " : " + kalan_gun + " " + context.getString(R.string.kalansaat) + " : " + kalan_saat)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(icon)
                    .setSound(alarmSound)
                    .setContentTitle(plan_name)
                    .setAutoCancel(true);

            vibrator.vibrate(1000);
            // Posting again with the same alarmId replaces that alarm's earlier notification.
            mNotifyMgr.notify(alarmId, mBuilder.build());
        }
    }

    /**
     * Copies each row's plan_ad, plan_tarih and plan_denkgun into three parallel arrays, then
     * builds one NeKadarKaldi per index; plan_liste must be assigned first.
     */
    public List planCek() {
        planlar.clear();

        plan_adlari = new String[plan_liste.size()];
        plan_tarihleri = new String[plan_liste.size()];
        plan_denkgun = new String[plan_liste.size()];

        for (int i = 0; i < plan_liste.size(); i++) {
            plan_adlari[i] = plan_liste.get(i).get("plan_ad");
            plan_tarihleri[i] = plan_liste.get(i).get("plan_tarih");
            plan_denkgun[i] = plan_liste.get(i).get("plan_denkgun");
        }

        for (int i = 0; i < plan_adlari.length; i++) {
            NeKadarKaldi plan = new NeKadarKaldi(plan_adlari[i], plan_tarihleri[i], plan_denkgun[i]);
            planlar.add(plan);

        }
        return planlar;
    }

    /**
     * Same split as in the countdown: whole days, then total hours, minutes and seconds mod 24, 60
     * and 60. A passed target gives negative values.
     */
    public void hesapla(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String date1Str = gununTarihi();

        try {
            Date date1 = format.parse(date1Str);
            Date date2 = format.parse(dateStr);

            DateTime karsilastir = new DateTime(date1);
            DateTime hedef = new DateTime(date2);

            int gunler = Days.daysBetween(karsilastir, hedef).getDays();
            int saat = Hours.hoursBetween(karsilastir, hedef).getHours() % 24;
            int dk = Minutes.minutesBetween(karsilastir, hedef).getMinutes() % 60;
            int sn = Seconds.secondsBetween(karsilastir, hedef).getSeconds() % 60;

            kalan_gun = String.valueOf(gunler);
            kalan_saat = String.valueOf(saat);
            kalan_dk = String.valueOf(dk);
            kalan_saniye = String.valueOf(sn);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static String gununTarihi() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Today's date only, in the dd MM yyyy form that gunFarkiHesapla parses.
     */
    public String gununTarihi2() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");
        return df.format(c.getTime());
    }

    /**
     * Returns whole days from dateStr to today: 3 when dateStr is three days ago, and negative for
     * a future date. Today is formatted and reparsed, so the time of day is dropped. A string not
     * in dd MM yyyy form makes Joda throw IllegalArgumentException.
     */
    public int gunFarkiHesapla(String dateStr) {

        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd MM yyyy");
        DateTime tarih1 = formatter.parseDateTime(dateStr);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");
        String formattedDate = df.format(c.getTime());

        DateTime tarih2 = formatter.parseDateTime(formattedDate);

        LocalDate localDate1 = new LocalDate(tarih1);
        LocalDate localDate2 = new LocalDate(tarih2);

        int fark = Days.daysBetween(localDate1, localDate2).getDays();

        return fark;
    }

}

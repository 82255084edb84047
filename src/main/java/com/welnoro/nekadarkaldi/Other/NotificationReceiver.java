/*
 * Posts a reminder notification for each plan whose alarm is on and whose reminder is due.
 * onReceive loads plan rows from Database and calls planCek, which copies them into parallel name,
 * date and day arrays that share one index per plan. For each enabled plan, gunFarkiHesapla counts
 * days since the stored last-reminder day. When that count reaches the plan's frequency, onReceive
 * saves today's day and calls hesapla, which fills the kalan_* fields that the notification text
 * then reads. Preference keys are a fixed prefix plus the plan name, so plans with the same name
 * share settings.
 */
package com.welnoro.nekadarkaldi.Other;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;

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

/**
 * For each plan with its alarm on, posts a reminder once the chosen number of days has passed
 * since its last one.
 */
public class NotificationReceiver extends BroadcastReceiver {
    ArrayList<HashMap<String, String>> plan_liste;
    /**
     * Rebuilt from plan_liste on each planCek call.
     */
    List<NeKadarKaldi> planlar = new ArrayList<>();
    /**
     * Written by hesapla and read by the notification text, so hesapla must run before the builder
     * for each plan.
     */
    String kalan_gun, kalan_saat, kalan_saniye, kalan_dk;
    /**
     * Parallel arrays, where index i in each refers to the same row of plan_liste.
     */
    String[] plan_adlari, plan_tarihleri, plan_denkgun;


    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = pref.edit();
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Database db = new Database(context);
        plan_liste = db.Planlari_Getir("planlarim");
        planCek();
        if (plan_tarihleri.length != 0) {
            for (int i = 0; i < plan_tarihleri.length; i++) {
                boolean durum = pref.getBoolean("AlarmDurumu_" + plan_adlari[i], false);
                if (durum) {
                    // Plans with no stored frequency use three days, and those with no stored last
                    // date use the fixed default in the next line.
                    int alarmsikligi = pref.getInt("AlarmSikligi_" + plan_adlari[i], 3);
                    String sonAlarmTarihi = pref.getString("SonAlarmTarihi_" + plan_adlari[i], "01 01 2018");
                    int gunFarki = gunFarkiHesapla(sonAlarmTarihi);
                    // Fires once the frequency has been reached. For example, with a frequency of 3
                    // and a last date of 01 01, it fires on 04 01, or on a later day if missed.
                    if (gunFarki >= alarmsikligi) {
                        // Saving today's day before notifying makes the next broadcast on the same
                        // day compute 0 and skip this plan.
                        edit.putString("SonAlarmTarihi_" + plan_adlari[i], gununTarihi2());
                        edit.commit();
                        hesapla(plan_tarihleri[i]);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent repeat = new Intent(context, MainActivity.class);
                        repeat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Every plan uses request code 100, so with FLAG_UPDATE_CURRENT they all
                        // share one PendingIntent that opens MainActivity.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, repeat, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NORMAL_CHANNEL")
                                .setContentIntent(pendingIntent)
                                .setContentText(context.getString(R.string.kalangun) + " : " + kalan_gun + " " + context.getString(R.string.kalansaat) + " : " + kalan_saat)
                                .setSmallIcon(R.drawable.soruisareti)
                                .setLargeIcon(bm)
                                .setSound(soundUri)
                                .setContentTitle(" " + plan_adlari[i])
                                .setAutoCancel(true);

                        vb.vibrate(1000);
                        // The plan index is the notification id, so a later reminder for the same
                        // index replaces the earlier one.
                        notificationManager.notify(i, builder.build());
                    }
                }
            }
        }
    }

    /**
     * Must run after plan_liste is set, and rows without a key put null into the arrays.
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
            planlar.add(new NeKadarKaldi(plan_adlari[i], plan_tarihleri[i], plan_denkgun[i]));
        }
        return planlar;
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss. Hours, minutes and seconds are taken as totals
     * and then reduced with %. For example, 50 hours ahead gives kalan_gun "2" and kalan_saat "2".
     * A past date gives negative values, because Java's % keeps the sign. On a ParseException the
     * kalan_* fields keep their previous values.
     */
    public void hesapla(String plan_tarih) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStart = gununTarihi();

        Date now = null;
        Date son = null;
        try {
            now = format.parse(dateStart);
            son = format.parse(plan_tarih);
            DateTime start = new DateTime(now);
            DateTime end = new DateTime(son);
            kalan_gun = String.valueOf(Days.daysBetween(start, end).getDays());
            kalan_saat = String.valueOf(Hours.hoursBetween(start, end).getHours() % 24);
            kalan_dk = String.valueOf(Minutes.minutesBetween(start, end).getMinutes() % 60);
            kalan_saniye = String.valueOf(Seconds.secondsBetween(start, end).getSeconds() % 60);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern that hesapla parses, and formatting this way drops the milliseconds.
     */
    public static String gununTarihi() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat Tarih = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return Tarih.format(cal.getTime());
    }

    /**
     * Uses the dd MM yyyy pattern that gunFarkiHesapla parses, so the value saved in onReceive can
     * be read back.
     */
    public String gununTarihi2() {
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        return sdf.format(takvim.getTime());
    }

    /**
     * Today is formatted and then reparsed in the same pattern, so both sides are midnight in the
     * default zone. For example, a stored day three days ago returns 3. A string that does not
     * match the pattern makes parseDateTime throw.
     */
    public int gunFarkiHesapla(String sonBildirimTarihi) {
        DateTimeFormatter dateStringFormat = DateTimeFormat.forPattern("dd MM yyyy");
        DateTime firstTime = dateStringFormat.parseDateTime(sonBildirimTarihi);
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        String mevcutTarih = sdf.format(takvim.getTime());
        DateTime secondTime = dateStringFormat.parseDateTime(mevcutTarih);

        // Comparing LocalDate values counts calendar days and ignores the time of day.
        LocalDate firstDate = new LocalDate(firstTime);
        LocalDate secondDate = new LocalDate(secondTime);
        return Days.daysBetween(firstDate, secondDate).getDays();
    }
}

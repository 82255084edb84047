package com.welnoro.nekadarkaldi.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Sets and cancels per-plan alarms. Each alarm's request code is stored in default
 * SharedPreferences under a prefix plus the plan name, so the delete methods can rebuild a
 * matching PendingIntent. One-shot alarms use ALARM_ID_ and repeating ones use REPEAT_ALARM_ID_.
 */
public class AlarmUtils {
    private static String prefix="ALARM_ID_";
    //Alarm kaydederken kullandığımız prefix.
    private static String prefixRepeatableAlarm="REPEAT_ALARM_ID_";

    /**
     * dateStr must match "yyyy-MM-dd HH:mm:ss". If it can't be parsed, the error is logged and no
     * alarm is set.
     */
    public  static void setAlarm(Context context, String planName, String dateStr){
        Log.d("countdown","setAlarm: Planın bitiş tarihine alarm set ediliyor.");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    //Alarm doğrudan dateStr ile gelen hedef tarihe kuruluyor.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            //Saniyeyi sıfırlıyoruz, alarm hedef günde tam o saatte tetiklenmeli.
            calendar.set(Calendar.SECOND, 0); // saniyeyi 0 olarak ayarla
            calendar.set(Calendar.MILLISECOND, 0); // milisaniyeyi 0 olarak ayarla
            Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
            // The plan name as action keeps two plans' PendingIntents apart when their random
            // request codes meet.
            intent.setAction(planName);
    //ekrana hangi plan olduğunu yazmak için planAd ve dateStr.
            intent.putExtra("plan_name",planName);
            intent.putExtra("dateStr",dateStr);

            Random random = new Random();
            // The id is in 1..1000 (deleteAlarm skips 0). Storing it under ALARM_ID_ + planName overwrites any earlier id
            // for the same name, so deleteAlarm can only reach the latest one.
            int alarmId = random.nextInt(1000) + 1;
            //Shared Preference'te bir int oluşturuyoruz atıyoruz.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(  prefix+planName, alarmId);
            editor.apply();
            intent.putExtra("alarmId", alarmId);
            // PendingIntent matching ignores extras, so deleteAlarm can cancel with an intent to
            // the same receiver, with the same action and request code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                // The alarm is exact and may fire in Doze. If AlarmManager is null, nothing is
                // scheduled, but the id above is still stored.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            Log.d("countdown","setAlarm: Planın bitiş tarihine alarm set edildi. Plan name: "+planName);
        } catch (ParseException e) {
            Log.e("countdown","setAlarm: Tarih parse edilemedi. dateStr: "+dateStr, e);
        }
    }

    /**
     * The first trigger is today plus dateInterval days, at the hour and minute of dateStr, and it
     * repeats every dateInterval days. Example: interval 3, dateStr "... 09:30:00", now Monday
     * 14:00 gives Thursday 09:30, then every 3 days. The date part of dateStr only sets the hour
     * and minute.
     */
    public static void setAlarmByDateRange(Context context, String planName,String dateStr,int dateInterval){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar=Calendar.getInstance();
        try {
            Log.d("countdown","setAlarmByDateRange: Gün sıklığına göre alarm set ediliyor.");
            Date date=sdf.parse(dateStr);
            calendar.setTimeInMillis(System.currentTimeMillis());
            //Bugünden dateInterval gün sonrasına, hedef tarihin saat ve dakikasıyla kuruyoruz.
            calendar.add(Calendar.DAY_OF_YEAR,dateInterval);
            calendar.set(Calendar.HOUR_OF_DAY,date.getHours());
            calendar.set(Calendar.MINUTE,date.getMinutes());
            //milisaniye ve saniyeyi sıfırlıyoruz.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Intent intent = new Intent(context.getApplicationContext(), NotificationReceiver.class);
            intent.setAction(planName);
            //ekrana hangi plan olduğunu yazmak için planAd ve dateStr, tekrar aralığı için dateInterval.
            intent.putExtra("plan_name",planName);
            intent.putExtra("dateStr",dateStr);
            intent.putExtra("dateInterval",dateInterval);

            Random random =new Random();
            // The id is in 1..10000 (deleteAlarm skips 0). It is stored under REPEAT_ALARM_ID_ + planName, replacing any
            // earlier id.
            int alarmId= random.nextInt(10000) + 1;

            //alarmı tanımlamak için id atıyoruz.
            intent.putExtra("alarmId",alarmId);
            //shared preferenceta id'yi plan adına göre prefix ile kaydediyoruz.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(prefixRepeatableAlarm + planName, alarmId);
            // commit writes synchronously, so the id is on disk before the alarm is scheduled.
            editor.commit();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), alarmId,intent , PendingIntent.FLAG_IMMUTABLE);
            // INTERVAL_DAY is a long, so the product is computed in long and large intervals don't
            // overflow int. Since API 19, setRepeating delivery is inexact.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),dateInterval*AlarmManager.INTERVAL_DAY,pendingIntent);
            Log.d("countdown","setAlarmByDateRange: Gün sıklığına göre alarm set edildi.Plan adı:"+planName);
        } catch (ParseException e) {
            e.printStackTrace();
        }
}   public  static void deleteAlarm(Context context,String planName){
        // Shared Preference'ta kayıtlı alarm Id'sini kontrol ediyoruz
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //Shared preference için editor açıyoruz.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A stored 0 or a missing key counts as "no alarm" and leaves preferences untouched.
        int randomAlarmId = sharedPreferences.getInt(prefix+planName, 0);
        if (randomAlarmId > 0) {
            Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class).setAction(planName);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), randomAlarmId, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            editor.remove(prefix+planName);
            //SP değerini siliyoruz.
            editor.commit();
        }
    }
    /**
     * Counterpart of deleteAlarm for repeating alarms. It targets NotificationReceiver with the
     * plan name as action, as setAlarmByDateRange did, so the PendingIntent matches.
     */
    public static void deleteAlarmByDateInterval(Context context,String planName){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int randomAlarmId = sharedPreferences.getInt( prefixRepeatableAlarm+planName, 0);

        if (randomAlarmId > 0) {
            Intent intent = new Intent(context.getApplicationContext(), NotificationReceiver.class).setAction(planName);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), randomAlarmId, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            editor.remove( prefixRepeatableAlarm+planName);
            editor.commit();
        }
    }
}

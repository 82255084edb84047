/*
 * Schedules one-shot exact "AUTO_UPDATE" broadcasts that refresh the three widget sizes: the
 * triple widget at the next whole minute, the double at the next half hour and the single at the
 * next hour. Each size has a fixed request code, so its create method cancels the pending alarm
 * with that code and sets a new one, or only cancels when no widget of that size is placed. Each
 * alarm fires once, so every later refresh needs another create call. The checkAndRetry methods
 * read a last-update time from default SharedPreferences and call the matching create method when
 * it is too old.
 */
package com.welnoro.nekadarkaldi.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welnoro.nekadarkaldi.Widget.WidgetProviderDouble;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderSingle;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderTriple;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppWidgetUpdateAlarm {

    private final int ALARM_ID_SABIT_BILDIRIM = 10004;
    private final int INTERVAL_MILLIS = 1 * 60 * 1000;
    private Context mContext;
    /**
     * These request codes keep the three schedules apart, and cancelExistingAlarm maps them back
     * to their provider class.
     */
    public static final int ALARM_ID_SINGLE = 10001;
    public static final int ALARM_ID_DOUBLE = 10002;
    public static final int ALARM_ID_TRIPLE = 10003;


    /**
     * The stored context is used for every AlarmManager, AppWidgetManager and PendingIntent call
     * in this class.
     */
    public AppWidgetUpdateAlarm(Context context) {
        this.mContext = context;
    }
    private  String TripleWidgetUpdateStatus = "TRIPLE_WIDGET_UPDATE";
    private String DoubleWidgetUpdateStatus = "DOUBLE_WIDGET_UPDATE";
    private String SingleWidgetUpdateStatus = "SINGLE_WIDGET_UPDATE";

    //Triple wİdget için

       public void createAlarmTripleWidget() {

                int[] widgetIds = AppWidgetManager.getInstance(mContext).getAppWidgetIds(
                        new ComponentName(mContext, WidgetProviderTriple.class));
                Log.d("countdown","Active triple widget count:"+widgetIds.length);

                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // From Android 12, exact alarms need the user's permission, and
            // setExactAndAllowWhileIdle would throw without it. Returning here leaves any pending
            // triple alarm untouched, even when no triple widget remains.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S&&!alarmManager.canScheduleExactAlarms())
            {
                return;
            }
             if (widgetIds.length > 0) {
                    int alarmId = ALARM_ID_TRIPLE;

                    // Cancelling first leaves at most one pending triple alarm with this request
                    // code.
                    cancelExistingAlarm(alarmId,"AUTO_UPDATE");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    // Truncating to the minute and then adding one gives the next whole minute, so
                    // 10:15:42.300 becomes 10:16:00.000.
                    calendar.add(Calendar.MINUTE,1);
                    // If the clock has already moved past the target, one more minute is added so
                    // the alarm is not set in the past.
                    if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                        calendar.add(Calendar.MINUTE, 1);
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The formatted time is used only in the log line below.
                    String date = sdf.format(calendar.getTime());

                    Intent intent = new Intent("AUTO_UPDATE");

                    // From Android 8, manifest receivers do not get implicit broadcasts, so the
                    // provider class is set to make the intent explicit. cancelExistingAlarm must
                    // set the same class for its intent to match.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.setClass(mContext, WidgetProviderTriple.class);
                    }
                    // FLAG_UPDATE_CURRENT updates a matching existing PendingIntent instead of
                    // creating another. Apps targeting Android 12 must pass either FLAG_IMMUTABLE
                    // or FLAG_MUTABLE.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    Log.d("countdown","Triple widget için bir sonraki tetiklenme setlendi."+"Alarm id:"+alarmId+" "+"Date:"+date);
                } else{
                 // With no triple widget placed, the leftover triple alarm is cancelled so no
                 // further updates follow.
                 cancelExistingAlarm(ALARM_ID_TRIPLE,"AUTO_UPDATE");
             }
        }
        /**
         * Rebuilds the PendingIntent from the action, request code and provider class, then cancels it.
         */
        public void cancelExistingAlarm(int alarmId,String action) {
         // PendingIntent matching compares the action, the component and the request code but not
         // extras. This intent therefore finds the alarm a create method set with the same id and
         // action.
         Intent intent = new Intent(action);
         // Any id other than the single or double code maps to the triple provider.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) intent.setClass(mContext, alarmId == ALARM_ID_SINGLE ? WidgetProviderSingle.class : alarmId == ALARM_ID_DOUBLE ? WidgetProviderDouble.class : WidgetProviderTriple.class);
         PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
         AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
         alarmManager.cancel(pendingIntent);
         Log.d("countdown","Mevcut alarm iptal edildi. Alarm ID: " + alarmId);
        }
        public void checkAndRetryAlarmTriple(Context context) {
            Log.d("countdown","checkAndRetryAlarm tetiklendi");
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            long lastWidgetUpdateTime = sharedPref.getLong("triple_last_update_time", 0);
            long currentTimeMillis = System.currentTimeMillis();
            // The stored time defaults to 0 when it was never written, so the difference then
            // exceeds the limit and the alarm is rebuilt. The 2-minute limit covers about two
            // missed one-minute triple updates.
            if (currentTimeMillis - lastWidgetUpdateTime > 2 * 60 * 1000) {
                // 2 dakikadır güncelleme alınmadı, exact alarm düzgün çalışmıyor, yeniden kurulması gerekiyor
                Log.d("countdown","Triple exact alarm zamanında tetiklenmemiş, yeniden kuruluyor.");
                createAlarmTripleWidget();
            } else {
                Log.d("countdown","Triple exact alarm düzgün çalışıyor, yeniden kurmaya gerek yok.");
            }
        }

    //Double widget için
    public void checkAndRetryAlarmDouble(Context context) {
        Log.d("countdown","checkAndRetryAlarmDouble tetiklendi");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long lastWidgetUpdateTime = sharedPref.getLong("double_last_update_time", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // This is the same staleness check for the double widget, with a 20-minute limit.
        if (currentTimeMillis - lastWidgetUpdateTime > 20 * 60 * 1000) {
            // 20 dakikadır güncelleme alınmadı, exact alarm düzgün çalışmıyor, yeniden kurulması gerekiyor
            Log.d("countdown","Double exact alarm zamanında tetiklenmemiş, yeniden kuruluyor.");
            createAlarmDoubleWidget();
        } else {
            Log.d("countdown","Double exact alarm düzgün çalışıyor, yeniden kurmaya gerek yok.");
        }
    }
        public void createAlarmDoubleWidget() {
            int[] widgetIds = AppWidgetManager.getInstance(mContext).getAppWidgetIds(
                    new ComponentName(mContext, WidgetProviderDouble.class));
            Log.d("countdown","Active double widget count:"+widgetIds.length);
            // Unlike the triple method, the permission check sits inside this branch, so with no
            // double widget the else branch cancels whether or not the permission is granted.
            if (widgetIds.length > 0) {
                int alarmId = ALARM_ID_DOUBLE;

                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms())
                {
                    return;
                }
                cancelExistingAlarm(alarmId,"AUTO_UPDATE");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                int minute = calendar.get(Calendar.MINUTE);
                int interval = 30; // 30 dakikada bir
                // This gives the minutes to the next half-hour mark. At 10:17, 17 % 30 = 17 and
                // delta is 13, giving 10:30. At exactly 10:30, delta is 30, giving 11:00, so the
                // target is always ahead.
                int delta = interval - (minute % interval);
                calendar.add(Calendar.MINUTE, delta);
                // Seconds and milliseconds are cleared after the add, so the alarm lands on the
                // mark itself.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = sdf.format(calendar.getTime());
                Intent intent = new Intent("AUTO_UPDATE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setClass(mContext, WidgetProviderDouble.class);
                }
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                Log.d("countdown","Double widget için bir sonraki tetiklenme setlendi."+"Alarm id:"+alarmId+" "+"Date:"+date);
            } else {
                cancelExistingAlarm(ALARM_ID_DOUBLE,"AUTO_UPDATE");
            }
        }


    //Single widget için
    public void checkAndRetryAlarmSingle(Context context) {
        Log.d("countdown","checkAndRetryAlarmSingle tetiklendi");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long lastWidgetUpdateTime = sharedPref.getLong("single_last_update_time", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // The single widget's limit is 120 minutes, which is two of its hourly updates.
        if (currentTimeMillis - lastWidgetUpdateTime > 120 * 60 * 1000) {
            // 120 dakikadır güncelleme alınmadı, exact alarm düzgün çalışmıyor, yeniden kurulması gerekiyor
            Log.d("countdown","Single exact alarm zamanında tetiklenmemiş, yeniden kuruluyor.");
            createAlarmSingleWidget();
        } else {
            Log.d("countdown","Single exact alarm düzgün çalışıyor, yeniden kurmaya gerek yok.");
        }
    }
    public void createAlarmSingleWidget() {
        int[] widgetIds = AppWidgetManager.getInstance(mContext).getAppWidgetIds(
                new ComponentName(mContext, WidgetProviderSingle.class));
        Log.d("countdown","Active single widget count:"+widgetIds.length);
        if (widgetIds.length > 0) {

            int alarmId = ALARM_ID_SINGLE;

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&!alarmManager.canScheduleExactAlarms())
            {
                return;
            }
          cancelExistingAlarm(alarmId,"AUTO_UPDATE");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Clearing minutes, seconds and milliseconds and then adding an hour gives the next
            // top of the hour. For example, 10:17:45 becomes 11:00:00, and 23:40 rolls to 00:00 of
            // the next day.
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.HOUR_OF_DAY,1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(calendar.getTime());

            Intent intent = new Intent("AUTO_UPDATE");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setClass(mContext, WidgetProviderSingle.class);
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            Log.d("countdown","Single widget için bir sonraki tetiklenme setlendi."+"Alarm id:"+alarmId+" "+"Date:"+date);
        } else {
            cancelExistingAlarm(ALARM_ID_SINGLE,"AUTO_UPDATE");
        }
    }
}

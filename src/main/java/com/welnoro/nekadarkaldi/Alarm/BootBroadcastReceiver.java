/*
 * Runs after the device boots and counts the plans marked for status-bar display. When exact
 * alarms are allowed, it redraws every placed triple, double and single widget through each
 * provider's updateAppWidget. It then starts ScreenService if any widget exists and
 * CountdownService if any plan is marked, using foreground starts from Android 8. The context
 * passed to onReceive is kept in a field because getStatusPlanCount reads preferences and the
 * database through it.
 */
package com.welnoro.nekadarkaldi.Alarm;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Widget.ScreenService;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderDouble;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderSingle;
import com.welnoro.nekadarkaldi.Widget.WidgetProviderTriple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // This must be set before getStatusPlanCount runs, because that method uses the field.
        this.context=context;
        // Any other action reaching this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            int countStatus=getStatusPlanCount();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Below Android 12, exact alarms need no permission. On 12 and later without it,
            // nothing is redrawn and neither service starts, including CountdownService when plans
            // are marked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
                // countWidget totals the ids of all three providers; for example, two triple
                // widgets and one single widget give 3.
                int countWidget = 0;
                int[] tripleWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetProviderTriple.class));
                for (int i : tripleWidgetIds) {
                    countWidget += 1;
                    WidgetProviderTriple.updateAppWidget(context, appWidgetManager, i);
                }
                int[] doubleWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetProviderDouble.class));
                for (int i : doubleWidgetIds) {
                    countWidget += 1;
                    WidgetProviderDouble.updateAppWidget(context, appWidgetManager, i);
                }
                int[] singleWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetProviderSingle.class));
                for (int i : singleWidgetIds) {
                    countWidget += 1;
                    WidgetProviderSingle.updateAppWidget(context, appWidgetManager, i);
                }
                // From Android 8, background apps cannot start ordinary services, so
                // startForegroundService is used there and startService is used below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (countWidget > 0) {
                        Intent screenServiceIntent = new Intent(context, ScreenService.class);
                        context.startForegroundService(screenServiceIntent);
                    }
                    if (countStatus > 0) {
                        Intent intentCountdown = new Intent(context, CountdownService.class);
                        context.startForegroundService(intentCountdown);
                    }
                }else {
                    if (countWidget > 0) {
                        Intent screenServiceIntent = new Intent(context, ScreenService.class);
                        context.startService(screenServiceIntent);
                    }
                    if (countStatus > 0) {
                        Intent intentCountdown = new Intent(context, CountdownService.class);
                        context.startService(intentCountdown);
                    }
                }
                Log.d("boot", " Boot broadcast widget count:" + countWidget + " Status bar count:" + countStatus);

            } else {
                Log.d("boot", "canScheduleExactAlarms izni yok screen service çalışmayacak!");
            }
        }
    }
    /**
     * Builds a NeKadarKaldi from each row returned for "planlarim", using its plan_ad, plan_tarih
     * and plan_denkgun values. It then counts the plans whose "StatusGosterme_" plus name flag is
     * true. A missing flag counts as false, and an empty list gives 0.
     */
    private int getStatusPlanCount(){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        List<NeKadarKaldi> Planlar=new ArrayList<>();
        Database veritabani=new Database(context);
        ArrayList<HashMap<String, String>> Plan_Listesi= veritabani.Planlari_Getir("planlarim");
        for(int i=0;i<Plan_Listesi.size();i++){
            Planlar.add(new NeKadarKaldi(Plan_Listesi.get(i).get("plan_ad"),
                    Plan_Listesi.get(i).get("plan_tarih"),
                    Plan_Listesi.get(i).get("plan_denkgun")));
        }
        int counterStatus=0;
        for(NeKadarKaldi plan:Planlar){
            // Rows that share a name read the same flag, so each such row is counted.
            if(sharedPref.getBoolean("StatusGosterme_"+plan.getAd(),false)){
                counterStatus++;
            }

        }
        return counterStatus;
    }


}

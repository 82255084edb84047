/*
 * On each screen-on broadcast, refreshes every placed instance of the triple, double and single
 * widget providers. For each kind with at least one instance, it also schedules that kind's update
 * alarm through AppWidgetUpdateAlarm. When no widget of any kind is found, it calls
 * Utils.checkAndStopWidgetService. The three kinds are handled in the same order each time, and
 * each does its own id lookup against the shared AppWidgetManager.
 */
package com.welnoro.nekadarkaldi.Widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welnoro.nekadarkaldi.Alarm.AppWidgetUpdateAlarm;
import com.welnoro.nekadarkaldi.Other.Utils;

public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action makes the method return without doing anything.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

            Log.d("countdown", "Screen On Receiver is working.");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName widgetComponentTriple = new ComponentName(context, WidgetProviderTriple.class);
            int widgetIdsTriple[] = appWidgetManager.getAppWidgetIds(widgetComponentTriple);

            // Counts the refreshed widgets over all three kinds; for example, 2 triple, 0 double
            // and 1 single give 3, so the stop check at the end is skipped.
            int totalWidgets = 0;

            Log.d("countdown", "User screen on triple widget count:" + widgetIdsTriple.length);

            for (int appWidgetIdTriple : widgetIdsTriple) {
                WidgetProviderTriple.updateAppWidget(context, appWidgetManager, appWidgetIdTriple);
                totalWidgets += 1;
            }

            // The alarm is created only when this kind has at least one widget, so after the last
            // triple widget is removed no triple alarm is scheduled here.
            if (widgetIdsTriple.length > 0) {
                AppWidgetUpdateAlarm appWidgetUpdateAlarm = new AppWidgetUpdateAlarm(context);
                appWidgetUpdateAlarm.createAlarmTripleWidget();
            }

            ComponentName widgetComponentDouble = new ComponentName(context, WidgetProviderDouble.class);
            int widgetIdsDouble[] = appWidgetManager.getAppWidgetIds(widgetComponentDouble);

            Log.d("countdown", "User screen on double widget count:" + widgetIdsDouble.length);

            for (int appWidgetIdDouble : widgetIdsDouble) {
                WidgetProviderDouble.updateAppWidget(context, appWidgetManager, appWidgetIdDouble);
                totalWidgets += 1;
            }

            // Same rule for the double kind: no double widgets means no double alarm from this
            // broadcast.
            if (widgetIdsDouble.length > 0) {
                AppWidgetUpdateAlarm appWidgetUpdateAlarm = new AppWidgetUpdateAlarm(context);
                appWidgetUpdateAlarm.createAlarmDoubleWidget();
            }

            ComponentName widgetComponentSingle = new ComponentName(context, WidgetProviderSingle.class);
            int widgetIdsSingle[] = appWidgetManager.getAppWidgetIds(widgetComponentSingle);

            Log.d("countdown", "User screen on single widget count:" + widgetIdsSingle.length);

            for (int appWidgetIdSingle : widgetIdsSingle) {
                WidgetProviderSingle.updateAppWidget(context, appWidgetManager, appWidgetIdSingle);
                totalWidgets += 1;
            }

            // Same rule for the single kind.
            if (widgetIdsSingle.length > 0) {
                AppWidgetUpdateAlarm appWidgetUpdateAlarm = new AppWidgetUpdateAlarm(context);
                appWidgetUpdateAlarm.createAlarmSingleWidget();
            }
            // Reached only when all three lookups returned empty arrays.
            if (totalWidgets == 0) {
                Utils.checkAndStopWidgetService(context);
            }

        }
    }
}

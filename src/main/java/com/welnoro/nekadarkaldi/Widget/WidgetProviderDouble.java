/*
 * Draws the "double" variant of the app widget and keeps it refreshed. Broadcasts enter through
 * onReceive, which stamps double_last_update_time, has onUpdate redraw any placed instances and
 * re-arms the alarm. onUpdate first lets AppWidgetUpdateAlarm check its schedule, then calls
 * updateAppWidget per id. updateAppWidget reads five stored settings, finds the matching plan and
 * builds the views through WidgetUtils. onDeleted and onDisabled drop the settings of removed
 * widgets, and once no instance is left, cancelAlarm stops the alarm and clears the stamp.
 */
package com.welnoro.nekadarkaldi.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.welnoro.nekadarkaldi.Alarm.AppWidgetUpdateAlarm;
import com.welnoro.nekadarkaldi.Fragment.SplashScreen;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.R;

public class WidgetProviderDouble extends AppWidgetProvider
{
    /**
     * These five fields are static, so all instances and provider objects share them, and each
     * updateAppWidget call overwrites them with the values of the widget being drawn. widgetText
     * starts as "" and the others stay null until the first call.
     */
    private static String widgetText = "";
    private static String widgetDesign;
    private static String widgetGorunum;
    private static String widgetForeground;
    private static String widgetIcon;

    /**
     * The same string appears in all three providers; cancelAlarm pairs it with the double alarm
     * id.
     */
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";


    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {

        // Writes shared static state in WidgetTasarimFragment, so after any double redraw it holds
        // "double", whichever variant set it before.
        WidgetTasarimFragment.widgetDurum = "double";

        // A fresh RemoteViews is built on every call, so nothing from an earlier draw carries
        // over.
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_template);

        //SharedPreferences'i çekiyoruz.
        String[] widgetPrefs = WidgetTasarim.loadTitlePref(context, appWidgetId);
        // Index order is fixed: 0 widgetText, 1 widgetDesign, 2 widgetIcon, 3 widgetGorunum, 4
        // widgetForeground. Note that the icon comes before gorunum.
        widgetText = widgetPrefs[0];
        widgetDesign = widgetPrefs[1];
        widgetIcon = widgetPrefs[2];
        widgetGorunum = widgetPrefs[3];
        widgetForeground = widgetPrefs[4];


        // The plan is looked up in "planlarim" by the stored text. If it is not found, nothing is
        // sent to the manager and the widget keeps whatever it last showed.
        NeKadarKaldi plan = new Database(context).Plan_Bul("planlarim", widgetText);
        if(plan != null)
        {
            //Arkaplanı belirliyoruz
            widget = WidgetUtils.setBackgroundImage(widget,widgetDesign,appWidgetId);

            //Yazı rengimizi belirliyoruz
            widget = WidgetUtils.setForegroundColor(widget, widgetForeground);

            //Seçilen görünüme göre görünmesini istediğimiz satırları tespit ediyoruz.
            widget = WidgetUtils.checkVisibility(widget,widgetGorunum,"double");

            //ikonuGuncelle
            widget = WidgetUtils.setIcon(widget,widgetIcon);

            //widgete artık süreyi yolluyoruz.
            widget = WidgetUtils.kalanSureHesapla(widget,plan, widgetGorunum);

            // Tapping the frame opens SplashScreen. Request code 0 and an identical intent mean
            // all instances share one PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
            // FLAG_IMMUTABLE is required for apps targeting Android 12 or later.
            Intent intent = new Intent(context, SplashScreen.class);

            // onClick'de ne yapılacak
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            widget.setOnClickPendingIntent(R.id.widgetFrameLayout, pendingIntent);

            // Pushes the complete view set for this one id; other instances get theirs in their
            // own loop iteration.
            appWidgetManager.updateAppWidget(appWidgetId, widget);

        }
    }


    /**
     * The action is not inspected: every broadcast here stamps the time, redraws all double
     * instances and re-arms the alarm. Deleted and disabled broadcasts also go to super.onReceive,
     * which routes them to onDeleted and onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent){
        Log.d("countdown","onReceiveDouble:tetiklendi "+ intent);
        // Only the deleted and disabled actions reach super, and they reach it first, so onDeleted
        // or onDisabled finish before the stamp and redraw below. A plain update broadcast is not
        // passed to super; it is served by the explicit onUpdate call further down.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) super.onReceive(context, intent);

        // Son güncelleme zamanını güncelle
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The value is wall-clock milliseconds, and apply writes it asynchronously. cancelAlarm
        // removes this same key.
        editor.putLong("double_last_update_time", System.currentTimeMillis());
        editor.apply();


        AppWidgetManager mgr = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName cn = new ComponentName(context.getApplicationContext(), WidgetProviderDouble.class);
        // The ids come from the manager, not from the intent, so every placed double instance is
        // redrawn whatever ids the broadcast carried.
        int[] mAppWidgetIds = mgr.getAppWidgetIds(cn);

        // The null check guards the manager result; an empty array skips the redraw entirely.
        if (mAppWidgetIds != null && mAppWidgetIds.length > 0) {
            onUpdate(context, mgr, mAppWidgetIds);
        }

        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        alarm.createAlarmDoubleWidget();
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("countdown","Double widget güncelleniyor.(onUpdate)");

        //Servisin durumunu anlamak için kontrol yapıyoruz.
        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        // The alarm check runs once per onUpdate call, before any widget is drawn, not once per
        // id.
        alarm.checkAndRetryAlarmDouble(context);


        // Each id is drawn on its own, and an id whose plan is missing is passed over silently by
        // updateAppWidget.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }




    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // Only the ids in this broadcast lose their settings; instances still on screen keep
        // theirs.
        for (int appWidgetId : appWidgetIds) {
            WidgetTasarim.deleteTitlePref(context, appWidgetId);
        }

        // Check if last widget is removed
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProviderDouble.class);
        // The manager is asked after removal, so a length of zero means the last double widget is
        // gone and the alarm can stop.
        int[] widgetIds = manager.getAppWidgetIds(thisWidget);
        Log.d("countdown", "Active double widget count:" + widgetIds.length);
        if (widgetIds.length == 0)
            cancelAlarm(context);
    }



    @Override
    public void onEnabled(Context context)
    {
        Log.d("countdown", "onEnabled: double");
        // The base AppWidgetProvider.onEnabled is empty, so the log line is the only work done
        // here.
        super.onEnabled(context);
    }




    @Override
    public void onDisabled(Context context)
    {
        // Delete Title Options
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProviderDouble.class);
        int[] widgetIds = manager.getAppWidgetIds(thisWidget);
        // Any ids still reported lose their settings. An empty array skips the loop and goes
        // straight to cancelAlarm.
        for (int widgetId : widgetIds) {
            WidgetTasarim.deleteTitlePref(context, widgetId);
        }

        // Check if last widget is removed
        Log.d("countdown", "onDisabled Active double widget count:" + widgetIds.length);
        if (widgetIds.length == 0)
            cancelAlarm(context);
    }



    private static void cancelAlarm(Context context)
    {
        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        // Cancels using the same action constant and the double alarm id. The key removed below is
        // the one onReceive writes on every broadcast.
        alarm.cancelExistingAlarm(AppWidgetUpdateAlarm.ALARM_ID_DOUBLE, ACTION_AUTO_UPDATE);

        // Son güncelleme zamanını temizle
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("double_last_update_time");
        editor.apply();
    }
}

/*
 * Renders the "triple" variant of the app widget and refreshes it through a self-renewing alarm.
 * onReceive handles every broadcast: it writes triple_last_update_time, sends all placed ids to
 * onUpdate and creates the triple alarm again. onUpdate verifies the alarm through
 * AppWidgetUpdateAlarm once, then calls updateAppWidget for each id. That method pulls five stored
 * settings into shared static fields, finds the plan by its stored name and builds the views with
 * WidgetUtils before handing them to the manager. onDeleted and onDisabled remove per-widget
 * settings, and when no instance remains, cancelAlarm cancels the alarm and deletes the timestamp.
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

/**
 * Implementation of App Widget functionality.
 */
public class WidgetProviderTriple extends AppWidgetProvider
{
    /**
     * All five fields are static and so shared by every instance. Each updateAppWidget call
     * replaces them with the current widget's values; before the first call only widgetText is
     * set, to "".
     */
    private static String widgetText = "";
    private static String widgetDesign;
    private static String widgetGorunum;
    private static String widgetForeground;
    private static String widgetIcon;
    /**
     * The other two providers declare the same string. cancelAlarm tells this one apart by pairing
     * it with ALARM_ID_TRIPLE.
     */
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";





    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        // Assigns a static field in WidgetTasarimFragment that the single and double providers
        // also assign, so it holds "triple" right after a triple redraw.
        WidgetTasarimFragment.widgetDurum = "triple";

        // The views are rebuilt from the layout each time, so no value from an earlier draw
        // survives.
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_template);

        //SharedPreferences'i çekiyoruz.
        String[] widgetPrefs = WidgetTasarim.loadTitlePref(context, appWidgetId);
        // The positions are fixed: 0 widgetText, 1 widgetDesign, 2 widgetIcon, 3 widgetGorunum, 4
        // widgetForeground. The icon is read before gorunum.
        widgetText = widgetPrefs[0];
        widgetDesign = widgetPrefs[1];
        widgetIcon = widgetPrefs[2];
        widgetGorunum = widgetPrefs[3];
        widgetForeground = widgetPrefs[4];


        // The plan is found by name in "planlarim". When the result is null, the block is skipped,
        // nothing reaches the manager and the previous rendering stays on screen.
        NeKadarKaldi plan = new Database(context).Plan_Bul("planlarim", widgetText);
        if(plan != null)
        {
            //Arkaplanı belirliyoruz
            widget = WidgetUtils.setBackgroundImage(widget,widgetDesign,appWidgetId);

            //Yazı rengimizi belirliyoruz
            widget = WidgetUtils.setForegroundColor(widget, widgetForeground);

            //Seçilen görünüme göre görünmesini istediğimiz satırları tespit ediyoruz.
            widget = WidgetUtils.checkVisibility(widget,widgetGorunum,"triple");

            //ikonuGuncelle
            widget = WidgetUtils.setIcon(widget,widgetIcon);

            //widgete artık süreyi yolluyoruz.
            widget = WidgetUtils.kalanSureHesapla(widget,plan, widgetGorunum);

            //Kullanıcı widgete tıklayınca SplashScreen açılacak.
            Intent intent = new Intent(context, SplashScreen.class);

            // onClick'de ne yapılacak
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The whole frame acts as the tap target. Sharing request code 0 and the same intent,
            // all instances use one PendingIntent, which FLAG_IMMUTABLE keeps unmodifiable.
            widget.setOnClickPendingIntent(R.id.widgetFrameLayout, pendingIntent);

            // Publishes the finished views for this single id; other ids are handled in later loop
            // iterations.
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }


    /**
     * The action is ignored: any intent reaching this receiver records the time, refreshes every
     * triple instance and schedules the alarm again. Deleted and disabled broadcasts also go to
     * super.onReceive, which dispatches them to onDeleted and onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent){
        Log.d("countdown","onReceiveTriple:tetiklendi "+ intent);
        // super runs first, and only for deleted or disabled actions, so onDeleted or onDisabled
        // complete before the timestamp and redraw. Every other action, the system update
        // included, is served by the explicit onUpdate below.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) super.onReceive(context, intent);

        // Son güncelleme zamanını güncelle
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes wall-clock milliseconds without blocking; this is the key cancelAlarm removes.
        editor.putLong("triple_last_update_time", System.currentTimeMillis());
        editor.apply();


        AppWidgetManager mgr = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName cn = new ComponentName(context.getApplicationContext(), WidgetProviderTriple.class);
        // Ids are fetched from the manager instead of the intent, so every placed triple instance
        // is refreshed on any broadcast.
        int[] mAppWidgetIds = mgr.getAppWidgetIds(cn);

        // The check guards a null or empty array; with no instances the redraw is skipped, while
        // the alarm call still follows.
        if (mAppWidgetIds != null && mAppWidgetIds.length > 0) {
            onUpdate(context, mgr, mAppWidgetIds);
        }

        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        alarm.createAlarmTripleWidget();
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("countdown","Triple widget güncelleniyor.(onUpdate)");

        //Servisin durumunu anlamak için kontrol yapıyoruz.
        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        // Executes once per onUpdate call, before any instance is drawn.
        alarm.checkAndRetryAlarmTriple(context);


        // Ids are drawn one at a time, and one whose plan cannot be found is skipped without
        // affecting the others.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }




    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds) {
            // Settings are deleted only for the ids in this broadcast; instances still placed keep
            // theirs.
            WidgetTasarim.deleteTitlePref(context, appWidgetId);
        }

        // Check if last widget is removed
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProviderTriple.class);
        // Read after the removal, so zero remaining ids means the final triple widget is gone and
        // the alarm is cancelled.
        int[] widgetIds = manager.getAppWidgetIds(thisWidget);
        Log.d("countdown", "Active triple widget count:" + widgetIds.length);
        if (widgetIds.length == 0)
            cancelAlarm(context);
    }



    @Override
    public void onEnabled(Context context)
    {
        Log.d("countdown", "onEnabled: triple");
        // The base onEnabled is empty, so logging is this override's only effect.
        super.onEnabled(context);
    }




    @Override
    public void onDisabled(Context context)
    {
        // Delete Title Options
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProviderTriple.class);
        int[] widgetIds = manager.getAppWidgetIds(thisWidget);
        // Any ids the manager still returns lose their settings. An empty array skips the loop and
        // sends control straight to cancelAlarm.
        for (int widgetId : widgetIds) {
            WidgetTasarim.deleteTitlePref(context, widgetId);
        }

        // Check if last widget is removed
        Log.d("countdown", "onDisabled Active triple widget count:" + widgetIds.length);
        if (widgetIds.length == 0)
            cancelAlarm(context);
    }



    private static void cancelAlarm(Context context)
    {
        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        // Cancels with ALARM_ID_TRIPLE and the shared action constant. It then drops the timestamp
        // key that onReceive sets on each broadcast.
        alarm.cancelExistingAlarm(AppWidgetUpdateAlarm.ALARM_ID_TRIPLE, ACTION_AUTO_UPDATE);

        // Son güncelleme zamanını temizle
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("triple_last_update_time");
        editor.apply();
    }
}

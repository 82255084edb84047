/*
 * Draws the "single" variant of the app widget and keeps its instances current on a repeating
 * alarm. Every incoming broadcast runs onReceive, which records single_last_update_time, passes
 * all placed ids to onUpdate and schedules the single alarm again. onUpdate asks
 * AppWidgetUpdateAlarm to verify the alarm before looping updateAppWidget over the ids. Each draw
 * loads five per-widget settings, resolves the plan by name and chains WidgetUtils calls into one
 * RemoteViews. When instances are removed, onDeleted and onDisabled clear their settings, and with
 * none left, cancelAlarm stops the alarm and erases the timestamp.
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

public class WidgetProviderSingle extends AppWidgetProvider
{
    /**
     * These fields are static scratch values shared across instances; each updateAppWidget call
     * refills them. Only widgetText has an initial value (""); the rest are null until the first
     * draw.
     */
    private static String widgetText = "";
    private static String widgetDesign;
    private static String widgetGorunum;
    private static String widgetForeground;
    private static String widgetIcon;

    /**
     * This string is identical in all three providers; cancelAlarm distinguishes the single alarm
     * by passing ALARM_ID_SINGLE with it.
     */
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        // Sets a static field in WidgetTasarimFragment that all providers write, so its value
        // reflects whichever variant drew last.
        WidgetTasarimFragment.widgetDurum = "single";

        // A new RemoteViews each time means no setting from a previous draw can leak into this
        // one.
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_template);

        //SharedPreferences'i çekiyoruz.
        String[] widgetPrefs = WidgetTasarim.loadTitlePref(context, appWidgetId);
        // The array positions are fixed: 0 text, 1 design, 2 icon, 3 gorunum, 4 foreground.
        // Reordering them here or in WidgetTasarim breaks the mapping.
        widgetText = widgetPrefs[0];
        widgetDesign = widgetPrefs[1];
        widgetIcon = widgetPrefs[2];
        widgetGorunum = widgetPrefs[3];
        widgetForeground = widgetPrefs[4];


        // The lookup searches "planlarim" by the stored text. A null result leaves the widget
        // untouched, since updateAppWidget on the manager is never reached.
        NeKadarKaldi plan = new Database(context).Plan_Bul("planlarim", widgetText);
        if(plan != null)
        {
            //Arkaplanı belirliyoruz
            widget = WidgetUtils.setBackgroundImage(widget,widgetDesign,appWidgetId);

            //Yazı rengimizi belirliyoruz
            widget = WidgetUtils.setForegroundColor(widget, widgetForeground);

            //Seçilen görünüme göre görünmesini istediğimiz satırları tespit ediyoruz.
            widget = WidgetUtils.checkVisibility(widget,widgetGorunum,"single");

            //ikonuGuncelle
            widget = WidgetUtils.setIcon(widget,widgetIcon);

            //widgete artık süreyi yolluyoruz.
            widget = WidgetUtils.kalanSureHesapla(widget,plan, widgetGorunum);
            //Kullanıcı widgete tıklayınca SplashScreen açılacak.
            Intent intent = new Intent(context, SplashScreen.class);
            // onClick'de ne yapılacak
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The click target is the outer frame, so a tap anywhere opens SplashScreen. All
            // instances share this PendingIntent because the request code (0) and intent are the
            // same.
            widget.setOnClickPendingIntent(R.id.widgetFrameLayout, pendingIntent);

            // Sends the assembled views for this id only; the caller's loop covers the rest.
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }


    /**
     * Every broadcast takes this path whatever its action: it stamps single_last_update_time,
     * redraws every single instance and re-arms the alarm. Deleted and disabled broadcasts are also
     * handed to super.onReceive, which dispatches them to onDeleted and onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent){
        Log.d("countdown","onReceiveSingle:tetiklendi "+ intent);
        // super is called only for the deleted and disabled actions, and before everything else,
        // so their cleanup completes first. Other actions, including the system update, rely on
        // the direct onUpdate call below.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) super.onReceive(context, intent);

        // Son güncelleme zamanını güncelle
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the current time in milliseconds; apply does not block. cancelAlarm later removes
        // this key.
        editor.putLong("single_last_update_time", System.currentTimeMillis());
        editor.apply();


        AppWidgetManager mgr = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName cn = new ComponentName(context.getApplicationContext(), WidgetProviderSingle.class);
        // The ids are fetched from the manager rather than read from the intent extras, so each
        // placed single instance is refreshed on any broadcast.
        int[] mAppWidgetIds = mgr.getAppWidgetIds(cn);

        // Guards against a null or empty result. With no instances there is nothing to redraw, but
        // the alarm is still set below.
        if (mAppWidgetIds != null && mAppWidgetIds.length > 0) {
            onUpdate(context, mgr, mAppWidgetIds);
        }

        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        alarm.createAlarmSingleWidget();
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("countdown","Single widget güncelleniyor.(onUpdate)");

        //Servisin durumunu anlamak için kontrol yapıyoruz.
        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        // Runs once per onUpdate, ahead of the per-id redraw loop.
        alarm.checkAndRetryAlarmSingle(context);


        // A failed plan lookup for one id does not stop the others; each is drawn independently.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }




    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds) {
            // Only the removed ids are cleared, and the remaining instances keep their stored
            // settings.
            WidgetTasarim.deleteTitlePref(context, appWidgetId);
        }

        // Check if last widget is removed
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProviderSingle.class);
        // This list is read after the deletion, so an empty array signals the last single widget
        // is gone and cancelAlarm runs.
        int[] widgetIds = manager.getAppWidgetIds(thisWidget);
        Log.d("countdown", "Active single widget count:" + widgetIds.length);
        if (widgetIds.length == 0)
            cancelAlarm(context);
    }



    @Override
    public void onEnabled(Context context)
    {
        Log.d("countdown", "onEnabled: single");
        // AppWidgetProvider.onEnabled does nothing, so apart from logging this method has no
        // effect.
        super.onEnabled(context);
    }




    @Override
    public void onDisabled(Context context)
    {
        // Delete Title Options
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProviderSingle.class);
        int[] widgetIds = manager.getAppWidgetIds(thisWidget);
        // Clears settings for any ids the manager still lists. If it lists none, the loop is
        // skipped and the length check below triggers cancelAlarm.
        for (int widgetId : widgetIds) {
            WidgetTasarim.deleteTitlePref(context, widgetId);
        }

        // Check if last widget is removed
        Log.d("countdown", "onDisabled Active single widget count:" + widgetIds.length);
        if (widgetIds.length == 0)
            cancelAlarm(context);
    }



    private static void cancelAlarm(Context context)
    {
        AppWidgetUpdateAlarm alarm = new AppWidgetUpdateAlarm(context);
        // Cancels with ALARM_ID_SINGLE and the shared action. It then removes the same timestamp
        // key that onReceive writes.
        alarm.cancelExistingAlarm(AppWidgetUpdateAlarm.ALARM_ID_SINGLE, ACTION_AUTO_UPDATE);

        // Son güncelleme zamanını temizle
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("single_last_update_time");
        editor.apply();
    }
}

/*
 * A foreground service that keeps a ScreenOnReceiver registered at runtime for ACTION_SCREEN_ON
 * while it runs. onCreate builds the receiver, onStartCommand registers it once and posts the
 * foreground notification, and onDestroy unregisters it. If notification permission is missing, a
 * start command returns early: nothing is registered and the service does not go foreground.
 */
package com.welnoro.nekadarkaldi.Widget;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.R;

public class ScreenService extends Service {
    /**
     * Ensures repeated start commands do not register the receiver twice, and that onDestroy
     * unregisters only a receiver that was actually registered.
     */
    private boolean isReceiverRegistered = false;
    private ScreenOnReceiver screenOnReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenOnReceiver = new ScreenOnReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!Utils.checkNotificationPermissionWithoutRequest(this.getApplicationContext())) {
            System.out.println("Notification izni yok, screen servis başlamıyor.");
            // START_STICKY is still returned, so a restart by the system runs the permission check
            // again.
            return START_STICKY;
        }

        if (!isReceiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            // Screen-on broadcasts reach only receivers registered at runtime, which is why this
            // service must stay alive.
            registerReceiver(screenOnReceiver, filter);
            isReceiverRegistered = true;
        }

        // From API 26, the builder takes the channel id "WIDGET_CHANNEL". Both branches post the
        // same title, text and icon under notification id 1051, so repeated starts replace one
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), "WIDGET_CHANNEL");
            builder.setContentTitle(getString(R.string.widget_yenilenme_title));
            builder.setContentText(getString(R.string.widget_yenilenme_desc));
            builder.setSmallIcon(R.drawable.ic_launcher);

            startForeground(1051, builder.build());
        } else {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            builder.setContentTitle(getString(R.string.widget_yenilenme_title));
            builder.setContentText(getString(R.string.widget_yenilenme_desc));
            builder.setSmallIcon(R.drawable.ic_launcher);

            startForeground(1051, builder.build());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered) {
            unregisterReceiver(screenOnReceiver);
            isReceiverRegistered = false;
        }
    }

}

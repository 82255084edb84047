/*
 * Shows each incoming Firebase Cloud Messaging message as a system notification. onMessageReceived
 * pulls the text from the data payload and passes it to showNotification. That method builds a
 * notification with the launcher icon, the default notification sound and a tap action that opens
 * MainActivity, then posts it under a fixed id.
 */
package com.welnoro.nekadarkaldi.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The notification text is taken from the "message" entry of the data payload.
        String msgBody = remoteMessage.getData().get("message");

        // If the payload has no "message" key, the map returns null and the notification shows
        // only its title.
        showNotification(msgBody);
    }

    private void showNotification(String msgBody) {
        Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.ic_launcher);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent i = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed instead of
        // another copy being stacked on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE stops whoever fires the wrapped intent from changing it, and Android 12
        // and later require the flag to be set.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NORMAL_CHANNEL")
                .setAutoCancel(true)
                .setContentTitle("FCM Test")
                .setContentText(msgBody)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);

        NotificationManager noti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reusing id 0 replaces any earlier notification from this service instead of adding a new
        // one.
        noti.notify(0,builder.build());

    }
}

/*
 * Handles the broadcast that AlarmUtils.setAlarm schedules for a plan's end time. It reads the
 * plan name and alarm id from the intent, posts an auto-cancelling notification that opens
 * MainActivity and vibrates for one second. It then cancels the plan's repeating reminder through
 * AlarmUtils.deleteAlarmByDateInterval.
 */
package com.welnoro.nekadarkaldi.Alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.R;

//AlarmReceiver tetiklendiğinde bildirimi tetiklemek için
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "AlarmReceiver tetiklendi! intent:" + intent);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it
        // instead of stacking another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
//eğer bildirimin içeriğini düzenlemek istersek.
        String bildirimAciklama = context.getString(R.string.etkinliksuresibitti);
        String planAdi = intent.getStringExtra("plan_name");
        Log.d("AlarmReceiver", "Alarm tetiklendi! Plan name: " + planAdi);
        // setAlarm always stores an id in 1..1000, so 0 here means the intent came without an
        // alarmId and nothing is shown.
        int alarmId = intent.getIntExtra("alarmId", 0);

        if (alarmId != 0) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NORMAL_CHANNEL")
                    .setContentIntent(pendingIntent)
                    .setContentText(bildirimAciklama)
                    .setLargeIcon(icon)
                    .setSound(alarmsound)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(planAdi)
                    .setAutoCancel(true);
            vibrator.vibrate(1000);
            // The alarm id doubles as the notification id, so a later alarm with the same id
            // replaces this notification.
            notificationManager.notify(alarmId, builder.build());
            // After the end alarm fires, the repeating reminder stored under REPEAT_ALARM_ID_ plus
            // the plan name is cancelled; nothing happens if no id is stored.
            AlarmUtils.deleteAlarmByDateInterval(context, planAdi);
        }
    }
}

/*
 * Forwards every broadcast it receives to LockMonitor as an ACTION_CHECK_LOCK start, putting the
 * broadcast's own action into EXTRA_STATE.
 */
package com.welnoro.nekadarkaldi.LockUnlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class StateReceiver extends BroadcastReceiver {

    public static final String TAG = "LockMonitor-SR";

    public StateReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent notify = new Intent(context, LockMonitor.class);
        notify.setAction(LockMonitor.ACTION_CHECK_LOCK);
        notify.putExtra(LockMonitor.EXTRA_STATE, intent.getAction());

        // Android O and later block plain background service starts, so startForegroundService is
        // used there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, notify);
        }else{
            context.startService(notify);
        }
    }

}

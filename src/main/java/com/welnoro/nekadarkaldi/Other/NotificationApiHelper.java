/*
 * Thin wrappers that build a NotificationChannel and a channel-bound Notification.Builder. The
 * lint suppression leaves the API 26 check to callers, such as the channel setup in Utils, which
 * tests the SDK level first.
 */
package com.welnoro.nekadarkaldi.Other;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class NotificationApiHelper {

    private NotificationApiHelper() {

    }

    @SuppressLint("NewApi")
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @SuppressLint("NewApi")
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}

/*
 * Stand-in for Firebase Crashlytics. The Crashlytics versions served here (18.4.3 and later)
 * need firebase-sessions, Kotlin coroutines, androidx datastore and firebase-common 20.3+, which
 * do not resolve with this build's androidx set. There is no crash-report server here: this
 * only keeps the collection switch that the launch screen sets.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}

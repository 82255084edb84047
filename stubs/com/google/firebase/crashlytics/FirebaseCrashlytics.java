/*
 * Stand-in for Firebase Crashlytics. The Crashlytics versions served here (18.4.3 and later)
 * need firebase-sessions, Kotlin coroutines, androidx datastore and firebase-common 20.3+, which
 * do not resolve with this build's androidx set. There is no crash-report server here: this
 * only answers the calls that the launch screen makes.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // No crash-report server here: there is nothing to collect for.
    }
}

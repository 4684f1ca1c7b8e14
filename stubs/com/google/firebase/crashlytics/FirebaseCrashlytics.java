// Stand-in for the crash-reporting service (not served here): it logs what it is given.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        System.out.println("[crashlytics] " + throwable);
    }
}

/*
 * Stand-in for the Crashlytics crash-reporting kit (not served on any registry): it logs what it
 * is given and keeps the reported exceptions so that a run can read them back.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static final List<Throwable> REPORTED = new ArrayList<Throwable>();

    /**
     * The real kit uploads this as a non-fatal report; here it is only logged and kept.
     */
    public static synchronized void logException(Throwable throwable) {
        Log.w("Crashlytics", "reported", throwable);
        REPORTED.add(throwable);
    }

    /** What logException was given, oldest first. */
    public static synchronized List<Throwable> getReported() {
        return new ArrayList<Throwable>(REPORTED);
    }
}

// Stand-in for the third-party analytics agent imported as com.analytics.tracker.AnalyticsEventTracker,
// which is not available here. Sessions, events and screens are written to the log only.
package com.analytics.tracker;

import android.content.Context;
import android.util.Log;

public final class AnalyticsEventTracker {

    private static final String TAG = "AnalyticsTracker";

    private AnalyticsEventTracker() {
    }

    public static void setEnabled(boolean enabled) {
        Log.d(TAG, "setEnabled " + enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled " + enabled);
    }

    public static void setDebug(boolean debug) {
        Log.d(TAG, "setDebug " + debug);
    }

    public static void startSession(Context context, String apiKey) {
        Log.d(TAG, "startSession " + context.getClass().getSimpleName());
    }

    public static void endSession(Context context) {
        Log.d(TAG, "endSession " + context.getClass().getSimpleName());
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void sendEvent(String event) {
        logEvent(event);
    }

    public static void trackScreen(String screen) {
        Log.d(TAG, "screen " + screen);
    }
}

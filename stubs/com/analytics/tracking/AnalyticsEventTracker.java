// Stand-in for the third-party analytics agent imported as com.analytics.tracking.AnalyticsEventTracker,
// which is not available here. Sessions and events are written to the log only.
package com.analytics.tracking;

import android.content.Context;
import android.util.Log;

public final class AnalyticsEventTracker {

    private static final String TAG = "AnalyticsTracking";

    private AnalyticsEventTracker() {
    }

    public static void setEnabled(boolean enabled) {
        Log.d(TAG, "setEnabled " + enabled);
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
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

    public static void trackEvent(String event) {
        logEvent(event);
    }
}

// Stand-in for the third-party analytics agent imported as com.analytics.agent.AnalyticsEventTracker,
// which is not available here. Sessions and events are written to the log only.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public final class AnalyticsEventTracker {

    private static final String TAG = "AnalyticsAgent";

    private AnalyticsEventTracker() {
    }

    public static void setEnabled(boolean enabled) {
        Log.d(TAG, "setEnabled " + enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled " + enabled);
    }

    public static void startSession(Context context, String apiKey) {
        Log.d(TAG, "startSession " + context.getClass().getSimpleName());
    }

    public static void endSession(Context context) {
        Log.d(TAG, "endSession " + context.getClass().getSimpleName());
    }

    public static void onStartSession(Context context, String apiKey) {
        startSession(context, apiKey);
    }

    public static void onEndSession(Context context) {
        endSession(context);
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }
}

// Stand-in for the third-party analytics agent imported as com.analytics.events.AnalyticsEventTracker,
// which is not available here. Events are written to the log only.
package com.analytics.events;

import android.util.Log;

public final class AnalyticsEventTracker {

    private static final String TAG = "AnalyticsEvents";

    private AnalyticsEventTracker() {
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void track(String event) {
        logEvent(event);
    }
}

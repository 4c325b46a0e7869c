// Stand-in for the obfuscated analytics agent imported as com.b.a.b_2 (a Flurry-style session and
// event API), which is not available here. a(boolean) switches logging, a(Context, String) starts
// a session, a(Context) ends it and a(String) logs an event; all go to the log only.
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {

    private static final String TAG = "AnalyticsAgent";

    private b_2() {
    }

    public static void a(boolean logEnabled) {
        Log.d(TAG, "setLogEnabled " + logEnabled);
    }

    public static void a(Context context, String apiKey) {
        Log.d(TAG, "startSession " + context.getClass().getSimpleName());
    }

    public static void a(Context context) {
        Log.d(TAG, "endSession " + context.getClass().getSimpleName());
    }

    public static void a(String event) {
        Log.d(TAG, "event " + event);
    }
}

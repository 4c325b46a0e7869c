package com.cysario.adlib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the ad usage: a count per placement and event in the library's preferences
 * ("1l-usage-<placement>-<event>"), and a log line with the targeting and metrics.
 */
class SendAdUsage
{
    static synchronized void trackEvent(Context context, AdPlacement placement, String event, HashMap target, HashMap metrics)
    {
        String key = "1l-usage-" + placement.getID() + "-" + event;
        SharedPreferences prefs = Preferences.get(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        Diagnostics.i("SendAdUsage", placement.getID() + " " + event + " target=" + target + " metrics=" + metrics);
    }
}

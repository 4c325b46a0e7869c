package com.cysario.adlib;

import android.util.Log;

/**
 * The library's log. isEnabled(level) follows Android's log level for the tag "cysario"
 * (adb shell setprop log.tag.cysario VERBOSE turns on the detailed logs).
 */
public class Diagnostics
{
    private static final String LOG_TAG = "cysario";
    private static final Diagnostics instance = new Diagnostics();

    public static Diagnostics getInstance()
    {
        return instance;
    }

    public boolean isEnabled(int level)
    {
        return Log.isLoggable(LOG_TAG, level);
    }

    public static void d(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void i(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void w(String tag, String message)
    {
        Log.w(tag, message);
    }

    public static void e(String tag, String message)
    {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable t)
    {
        Log.e(tag, String.valueOf(t), t);
    }
}

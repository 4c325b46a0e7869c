/*
 * Small device helpers for the ad library: a hashed device id built from ANDROID_ID, the app's
 * version name, screen size and dp conversion from the system display metrics, and lenient integer
 * parsing. The id, version and parse helpers return "" or 0 instead of throwing.
 */
package com.cysario.adlib;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import java.security.MessageDigest;

class Utils
{
    /**
     * The device's ANDROID_ID, or "" when there is none.
     */
    static String getAndroidId(Context context)
    {
        // ANDROID_ID can be null, for example on some emulators.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A SHA-1 hex digest of the ANDROID_ID; apps cannot read hardware ids.
     */
    static String getDeviceId(Context context)
    {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so a SHA-1 result is 40
            // characters long.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(getAndroidId(context).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String getVersionName(Context context)
    {
        try {
            // versionName is null when the manifest declares none.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    static int getScreenWidth()
    {
        // System resources need no Context; their display metrics give the screen size in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight()
    {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded.
     */
    static int getDIP(int dp)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.625, 50 dp is
        // 131.25, and adding 0.5 gives 131.75, which truncates to 131.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 0 for text that is not a decimal integer.
     */
    static int ParseInteger(String text)
    {
        try {
            // trim allows surrounding spaces, so " 42 " gives 42. Input like "4.2", null (a
            // NullPointerException is caught) or a value beyond int range gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

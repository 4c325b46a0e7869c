package com.torroza.ads.core;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The advertising id and its limit-ad-tracking flag, read from Google Play services through
 * reflection, so the SDK also runs without it. Without Play services (or off a worker thread,
 * where Play services refuses) there is no id and tracking counts as not limited. Both names of
 * each call are in use.
 */
public class AdIdentity {

    private static Object getInfo(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfo = client.getMethod("getAdvertisingIdInfo", Context.class);
            return getInfo.invoke(null, context);
        } catch (Throwable e) {
            SdkLogger.logDebug("AdIdentity", "no advertising id: " + e);
            return null;
        }
    }

    public static String getAdId(Context context) {
        Object info = getInfo(context);
        try {
            return info == null ? null : (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isTrackingLimited(Context context) {
        Object info = getInfo(context);
        try {
            return info != null && (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAdvertisingId(Context context) {
        return getAdId(context);
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        return isTrackingLimited(context);
    }
}

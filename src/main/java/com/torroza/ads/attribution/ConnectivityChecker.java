package com.torroza.ads.attribution;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has no usable network.
 */
public class ConnectivityChecker {

    /**
     * Offline means no active network, or one that is not connected. A missing connectivity
     * service counts as online, so a fetch is still tried.
     */
    public static boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}

// Stand-in for the AdMarvel SDK's logger (com.admarvel.android.util.Logging): writes to logcat.
package com.admarvel.android.util;

import android.util.Log;

public class Logging {
	public static void log(String message) {
		Log.d("AdMarvel", message);
	}
}

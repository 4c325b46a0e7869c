// Stand-in for the AdColony SDK (com.jirbo.adcolony.AdColony): configure names the app's zones,
// whose video ads are then ready.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
	static final Set<String> zones = new HashSet<String>();
	static Activity activity;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.activity = activity;
		if (appId != null && appId.length() > 0) {
			zones.addAll(Arrays.asList(zoneIds));
		}
	}

	public static void resume(Activity activity) {
		AdColony.activity = activity;
	}

	public static void pause() {
		activity = null;
	}
}

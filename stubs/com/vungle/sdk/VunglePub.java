// Stand-in for the Vungle SDK (com.vungle.sdk.VunglePub): after init with an app id a video is
// available; displayAdvert plays a 15-second video through at once, telling the listener on the
// main thread.
package com.vungle.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
	public interface EventListener {
		void onVungleAdStart();

		void onVungleView(double watchedSeconds, double videoSeconds);

		void onVungleAdEnd();
	}

	static String appId;
	static EventListener listener;
	static boolean backButtonEnabled = true;
	static boolean paused;

	public static void init(Context context, String id) {
		appId = id;
	}

	public static boolean isVideoAvailable() {
		return appId != null && appId.length() > 0 && !paused;
	}

	public static void setEventListener(EventListener eventListener) {
		listener = eventListener;
	}

	public static void setBackButtonEnabled(boolean enabled) {
		backButtonEnabled = enabled;
	}

	public static boolean displayAdvert() {
		if (!isVideoAvailable()) {
			return false;
		}
		final EventListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null) {
					l.onVungleAdStart();
					l.onVungleView(15.0, 15.0);
					l.onVungleAdEnd();
				}
			}
		});
		return true;
	}

	public static void onPause() {
		paused = true;
	}

	public static void onResume() {
		paused = false;
	}
}

// Stand-in for the old AdMob SDK 6.x (com.google.ads.InterstitialAd): loadAd readies a
// placeholder ad (fails with INVALID_REQUEST without an ad unit id); show() presents it and it
// is dismissed at once. Listener calls come on the main thread.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				ready = adUnitId != null && adUnitId.length() > 0;
				if (ready) {
					listener.onReceiveAd(InterstitialAd.this);
				} else {
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.INVALID_REQUEST);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		listener.onPresentScreen(this);
		handler.post(new Runnable() {
			public void run() {
				listener.onDismissScreen(InterstitialAd.this);
			}
		});
	}
}

// Stand-in for the Smaato SOMA SDK (com.smaato.soma.interstitial.Interstitial): asyncLoadNewBanner readies a
// placeholder interstitial (fails without positive ids); show() shows it and it closes at once.
// Listener calls come on the main thread.
package com.smaato.soma.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {
	private final AdSettings adSettings = new AdSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean ready;

	public Interstitial(Activity activity) {
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void asyncLoadNewBanner() {
		handler.post(new Runnable() {
			public void run() {
				ready = adSettings.hasValidIds();
				if (ready) {
					listener.onReadyToShow();
				} else {
					listener.onFailedToLoadAd();
				}
			}
		});
	}

	public boolean isInterstitialReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		listener.onWillShow();
		handler.post(new Runnable() {
			public void run() {
				listener.onWillClose();
			}
		});
	}
}

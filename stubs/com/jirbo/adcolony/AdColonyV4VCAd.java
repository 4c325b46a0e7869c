// Stand-in for the AdColony SDK (com.jirbo.adcolony.AdColonyV4VCAd): a rewarded video of one
// zone, ready once AdColony is configured with that zone. show() plays it through at once (the
// listener hears start and a shown end on the main thread); without a fill it ends as no fill.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyV4VCAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return AdColony.zones.contains(zoneId);
	}

	public void show() {
		final boolean ready = isReady();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ready) {
					listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
					status = SHOWN;
				} else {
					status = NO_FILL;
				}
				listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
			}
		});
	}
}

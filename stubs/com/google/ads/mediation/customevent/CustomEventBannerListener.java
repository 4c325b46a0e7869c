// Stand-in for the old AdMob SDK 6.x (com.google.ads.mediation.customevent.CustomEventBannerListener):
// how a custom event reports back to AdMob mediation.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();
}

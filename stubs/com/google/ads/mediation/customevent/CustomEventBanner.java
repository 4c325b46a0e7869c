// Stand-in for the old AdMob SDK 6.x (com.google.ads.mediation.customevent.CustomEventBanner):
// a banner custom event, which AdMob mediation makes by class name and asks for an ad with the
// server parameter typed into the AdMob console.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra);

	void destroy();
}

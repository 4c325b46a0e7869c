/*
 * Turns the two bc callbacks into mediation results on the owning MoPubAds. The one-argument form
 * reports success with the bc instance as the ad and sends an analytics event. The two-argument
 * form reports failure.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;

import com.cg.android.babynursingrel.utils.Constants;
import com.mopub.mobileads.aw;
import com.mopub.mobileads.bc;
import com.mopub.mobileads.be;

class MoPubBannerListener implements be {

	final MoPubAds ads; // Parent instance
    private final Activity activity;
	
	MoPubBannerListener(MoPubAds ads,final Activity activity) {
		this.ads = ads;
		this.activity=activity;
	}
	
	// Banner failed to load
	@Override
	public void a(bc view, aw errorCode) {
		Constants.showLog(MoPubAds.TAG,"onFailedToReceiveAd");
		ads.mBanneListener.onFailedToReceiveAd();
	}

	@Override
	public void a(bc view) {
		Constants.showLog(MoPubAds.TAG,"onReceivedAd");
		ads.mBanneListener.onReceivedAd(view);
		Constants.trackEvent(activity, MoPubAds.TAG+"onReceivedAd");
	}
	
	
}

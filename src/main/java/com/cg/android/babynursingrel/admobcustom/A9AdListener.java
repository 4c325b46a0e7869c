/*
 * Receives callbacks from the banner built in A9Ads and relays the load outcome to the mediation
 * listener held by that A9Ads instance. Each event is logged. The expand and collapse events are
 * only logged.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;
import android.view.View;

import com.amazon.device.ads.aa;
import com.amazon.device.ads.aj;
import com.amazon.device.ads.ar;
import com.amazon.device.ads.bd;
import com.cg.android.babynursingrel.utils.Constants;

class A9AdListener implements ar {
	
	/**
	 * Read inside each callback, so A9Ads must set mBanneListener before any event arrives, as
	 * requestBannerAd does before it creates the view.
	 */
	final A9Ads ads; // Parent instance
	private final Activity activity;
	
	A9AdListener(A9Ads ads,final Activity activity) {
		this.ads = ads;
		this.activity=activity;
	}
	
	// Ad collapsed
	@Override
	public void b(aa ad) {
		Constants.showLog(A9Ads.TAG, "onAdCollapsed");
	}

	// Ad expanded
	@Override
	public void a(aa ad) {
		Constants.showLog(A9Ads.TAG, "onAdExpanded");
	}

	// Ad failed to load
	@Override
	public void a(aa ad, aj error) {
		ads.mBanneListener.onFailedToReceiveAd();
		Constants.showLog(A9Ads.TAG, "onAdFailedToLoad");
	}

	// Ad received
	@Override
	public void a(aa ad, bd properties) {
		ads.mBanneListener.onReceivedAd((View)ad);
		Constants.showLog(A9Ads.TAG, "onReceivedAd");
		Constants.trackEvent(activity, A9Ads.TAG+"onReceivedAd");
	}
}

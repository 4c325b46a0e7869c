/*
 * Reports each banner load to the mediation listener of the owning SmaatoAds. It chooses success
 * or failure from the received banner's error code.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cg.android.babynursingrel.utils.Constants;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;

class SmaatoAdListener implements AdListenerInterface {
	
	final SmaatoAds ads; // Parent instance
	/**
	 * The wrapper frame built in SmaatoAds. It is passed to onReceivedAd in place of the
	 * BannerView, so the 50dp height set on the banner inside it goes with it.
	 */
	private final FrameLayout layout;
	private final Activity activity;
	
	SmaatoAdListener(SmaatoAds ads, FrameLayout layout,final Activity activity) {
		this.ads = ads;
		this.layout = layout;
		this.activity=activity;
	}

	@Override
	public void onReceiveAd(AdDownloaderInterface downloader,
			ReceivedBannerInterface receivedBanner) {
		if (receivedBanner.getErrorCode() != ErrorCode.NO_ERROR) {
			ads.mBanneListener.onFailedToReceiveAd();
        } else { 
        	ads.mBanneListener.onReceivedAd(layout);
        	Constants.trackEvent(activity, SmaatoAds.TAG+"onReceivedAd");
        }
	}

}

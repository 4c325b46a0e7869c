/*
 * Maps BannerLayout events onto the mediation listener held by TorrozaAdMobCustomEventBanner.
 * Receive and fail become load results, present and dismiss are forwarded as screen events, and
 * hide is only logged. Each callback reads banner.mBanneListener when it runs, so it reaches
 * whatever listener the latest request stored.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;

import com.cg.android.babynursingrel.utils.Constants;
import com.torroza.ads.BannerLayout;
import com.torroza.ads.BannerListener;

class TorrozaBannerListener implements BannerListener {
	
	final TorrozaAdMobCustomEventBanner banner; // Parent instance
	private final Activity activity;
	
	TorrozaBannerListener(TorrozaAdMobCustomEventBanner banner,final Activity activity) {
		this.banner = banner;
		this.activity=activity;
	}
	@Override
	public void onDismissScreen(BannerLayout adLayout) {
		Constants.showLog(TorrozaAdMobCustomEventBanner.TAG,"onDismissScreen");
		banner.mBanneListener.onDismissScreen();
	}

	@Override
	public void onFailedToReceiveAd(BannerLayout adLayout) {
		Constants.showLog(TorrozaAdMobCustomEventBanner.TAG,"onFailedToReceiveAd");
		banner.mBanneListener.onFailedToReceiveAd();
	}

	@Override
	public void onHide(BannerLayout adLayout) {
		Constants.showLog(TorrozaAdMobCustomEventBanner.TAG,"onHide");
	}

	@Override
	public void onPresentScreen(BannerLayout adLayout) {
		Constants.showLog(TorrozaAdMobCustomEventBanner.TAG,"onPresentScreen");
		banner.mBanneListener.onPresentScreen();
	}

	@Override
	public void onReceiveAd(BannerLayout adLayout) {
		Constants.showLog(TorrozaAdMobCustomEventBanner.TAG,"onReceiveAd");
		// The tracked event name is the tag joined directly to "onReceivedAd" with no separator,
		// giving for example "TorrozaAdMobCustomEventBanneronReceivedAd".
		banner.mBanneListener.onReceivedAd(adLayout);
		Constants.trackEvent(activity, TorrozaAdMobCustomEventBanner.TAG+"onReceivedAd");
	}
	
}

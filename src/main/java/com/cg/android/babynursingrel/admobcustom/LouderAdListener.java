/*
 * Relays AdView events from AdLouder to that AdLouder's mediation listener, logging receive and
 * failure. It also adds a baby-age targeting entry when one is known. onAdClicked returns false,
 * and onAdRequested does nothing.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;
import android.util.Log;

import com.cg.android.babynursingrel.utils.Constants;
import com.cysario.adlib.AdView;

import java.util.HashMap;

class LouderAdListener implements AdView.AdViewListener {

	final AdLouder louder; // Parent instance
    private final Activity activity;
	
	LouderAdListener(AdLouder louder,final Activity activity) {
		this.louder = louder;
		this.activity=activity;
	}
	
	@Override
	public boolean onAdClicked(AdView view, String url) {
		return false;
	}
	
	@Override
	public void onAdReceived(AdView ads) {
		Log.e(AdLouder.TAG,"onReceivedAd");
		louder.mBanneListener.onReceivedAd(ads);
		Constants.trackEvent(activity, AdLouder.TAG+"onReceivedAd");
	}

	@Override
	public void onAdRequestFailed(AdView view, int errorCode, String message) {
		Log.e(AdLouder.TAG,"onFailedToReceiveAd");
		louder.mBanneListener.onFailedToReceiveAd();
	}

	
	@Override
	public void onAdRequested(AdView view) {
	}
	
	@Override
	public void onSetTargetParams(AdView view,
			HashMap<String, String> eventList) {
		// An entry is added only when Constants.ageInMonth is non-null and non-empty. For example,
		// a value of "6" puts BABYAGE=6 into the map the AdView passes in, while null or "" leaves
		// the map unchanged.
		if(Constants.ageInMonth != null && Constants.ageInMonth.length() > 0){
			Constants.showLog(AdLouder.TAG,"Age in Month"+Constants.ageInMonth);
			eventList.put("BABYAGE",Constants.ageInMonth);
		}
	}
}

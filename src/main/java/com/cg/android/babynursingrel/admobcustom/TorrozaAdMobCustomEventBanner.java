/*
 * Mediation custom-event banner that reads a "position" value from the server parameter JSON and
 * builds a BannerLayout for it. It attaches a TorrozaBannerListener and loads a single ad. The
 * listener forwards load results, plus full-screen present and dismiss events, to the mediation
 * listener stored here.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;

import com.cg.android.babynursingrel.utils.Constants;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.torroza.ads.BannerLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class TorrozaAdMobCustomEventBanner implements CustomEventBanner {
	static final String TAG = TorrozaAdMobCustomEventBanner.class.getSimpleName();
	String jsonPosition = "position";
	CustomEventBannerListener mBanneListener;
	String mPosition;
	@Override
	public void destroy() {
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {

		Constants.setGoogleAnalytics(activity,"TorrozaAdMobCustomEventBanner");
		// Stored before parsing so the catch block and TorrozaBannerListener can reach it.
		mBanneListener = listener;
		try {
			JSONObject json = new JSONObject(serverParameter);
			// getString throws JSONException when "position" is missing. The catch then reports a
			// failed load without building any layout.
			mPosition = json.getString(jsonPosition);
			Constants.showLog(TAG,mPosition);
			 // The layout itself is what TorrozaBannerListener passes to onReceivedAd, so no
			 // wrapper view is needed.
			 BannerLayout torrozaAdLayout= new BannerLayout(mPosition,activity);
			 torrozaAdLayout.setListener(new TorrozaBannerListener(TorrozaAdMobCustomEventBanner.this, activity));
			 // Set before loadAd, so the interval is already in place when the first ad loads.
			 torrozaAdLayout.setRefreshInterval(0);
			 torrozaAdLayout.loadAd();
			
		} catch (JSONException e) {
			Constants.showLog(TAG,e.getMessage());
			mBanneListener.onFailedToReceiveAd();
		}
	}
}

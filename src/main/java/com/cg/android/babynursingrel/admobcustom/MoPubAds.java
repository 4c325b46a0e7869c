/*
 * Mediation custom-event banner that reads "adUnitID" from the server parameter JSON and creates a
 * bc instance. It gives that instance the unit ID and a MoPubBannerListener, then calls its b
 * method. Load results come back through MoPubBannerListener, and JSON errors are reported as
 * failures immediately.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;

import com.cg.android.babynursingrel.utils.Constants;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.mopub.mobileads.bc;

import org.json.JSONException;
import org.json.JSONObject;

public class MoPubAds implements CustomEventBanner {
	static final String TAG = MoPubAds.class.getSimpleName();
	CustomEventBannerListener mBanneListener;
	String jsonAdUnitID = "adUnitID";
	String mAdUnitID;
	/**
	 * Replaced on each request, so only the instance from the latest request is held here.
	 * MoPubBannerListener passes the instance it receives, not this field, to onReceivedAd.
	 */
	private bc mMoPubView;
	@Override
	public void destroy() {
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {

		Constants.setGoogleAnalytics(activity, "MoPubAds");
		mBanneListener = listener;
		try {
			JSONObject json = new JSONObject(serverParameter);
			mAdUnitID = json.getString(jsonAdUnitID);
			Constants.showLog(TAG, mAdUnitID);

			mMoPubView = new bc(activity);
			mMoPubView.a(mAdUnitID);
			mMoPubView.a(new MoPubBannerListener(MoPubAds.this, activity));
			mMoPubView.b();

		} catch (JSONException e) {
			Constants.showLog(TAG, e.getMessage());
			mBanneListener.onFailedToReceiveAd();
		}
	}
}

/*
 * Mediation custom-event banner that creates an AdView, wires it to a LouderAdListener and calls
 * requestNewAd. Results are forwarded to the mediation listener through that listener. The
 * "productInfo" value from the server parameter JSON is handed to AdView.setProductInfo only on
 * the first successful request in the process. Later requests never parse serverParameter.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.cg.android.babynursingrel.utils.Constants;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.cysario.adlib.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLouder implements CustomEventBanner {
	static final String TAG = AdLouder.class.getSimpleName();
	CustomEventBannerListener mBanneListener;
	String jsonkey = "productInfo";
	String mKey;
	
	/**
	 * Static, so it is shared by every AdLouder instance. Once the first parse succeeds, it stays
	 * false for the rest of the process.
	 */
	private static boolean isFirstRequest = true;
	
	@Override
	public void destroy() {
		Log.e(TAG, "destroy");
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {

		Constants.setGoogleAnalytics(activity, "AdLouder");
		mBanneListener = listener;
		try {
			if (isFirstRequest) {
				JSONObject json = new JSONObject(serverParameter);
				mKey = json.getString(jsonkey);
				AdView.setProductInfo(activity, mKey);
				Log.e(TAG, "requestBannerAd, " + mKey);
				// Cleared only after setProductInfo returns. A JSONException on the first request
				// leaves the flag true, so the next request parses again.
				isFirstRequest = false;
			}
			AdView adView = new AdView(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(params);
			adView.setListener(new LouderAdListener(AdLouder.this, activity));
			adView.requestNewAd();

		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			mBanneListener.onFailedToReceiveAd();
		}
	}
}

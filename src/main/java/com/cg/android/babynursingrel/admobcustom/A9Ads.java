/*
 * Mediation custom-event banner that reads an "adkey" value from the server parameter JSON and
 * passes it through bf. It then builds a wrap-content al view and attaches an A9AdListener that
 * forwards results to the mediation listener. Malformed JSON or a missing key is reported at once
 * as a failed load.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;
import android.widget.FrameLayout;

import com.amazon.device.ads.al;
import com.amazon.device.ads.bf;
import com.amazon.device.ads.bn;
import com.amazon.device.ads.br;
import com.cg.android.babynursingrel.utils.Constants;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class A9Ads implements CustomEventBanner {
	static final String TAG = A9Ads.class.getSimpleName();
	/**
	 * Assigned at the start of every request and read later by A9AdListener, so it refers to the
	 * listener of the latest request.
	 */
	CustomEventBannerListener mBanneListener;
	String jsonkey = "adkey";
	String mKey;
  
	@Override
	public void destroy() {

	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {

		// Use the passed in CustomEventBannerListener to forward ad events back
		// to the Google Mobile Ads SDK.

		Constants.setGoogleAnalytics(activity,"A9Ads");
		mBanneListener = listener;
		try {
			// JSONObject throws JSONException for text that is not a JSON object, and getString
			// throws it when "adkey" is absent. Both cases end in the catch below, which reports
			// onFailedToReceiveAd.
			JSONObject json = new JSONObject(serverParameter);
			mKey = json.getString(jsonkey);
			Constants.showLog(TAG,mKey);
			bf.a(mKey);
			bf.b(false);
			bf.a(false);

			// Create the adView
			 al adView = new al(activity, bn.b);
			 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					 FrameLayout.LayoutParams.WRAP_CONTENT);
			 adView.setLayoutParams(params);
			 adView.a(new A9AdListener(A9Ads.this,activity));
			 adView.a(new br());
		} catch (JSONException e) {
			Constants.showLog(TAG, e.getMessage());
			mBanneListener.onFailedToReceiveAd();
		}
	}
}

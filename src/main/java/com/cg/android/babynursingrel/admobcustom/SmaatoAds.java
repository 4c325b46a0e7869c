/*
 * Mediation custom-event banner that reads "publisher" and "adspace" from the server parameter
 * JSON and sets them on a BannerView as integers. It then starts one asynchronous load with auto
 * reload off. The banner sits inside a FrameLayout, and SmaatoAdListener hands that frame to the
 * mediation listener when the load finishes.
 */
package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cg.android.babynursingrel.utils.Constants;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.smaato.soma.BannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class SmaatoAds implements CustomEventBanner {
	static final String TAG = SmaatoAds.class.getSimpleName();
	CustomEventBannerListener mBanneListener;
	String jsonPublisher = "publisher";
	String jsonAdspace = "adspace";
	String mPublisher;
	String mAdSpace;
	@Override
	public void destroy() {

	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {

		Constants.setGoogleAnalytics(activity, "SmaatoAds");
		mBanneListener = listener;
		try {
			JSONObject json = new JSONObject(serverParameter);
			mPublisher = json.getString(jsonPublisher);
			mAdSpace= json.getString(jsonAdspace);
			Constants.showLog(TAG, mPublisher+":"+mAdSpace);

			 BannerView bannerView;
			 bannerView = new BannerView(activity);
			 bannerView.getAdSettings().setPublisherId(Integer.parseInt(mPublisher));		
			 bannerView.getAdSettings().setAdspaceId(Integer.parseInt(mAdSpace)); 
			 // Disabled so this banner does not reload by itself, and each mediation request
			 // triggers exactly one asyncLoadNewBanner call.
			 bannerView.setAutoReloadEnabled(false);
				
			 FrameLayout frame = new FrameLayout(bannerView.getContext());
			 float density= bannerView.getContext().getResources().getDisplayMetrics().density;
			 
			 // The height is 50 density-independent pixels converted to pixels. For example,
			 // density 2.0 gives 100 px and density 1.5 gives 75 px; the int cast truncates any
			 // fraction.
			 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (50*density));
			 frame.addView(bannerView,params);
			 // The listener is added after the banner is placed in the frame and before the load
			 // starts, so the frame it carries already holds the banner.
			 bannerView.addAdListener(new SmaatoAdListener(SmaatoAds.this, frame,activity));	
			 bannerView.asyncLoadNewBanner();

		} catch (JSONException e) {
			Constants.showLog(TAG,e.getMessage());
			mBanneListener.onFailedToReceiveAd();
		}
	}
}

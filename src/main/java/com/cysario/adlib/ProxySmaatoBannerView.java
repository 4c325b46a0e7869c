/*
 * Adapts the Smaato SDK banner and interstitial to the BaseAdProxy interface that the parent
 * AdView drives. requestAd copies the placement's publisher and adspace ids and the target map's
 * location, keywords, gender, age and size into the BannerView settings, broadcasts and tracks the
 * request, then loads asynchronously. mBannerListener handles the result: on success it stamps the
 * placement and resumes the parent view, and on failure it either asks the parent for a rollover
 * ad or reports the failure. Interstitials follow a separate cycle of requestInterstitial, then
 * the listener setting mIsReady, then displayInterstitial, which shows the ad and clears
 * mAdInterstitial, mIsReady and mInterstitialRequested.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.internal.statemachine.BannerState;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.HashMap;

public class ProxySmaatoBannerView extends BaseAdProxy {
	/**
	 * Shared by all instances and incremented only by the three-argument constructor; TAG reads it
	 * on its first call, so a tag carries the count at that moment rather than at construction.
	 */
	private static int instanceId = 0;

	Interstitial mAdInterstitial;
	BannerView mAdView;
	private String _tag;
	/**
	 * Set by onReadyToShow and cleared by requestInterstitial and displayInterstitial;
	 * isInterstitialReady consults it only while mAdInterstitial is null.
	 */
	boolean mIsReady = false;
	/**
	 * Written by onWillShow and subtracted from the close time in onWillClose to give the open
	 * duration.
	 */
	long interstitial_displayed = 0;

	/**
	 * This constructor creates no BannerView, so getProxiedView returns null and requestAd returns
	 * early.
	 */
	public ProxySmaatoBannerView(Activity activity, AdPlacement adPlacement) {
		super(activity, adPlacement);
	}

	public ProxySmaatoBannerView(Context context, AdPlacement adPlacement, AdView adViewParent) {
		super(context, adPlacement, adViewParent);
		instanceId++;

		// The SDK's debug output follows the library's diagnostics level 4 switch.
		if (Diagnostics.getInstance().isEnabled(4))
			Debugger.setDebugMode(1);
		else
			Debugger.setDebugMode(0);

		// configure banner
		mAdView = new BannerView(context.getApplicationContext());
		// Both listeners are attached here, before requestAd can call asyncLoadNewBanner, so every
		// banner result and landing-page event reaches this proxy.
		mAdView.addAdListener(mBannerListener);
		mAdView.setBannerStateListener(mBannerStateListener);
	}

	@Override
	protected String TAG() {
		if (_tag == null)
			_tag = "ProxySmaatoBannerView-" + instanceId;
		return _tag;
	}

	@Override
	public void displayInterstitial(Activity activity) {
		Diagnostics.d(TAG(), "displayInterstitial");
		try {
			// While the placement is paused the interstitial and its flags are left untouched, so
			// a later call can still show it.
			if (mAdPlacement.ispaused_until(activity)) {
				if (Diagnostics.getInstance().isEnabled(4))
					Diagnostics.e(TAG(), "mAdPlacement.ispaused_until() is true");
			}
			else {
				mAdInterstitial.show();
				// Dropping the interstitial after show means each loaded ad is shown at most once;
				// another requestInterstitial is needed before the next display.
				mInterstitialRequested = false;
				mAdInterstitial = null;
				mIsReady = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getProxiedView() {
		return mAdView;
	}

	@Override
	public void invalidate() {
		if (mAdView != null) {
			mAdView.invalidate();
		}
	}

	@Override
	public boolean isFullScreen() {
		// Full screen means the SDK banner state machine reports the expanded state.
		return mAdView != null && mAdView.getBannerState().getCurrentState() == BannerState.State.STATE_BANNEREXPANDED;
	}

	@Override
	public boolean isInterstitialReady() {
		Diagnostics.d(TAG(), "isInterstitialReady " + mIsReady);
		// The SDK's own readiness takes precedence; mIsReady is used only after the interstitial
		// has been shown or has failed to load.
		if (mAdInterstitial != null)
			return mAdInterstitial.isInterstitialReady();
		return mIsReady;
	}

	@Override
	public void requestAd(HashMap<String, Object> target) {
		Diagnostics.d(TAG(), "requestAd");

		if (mAdView == null) {
			Diagnostics.e(TAG(), "requestAd, mAdView == null");
			return;
		}

		// pubid stays 0 when the id is missing, not a number or not positive: "abc" throws and is
		// caught, and "-5" is rejected, both leaving 0. siteid below follows the same rule.
		int pubid = 0;
		try {
			String pubidstr = mAdPlacement.getPubid();
			if (pubidstr != null) {
				int pubidl = Integer.parseInt(pubidstr);
				if (pubidl > 0)
					pubid = pubidl;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		int siteid = 0;
		try {
			String siteidstr = mAdPlacement.getSiteid();
			if (siteidstr != null) {
				int siteidl = Integer.parseInt(siteidstr);
				if (siteidl > 0)
					siteid = siteidl;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (Diagnostics.getInstance().isEnabled(4)) {
			Diagnostics.d(TAG(), "pubid=" + pubid);
			Diagnostics.d(TAG(), "siteid=" + siteid);
		}
		mAdView.getAdSettings().setPublisherId(pubid);
		mAdView.getAdSettings().setAdspaceId(siteid);

		GeoLocation location = LocationUtils.getGeoLocation(getContext());
		if (location != null) {
			String latitude = location.getLatitude();
			String longitude = location.getLongitude();
			// The location string is added to the target map so that logTargetParams and
			// trackEvent below see it.
			target.put("GEOLOCATION", location.toString());
			if (latitude != null && longitude != null) {
				mAdView.getUserSettings().setLatitude(Double.parseDouble(latitude));
				mAdView.getUserSettings().setLongitude(Double.parseDouble(longitude));
			}
		}

		if (target.containsKey("KEYWORDS")) {
			StringBuilder sb = new StringBuilder();

			// keywords come space separated and are passed on comma separated
			for (String k : ((String) target.get("KEYWORDS")).split(" ")) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(k);
			}
			mAdView.getUserSettings().setKeywordList(sb.toString());
		}

		if (target.containsKey("GENDER")) {
			String gender = ((String) target.get("GENDER")).toLowerCase();
			// Only the first letter counts, so "Male" or "m" give MALE and "F" gives FEMALE; any
			// other value leaves the gender unset.
			if (gender.startsWith("m")) {
				mAdView.getUserSettings().setUserGender(UserSettings.Gender.MALE);
			}
			else if (gender.startsWith("f")) {
				mAdView.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
			}
		}
		if (target.containsKey("AGE")) {
			int age = Utils.ParseInteger((String) target.get("AGE"));
			mAdView.getUserSettings().setAge(age);
		}

		// determine size
		// try to set the size
		boolean sizeset = false;
		if (target.containsKey("ADSIZES")) {
			try {
				// The first entry whose parts both parse and are non-zero wins: "foo, 0x0, 320x50,
				// 728x90" sets 320x50. A non-numeric side throws and the catch ends the whole
				// loop, so "abcx1,320x50" sets no size.
				for (String size : ((String) target.get("ADSIZES")).split(",")) {
					size = size.trim();
					int xind = size.indexOf('x');
					if (xind == -1)
						continue;

					String widthstr = size.substring(0, xind);
					String heightstr = size.substring(xind + 1);
					int width = Integer.parseInt(widthstr);
					int height = Integer.parseInt(heightstr);

					if (width == 0 || height == 0)
						continue;

					mAdView.getAdSettings().setBannerWidth(width);
					mAdView.getAdSettings().setBannerHeight(height);
					sizeset = true;
					break;
				}
			}
			catch (Exception e) {
				Diagnostics.e(TAG(), e);
			}
		}

		logTargetParams(target);

		mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
		SendAdUsage.trackEvent(getContext(), mAdPlacement, "request", target, null);

		// The SDK scales the banner only when no explicit size was chosen above.
		mAdView.setScalingEnabled(!sizeset);
		mAdView.asyncLoadNewBanner();
	}

	@Override
	public void requestInterstitial(Activity activity, HashMap<String, Object> target) {
		Diagnostics.d(TAG(), "requestInterstitial");

		try {
			int pubid = 0;
			String pubidstr = mAdPlacement.getPubid();
			if (pubidstr != null) {
				int pubidl = Integer.parseInt(pubidstr);
				if (pubidl > 0)
					pubid = pubidl;
			}

			int siteid = 0;
			String siteidstr = mAdPlacement.getSiteid();
			if (siteidstr != null) {
				int siteidl = Integer.parseInt(siteidstr);
				if (siteidl > 0)
					siteid = siteidl;
			}
			if (Diagnostics.getInstance().isEnabled(4)) {
				Diagnostics.d(TAG(), "pubid=" + pubid);
				Diagnostics.d(TAG(), "siteid=" + siteid);
			}
			// Each request starts from a fresh Interstitial with readiness cleared, so a previous
			// ad's ready state cannot carry over.
			mIsReady = false;
			mAdInterstitial = new Interstitial(activity);
			mAdInterstitial.setInterstitialAdListener(mInterstitialListener);
			mAdInterstitial.getAdSettings().setPublisherId(pubid);
			mAdInterstitial.getAdSettings().setAdspaceId(siteid);
			mAdInterstitial.asyncLoadNewBanner();
			// Set only once the load call returns; unlike requestAd, an unparsable id throws here
			// and the catch abandons the request and broadcasts the failure.
			mInterstitialRequested = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			mInterstitialRequested = false;
			mAdInterstitial = null;
			mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.interstitial.request.failed", new HashMap<String, Object>());
		}
	}

	/**
	 * Opening a landing page pauses the parent; closing it fetches a new ad instead of resuming
	 * the old one.
	 */
	private BannerStateListener mBannerStateListener = new BannerStateListener() {
		@Override
		public void onWillOpenLandingPage(BaseView banner) {
			Diagnostics.d(TAG(), "onWillOpenLandingPage - smaato");
			mAdViewParent.pause();
		}

		@Override
		public void onWillCloseLandingPage(BaseView banner) {
			Diagnostics.d(TAG(), "onWillCloseLandingPage - smaato");
			mAdViewParent.requestNewAd();
		}
	};

	private AdListenerInterface mBannerListener = new AdListenerInterface() {
		@Override
		public void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface banner) {

			if (banner.getErrorCode() == ErrorCode.NO_ERROR) {
				Diagnostics.d(TAG(), "onReceiveAd - smaato");
				mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.received", null);

				// A paused placement drops the received ad without resuming the parent or updating
				// the timestamp.
				if (mAdPlacement.ispaused()) {
					if (Diagnostics.getInstance().isEnabled(4))
						Diagnostics.e(TAG(), "isPaused=true, ignoring ad");
				}
				else {
					if (mAdView == null) {
						Diagnostics.w(TAG(), "ad was null");
					}
					else {
						mAdPlacement.setTimestamp(System.currentTimeMillis());
						mAdViewParent.resumeAdView(true);
					}
				}
			}
			else {
				Diagnostics.w(TAG(), "onReceiveAd - smaato");
				Diagnostics.w(TAG(), "errorcode=" + banner.getErrorCode());
				Diagnostics.w(TAG(), "error message=" + banner.getErrorMessage());

				HashMap<String, Object> extras = new HashMap<String, Object>();
				extras.put("1l-error-code", banner.getErrorCode());
				extras.put("1l-error-message", banner.getErrorMessage());
				mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.request.failed", extras);

				// With a rollover id the parent requests again, unless paused; without one the
				// parent gets the failure, where ordinal() is the enum's index rather than a code
				// from the ad server.
				if (mAdPlacement.getRolloverId() != null) {

					if (mAdPlacement.ispaused()) {
						if (Diagnostics.getInstance().isEnabled(4))
							Diagnostics.e(TAG(), "isPaused=true, do not request rollover ad");
					}
					else {
						mAdViewParent.requestAd(false);
					}
				}
				else {
					mAdViewParent.requestFailed(banner.getErrorCode().ordinal(), banner.getErrorMessage());
				}
			}
		}
	};

	private InterstitialAdListener mInterstitialListener = new InterstitialAdListener() {

		@Override
		public void onReadyToShow() {
			Diagnostics.w(TAG(), "onReadyToShow - smaato");
			mIsReady = true;
		}

		@Override
		public void onWillShow() {
			Diagnostics.w(TAG(), "onWillShow - smaato");
			interstitial_displayed = System.currentTimeMillis();
		}

		@Override
		public void onFailedToLoadAd() {
			Diagnostics.w(TAG(), "onFailedToReceiveAd - smaato");
			try {
				HashMap<String, Object> extras = new HashMap<String, Object>();
				mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.interstitial.request.failed", extras);
				// Clearing the interstitial makes isInterstitialReady fall back to mIsReady.
				mInterstitialRequested = false;
				mAdInterstitial = null;
			}
			catch (Exception e) {
				Diagnostics.e(TAG(), e);
			}

		}

		@Override
		public void onWillOpenLandingPage() {
			Diagnostics.w(TAG(), "onWillOpenLandingPage - smaato");
		}

		@Override
		public void onWillClose() {
			Diagnostics.w(TAG(), "onWillClose - smaato");
			long interstitial_closed = System.currentTimeMillis();

			HashMap<String, Object> extras = new HashMap<String, Object>();
			// If onWillShow never ran, interstitial_displayed is still 0, so the difference is the
			// whole current epoch time in milliseconds and the int cast wraps it.
			extras.put("1l-open-duration", (int) (interstitial_closed - interstitial_displayed));
			mAdPlacement.onInterstitialClosed(getContext(), extras);
		}
	};

	@Override
	public void startActivity(Activity activity) {
	}

	@Override
	public void stopActivity(Activity activity) {
	}
}

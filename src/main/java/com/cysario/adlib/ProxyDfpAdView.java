/*
 * Connects an ad placement to the Google Ads SDK's DfpAdView banner and InterstitialAd. requestAd
 * turns caller extras into an ad unit id, a size list and network extras, builds the banner view
 * once, and loads it with a listener. On success that listener resumes the parent view; on failure
 * it either reports to the parent or asks it for a rollover ad. requestInterstitial builds a new
 * InterstitialAd on each call, and displayInterstitial shows it once it is ready and the placement
 * is not paused, then discards it. The interstitial listener reports failures and how long the ad
 * stayed open.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.InterstitialAd;
import com.google.ads.doubleclick.DfpAdView;
import com.google.ads.doubleclick.DfpExtras;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProxyDfpAdView extends BaseAdProxy {
	/**
	 * Static counter shared by every instance; only the Context constructor increments it.
	 */
	private static int instanceId = 0;
	private String _tag;		
	DfpAdView mAdView;
	/**
	 * Zero means no size-derived height yet, and getHeight then falls back to the base class.
	 */
	private int mAdHeight = 0;
	private InterstitialAd interstitial;
	/**
	 * Wall-clock millis stamped when the interstitial is shown; onDismissScreen subtracts it to
	 * get the open duration.
	 */
	long interstitial_displayed = 0;

	public ProxyDfpAdView(Context context, AdPlacement placement, AdView ad) {
		super(context, placement, ad);
		ProxyDfpAdView.instanceId++;
	}
	
	public ProxyDfpAdView(Activity activity, AdPlacement placement) {
		super(activity, placement);
	}	
	
	/**
	 * Divides pixel height by density and truncates, so 1920 px at density 3.0 gives 640 dp.
	 */
	private int getScreenHeightInDp() {
		int height =  Resources.getSystem().getDisplayMetrics().heightPixels;
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int)(height/density);
	}
	
	private int getScreenWidthInDp() {
		int width =  Resources.getSystem().getDisplayMetrics().widthPixels;
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int)(width/density);
	}	
	
	@Override
	protected String TAG() {
		if (_tag == null) {
			// The tag takes the counter's value at the first TAG() call, not at construction.
			_tag = "ProxyDfpAdView-" + ProxyDfpAdView.instanceId;
		}
		return _tag;
	}
	
    private AdListener mDfpAdListener = new AdListener() {

		@Override
		public void onDismissScreen(Ad ad) {
			Diagnostics.d(TAG(), "onDismissScreen - dfp");
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
			String errorText = null;
			Diagnostics.w(TAG(), "onFailedToReceiveAd - dfp");
			HashMap<String, Object> extras = null;

			// With a null error code the failure broadcast goes out with null extras and a null
			// error text.
			if (error != null) {
				extras = new HashMap<String, Object>();
				extras.put("1l-error-code", error.toString());
				
				errorText = error.toString();
			}

			mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.request.failed", extras); // notify of request failure
			// Without a rollover id, the failure goes to the parent with code 0 and no rollover is
			// tried.
			if (mAdPlacement.getRolloverId() == null) {
				mAdViewParent.requestFailed(0, errorText);
				return;
			}
			
			
			if (mAdPlacement.ispaused()) {
				if (Diagnostics.getInstance().isEnabled(Log.INFO))
					Diagnostics.e(TAG(), "isPaused=true, do not request rollover ad");
				return;				
			}

			// Asks the parent for the rollover ad, which comes back through requestAd.
			mAdViewParent.requestAd(false); // request rollover ad
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			Diagnostics.d(TAG(), "onLeaveApplication - dfp");
		}

		@Override
		public void onPresentScreen(Ad ad) {
			Diagnostics.d(TAG(), "onPresentScreen - dfp");
		}

		@Override
		public void onReceiveAd(Ad ad) {
			// Callbacks that arrive after destroy() has cleared the view are only logged.
			if (mAdView != null) {
				Diagnostics.d(TAG(), "onReceiveAd - dfp");
				mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.received", null);	
				
				// The received broadcast is sent even while paused, but the timestamp and the view
				// resume happen only when not paused.
				if (mAdPlacement.ispaused()) {
					if (Diagnostics.getInstance().isEnabled(Log.INFO))
						Diagnostics.e(TAG(), "isPaused=true, ignoring ad");
					return;				
				} else {
					mAdPlacement.setTimestamp(System.currentTimeMillis()); // ad received
				}
			    
			    mAdViewParent.resumeAdView(true);
			} else {
				Diagnostics.w(TAG(), "ad was null");
			}
			
		}
    };
    
    AdListener mDfpInterstitialListener = new AdListener() {

		@Override
		public void onDismissScreen(Ad arg0) {
			Diagnostics.d(TAG(), "dfp.onDismissScreen");
			try {					
				// Pausing after close needs the placement's reset and pause strings, so it is
				// skipped when they are not defined.
				if (mAdPlacement.areStringsDefined()) {
					PlacementManager.getInstance().pauseFromClose(getContext(), mAdPlacement.getReset(), mAdPlacement.getPauseDuration());
				}
				
				// Shown at 10,000 ms and dismissed at 13,500 ms gives an open duration of 3500,
				// cast to int for the extras.
				long millis = System.currentTimeMillis() - interstitial_displayed;
				HashMap<String, Object> extras = new HashMap<String, Object>();
				extras.put("1l-open-duration", (int)millis);
		        mAdPlacement.onInterstitialClosed(getContext(), extras);				
			} catch (Throwable t) {
				Diagnostics.e(TAG(), t);
			}
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			Diagnostics.d(TAG(), "dfp.onFailedToReceiveInterstitialAd; errorCode: " + errorCode.toString());
			HashMap<String, Object> extras = null;
			
			if (errorCode != null) {
				extras = new HashMap<String, Object>();
				extras.put("1l-error-code", errorCode.toString());
			}

	        mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.request.failed", extras); // notify of request failure
	        mInterstitialRequested = false;
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
			Diagnostics.d(TAG(), "dfp.onLeaveApplication");			
		}

		@Override
		public void onPresentScreen(Ad arg0) {
			Diagnostics.d(TAG(), "dfp.onPresentScreen");
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			Diagnostics.d(TAG(), "dfp.onReceiveAd");					
		}
    	
    };

	@Override
	public void destroy() {
		Diagnostics.d(TAG(), "destroy");
		// Clearing the field makes late onReceiveAd calls a no-op and makes the next requestAd
		// build a new view.
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}
	
	@Override
	public void displayInterstitial(Activity activity) {
    	try {
	    	// The activity is remembered even when nothing ends up being shown.
	    	activityRef = new SoftReference<Activity>(activity);		    		
	    	if (interstitial==null)
	    		return;
	    	if (!interstitial.isReady()) return;
	
	    	// A paused placement keeps the loaded interstitial, so it can still be shown on a
	    	// later call.
	    	if (mAdPlacement.ispaused_until(activity)) {
	    		if (Diagnostics.getInstance().isEnabled(Log.INFO))
	    			Diagnostics.e(TAG(), "mAdPlacement.ispaused_until() is true");
	    		return;
	    	}
	    	interstitial.show();
	    	interstitial_displayed = System.currentTimeMillis();
	    	mInterstitialRequested = false;
	    	// Dropping the shown ad means each interstitial is displayed once; another
	    	// requestInterstitial is needed to load the next one.
	    	interstitial = null;
	    	// With a reset id, all interstitials in that group are reset; otherwise only this
	    	// placement is reset to the current time.
	    	String id = mAdPlacement.getReset();
	    	if (id!=null) {
	    		PlacementManager.getInstance().resetInterstitials(getContext(), id);
	    	} else
	    		mAdPlacement.reset(getContext(), System.currentTimeMillis());    			
    	} catch (Throwable t) {
    		Diagnostics.e(TAG(), t);
    	}
	}
	
	@Override
	public int getHeight() {
		return mAdHeight != 0 ? mAdHeight : super.getHeight();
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
	public boolean isInterstitialReady() {
		boolean ready = false;
		if (interstitial != null) {
			ready = interstitial.isReady();
			Diagnostics.d(TAG(), "isInterstitialReady " + ready);
			if (!ready) {
				// A load that is not ready triggers a permission check in the log.
				this.logPermissionCheck(this.getContext());
			}
		} else {
			Diagnostics.w(TAG(), "isInterstitialReady, interstitial==null");
		}
		return ready;
	}
		
	@Override
	public void requestAd(HashMap<String, Object> extras) {
		Diagnostics.d(TAG(), "requestAd");
		DfpExtras dfpExtras = new DfpExtras();
		
		String siteid = mAdPlacement.getSiteid();
		String sizes = null;		
		// Null or empty values are skipped, ADUNITID overrides the placement's site id, ADSIZES
		// supplies the size list, and every other key goes to the DFP extras. Values must be
		// Strings, or the cast throws.
		if (extras != null) {
			for (String key : extras.keySet()) {
				String value = (String)extras.get(key);
				if (value != null && value.length() > 0) {
					extras.put(key, value);
					if (key.equals("ADUNITID")) {
						siteid = value;						
					} else if (key.equals("ADSIZES")) {
						sizes = value;
						mAdHeight = 0; // reset mAdHeight, we'll derive each loop from sizes themselves
					} else {
						dfpExtras.addExtra(key, value);						
					}
				}
			}
		}
		
		AdRequest request = new AdRequest();		
		// set location if can be found
		GeoLocation location = LocationUtils.getGeoLocation(getContext());
		if (location!=null) {
			if (extras != null)
				extras.put("GEOLOCATION", location.toString());
			request.setLocation(location.getLocation());
		}
		
		if (extras != null && extras.containsKey("GENDER")) {
	        // Matching is by first letter after lowercasing, so "Female" gives FEMALE; any other
	        // value leaves gender unset.
	        String gender = ((String)extras.get("GENDER")).toLowerCase();
	        if (gender.startsWith("m")) { 
	        	request.setGender(AdRequest.Gender.MALE);
	        } else if (gender.startsWith("f")) {
	        	request.setGender(AdRequest.Gender.FEMALE);
	        }
		}		
		
		// The view is built only on the first request, so ADUNITID and ADSIZES on later calls do
		// not change the view in use.
		if (mAdView == null) {
			// build AdSize array
			List<AdSize> adSizes = new ArrayList<AdSize>();
			if (sizes != null) {
				try {
					// For "320x50, 300x250" each token is trimmed and split at its first 'x',
					// giving 320x50 and 300x250. Tokens without an 'x' are skipped.
					String[] sizeNames = sizes.split(",");
					for (String sizeName : sizeNames) {
						sizeName = sizeName.trim();
	
						int i = sizeName.indexOf('x');				    			    			
						if (i != -1) {
							String w = sizeName.substring(0, i);
							String h = sizeName.substring(i+1);
							int width = Integer.parseInt(w);
							int height = Integer.parseInt(h);
							
							if (width==0 || height==0)
								continue; // just ignore if width/height=0 							

							Diagnostics.d(TAG(), "adding size=" + sizeName);

							// mAdHeight ends up as the largest getDIP(height) among the accepted
							// sizes, here getDIP(250).
							if (Utils.getDIP(height) > mAdHeight) { // mAdHeight should equal the height of the largest AdSize
								mAdHeight = Utils.getDIP(height);
							}
							adSizes.add(new AdSize(width, height));
						}				    			    			
					}							
				} catch (Exception e) {
					Diagnostics.e(TAG(), e);		    						
				}
			} else {
				// Without ADSIZES the view gets the standard banner size alone.
				adSizes.add(AdSize.BANNER);
			}
			
			AdSize[] as = new AdSize[adSizes.size()];
			int i = 0;
			for (AdSize adSize : adSizes) {
				as[i++] = adSize;
			}
			
			// The context must be an Activity, or this cast throws.
			mAdView = new DfpAdView((Activity)getContext(), as, siteid);
		}
					
		if (Diagnostics.getInstance().isEnabled(Log.INFO))
			Diagnostics.d(TAG(), "siteid=" + siteid);		
		logTargetParams(extras);
		
		mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);		
		SendAdUsage.trackEvent(getContext(), mAdPlacement, "request", extras, null);

		request.setNetworkExtras(dfpExtras);
		
		// The listener is set again on every request, right before the load.
		mAdView.setAdListener(mDfpAdListener);
		mAdView.loadAd(request);		
	}
	
	@Override
	public void requestInterstitial(Activity activity, HashMap<String, Object> extras) {
		Diagnostics.d(TAG(), "requestInterstitial");
		try {
	    	activityRef = new SoftReference<Activity>(activity);		    					
			// The flag is set at the start and again after loadAd. A failure callback or
			// displayInterstitial clears it.
			mInterstitialRequested = true;
			// set location if can be found
			GeoLocation location = LocationUtils.getGeoLocation(activity);
			DfpExtras dfpExtras = new DfpExtras();
			String siteid = mAdPlacement.getSiteid();
			// Unlike requestAd, extras must not be null here; a null map throws, and the catch
			// below only logs it.
			for (String key : extras.keySet()) {
				String value = (String)extras.get(key);
				if (value != null && value.length() > 0) {
					Diagnostics.i(TAG(), key+"="+value);
					extras.put(key, value);
					if (key.equals("ADUNITID")) {
						siteid = value;					
					} else {
						dfpExtras.addExtra(key, value);
					}
				}
			}
			
			if (Diagnostics.getInstance().isEnabled(Log.INFO))
				Diagnostics.d(TAG(), "siteid=" + siteid);

			// Each call replaces any earlier interstitial, whether or not it was loaded.
			interstitial = new InterstitialAd(activity, siteid);
			interstitial.setAdListener(mDfpInterstitialListener);
			AdRequest request = new AdRequest();
			// Screen size is sent in dp, computed from the system display metrics.
			dfpExtras.addExtra("screenWidth", getScreenWidthInDp());
			dfpExtras.addExtra("screenHeight", getScreenHeightInDp());
			if (location != null) {
				// A fresh Location is built from the latitude and longitude strings, which must
				// parse as doubles.
				Location loc = new Location("");
				loc.setLatitude(Double.parseDouble(location.getLatitude()));
				loc.setLongitude(Double.parseDouble(location.getLongitude()));
				request.setLocation(loc);
			}

			// Stored "dfp" mediator arguments are added after the caller's extras, to both the
			// tracked extras and the DFP extras.
			HashMap<String,String> args = Preferences.getMediatorArguments(activity, "dfp");
			for (String key : args.keySet()) {
				String value = args.get(key);
				if (value != null && value.length() > 0) {
					Diagnostics.i(TAG(), key+"="+value);
					extras.put(key, value);
					dfpExtras.addExtra(key, value);
				}
			}		
			
			request.setNetworkExtras(dfpExtras);
			interstitial.loadAd(request);							
			mInterstitialRequested = true;		    		
		} catch (Throwable t) {
			Diagnostics.e(TAG(), t);
		}
	}
	
	/**
	 * Activity lifecycle hooks do nothing for this proxy.
	 */
	@Override
	public void startActivity(Activity activity) {		    	
	}

	@Override
	public void stopActivity(Activity activity) {		    	
	}	
	
}

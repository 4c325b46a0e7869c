/*
 * Adapts the VunglePub video SDK to this library's ad placement model. requestInterstitial only
 * remembers the activity and raises mInterstitialRequested; displayInterstitial later checks the
 * placement's pause state and video availability before showing the advert and clearing that flag.
 * The shared event listener decides on each view whether the ad counted as watched, then either
 * pauses or resets the placement through PlacementManager and reports the close with timing
 * extras.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.vungle.sdk.VunglePub;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ProxyVunglePub extends BaseAdProxy {
	/**
	 * Shared by all instances and raised by each constructor, though the Activity constructor
	 * raises it only for a non-null placement.
	 */
	private static int instanceId = 0;
	private String _tag;
	
    public ProxyVunglePub(Activity activity, AdPlacement placement) {
		super(activity, placement);
        if ( placement != null ) {
    		instanceId++;
			try {
				VunglePub.init(activity, mAdPlacement.getSiteid());
			} catch (Exception e) {
				Diagnostics.e(TAG(), e);
			}        
        }
	}

	public ProxyVunglePub(Context context, AdPlacement placement, AdView adView) {
		super(context,placement,adView);
        instanceId++;
	}

	@Override
	protected String TAG() {
		// Built once on first call, so the number is whatever the shared counter holds then, which
		// need not match this instance's construction.
		if ( _tag == null ) {
			_tag = "ProxyVunglePub-" + instanceId;
		}
		return _tag;
	}

	@Override
	public void displayInterstitial(Activity activity) {
		Diagnostics.d(TAG(),"displayInterstitial");
		try {
			// A paused placement shows nothing and leaves mInterstitialRequested as
			// requestInterstitial set it.
			if ( mAdPlacement.ispaused_until(activity) ) {
				if ( Diagnostics.getInstance().isEnabled(4) ) {
					Diagnostics.e(TAG(),"mAdPlacement.ispaused_until() is true");
				}
			} else {
				activityRef = new SoftReference<Activity>(activity);
				// With no video available nothing is shown and the request flag stays true.
				if ( VunglePub.isVideoAvailable() ) {
				    // The listener is registered before displayAdvert so the view callback for
				    // this showing reaches this placement.
				    VunglePub.setEventListener(mAdListener);
					VunglePub.setBackButtonEnabled(false);
					VunglePub.displayAdvert();
					mInterstitialRequested = false;
				}
			}
		} catch ( Throwable t ) {
			Diagnostics.e(TAG(),t);
		}
	}
	
    private VunglePub.EventListener mAdListener = new VunglePub.EventListener() {
        @Override
        public void onVungleView(double totalTimeWatched, double timeWatchedUntilMuted) {
        	Diagnostics.d(TAG(),"onVungleView(), watched=" + totalTimeWatched + " length="+timeWatchedUntilMuted);
			boolean completed = false; 
			// For example, 8.0 watched of 10.0 gives 8.0 >= 8.0, so completed; if the second value
			// is 0, any non-negative watch time counts as completed.
			if ( totalTimeWatched >= 0.8*timeWatchedUntilMuted ) {
				// user watched at least 80% of this ad, pause the interstitial
				completed= true;
	        }
			if ( mAdPlacement.areStringsDefined() ) {
				if ( completed ) {
					PlacementManager.getInstance().pauseFromClose(getContext(),mAdPlacement.getReset(),mAdPlacement.getPauseDuration());
				} else {
					resetPlacement();
				}
			} else {
				String key = mAdPlacement.getReset();
				if ( key != null ) {
					PlacementManager.getInstance().resetInterstitials(getContext(),key);
				} else {
					mAdPlacement.reset(getContext(),System.currentTimeMillis());
				}
			}
	        HashMap<String,Object> extras = new HashMap<String,Object>();
			// Both values are truncated to whole numbers before scaling, so 12.7 becomes 12000.
			extras.put("1l-video-length", ((int)timeWatchedUntilMuted) * 1000);
			extras.put("1l-open-duration", ((int)totalTimeWatched) * 1000);
			mAdPlacement.onInterstitialClosed(getContext(), extras);
        }
        @Override
        public void onVungleAdEnd() {
        	Diagnostics.d(TAG(),"onVungleAdEnd()");
        }
        @Override
        public void onVungleAdStart() {
        	Diagnostics.d(TAG(),"onVungleAdStart()");
        }
     };
     /**
      * With strings defined this only shows a toast; otherwise it resets by the shared reset key,
      * or by the current time when no key exists.
      */
     final void resetPlacement() {
		if ( mAdPlacement.areStringsDefined() ) {
			mAdPlacement.showNoJoyToast(getContext());
		} else {
			String key = mAdPlacement.getReset();
			if ( key != null ) {
				PlacementManager.getInstance().resetInterstitials(getContext(),key);
			} else {
				mAdPlacement.reset(getContext(),System.currentTimeMillis());
			}
		}
     }

	@Override
	public View getProxiedView() {
		return null;
	}

	@Override
	public void invalidate() {
		
	}

	@Override
	public boolean isInterstitialReady() {
		boolean ready = VunglePub.isVideoAvailable();
		Diagnostics.d(TAG(),"isInterstitialReady " + ready);
		if ( !ready ) {
			// The permission check is logged only when no video is ready.
			logPermissionCheck(getContext());
		}
		return ready;
	}

	@Override
	public void pause() {
		VunglePub.onPause();
		super.pause();
	}

	@Override
	public void requestAd(HashMap<String, Object> extras) {
		
	}

	@Override
	public void requestInterstitial(Activity activity,
			HashMap<String, Object> extras) {
		Diagnostics.d(TAG(),"requestInterstitial");
		if ( Diagnostics.getInstance().isEnabled(4) ) {
			Diagnostics.d(TAG(), "siteid="+mAdPlacement.getSiteid());
		}
		// Nothing is fetched here; the ad appears only when displayInterstitial is called.
		activityRef = new SoftReference<Activity>(activity);
		mInterstitialRequested = true;
	}

	@Override
	public void resume() {
		VunglePub.onResume();
		super.resume();
	}

	@Override
	public void startActivity(Activity activity) {
		
	}

	@Override
	public void stopActivity(Activity activity) {
	}

}

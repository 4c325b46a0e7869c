/*
 * Adapts AdColony V4VC video ads to the BaseAdProxy interstitial interface. requestInterstitial
 * configures the SDK on the first call in the process and builds an ad bound to an
 * AdColonyListener. isInterstitialReady polls that ad, and displayInterstitial shows it unless the
 * placement is paused. Showing drops the ad, so a new request is needed before the next show.
 * pause and resume forward activity lifecycle to AdColony, and the view and ad-request hooks do
 * nothing.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.view.View;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ProxyAdColony extends BaseAdProxy {
  /**
   * Static, so AdColony.configure runs once for all instances, using the first requesting
   * placement's ids.
   */
  private static boolean initialized = false;
  /**
   * Counts proxies built with a non-null placement. TAG() reads it lazily, so the suffix is the
   * count at the first TAG() call, not at construction.
   */
  private static int instanceId = 0;

  private AdColonyAdListener mAdListener;
  private String _tag;
  private AdColonyV4VCAd v4vcAd;

  /**
   * Package-private so AdColonyListener can set it on start and read it on finish.
   */
  long video_started = 0;

  public ProxyAdColony(Activity activity, AdPlacement placement) {
    super(activity, placement);
    this.mAdListener = new AdColonyListener(this);
    if (placement != null) {
      ProxyAdColony.instanceId++;
      AdColony.resume(activity);
    }
  }

  /**
   * Handles outcomes where no ad was watched. With placement strings defined, it only shows a
   * toast and reports no close. Otherwise it resets the named interstitial group, or this
   * placement with the current time, and reports the close without metrics.
   */
  final void resetPlacement() {
    if (mAdPlacement.areStringsDefined()) {
      mAdPlacement.showNoJoyToast(getContext());
    } else {
      String reset = mAdPlacement.getReset();
      if (reset != null) {
        PlacementManager.getInstance().resetInterstitials(getContext(), reset);
      } else {
        mAdPlacement.reset(getContext(), System.currentTimeMillis());
      }
      mAdPlacement.onInterstitialClosed(getContext(), null);
    }
  }

  @Override
  protected String TAG() {
    if (_tag == null) {
      _tag = "ProxyAdColony-" + instanceId;
    }
    return _tag;
  }

  @Override
  public void displayInterstitial(Activity activity) {
    Diagnostics.d(TAG(), "displayInterstitial");
    try {
      // A paused placement returns without showing and keeps any loaded ad for later.
      if (mAdPlacement.ispaused_until(activity)) {
        if (Diagnostics.getInstance().isEnabled(android.util.Log.INFO)) {
          Diagnostics.e(TAG(), "mAdPlacement.ispaused_until() is true");
        }
        return;
      }
      activityRef = new SoftReference<Activity>(activity);
      if (v4vcAd != null && v4vcAd.isReady()) {
        v4vcAd.show();
        mInterstitialRequested = false;
        // Clearing the ad makes isInterstitialReady return false until requestInterstitial runs
        // again.
        v4vcAd = null;
      }
    } catch (Exception e) {
      Diagnostics.e(TAG(), e);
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
    boolean rv = false;
    if (v4vcAd != null) {
      rv = v4vcAd.isReady();
      Diagnostics.d(TAG(), "isInterstitialReady " + rv);
      if (!rv)
        logPermissionCheck(getContext());
    } else {
      Diagnostics.w(TAG(), "isInterstitialReady, v4vcAd==null");
    }
    
    return rv;
  }

  @Override
  public void pause() {
    super.pause();
    AdColony.pause();
  }

  @Override
  public void requestInterstitial(Activity activity, HashMap<String, Object> parameters) {
    Diagnostics.d(TAG(), "requestInterstitial");
    try {
      activityRef = new SoftReference<Activity>(activity);
      // pubid and siteid come from this placement; the product version falls back to an empty
      // string when the preference is unset.
      if (!initialized) {
        String pubid = mAdPlacement.getPubid();
        String siteid = mAdPlacement.getSiteid();
        
        if (Diagnostics.getInstance().isEnabled(android.util.Log.INFO)) {
          Diagnostics.d(TAG(), "pubid=" + pubid);
          Diagnostics.d(TAG(), "siteid=" + siteid);
        }
        
        String version = Preferences.getSimplePref(getContext(), "ads-product-version", "");
        AdColony.configure(activity, version, pubid, new String[] { siteid });
        initialized = true;
      }    
      // Each request replaces any previous ad, whether or not it was shown.
      v4vcAd = new AdColonyV4VCAd(mAdPlacement.getSiteid()).withListener(mAdListener);
      mInterstitialRequested = true;

    } catch (Throwable re) {
      Diagnostics.e(TAG(), re);
    }
  }

  @Override
  public void requestAd(HashMap<String, Object> parameters) {
  }

  @Override
  public void resume() {
    super.resume();
    // Assumes getContext() returns an Activity; otherwise the cast throws ClassCastException.
    AdColony.resume((Activity) getContext());
  }

  @Override
  public void startActivity(Activity activity) {
  }

  @Override
  public void stopActivity(Activity activity) {
  }

}

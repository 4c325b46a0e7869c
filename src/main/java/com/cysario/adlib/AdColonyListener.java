/*
 * Receives AdColony ad callbacks for one ProxyAdColony and turns each outcome into placement pause
 * or reset actions plus a close report. onAdColonyAdStarted stamps the start time on the proxy.
 * onAdColonyAdAttemptFinished later reads that time back to measure how long the ad was open.
 */
package com.cysario.adlib;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;

import java.util.HashMap;

class AdColonyListener implements AdColonyAdListener {

  final ProxyAdColony proxy;
  
  AdColonyListener(ProxyAdColony proxy) {
    this.proxy = proxy;
  }

  @Override
  public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
    Diagnostics.d(proxy.TAG(), "onAdColonyAdAttemptFinished");
    // A shown ad pauses or resets the placement directly. Canceled, no-fill and skipped outcomes
    // all go through the proxy's shared resetPlacement path.
    if (ad.shown()) {
      Diagnostics.i(proxy.TAG(), "ad.shown()");

      if (proxy.mAdPlacement.areStringsDefined()) {
        PlacementManager.getInstance().pauseFromClose(proxy.getContext(), proxy.mAdPlacement.getReset(),
          proxy.mAdPlacement.getPauseDuration());
      } else {
        String reset = proxy.mAdPlacement.getReset();
        if (reset != null) {
          PlacementManager.getInstance().resetInterstitials(proxy.getContext(), reset);
        } else {
          proxy.mAdPlacement.reset(proxy.getContext(), System.currentTimeMillis());
        }
      }
    } else if (ad.canceled()) {
      Diagnostics.i(proxy.TAG(), "ad.canceled()");
      proxy.resetPlacement();
    } else if (ad.noFill()) {
      Diagnostics.i(proxy.TAG(), "ad.noFill()");
      proxy.resetPlacement();
    } else if (ad.skipped()) {
      Diagnostics.i(proxy.TAG(), "ad.skipped()");
      proxy.resetPlacement();
    }

    // Runs after every outcome branch, including when none of the four flags matched.
    final long video_stopped = System.currentTimeMillis();
    HashMap<String, Object> extraMetrics = new HashMap<String, Object>();
    // Milliseconds between start and finish, narrowed to int. For example, a start at 1000 and a
    // stop at 4500 gives 3500.
    extraMetrics.put("1l-open-duration", (int) (video_stopped - proxy.video_started));
    proxy.mAdPlacement.onInterstitialClosed(proxy.getContext(), extraMetrics);
  }

  @Override
  public void onAdColonyAdStarted(AdColonyAd ad) {
    Diagnostics.d(proxy.TAG(), "onAdColonyAdStarted");
    proxy.video_started = System.currentTimeMillis();
  }

}

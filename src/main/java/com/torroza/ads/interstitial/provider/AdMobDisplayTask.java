/*
 * Shows the provider's loaded AdMob interstitial on the UI thread and records the display against
 * the fetch task's rules. When the ad has not finished loading, it only logs a warning and leaves
 * the request's displayed flag unset.
 */
package com.torroza.ads.interstitial.provider;

import android.util.Log;

import com.torroza.report.AdEventTracker;
import com.torroza.interstitial.FetchTask;
import com.torroza.ads.core.SdkLogger;

class AdMobDisplayTask implements Runnable {

    final AdMobInterstitialProvider provider;
    final FetchTask request;

    AdMobDisplayTask(AdMobInterstitialProvider provider, FetchTask request) {
        this.provider = provider;
        this.request = request;
    }

    @Override
    public void run() {

        if (provider.interstitial.isLoaded()) {
            provider.interstitial.show();
            AdEventTracker.trackDisplay(request.rules, request);
            // Set only after show() succeeds, so the flag marks ads that were actually put on
            // screen.
            request.displayed = true;

            SdkLogger.logDebug("GoogleIntProvider", "displaying...");
        }
        else {
            Log.w("GoogleIntProvider", "interstitial is not ready");
        }
    }
}

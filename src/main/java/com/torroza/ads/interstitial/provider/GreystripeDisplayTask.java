/*
 * Shows the provider's fetched Greystripe fullscreen ad on the UI thread through reflected SDK
 * methods and records the display. Any reflection or SDK exception is logged rather than
 * propagated, so a failed show leaves the request's displayed flag unset.
 */
package com.torroza.ads.interstitial.provider;

import com.torroza.report.AdEventTracker;
import com.torroza.interstitial.FetchTask;
import com.torroza.ads.core.AdState;
import com.torroza.ads.core.SdkLogger;

class GreystripeDisplayTask implements Runnable {

    final GreystripeInterstitialProvider provider;
    final FetchTask request;

    GreystripeDisplayTask(GreystripeInterstitialProvider provider, FetchTask request) {
        this.provider = provider;
        this.request = request;
    }

    @Override
    public void run() {

        try {
            // ready to show
            if ((Boolean) provider.isAdReadyMethod.invoke(provider.ad)) {
                provider.displayMethod.invoke(provider.ad);
                // Marks the app busy right away; the listener's dismissal or click-through
                // callback sets it idle again.
                AdState.setIdle(false);
                AdEventTracker.trackDisplay(request.rules, request);
                request.displayed = true;

                SdkLogger.logDebug("GreystripeIntProvider", "showing...");
            }
            // not ready to show
            else {
                SdkLogger.logDebug("GreystripeIntProvider", "not ready to show");
            }
        } catch (Exception e) {
            SdkLogger.logError("GreystripeIntProvider", "display failed", e);
        }
    }
}

/*
 * Shows the provider's InMobi interstitial on the UI thread once its reflected state reports
 * READY, then records the display against the fetch task. It does not mark AdState busy itself;
 * the listener's show callback does that.
 */
package com.torroza.ads.interstitial.provider;

import com.torroza.report.AdEventTracker;
import com.torroza.interstitial.FetchTask;
import com.torroza.ads.core.SdkLogger;

class InMobiDisplayTask implements Runnable {

    final InMobiInterstitialProvider provider;
    final FetchTask request;

    InMobiDisplayTask(InMobiInterstitialProvider provider, FetchTask request) {
        this.provider = provider;
        this.request = request;
    }

    @Override
    public void run() {

        try {
            // ready to show
            if (provider.getStateMethod.invoke(provider.ad).toString().equals("READY")) {
                provider.showMethod.invoke(provider.ad);
                AdEventTracker.trackDisplay(request.rules, request);
                request.displayed = true;

                SdkLogger.logDebug("InMobiIntProvider", "displaying...");
            }
            // not ready to show
            else {
                SdkLogger.logDebug("InMobiIntProvider", "not ready to display");
            }
        } catch (Exception e) {
            SdkLogger.logError("InMobiIntProvider", "display failed", e);
        }
    }
}

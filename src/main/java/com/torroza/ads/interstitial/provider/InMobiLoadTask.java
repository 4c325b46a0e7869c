/*
 * Runs on the UI thread to create one InMobi interstitial for a fetch task and start loading it
 * through the provider's reflected members. After attaching a new proxy listener it checks the
 * ad's state: an ad already reporting READY is announced at once with sendReceive, otherwise
 * request parameters are applied and loadNewAd is called, with the result arriving through
 * InMobiListenerHandler.
 */
package com.torroza.ads.interstitial.provider;

import android.content.Context;

import com.torroza.interstitial.FetchTask;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.Proxy;

class InMobiLoadTask implements Runnable {

    final InMobiInterstitialProvider provider;
    final FetchTask request;
    final Context context;

    InMobiLoadTask(InMobiInterstitialProvider provider, FetchTask request, Context context) {
        this.provider = provider;
        this.request = request;
        this.context = context;
    }

    @Override
    public void run() {

        try {
            SdkLogger.logDebug("InMobiIntProvider", "starting getAd thread");

            String adUnitId = request.adTag.adUnitId;
            // The reflected constructor is declared with Activity, so a non-Activity context fails
            // here and is reported as a fetch failure.
            provider.ad = provider.adConstructor.newInstance(context, adUnitId);
            provider.adListener = Proxy.newProxyInstance(provider.listenerClass.getClassLoader(), new Class[]{provider.listenerClass}, new InMobiListenerHandler(provider));
            provider.setListenerMethod.invoke(provider.ad, provider.adListener);

            if (provider.getStateMethod.invoke(provider.ad).toString().equals("READY")) {
                SdkLogger.logDebug("InMobiIntProvider", "ad is already available");
                provider.sendReceive(request);
            } else {
                // Runs immediately before the load, which passes provider.adRequest to loadNewAd.
                provider.applyRequestParams();
                provider.loadAdMethod.invoke(provider.ad, provider.adRequest);

                SdkLogger.logDebug("InMobiIntProvider", "loading ad...");
            }

            SdkLogger.logDebug("InMobiIntProvider", "exiting getAd");
        } catch (Exception e) {
            SdkLogger.logError("InMobiIntProvider", "getAd failed", e);
            // Any exception, including a failed construction, ends in a failure report for this
            // request.
            provider.sendFail(request);
        }
    }
}

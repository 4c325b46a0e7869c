/*
 * Runs on the UI thread to create one Greystripe fullscreen ad for a fetch task and start fetching
 * it through the provider's reflected members. It pushes the configured location to the SDK,
 * builds the ad with the tag's ad unit ID, registers a new proxy listener backed by
 * GreystripeListenerHandler and then calls fetch; the fetch result arrives later through that
 * listener.
 */
package com.torroza.ads.interstitial.provider;

import android.content.Context;
import android.location.Location;

import com.torroza.ads.AdSettings;
import com.torroza.interstitial.FetchTask;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.Proxy;

class GreystripeLoadTask implements Runnable {

    final GreystripeInterstitialProvider provider;
    final FetchTask request;
    final Context context;

    GreystripeLoadTask(GreystripeInterstitialProvider provider, FetchTask request, Context context) {
        this.provider = provider;
        this.request = request;
        this.context = context;
    }

    @Override
    public void run() {

        try {
            SdkLogger.logDebug("GreystripeIntProvider", "starting getAd thread");

            if (AdSettings.getLocationInfo() != null) {
                Location location = AdSettings.getLocationInfo().getLocation();
                // updateLocation is static, so it is invoked with a null receiver.
                provider.updateLocationMethod.invoke(null, location);
            }

            String adUnitId = request.adTag.adUnitId;
            // Replaces the previous ad and listener; cancel only removes the listener held at that
            // time.
            provider.ad = provider.adConstructor.newInstance(context, adUnitId);
            provider.adListener = Proxy.newProxyInstance(provider.adListenerClass.getClassLoader(), new Class[]{provider.adListenerClass}, new GreystripeListenerHandler(provider));
            provider.addListenerMethod.invoke(provider.ad, provider.adListener);
            provider.fetchMethod.invoke(provider.ad);

            SdkLogger.logDebug("GreystripeIntProvider", "exiting getAd");
        } catch (Exception e) {
            SdkLogger.logError("GreystripeIntProvider", "getAd failed", e);
            // Any failure before or during fetch is reported as a fetch failure for this request.
            provider.sendFail(request);
        }
    }
}

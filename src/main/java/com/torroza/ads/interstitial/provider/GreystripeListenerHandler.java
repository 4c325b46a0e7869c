/*
 * Handles calls made on the dynamic proxy that stands in for the Greystripe SDK listener,
 * dispatching by method name. Fetch results are forwarded to the provider's sendReceive or
 * sendFail using the provider's current request, and dismissal or click-through marks the shared
 * AdState idle again after GreystripeDisplayTask marked it busy. Expansion and collapse are only
 * logged.
 */
package com.torroza.ads.interstitial.provider;

import com.torroza.ads.core.AdState;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class GreystripeListenerHandler implements InvocationHandler {

    final GreystripeInterstitialProvider provider;

    GreystripeListenerHandler(GreystripeInterstitialProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        // Callbacks are ignored entirely when the provider did not finish its setup.
        if (provider.closed) {
            try {
                // Serializes callbacks against each other while they read the provider's request.
                synchronized (provider) {
                    // Matching by name alone means overloads share a branch, and unknown names
                    // fall through and do nothing.
                    if (method.getName().equals("onAdClickthrough")) {

                        SdkLogger.logDebug("GreystripeIntProvider","proxy --> onAdClickthrough");
                        AdState.setIdle(true);
                    }
                    else if (method.getName().equals("onAdCollapse")) {

                        SdkLogger.logDebug("GreystripeIntProvider","proxy --> onAdCollapse");
                    }
                    else if (method.getName().equals("onAdDismissal")) {

                        SdkLogger.logDebug("GreystripeIntProvider","proxy --> onAdDismissal");
                        AdState.setIdle(true);
                    }
                    else if (method.getName().equals("onAdExpansion")) {

                        SdkLogger.logDebug("GreystripeIntProvider","proxy --> onAdExpansion");
                    }
                    else if (method.getName().equals("onFailedToFetchAd")) {

                        SdkLogger.logDebug("GreystripeIntProvider","proxy --> onFailedToFetchAd");
                        provider.sendFail(provider.request);
                    }
                    else if (method.getName().equals("onFetchedAd")) {

                        SdkLogger.logDebug("GreystripeIntProvider","proxy --> onFetchedAd");
                        provider.sendReceive(provider.request);
                    }
                }
            }
            catch (Exception e) {
                // Exceptions from the dispatch are logged, not thrown back to the SDK caller.
                SdkLogger.logWarning("GreystripeIntProvider","AdListenerHandler failed with: " + e);
            }
        }

        return null;
    }
}

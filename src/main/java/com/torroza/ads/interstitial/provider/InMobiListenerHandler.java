/*
 * Handles calls on the dynamic proxy standing in for the InMobi interstitial listener, dispatching
 * by method name under the provider's lock. Load results go to sendReceive or sendFail, showing
 * the ad marks AdState busy, and dismissal marks it idle and also reports sendDismiss, all for the
 * provider's current request.
 */
package com.torroza.ads.interstitial.provider;

import com.torroza.ads.core.AdState;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class InMobiListenerHandler implements InvocationHandler {

    final InMobiInterstitialProvider provider;

    InMobiListenerHandler(InMobiInterstitialProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        // Callbacks are dropped when the provider's setup did not complete.
        if (provider.closed) {
            try {
                // Same lock as the synchronized getAd, so request cannot change during a dispatch.
                synchronized (provider) {
                    // Unknown method names match no branch and do nothing.
                    if (method.getName().equals("onAdRequestFailed")) {
                        SdkLogger.logDebug("InMobiIntProvider", "proxy --> onAdRequestFailed");
                        provider.sendFail(provider.request);
                    } else if (method.getName().equals("onAdRequestLoaded")) {
                        SdkLogger.logDebug("InMobiIntProvider", "proxy --> onAdRequestLoaded");
                        provider.sendReceive(provider.request);
                    } else if (method.getName().equals("onDismissAdScreen")) {
                        SdkLogger.logDebug("InMobiIntProvider", "proxy --> onDismissAdScreen");
                        AdState.setIdle(true);
                        provider.sendDismiss(provider.request);
                    } else if (method.getName().equals("onLeaveApplication")) {
                        SdkLogger.logDebug("InMobiIntProvider", "proxy --> onLeaveApplication");
                    } else if (method.getName().equals("onShowAdScreen")) {
                        SdkLogger.logDebug("InMobiIntProvider", "proxy --> onShowAdScreen");
                        AdState.setIdle(false);
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged, not thrown back to the SDK caller.
                SdkLogger.logWarning("InterstitialListener invoke Exception: " + e);
            }
        }

        return null;
    }
}

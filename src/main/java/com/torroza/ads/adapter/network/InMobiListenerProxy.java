/*
 * Serves as the invocation handler behind the dynamic IMAdListener proxy that InMobiProvider
 * installs on its banner. Each listener call is matched by method name to one of the provider's
 * notify methods, which post the event to ProviderAdView. Calls with other names do nothing, and
 * every call returns null.
 */
package com.torroza.ads.adapter.network;

import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class InMobiListenerProxy implements InvocationHandler {
    final InMobiProvider provider;

    InMobiListenerProxy(InMobiProvider p) {
        provider = p;
    }

    public Object invoke(Object obj, Method method, Object[] args) {
        // The if guards the whole try, so nothing is forwarded while the provider is
        // uninitialized; exceptions from forwarding are only logged.
        if(provider.initialized)
        try
        {
            String methodName = method.getName();
            if (methodName.equals("onAdRequestCompleted")) {
                SdkLogger.logDebug("InMobiProvider", "proxy --> onAdRequestCompleted");
                provider.notifyAdReceived(provider);
            } else if (methodName.equals("onAdRequestFailed")) {
                SdkLogger.logDebug("InMobiProvider", "proxy --> onAdRequestFailed");
                provider.notifyAdFailed(provider);
            } else if (methodName.equals("onDismissAdScreen")) {
                SdkLogger.logDebug("InMobiProvider", "proxy --> onDismissAdScreen");
                provider.notifyDismissScreen(provider);
            } else if (methodName.equals("onLeaveApplication")) {
                SdkLogger.logDebug("InMobiProvider", "proxy --> onLeaveApplication");
                provider.notifyLeaveApp(provider);
            } else if (methodName.equals("onShowAdScreen")) {
                SdkLogger.logDebug("InMobiProvider", "proxy --> onShowAdScreen");
                provider.notifyFullScreen(provider);
            }
        } catch (Exception e) {
          SdkLogger.logWarning("IMAdListener exception: " + e);
        }
        return null;
    }
}

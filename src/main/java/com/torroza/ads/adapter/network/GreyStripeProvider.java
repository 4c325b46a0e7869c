/*
 * Drives Greystripe banners entirely through reflection. The constructor looks up the listener
 * interface, the banner constructor, and the addListener, removeListener and refresh methods, and
 * marks the provider initialized only if every lookup succeeds. createView builds a banner and
 * attaches a dynamic proxy that implements the listener interface; loadAd calls refresh, and
 * release removes that same proxy. The proxy's handler turns Greystripe callbacks into the
 * provider's notify events. Each reflective call catches and logs its own exceptions.
 */
package com.torroza.ads.adapter.network;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.torroza.ads.adapter.AdProvider;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Greystripe banners, reached only through reflection so the app also runs without the
 * Greystripe SDK. If a lookup fails, initialized stays false and no banner is created.
 */
public final class GreyStripeProvider extends AdProvider {
    private Class<?> adListenerClass;
    private Constructor<?> bannerConstructor;
    private Method addListenerMethod;
    private Method removeListenerMethod;
    private Method refreshMethod;
    private View bannerView;
    private Object adListener;

    public GreyStripeProvider(Context context, Handler handler) {
        super(context, handler);
        try {
            adListenerClass = Class.forName("com.greystripe.sdk.GSAdListener");
            Class<?> bannerClass = Class.forName("com.greystripe.sdk.GSMobileBannerAdView");
            bannerConstructor = bannerClass.getConstructor(Context.class, String.class);
            addListenerMethod = bannerClass.getMethod("addListener", adListenerClass);
            removeListenerMethod = bannerClass.getMethod("removeListener", adListenerClass);
            refreshMethod = bannerClass.getMethod("refresh");
            initialized = true;
        } catch (Exception e) {
            SdkLogger.logError("GreyStripeProvider", "Failed to initialize Greystripe SDK.");
            SdkLogger.logException("GreyStripeProvider", "Failed here:", e);
        }
    }

    @Override
    protected View createView(int width, int height, String adUnitId) {
        // The field is cleared first so that a failure leaves no view from an earlier call. A
        // failure after the banner is built also returns null, rather than a banner without a
        // listener.
        bannerView = null;
        try {
            bannerView = (View) bannerConstructor.newInstance(context, adUnitId);
            // The proxy is kept in a field because release must pass the identical object to
            // removeListener.
            adListener = Proxy.newProxyInstance(adListenerClass.getClassLoader(),
                    new Class[]{adListenerClass}, new ListenerHandler(this));
            addListenerMethod.invoke(bannerView, adListener);
        } catch (Exception e) {
            SdkLogger.logException("GreyStripeProvider", "createView:", e);
            bannerView = null;
        }
        return bannerView;
    }

    @Override
    protected void loadAd() {
        try {
            // Refresh is the SDK's load call. With no banner the invoke throws, and the error is
            // only logged.
            refreshMethod.invoke(bannerView);
        } catch (Exception e) {
            SdkLogger.logException("GreyStripeProvider", "loadAd:", e);
        }
    }

    @Override
    protected void release() {
        try {
            removeListenerMethod.invoke(bannerView, adListener);
        } catch (Exception e) {
            SdkLogger.logException("GreyStripeProvider", "release:", e);
        }
    }

    /** Maps GSAdListener calls by name to the provider's notify methods. */
    static final class ListenerHandler implements InvocationHandler {
        final GreyStripeProvider provider;

        ListenerHandler(GreyStripeProvider provider) {
            this.provider = provider;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            // Matching is by method name only, ignoring the arguments; any other method does
            // nothing, and the handler returns null.
            if (name.equals("onFetchedAd")) {
                provider.notifyAdReceived(provider);
            } else if (name.equals("onFailedToFetchAd")) {
                provider.notifyAdFailed(provider);
            } else if (name.equals("onAdExpansion")) {
                provider.notifyFullScreen(provider);
            } else if (name.equals("onAdCollapse")) {
                provider.notifyDismissScreen(provider);
            } else if (name.equals("onAdClickthrough")) {
                // A clickthrough is reported as leaving the app.
                provider.notifyLeaveApp(provider);
            }
            return null;
        }
    }
}

/*
 * Picks a network adapter from the request's network name and creates its banner on the UI thread.
 * It then waits on this object until a callback wakes it or the timeout ends. Callbacks arrive
 * through AdHandler on the main looper and are synchronized on the same monitor, so they set
 * status, responseTime and the renderer before the constructor reads them. Later full-screen and
 * leave-app callbacks send the display report on the first click only and forward each click to
 * the renderer. No event is sent when the network name is unknown or the adapter did not
 * initialize.
 */
package com.torroza.ads.adapter;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.torroza.ads.AdLayout;
import com.torroza.ads.adapter.network.AdMobProvider;
import com.torroza.ads.adapter.network.GreyStripeProvider;
import com.torroza.ads.adapter.network.InMobiProvider;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.AdRenderer;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.AdState;
import com.torroza.ads.core.SdkLogger;
import com.torroza.attribution.AdRequestParams;
import com.torroza.report.AdConfig;

/**
 * Adapts a third-party network banner to the SDK. The constructor blocks until the network reports
 * success or failure, or until the timeout passes. It then records the outcome once through
 * sendEvent.
 */
public class ProviderAdView extends AdBase {
    View adView;
    AdProvider provider;
    /**
     * Stays -3 unless a callback or the timeout changes it. Each value reaches sendEvent
     * unchanged.
     */
    private int status = -3;
    private long responseTime;
    private boolean clicked = false;
    private final Activity activity;

    @Override
    public AdRenderer createRenderer(Activity activity) {
        return renderer;
    }

    public ProviderAdView(AdSdkContext context, AdConfig config, AdRequestParams params, int timeout) {
        super(context, config);
        final long startTime = System.currentTimeMillis();
        SdkLogger.logDebug("GenericSDKAd", "startTime " + startTime);

        requestParams = params;
        activity = context.getActivity();
        layout = (AdLayout) context.getContentView();
        if(layout != null)
    	    view = layout.getContainerView();
        // Clamps the size to at least 320x50; for example, a 300x40 size becomes 320x50.
        width = width >= 320 ? width : 320;
        height = height >= 50 ? height : 50;
        // Callbacks are delivered on the main looper, so they can wake the wait below only when
        // this constructor runs on another thread.
        AdHandler handler = new AdHandler(this, Looper.getMainLooper());
        if (params.networkName.equals("ADMOB")) {
            provider = new AdMobProvider(activity, handler);
        } else if (params.networkName.equals("GREYSTRIPE")) {
            provider = new GreyStripeProvider(activity,handler);
        } else if (params.networkName.equals("INMOBI")) {
            provider = new InMobiProvider(activity,handler);
        } else {
            // provider stays null here, so the block below is skipped and no event is sent.
            SdkLogger.logError("GenericSDKAd", params.networkName + "banner ads are not supported");
        }
        if(provider != null && provider.isInitialized()) {
            synchronized (this) {
                createAdView(params.adUnitId);
                SdkLogger.logDebug("GenericSDKAd", "waiting...");
                long timeLeft = timeout;
                try {
                    // notify in onAdReceived or onAdFailed ends this wait; an interrupt ends it
                    // the same way, and responseTime then decides the outcome.
                    wait(timeLeft);
                } catch (InterruptedException e) {
                }
                SdkLogger.logDebug("GenericSDKAd", "done waiting " + responseTime);
                // Only the two callbacks set responseTime, so 0 means none arrived: the provider
                // is released on the UI thread and the full timeout counts as the delay.
                if (responseTime == 0) {
                    SdkLogger.logDebug("GenericSDKAd", "timed out");
                    destroyProvider(provider);
                    status = -2;
                    delay = timeout;
                } else if (status == -1) {
                    renderer = null; //ERROR in ad response.
                }

                // After a callback, delay becomes the time spent waiting; for example, a response
                // at startTime + 450 ms gives 450.
                if (delay == 0) {
                    delay = responseTime - startTime;
                }
                
                SdkLogger.logDebug("GenericSDKAd", "adding request, status=" + status + ", responseTime=" + delay);
    			sendEvent(status, params);
            }
        }
    }

    private void createAdView(String adParam) {
        activity.runOnUiThread(new ViewCreator(this, adParam));
    }

    private void destroyProvider(AdProvider provider) {
        activity.runOnUiThread(new ProviderDestroyer(this, provider));
    }

    /**
     * Marks success, installs a renderer over adView and wakes the waiting constructor.
     */
    synchronized void onAdReceived(AdProvider provider) {
        SdkLogger.logDebug("GenericSDKAd","handleAdReceived from " + provider.getClass().getSimpleName());
        status = 1; //ok
        renderer = new AdViewProvider(this);
        responseTime = System.currentTimeMillis();
        notify();
    }

    /**
     * Marks failure; the constructor then drops the renderer.
     */
    synchronized void onAdFailed(AdProvider provider) {
        SdkLogger.logDebug("GenericSDKAd","handleAdFailed from " + provider.getClass().getSimpleName());
        status = -1; //error
        responseTime = System.currentTimeMillis();
        notify();
    }

    /**
     * The clicked flag limits the display report to the first of this callback or onLeaveApp. The
     * screen state stays false until onDismissScreen sets it back to true.
     */
    void onFullScreen(AdProvider provider) {
        SdkLogger.logDebug("GenericSDKAd", "handleFullScreen from " + provider.getClass().getSimpleName());
        SdkLogger.logDebug("GenericSDKAd","ad was " + (clicked?"":"NOT ") + "already clicked");
        if(!clicked) {
            clicked = true;
            sendDisplayReport();
        }
        AdState.setScreenState(false);
    	renderer.performClick();
    }

    void onDismissScreen(AdProvider provider) {
        SdkLogger.logDebug("GenericSDKAd", "handleDismissScreen from " + provider.getClass().getSimpleName());
        AdState.setScreenState(true);
    }

    final void onLeaveApp(AdProvider provider) {
        SdkLogger.logDebug("GenericSDKAd", "handleLeaveApp from " + provider.getClass().getSimpleName());
        SdkLogger.logDebug("GenericSDKAd", "ad was " + (clicked ? "" : "NOT ") + "already clicked");
        if (!clicked) {
            clicked = true;
            sendDisplayReport();
        }
        renderer.performClick();
    }
}

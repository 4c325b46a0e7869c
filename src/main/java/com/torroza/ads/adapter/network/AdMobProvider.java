/*
 * Wraps a Google Mobile Ads AdView as a banner: createView builds and configures the view, loadAd
 * requests an ad on it, and release ends its callbacks. The nested listener forwards each
 * AdListener callback to the matching notify method of the provider. createView must run before
 * loadAd, which uses the view stored in the field.
 */
package com.torroza.ads.adapter.network;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torroza.ads.adapter.AdProvider;
import com.torroza.ads.core.SdkLogger;

/**
 * AdMob banners through the Google Mobile Ads SDK, which is linked directly, so the provider is
 * initialized at once.
 */
public final class AdMobProvider extends AdProvider {
    private AdView bannerView;

    public AdMobProvider(Context context, Handler handler) {
        super(context, handler);
        initialized = true;
    }

    @Override
    protected View createView(int width, int height, String adUnitId) {
        bannerView = new AdView(context);
        // A 320 by 50 request uses the standard BANNER size; any other pair, say 300 by 250, gets
        // a custom AdSize of exactly those dimensions.
        bannerView.setAdSize(width == 320 && height == 50 ? AdSize.BANNER : new AdSize(width, height));
        bannerView.setAdUnitId(adUnitId);
        // The listener holds this provider so that load results and screen events reach its notify
        // methods.
        bannerView.setAdListener(new BannerListener(this));
        return bannerView;
    }

    @Override
    protected void loadAd() {
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    /** Detaches the listener, so the banner sends no further events. */
    @Override
    protected void release() {
        if (bannerView != null) {
            bannerView.setAdListener(null);
        }
    }

    static final class BannerListener extends AdListener {
        final AdMobProvider provider;

        BannerListener(AdMobProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onAdLoaded() {
            SdkLogger.logDebug("AdMobProvider", "onAdLoaded");
            provider.notifyAdReceived(provider);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The error code is only logged, and every failure reaches the provider in the same
            // way.
            SdkLogger.logDebug("AdMobProvider", "onAdFailedToLoad " + errorCode);
            provider.notifyAdFailed(provider);
        }

        @Override
        public void onAdOpened() {
            provider.notifyFullScreen(provider);
        }

        @Override
        public void onAdClosed() {
            provider.notifyDismissScreen(provider);
        }

        @Override
        public void onAdLeftApplication() {
            provider.notifyLeaveApp(provider);
        }
    }
}

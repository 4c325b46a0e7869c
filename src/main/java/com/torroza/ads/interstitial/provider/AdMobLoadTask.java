/*
 * Runs on the UI thread to start one AdMob interstitial load for a fetch task, replacing the
 * provider's previous InterstitialAd. The listener is attached before loadAd so the result
 * callbacks, bound to this task's request, are not missed.
 */
package com.torroza.ads.interstitial.provider;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torroza.interstitial.FetchTask;

class AdMobLoadTask implements Runnable {

    final AdMobInterstitialProvider provider;
    final FetchTask request;
    final Context context;

    AdMobLoadTask(AdMobInterstitialProvider provider, FetchTask request, Context context) {
        this.provider = provider;
        this.request = request;
        this.context = context;
    }

    @Override
    public void run() {

        String adUnitId = request.adTag.adUnitId;

        provider.interstitial = new InterstitialAd(context);
        provider.interstitial.setAdUnitId(adUnitId);
        provider.interstitial.setAdListener(new AdMobListener(this));
        // Targeting is read from AdSettings at load time, not when getAd was called.
        AdRequest adRequest = provider.buildAdRequest();
        provider.interstitial.loadAd(adRequest);
    }
}

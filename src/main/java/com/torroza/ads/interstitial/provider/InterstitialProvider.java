package com.torroza.ads.interstitial.provider;

import android.content.Context;

import com.torroza.interstitial.FetchTask;

/**
 * Common surface for every interstitial source. getAd reports through the dispatcher, and display
 * shows what getAd fetched.
 */
public interface InterstitialProvider {

    /**
     * <p>Cancels all operations associated with this provider.</p>
     */
    public void cancel();

    /**
     * <p>Requests an interstitial ad for the given fetch task.</p>
     *
     * @param context
     */
    public void getAd(Context context, FetchTask request);

    /**
     * Shows the ad fetched for request. When none is ready, implementations only log.
     */
    public void display(FetchTask request);
}

/*
 * Contract for script and video branch providers: loadAd returns the load result code, and display
 * reports whether the ad is modal.
 */
package com.torroza.interstitial.provider;

import com.torroza.interstitial.FetchTask;

public abstract class InterstitialProvider {

    public abstract int loadAd(FetchTask task, String arguments);

    public abstract boolean display(FetchTask task);
}

/*
 * Callbacks for an interstitial, each given the ad: received, failed to receive, displayed and
 * dismissed.
 */
package com.torroza.ads;

/**
 * Events of an InterstitialAd.
 */
public interface InterstitialListener {
    public void onInterstitialReceived(InterstitialAd ad);

    public void onInterstitialFailedToReceive(InterstitialAd ad);

    public void onInterstitialDisplay(InterstitialAd ad);

    public void onInterstitialDismiss(InterstitialAd ad);
}

// Stand-in for Google Play services Ads (com.google.android.gms.ads.AdListener), which is not
// available here. Callbacks an AdView or InterstitialAd stand-in reports to.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

/*
 * Detaches the listener from the provider's current AdMob interstitial, so later load callbacks no
 * longer reach the provider.
 */
package com.torroza.ads.interstitial.provider;

class AdMobCancelTask implements Runnable {

    final AdMobInterstitialProvider provider;

    AdMobCancelTask(AdMobInterstitialProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {

        provider.interstitial.setAdListener(null);
    }
}

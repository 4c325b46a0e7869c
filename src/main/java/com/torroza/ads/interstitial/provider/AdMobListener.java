/*
 * Receives AdMob interstitial callbacks for one AdMobLoadTask and forwards them: load success or
 * failure goes to the provider's sendReceive or sendFail with that task's request, while opening
 * and closing the ad toggle the shared AdState idle flag. Leaving the application is only logged.
 */
package com.torroza.ads.interstitial.provider;

import com.google.android.gms.ads.AdListener;
import com.torroza.ads.core.AdState;
import com.torroza.ads.core.SdkLogger;

class AdMobListener extends AdListener {

    final AdMobLoadTask loadTask;

    AdMobListener(AdMobLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onAdClosed() {
        SdkLogger.logDebug("GoogleIntProvider","onAdClosed");
        AdState.setIdle(true);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        SdkLogger.logDebug("GoogleIntProvider","onAdFailedToLoad " + errorCode);
        loadTask.provider.sendFail(loadTask.request);
    }

    @Override
    public void onAdLeftApplication() {
        SdkLogger.logDebug("GoogleIntProvider","onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        SdkLogger.logDebug("GoogleIntProvider","onAdLoaded");
        loadTask.provider.sendReceive(loadTask.request);
    }

    @Override
    public void onAdOpened() {
        SdkLogger.logDebug("GoogleIntProvider","onAdOpened");
        AdState.setIdle(false);
    }
}

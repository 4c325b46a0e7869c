/*
 * Forwards fetch-task callbacks to an InterstitialListener, passing the wrapped ad each time; with
 * a null listener every callback does nothing except the launch step in onFetched.
 */
package com.torroza.ads;

import com.torroza.interstitial.FetchListener;
import com.torroza.interstitial.FetchTask;

class InterstitialListenerAdapter implements FetchListener {
    final InterstitialAd ad;
    final InterstitialListener listener;

    InterstitialListenerAdapter(InterstitialAd ad, InterstitialListener l) {
        this.ad = ad;
        listener = l;
    }

    @Override
    public void onDisplayed() {
        if (listener != null) {
            listener.onInterstitialDisplay(ad);
        }
    }

    @Override
    public void onFetched(FetchTask task) {
        if (listener != null) {
            listener.onInterstitialReceived(ad);
        }
        // When the static notifyEnabled flag is set, a fetched ad launches its activity at once,
        // holding the ad's monitor so the launch does not interleave with other code synchronized
        // on the same ad.
        if (InterstitialAd.notifyEnabled) {
            synchronized (ad) {
                ad.launcher.launch(ad.activity);
            }
        }
    }

    @Override
    public void onDismissed() {
        if (listener != null) {
            listener.onInterstitialDismiss(ad);
        }
    }

    @Override
    public void onFetchFailed(FetchTask task) {
        if (listener != null) {
            listener.onInterstitialFailedToReceive(ad);
        }
    }
}

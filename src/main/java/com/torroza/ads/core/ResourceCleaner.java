package com.torroza.ads.core;

import com.torroza.ads.interstitial.provider.TorrozaInterstitialProvider;
import com.torroza.interstitial.FetchTask;

import java.util.Iterator;

/**
 * Drops the interstitials that have been shown, with their views, once they are dismissed.
 */
public class ResourceCleaner {

    public static void clean() {
        synchronized (TorrozaInterstitialProvider.class) {
            Iterator<FetchTask> it = TorrozaInterstitialProvider.tasks.values().iterator();
            while (it.hasNext()) {
                if (it.next().displayed) {
                    it.remove();
                }
            }
        }
    }
}

/*
 * Runs the provider's getAd call on its own thread, passing the fetcher's context and the
 * currentTask as read when the thread runs, not when the runnable was built.
 */
package com.torroza.interstitial;

import com.torroza.ads.interstitial.provider.InterstitialProvider;

class ProviderRunnable implements Runnable {
    final InterstitialProvider provider;
    final FetchThread fetchThread;

    ProviderRunnable(FetchThread fetchThread, InterstitialProvider provider) {
        this.fetchThread = fetchThread;
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.getAd(fetchThread.fetcher.context, fetchThread.fetcher.currentTask);
    }

}

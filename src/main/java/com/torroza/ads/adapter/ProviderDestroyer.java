/*
 * Runnable that calls release on a provider; ProviderAdView posts it to the UI thread after a
 * timeout.
 */
package com.torroza.ads.adapter;

class ProviderDestroyer implements Runnable {
    final ProviderAdView owner;
    final AdProvider provider;

    ProviderDestroyer(ProviderAdView view, AdProvider p) {
        owner = view;
        provider = p;
    }

    public void run() {
        provider.release();
    }
}

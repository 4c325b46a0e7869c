/*
 * Runs on the UI thread to build the provider's banner at the owner's size and start loading it.
 */
package com.torroza.ads.adapter;

class ViewCreator implements Runnable {
    final ProviderAdView owner;
    final String adId;

    ViewCreator(ProviderAdView view, String s) {
        owner = view;
        adId = s;
    }

    public void run() {
        owner.adView = owner.provider.createView(owner.width, owner.height, adId);
        // A null view skips loadAd, so no callback comes and the owner's wait times out.
        if(owner.adView != null)
        	owner.provider.loadAd();
    }
}

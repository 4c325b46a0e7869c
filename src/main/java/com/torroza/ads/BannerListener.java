/*
 * Callbacks for a banner layout, each given that layout: ad received or failed, ad screen
 * presented or dismissed, and hide.
 */
package com.torroza.ads;

/**
 * Events of a banner layout.
 */
public interface BannerListener extends AdLifecycleListener {
    public void onReceiveAd(BannerLayout adLayout);

    public void onFailedToReceiveAd(BannerLayout adLayout);

    public void onPresentScreen(BannerLayout adLayout);

    public void onDismissScreen(BannerLayout adLayout);

    public void onHide(BannerLayout adLayout);
}

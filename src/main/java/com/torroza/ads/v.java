package com.torroza.ads;

/**
 * Events of a banner layout.
 */
public interface v extends AdLifecycleListener {
    public void onReceiveAd(n adLayout);

    public void onFailedToReceiveAd(n adLayout);

    public void onPresentScreen(n adLayout);

    public void onDismissScreen(n adLayout);

    public void onHide(n adLayout);
}

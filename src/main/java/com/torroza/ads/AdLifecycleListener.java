package com.torroza.ads;

/**
 * Receives the events of the ads shown in an AdLayout (see BannerListener).
 */
public interface AdLifecycleListener {
}

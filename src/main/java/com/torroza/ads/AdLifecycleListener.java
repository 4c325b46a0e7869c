package com.torroza.ads;

/**
 * Receives the events of the ads shown in an AdLayout (see v).
 */
public interface AdLifecycleListener {
}

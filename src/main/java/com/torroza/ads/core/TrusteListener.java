/*
 * Receives the outcome of a TPID request: the id, or its absence.
 */
package com.torroza.ads.core;

public interface TrusteListener {
    public void onTpidUnavailable();

    public void onTpidReceived(String tpid);
}

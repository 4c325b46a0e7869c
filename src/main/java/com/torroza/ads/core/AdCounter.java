package com.torroza.ads.core;

/**
 * Counts ad requests since the last interstitial display; MacroExpander sends it as SD.
 */
public class AdCounter {
    private static int count;

    /** Returns 1 for the first request after a reset. */
    public static synchronized int next() {
        return ++count;
    }

    public static synchronized void reset() {
        count = 0;
    }
}

/*
 * Holds a position's name and its tag array. logDetails logs each tag numbered from 1 with its
 * provider, a network marker for fallback tags, and its URL.
 */
package com.torroza.attribution;

import com.torroza.ads.core.SdkLogger;

/**
 * A named ad position and its tags, in waterfall order.
 */
public class RulePosition {
    public String name;
    public AdRequestParams[] tags;

    public void logDetails() {
        SdkLogger.logInfo("RuleMgr", "position " + name + " has " + tags.length + " tags");
        for (int i = 0; i < tags.length; i++) {
            SdkLogger.logInfo("RuleMgr", "  " + (i + 1) + ": " + tags[i].tag + " provider "
                    + tags[i].providerName + (tags[i].fallback ? " (network)" : "") + " " + tags[i].url);
        }
    }
}

/*
 * Builds the JSON record of one click: zone, tag, source ("banner" or "interstitial", from
 * AdConfig.getSource) and a millisecond timestamp, which AdEventTracker.record adds to the pending
 * clicks.
 */
package com.torroza.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A click on an ad.
 */
public class ReportRequest {
    final JSONObject json = new JSONObject();

    public ReportRequest(String id, String tag, String source) {
        try {
            json.put("zone", id);
            json.put("tag", tag);
            json.put("src", source);
            json.put("ts", AdEventTracker.now());
        } catch (JSONException e) {
        }
    }
}

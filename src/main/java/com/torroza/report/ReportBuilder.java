package com.torroza.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A display (impression) of an ad, with the buyer's tracking pair when there is one.
 */
public class ReportBuilder {
    final JSONObject json = new JSONObject();

    public ReportBuilder(String id, String tag) {
        try {
            json.put("zone", id);
            json.put("tag", tag);
            json.put("ts", AdEventTracker.now());
        } catch (JSONException e) {
        }
    }

    public void setTracking(String key, String value) {
        try {
            json.put("pru", key);
            json.put("buyer", value);
        } catch (JSONException e) {
        }
    }
}

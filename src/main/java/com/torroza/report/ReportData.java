/*
 * Holds the request, display and click records of one upload and turns them into the upload's JSON
 * body: one object with "requests", "displays" and "clicks" arrays, each of which may be empty.
 */
package com.torroza.report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One upload: the requests, displays and clicks collected for it.
 */
class ReportData {
    /**
     * EventCollector.collect fills these lists; when the upload is not sent,
     * AdEventTracker.endFlush puts them back in front of the pending events.
     */
    final List<JSONObject> requests = new ArrayList<JSONObject>();
    final List<JSONObject> displays = new ArrayList<JSONObject>();
    final List<JSONObject> clicks = new ArrayList<JSONObject>();

    String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("requests", new JSONArray(requests));
        json.put("displays", new JSONArray(displays));
        json.put("clicks", new JSONArray(clicks));
        return json.toString();
    }
}

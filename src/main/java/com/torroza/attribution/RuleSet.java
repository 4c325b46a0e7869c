/*
 * Turns the server's JSON rules into a RuleSet: top-level settings first, then one RulePosition
 * per positions entry, with one AdRequestParams per tag, kept in the order given. Missing optional
 * fields fall back to defaults, while a missing positions array or a position without a name
 * rejects the whole text. getFetchInterval converts the stored seconds to milliseconds for
 * callers.
 */
package com.torroza.attribution;

import com.torroza.ads.core.SdkLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the ad server sends for a DCN:
 * <pre>
 * {"dcn":"..", "fetchInterval":3600, "cacheDuration":180000, "maxTagCount":10,
 *  "positions":[{"name":"..", "tags":[{"tag":"..", "providerName":"..", "fallback":false,
 *      "url":"..", "postParams":"", "regex":"", "networkName":"..", "networkId":"..",
 *      "adUnitId":"..", "adName":"..", "publisherId":"..", "fullscreen":false}, ..]}, ..]}
 * </pre>
 * fetchInterval is in seconds, cacheDuration in milliseconds.
 */
public class RuleSet {
    private String dcn;
    public int fetchInterval;
    public int cacheDuration;
    private int maxTagCount;
    public List<RulePosition> positions = new ArrayList<RulePosition>();

    /**
     * Returns null when the text is not a rule set: bad JSON or no positions array.
     */
    public static RuleSet parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray positions = root.getJSONArray("positions");
            RuleSet rules = new RuleSet();
            rules.dcn = root.optString("dcn", "");
            rules.fetchInterval = root.optInt("fetchInterval", 3600);
            rules.cacheDuration = root.optInt("cacheDuration", 180000);
            rules.maxTagCount = root.optInt("maxTagCount", 10);
            for (int i = 0; i < positions.length(); i++) {
                JSONObject p = positions.getJSONObject(i);
                RulePosition position = new RulePosition();
                position.name = p.getString("name");
                // Tags are optional: a position without them gets an empty array, never null, so
                // loops over tags need no null check.
                JSONArray tags = p.optJSONArray("tags");
                position.tags = new AdRequestParams[tags == null ? 0 : tags.length()];
                for (int j = 0; j < position.tags.length; j++) {
                    // getJSONObject throws if a tag entry is not an object, and that rejects the
                    // whole rule set.
                    JSONObject t = tags.getJSONObject(j);
                    AdRequestParams tag = new AdRequestParams();
                    tag.tag = t.optString("tag", null);
                    tag.providerName = t.optString("providerName", null);
                    tag.fallback = t.optBoolean("fallback", false);
                    tag.url = t.optString("url", null);
                    tag.postParams = t.optString("postParams", "");
                    tag.regex = t.optString("regex", null);
                    // Some defaults come from values already read: networkName falls back to
                    // providerName and adName to the position's name, so a tag with only
                    // providerName x in position home gets networkName x and adName home.
                    tag.networkName = t.optString("networkName", tag.providerName);
                    tag.networkId = t.optString("networkId", null);
                    tag.adUnitId = t.optString("adUnitId", null);
                    tag.adName = t.optString("adName", position.name);
                    tag.publisherId = t.optString("publisherId", "");
                    tag.fullscreen = t.optBoolean("fullscreen", false);
                    position.tags[j] = tag;
                }
                rules.positions.add(position);
            }
            return rules;
        } catch (JSONException e) {
            // Only JSON errors are caught here; the warning logs the message and the caller gets
            // null.
            SdkLogger.logWarning("RuleMgr", "not a rule set: " + e.getMessage());
            return null;
        }
    }

    public String getDcn() {
        return dcn;
    }

    /** The interval in milliseconds. */
    public int getFetchInterval() {
        // Seconds times 1000, so the default 3600 gives 3,600,000 ms; values above 2,147,483
        // seconds overflow the int.
        return fetchInterval * 1000;
    }

    public int getMaxTagCount() {
        return maxTagCount;
    }
}

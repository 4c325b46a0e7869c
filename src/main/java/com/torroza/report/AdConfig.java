package com.torroza.report;

import com.torroza.ads.AdLayout;
import com.torroza.interstitial.AdTask;

/**
 * Report settings of one position: its id (the report's zone), the banner layout it shows in,
 * and the current ad's properties and tracking pair. AdEventTracker.forPosition hands them out.
 */
public class AdConfig {
    public final String id;
    private AdLayout layout;
    String path;
    String trackingKey;
    String trackingValue;

    AdConfig(String id) {
        this.id = id;
    }

    /** Starts a new ad: the previous ad's properties and tracking pair are dropped. */
    public void prepare() {
        path = null;
        trackingKey = null;
        trackingValue = null;
    }

    public void setTracking(String key, String value) {
        trackingKey = key;
        trackingValue = value;
    }

    /** Records a request of this position; the task's priority is the result code. */
    public void addTask(AdTask task) {
        AdEventTracker.addRequest(this, task, task.priority);
    }

    public void setLayout(AdLayout layout) {
        this.layout = layout;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** "banner" once the position has a layout, "interstitial" before. */
    public String getSource() {
        return layout != null ? "banner" : "interstitial";
    }
}

package com.torroza.report;

import com.torroza.ads.AdSettings;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.interstitial.AdTask;
import com.torroza.interstitial.FetchTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects ad requests (with their result codes), displays and clicks until a flush uploads
 * them through ReportSender. Only one upload runs at a time; the events of a failed upload are
 * kept and go with the next one.
 */
public class AdEventTracker {
    static final List<JSONObject> requests = new ArrayList<JSONObject>();
    static final List<JSONObject> displays = new ArrayList<JSONObject>();
    static final List<JSONObject> clicks = new ArrayList<JSONObject>();
    private static final HashMap<String, AdConfig> configs = new HashMap<String, AdConfig>();
    private static boolean flushing;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** One config per position, created on first use. */
    public static synchronized AdConfig forPosition(String position) {
        AdConfig config = configs.get(position);
        if (config == null) {
            config = new AdConfig(position);
            configs.put(position, config);
        }
        return config;
    }

    private static String tagOf(AdTask task) {
        return task.adTag == null ? null : task.adTag.tag;
    }

    static synchronized void addRequest(AdConfig config, AdTask task, int result) {
        JSONObject json = new JSONObject();
        try {
            json.put("zone", config.id);
            json.put("tag", tagOf(task));
            json.put("result", result);
            json.put("time", task.duration);
            json.put("ts", task.startTime);
        } catch (JSONException e) {
        }
        requests.add(json);
    }

    /** result is 1 for a received ad, else the failure code (-2 for a timeout). */
    public static void recordResult(AdConfig config, FetchTask task, int result) {
        addRequest(config, task, result);
    }

    public static void trackDisplay(AdConfig config, FetchTask task) {
        ReportBuilder display = new ReportBuilder(config.id, tagOf(task));
        if (task.userAgent != null && task.requestUrl != null) {
            display.setTracking(task.userAgent, task.requestUrl);
        }
        record(config, display);
    }

    public static void record(AdConfig config, FetchTask task) {
        trackDisplay(config, task);
    }

    public static synchronized void record(AdConfig config, ReportBuilder display) {
        try {
            if (config.path != null) {
                display.json.put("path", config.path);
            }
        } catch (JSONException e) {
        }
        displays.add(display.json);
    }

    /** Records a click; returns true, as the click is counted. */
    public static synchronized boolean record(AdConfig config, ReportRequest click) {
        clicks.add(click.json);
        return true;
    }

    public static void recordTask(AdConfig config, FetchTask task) {
        record(config, new ReportRequest(config.id, tagOf(task), config.getSource()));
    }

    /**
     * Uploads every pending event, whichever position it belongs to. Ignored while an upload
     * runs (its events wait for the next flush) or before the SDK has a context.
     */
    public static void flush(AdConfig config) {
        synchronized (AdEventTracker.class) {
            if (flushing || AdSdkContext.appContext == null) {
                return;
            }
            flushing = true;
        }
        ReportSender.flush(AdSdkContext.appContext);
    }

    /** Ends an upload. When it was not sent, its events go back in front of the pending ones. */
    public static synchronized void endFlush(boolean sent) {
        ReportData batch = ReportSender.reportData;
        if (!sent && batch != null) {
            requests.addAll(0, batch.requests);
            displays.addAll(0, batch.displays);
            clicks.addAll(0, batch.clicks);
        }
        ReportSender.reportData = null;
        flushing = false;
    }

    public static synchronized void setFlushing(boolean value) {
        flushing = value;
    }

    public static String getReportUrl() {
        return AdSettings.getBaseUrl() + "/adReport";
    }
}

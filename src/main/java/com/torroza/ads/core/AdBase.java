/*
 * Holds the shared state of one ad, namely its SDK context, report config, layout, request
 * parameters, size and optional fetch task, and turns event and display reports into AdConfig and
 * AdEventTracker calls. While the context has an ad view, the ad counts as expanded, width and
 * height read as -1 and getHolder returns null. Display reports go through the fetch task when one
 * is set, and otherwise through a fresh request or builder. Subclasses supply createRenderer and
 * may override the empty hooks.
 */
package com.torroza.ads.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torroza.ads.ActivityHost;
import com.torroza.ads.AdLayout;
import com.torroza.ads.AdLifecycleListener;
import com.torroza.attribution.AdRequestParams;
import com.torroza.interstitial.AdTask;
import com.torroza.interstitial.FetchTask;
import com.torroza.report.AdConfig;
import com.torroza.report.AdEventTracker;
import com.torroza.report.ReportBuilder;
import com.torroza.report.ReportRequest;

public abstract class AdBase {
    protected AdLayout layout;
    protected AdRequestParams requestParams;

    protected AdSdkContext sdkContext;

    protected AdDisplay holder;
    protected AdRenderer renderer;
    protected AdLifecycleListener view;

    protected long delay;
    public volatile boolean completed = false;

    protected final long createdAt = AdEventTracker.now();

    protected String url;
    public int width;
    public int height;

    /**
     * Set as a pair by setTracking; both must be non-empty before sendEvent or recordDisplay
     * passes them on.
     */
    private String trackingKey;
    private String trackingValue;

    protected final AdConfig config;

    public FetchTask fetchTask;

    protected AdBase(AdSdkContext container, AdConfig config) {
        this.sdkContext = container;
        this.config = config;
        // The config is prepared here only if the context already has an ad view; finish prepares
        // it whenever config is non-null.
        if ((config != null) && (sdkContext != null) && (sdkContext.getAdView() != null))
            config.prepare();
    }

    public int parseCode(String adRequest) {
        return 0;
    }

    public abstract AdRenderer createRenderer(Activity activity);

    public static boolean isMraid(String url) {
        // Matches the script name anywhere in the string, so a query or path containing it also
        // counts; null gives false.
        return url != null && url.indexOf("mraid.js") != -1;
    }

    @SuppressLint("DefaultLocale")
    public static int parseHexColor(String color) {
        // Each character after the first adds four bits: for "#1A" the loop gives (0<<4)|1 = 1,
        // then (1<<4)|10 = 26. Six digits fill 24 bits with no alpha; past eight digits the
        // earliest ones are shifted out of the int.
        int result = 0;
        String digits = "0123456789ABCDEF";
        // skips the leading '#'
        for (int i = 1; i < color.length(); i++)
            result = (result << 4) | digits.indexOf(color.toUpperCase().charAt(i));
        return result;
    }

    public String getUrl() {
        return url;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected void sendEvent(int type, AdRequestParams requestParams) {
        if (config != null) {
            AdTask task = new AdTask(type, createdAt, requestParams);
            // A half-set pair is dropped; when both are present they go to the config and onto the
            // task.
            if (!TextUtils.isEmpty(trackingKey) && !TextUtils.isEmpty(trackingValue)) {
                config.setTracking(trackingKey, trackingValue);
                task.userAgent = trackingKey;
                task.requestUrl = trackingValue;
            }
            task.setDuration(delay);
            config.addTask(task);
        }
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setHolder(AdDisplay holder) {
        this.holder = holder;
    }

    public void setEventListener(ActivityHost eventListener) {
    }

    /** Hands the ad the activity that shows it full screen. */
    public void attach(ActivityHost host) {
        init(host);
    }

    public void init(ActivityHost host) {
    }

    public void setRequestParams(AdRequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public void setLayout(AdLayout layout) {
        this.layout = layout;
    }

    public void setView(AdLifecycleListener view) {
        this.view = view;
    }

    public void onSize(Integer w, Integer h, String newLocation) {
    }

    public void setTracking(String userAgent, String requestUrl) {
        this.trackingKey = userAgent;
        this.trackingValue = requestUrl;
    }

    public boolean handleIntent(Intent intent) {
        return false;
    }

    public int getWidth() {
        // While the context has an ad view this is -1 whatever width holds; e.g. width 320 with an
        // ad view present still returns -1.
        return sdkContext.getAdView() != null ? -1 : width;
    }

    public void attachLayout(AdLayout parent) {
        if (config != null) {
            config.setLayout(parent);
        }
    }

    public int getHeight() {
        return sdkContext.getAdView() != null ? -1 : height;
    }

    public AdLayout getLayout() {
        return layout;
    }

    public void report(String adProperties) {
        // Unlike the other reporting methods this does not check config, so config must be
        // non-null here.
        config.setPath(adProperties);
    }

    public AdLifecycleListener getView() {
        return view;
    }

    public AdDisplay getHolder() {
        // Null while expanded or full screen; when there is no ad view, requestParams is read
        // without a null check, so it must be set first.
        return sdkContext.getAdView() != null || requestParams.fullscreen ? null : holder;
    }

    public void finish() {
        if (config != null) {
            config.prepare();
        }
    }

    /**
     * Only the path without a fetch task returns the tracker's result; recording through the task,
     * or a null config, returns false.
     */
    protected boolean sendDisplayReport() {
        if (config != null) {
            if (fetchTask == null) {
                return AdEventTracker.record(config, new ReportRequest(config.id, requestParams == null ? null : requestParams.tag, config.getSource()));
            } else {
                SdkLogger.logDebug("Ad.addDisplayToReport using Task");
                AdEventTracker.recordTask(config, fetchTask);
            }
        }
        return false;
    }

    /**
     * Returns the builder it recorded, or null when it recorded through the fetch task or config
     * is null.
     */
    public synchronized ReportBuilder recordDisplay() {
        ReportBuilder report = null;
        if (config != null) {
            if (fetchTask != null) {
                SdkLogger.logDebug("Ad.addDisplayToReport using Task");
                AdEventTracker.record(config, fetchTask);
            } else {
                report = new ReportBuilder(config.id, requestParams == null ? null : requestParams.tag);
                if (!TextUtils.isEmpty(trackingKey) && !TextUtils.isEmpty(trackingValue)) {
                    report.setTracking(trackingKey, trackingValue);
                }
                AdEventTracker.record(this.config, report);
            }
        }
        return report;
    }

    protected void registerWithController() {
        sdkContext.register(this);
    }

    public String getAdName() {
        return sdkContext.getAdType();
    }

    public boolean isInterstitial() {
        return false;
    }

    public boolean isExpanded() {
        return sdkContext.getAdView() != null;
    }
}

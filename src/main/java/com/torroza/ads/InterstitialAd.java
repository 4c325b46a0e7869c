package com.torroza.ads;

import android.app.Activity;

import com.torroza.activity.ActivityLauncher;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.attribution.RuleManager;
import com.torroza.interstitial.FetchListener;

/**
 * An interstitial for one rule position: fetch() runs the position's waterfall, display() shows
 * the ad it got. Construct it on the UI thread.
 */
public class InterstitialAd {
    /** When set, a fetched ad is opened at once in the host activity. */
    static boolean notifyEnabled = false;

    InterstitialListener listener;
    Activity activity;
    String adType;
    ActivityLauncher launcher;
    FetchListener fetchListener;
    InterstitialFetchTask fetchTask;

    public InterstitialAd(Activity activity, String position) {
        this.activity = activity;
        adType = position;
        launcher = new ActivityLauncher(position);
        if (AdSdkContext.appContext == null) {
            AdSdkContext.appContext = activity.getApplicationContext();
        }
        RuleManager.start(activity);
        fetchTask = new InterstitialFetchTask(activity, position);
    }

    public void setListener(InterstitialListener listener) {
        if (fetchListener != null) {
            fetchTask.removeListener(fetchListener);
        }
        this.listener = listener;
        fetchListener = new InterstitialListenerAdapter(this, listener);
        fetchTask.addListener(fetchListener);
    }

    public void fetch() {
        fetchTask.fetch();
    }

    public void display() {
        fetchTask.display(activity);
    }
}

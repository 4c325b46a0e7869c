/*
 * Loads a VAST response into a VideoAd and shows it through ActivityHost in Video mode without
 * creating a view first.
 */
package com.torroza.interstitial.provider;

import android.content.Intent;

import com.torroza.ads.ActivityHost;
import com.torroza.activity.VideoAd;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.SdkLogger;
import com.torroza.interstitial.DisplayMode;
import com.torroza.interstitial.FetchTask;
import com.torroza.ads.interstitial.provider.TorrozaInterstitialProvider;

/**
 * VAST implementation of InterstitialProvider.
 */
public class VastBranchProvider extends InterstitialProvider {

    @Override
    public int loadAd(FetchTask task, String arguments) {
        int resultCode;
        SdkLogger.logInfo("VastBranchingProvider before creating context");
        
        VideoAd videoAd = new VideoAd(new NullProvider(this, task.activity), task.rules);
        SdkLogger.logInfo("VastBranchingProvider after creating context");
        
        videoAd.fetchTask = task;
        task.adController = videoAd;
        // The VideoAd's load result is returned unchanged; the task keeps the ad in adController
        // for display().
        resultCode = videoAd.load(arguments);

        return resultCode;
    }

    @Override
    public boolean display(FetchTask task) {
        SdkLogger.logInfo("VastBranchProv", "display");
        boolean modal = false;

        // With no activity, nothing is started and the result is non-modal.
        if (task == null || task.activity == null) {
            return modal;
        }

        // Unlike the script providers, no renderer view is built here; only the task and its mode
        // are handed over through the shared map keyed by position.
        AdBase ad = task.adController;
        synchronized (this) {
            Intent intent = new Intent(task.activity, ActivityHost.class);
            task.mode = DisplayMode.Video;
            TorrozaInterstitialProvider.tasks.put(task.position, task);
            intent.putExtra("com.torroza.InterstitialAdPosition", task.position);
            task.activity.startActivity(intent);
        }
        modal = ad.isInterstitial();

        return modal;
    }
}

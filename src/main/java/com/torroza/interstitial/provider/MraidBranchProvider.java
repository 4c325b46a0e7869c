/*
 * Loads MRAID ad code into an MraidAd and later shows it full screen through ActivityHost in View
 * mode.
 */
package com.torroza.interstitial.provider;

import android.content.Intent;
import android.view.View;

import com.torroza.ads.ActivityHost;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.MraidAd;
import com.torroza.ads.core.MraidAdLayout;
import com.torroza.ads.core.SdkLogger;
import com.torroza.interstitial.DisplayMode;
import com.torroza.interstitial.FetchTask;
import com.torroza.ads.interstitial.provider.TorrozaInterstitialProvider;

/**
 * Mraid implementation of InterstitialProvider
 */
public class MraidBranchProvider extends InterstitialProvider {

    @Override
    public int loadAd(FetchTask task, String code) {
        int r;
        // NullProvider serves as the ad's context with the task's activity; the ad and the task
        // are linked both ways, so display() finds the ad through task.adController.
        MraidAd mraidBranch = new MraidAd(new NullProvider(this, task.activity), task.rules, true);
        mraidBranch.fetchTask = task;
        task.adController = mraidBranch;
        r = mraidBranch.load(code);

        return r;
    }
    
    @Override
    public boolean display(FetchTask task) {
        boolean modal = false;

        // Without an activity nothing can be started, so the call reports non-modal.
        if (task == null || task.activity == null) {
            return modal;
        }
        SdkLogger.logInfo("MraidBranchProv", "display");
        AdBase ad = task.adController;
        View contentView = ad.createRenderer(task.activity).getView();

        if (contentView != null) {
            if (contentView instanceof MraidAdLayout) {                
                ((MraidAdLayout) contentView).onAdAttached();
                // A view of another type is logged but still shown, and container is left
                // unchanged for it.
                task.container = (MraidAdLayout)contentView;
            } else {
                SdkLogger.logError("MraidBranchProv", "View is not instance of MriadAdLayout");
            }

            synchronized (this) {
                Intent intent = new Intent(task.activity, ActivityHost.class);
                task.mode = DisplayMode.View;
                // The task is stored under its position, the same string sent as the intent extra,
                // before the activity starts.
                TorrozaInterstitialProvider.tasks.put(task.position, task);
                intent.putExtra("com.torroza.InterstitialAdPosition", task.position);
                task.activity.startActivity(intent);
            }
        }
        // The result comes from the ad even when no view was created and no activity was started.
        modal = ad.isInterstitial(); 

        return modal;
    }
}

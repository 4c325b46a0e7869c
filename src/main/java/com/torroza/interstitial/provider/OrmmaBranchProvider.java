/*
 * Loads ORMMA script ad code into a ScriptWrappedAd and shows it full screen through ActivityHost
 * in View mode.
 */
package com.torroza.interstitial.provider;

import android.content.Intent;
import android.view.View;

import com.torroza.ads.ActivityHost;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.ExpandableAdLayout;
import com.torroza.ads.core.ScriptWrappedAd;
import com.torroza.ads.core.SdkLogger;
import com.torroza.interstitial.DisplayMode;
import com.torroza.interstitial.FetchTask;
import com.torroza.ads.interstitial.provider.TorrozaInterstitialProvider;

/**
 * Ormma implementation of InterstitialProvider
 */
public class OrmmaBranchProvider extends InterstitialProvider {

    @Override
    public int loadAd(FetchTask task, String code) {
        int r;
        // The value from parseCode becomes loadAd's result code; the ad and the task reference
        // each other, so display() finds the ad via task.adController.
        ScriptWrappedAd ad = new ScriptWrappedAd(new NullProvider(this, task.activity), task.rules);
        ad.fetchTask = task;
        task.adController = ad;
        r = ad.parseCode(code);

        return r;
    }
    
    @Override
    public boolean display(FetchTask task) {
        boolean modal = false;

        if (task == null || task.activity == null) {
            return modal;
        }
        SdkLogger.logInfo("OrmmaBranchingProvider.display()");
        AdBase ad = task.adController;
        // The renderer view is created against the activity set on the task for display.
        View contentView = ad.createRenderer(task.activity).getView();

        if (contentView != null) {
            // Only an ExpandableAdLayout is attached and kept as the task's container; any other
            // view is logged and still shown.
            if (contentView instanceof ExpandableAdLayout) {                
                ((ExpandableAdLayout)contentView).onAdAttached();
                task.container = (ExpandableAdLayout)contentView;
            } else {
                SdkLogger.logError("Problem, view is not instance of OrmmaAdLayout");
            }

            synchronized (this) {
                Intent intent = new Intent(task.activity, ActivityHost.class);
                task.mode = DisplayMode.View;
                // The task is registered under task.position, the value also passed as the intent
                // extra, before startActivity.
                TorrozaInterstitialProvider.tasks.put(task.position, task);
                intent.putExtra("com.torroza.InterstitialAdPosition", task.position);
                task.activity.startActivity(intent);
            }
        }
        // Modal is taken from the ad whether or not a view was produced.
        modal = ad.isInterstitial(); 

        return modal;
    }
}

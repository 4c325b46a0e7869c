/*
 * Minimal AdSdkContext given to branch ads: it reports not running and not expanded, refuses
 * registration, ignores lifecycle calls and has no content view, but supplies the activity it was
 * built with.
 */
package com.torroza.interstitial.provider;

import android.app.Activity;
import android.view.View;

import com.torroza.activity.ActivityLauncher;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.AdSdkContext;

public class NullProvider extends AdSdkContext {

    final InterstitialProvider provider;
    private Activity activity;
    
    public NullProvider(InterstitialProvider provider, Activity activity) {
        super();
        this.provider = provider;
        this.activity = activity;
    }
    
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean register(AdBase ad) {
        return false;
    }

    @Override
    public void unregister(AdBase ad) {
    }

    @Override
    public Activity getActivity() {
        // Returns the activity captured at construction; branch providers pass task.activity as it
        // stands during loadAd.
        return activity;
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public ActivityLauncher getAdView() {
        // A new launcher is built on every call.
        return new ActivityLauncher("X");
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public View getContentView() {
        return null;
    }
}

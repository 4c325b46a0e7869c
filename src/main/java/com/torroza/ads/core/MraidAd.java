package com.torroza.ads.core;

import android.app.Activity;

import com.torroza.report.AdConfig;

/**
 * A script ad whose markup uses MRAID (it loads mraid.js).
 */
public class MraidAd extends ScriptWrappedAd {
    private final boolean interstitial;

    public MraidAd(AdSdkContext sdkContext, AdConfig config, boolean interstitial) {
        super(sdkContext, config);
        this.interstitial = interstitial;
    }

    /** Returns 1 when there is markup to show, else -1. */
    public int load(String code) {
        return parseCode(code);
    }

    @Override
    public AdRenderer createRenderer(Activity activity) {
        if (renderer == null) {
            renderer = new MraidAdLayout(this, activity).getStateListener();
        }
        return renderer;
    }

    @Override
    public boolean isInterstitial() {
        return interstitial;
    }
}

package com.torroza.ads.core;

import android.app.Activity;

/**
 * The view of an MraidAd.
 */
public class MraidAdLayout extends MraidView {

    public MraidAdLayout(MraidAd ad, Activity activity) {
        super(ad, activity);
    }
}

package com.torroza.ads.core;

import android.app.Activity;

/**
 * An expandable layout for MRAID markup.
 */
public class MraidView extends ExpandableAdLayout {

    public MraidView(ScriptWrappedAd ad, Activity activity) {
        super(ad, activity);
    }
}

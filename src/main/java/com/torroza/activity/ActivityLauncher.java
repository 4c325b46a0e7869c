package com.torroza.activity;

import android.app.Activity;
import android.content.Intent;

import com.torroza.ads.ActivityHost;

/**
 * Opens the host activity for the interstitial stored under a position.
 */
public class ActivityLauncher {
    private final String position;

    public ActivityLauncher(String position) {
        this.position = position;
    }

    public void launch(Activity activity) {
        Intent intent = new Intent(activity, ActivityHost.class);
        intent.putExtra(ActivityHost.POSITION_EXTRA, position);
        activity.startActivity(intent);
    }
}

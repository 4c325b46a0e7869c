/*
 * Preference click handler that launches a prebuilt share intent for the app, records the event
 * with both analytics trackers, and returns true to mark the click handled.
 */
package com.cg.android.babynursingrel;

import android.content.Intent;
import android.preference.Preference;

import com.analytics.events.AnalyticsEventTracker;
import com.cg.android.babynursingrel.utils.BabyNursingIntent;
import com.cg.android.babynursingrel.utils.Constants;

class SettingsShareAppListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    SettingsShareAppListener(Settings setting) {
        settings = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = BabyNursingIntent.getIntentShareThisApp();
        settings.startActivity(intent);
        AnalyticsEventTracker.logEvent("Share our app");
        Constants.trackEvent(settings.mContext, "Share our app");
        return true;
    }
}

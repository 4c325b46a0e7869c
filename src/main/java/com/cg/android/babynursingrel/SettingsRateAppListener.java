/*
 * Preference click handler that opens the app-store rating page through a prebuilt intent,
 * starting it for a result under request code 9999, and logs the action to both analytics
 * trackers.
 */
package com.cg.android.babynursingrel;

import android.content.Intent;
import android.preference.Preference;

import com.analytics.events.AnalyticsEventTracker;
import com.cg.android.babynursingrel.utils.BabyNursingIntent;
import com.cg.android.babynursingrel.utils.Constants;

class SettingsRateAppListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    SettingsRateAppListener(Settings setting) {
        settings = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = BabyNursingIntent.getIntentForRateUsOnTheAppStore();
        settings.startActivityForResult(intent, 9999);
        AnalyticsEventTracker.logEvent("Rate us on the app store");
        Constants.trackEvent(settings.mContext, "Rate us on the app store");
        // True marks the click as consumed so the preference framework takes no further default
        // action.
        return true;
    }
}

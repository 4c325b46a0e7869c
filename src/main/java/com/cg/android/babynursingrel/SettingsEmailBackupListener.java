/*
 * Preference click handler that starts the settings screen's database export and records the
 * action with both analytics trackers.
 */
package com.cg.android.babynursingrel;

import android.preference.Preference;

import com.analytics.events.AnalyticsEventTracker;
import com.cg.android.babynursingrel.utils.Constants;

class SettingsEmailBackupListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    SettingsEmailBackupListener(Settings setting) {
        settings = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.exportDBfile();
        AnalyticsEventTracker.logEvent("Email a backup");
        Constants.trackEvent(settings.mContext, "Email a backup");
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}

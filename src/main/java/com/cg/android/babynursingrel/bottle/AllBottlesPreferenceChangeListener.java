/*
 * Enables or disables the bottle checkboxes in a settings category according to the all-bottles
 * checkbox. While walking the category it reuses the settings object's shared chckBox field.
 */
package com.cg.android.babynursingrel.bottle;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class AllBottlesPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final BottleSettings settings;

    AllBottlesPreferenceChangeListener(BottleSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // When unchecked, preferences 1 to count-1 are disabled and cleared; index 0 is never
        // touched by either branch. Returning true lets the change be stored.
        if (!settings.allBottles.isChecked()) {

            for (int i = 1; i < settings.count; i++) {
                settings.chckBox = (CheckBoxPreference) settings.targetCategory.getPreference(i);
                settings.chckBox.setEnabled(false);
                settings.chckBox.setChecked(false);
            }
        } else {

            for (int i = 1; i < settings.count; i++) {
                settings.chckBox = (CheckBoxPreference) settings.targetCategory.getPreference(i);
                settings.chckBox.setEnabled(true);
            }
        }
        return true;
    }
}

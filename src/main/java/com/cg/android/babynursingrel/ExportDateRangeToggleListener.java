/*
 * Enables the from and to date preferences while the all-date-range box reads checked, and
 * disables both otherwise. It returns true so the change is kept.
 */
package com.cg.android.babynursingrel;

import android.preference.Preference;

class ExportDateRangeToggleListener implements Preference.OnPreferenceChangeListener {

	final Export exportScreen;
	
    ExportDateRangeToggleListener(Export export){
        this.exportScreen = export;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (exportScreen.allDateRange.isChecked()) {
        	exportScreen.from.setEnabled(true);
        	exportScreen.to.setEnabled(true);
        } else {
        	exportScreen.from.setEnabled(false);
        	exportScreen.to.setEnabled(false);
        }
        return true;
    }
}

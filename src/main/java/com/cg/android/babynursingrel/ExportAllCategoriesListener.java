/*
 * Keeps the per-category export checkboxes in step with the all-categories checkbox on the export
 * screen. While the all box reads checked, every category box is enabled and keeps its checked
 * state. Otherwise, each box is first unchecked and then disabled, so no greyed-out box still
 * shows as selected. The method always returns true, so the framework accepts and stores the
 * change.
 */
package com.cg.android.babynursingrel;

import android.preference.Preference;

class ExportAllCategoriesListener implements Preference.OnPreferenceChangeListener {

    final Export exportScreen;
    
    ExportAllCategoriesListener(Export export){
        this.exportScreen = export;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Branches on the checked state that the all preference holds when the callback runs, not
        // on newValue.
        if (exportScreen.all.isChecked()) {
            exportScreen.nursing.setEnabled(true);
            exportScreen.pumping.setEnabled(true);
            exportScreen.bottle.setEnabled(true);
            exportScreen.diaper.setEnabled(true);
            exportScreen.sleeping.setEnabled(true);
            exportScreen.solids.setEnabled(true);
            exportScreen.weight.setEnabled(true);
            exportScreen.height.setEnabled(true);
            exportScreen.headsize.setEnabled(true);
            exportScreen.diary.setEnabled(true);
            exportScreen.bathtime.setEnabled(true);
            exportScreen.vaccination.setEnabled(true);
            exportScreen.drVisit.setEnabled(true);
        } else {
            // All thirteen boxes are cleared before any is disabled.
            exportScreen.nursing.setChecked(false);
            exportScreen.pumping.setChecked(false);
            exportScreen.bottle.setChecked(false);
            exportScreen.diaper.setChecked(false);
            exportScreen.sleeping.setChecked(false);
            exportScreen.solids.setChecked(false);
            exportScreen.weight.setChecked(false);
            exportScreen.height.setChecked(false);
            exportScreen.headsize.setChecked(false);
            exportScreen.diary.setChecked(false);
            exportScreen.bathtime.setChecked(false);
            exportScreen.vaccination.setChecked(false);
            exportScreen.drVisit.setChecked(false);

            exportScreen.nursing.setEnabled(false);
            exportScreen.pumping.setEnabled(false);
            exportScreen.bottle.setEnabled(false);
            exportScreen.diaper.setEnabled(false);
            exportScreen.sleeping.setEnabled(false);
            exportScreen.solids.setEnabled(false);
            exportScreen.weight.setEnabled(false);
            exportScreen.height.setEnabled(false);
            exportScreen.headsize.setEnabled(false);
            exportScreen.diary.setEnabled(false);
            exportScreen.bathtime.setEnabled(false);
            exportScreen.vaccination.setEnabled(false);
            exportScreen.drVisit.setEnabled(false);
        }
        return true;
    }
}

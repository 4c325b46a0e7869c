/*
 * Parses a newly entered end date with the shared formatter into the export screen's toDate.
 * Returning false stops the framework from storing the raw value.
 */
package com.cg.android.babynursingrel;

import android.preference.Preference;

import com.cg.android.babynursingrel.utils.Constants;

import java.text.ParseException;

class ExportToDateListener implements Preference.OnPreferenceChangeListener {

    final Export exportScreen;
    
    ExportToDateListener(Export export){
        this.exportScreen = export;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference == exportScreen.to) {
        	try{
        	Constants.showLog("NEW VAL",""+newValue.toString());
        	exportScreen.toDate = Constants.dateFormatter.parse(newValue.toString());
        	}catch(ParseException e){
        		e.printStackTrace();
        	}
        }
        return false;
    }
}

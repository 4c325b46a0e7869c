/*
 * Parses a newly entered start date with the shared formatter into the export screen's fromDate.
 * Returning false tells the preference framework not to store the value itself.
 */
package com.cg.android.babynursingrel;

import android.preference.Preference;

import com.cg.android.babynursingrel.utils.Constants;

import java.text.ParseException;

class ExportFromDateListener implements Preference.OnPreferenceChangeListener {

    final Export exportScreen;
    
    ExportFromDateListener(Export export){
        this.exportScreen = export;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference == exportScreen.from) {
        	try{
        	Constants.showLog("NEW VAL",""+newValue.toString());
        	exportScreen.fromDate = Constants.dateFormatter.parse(newValue.toString());
        	}catch(ParseException e){
        		e.printStackTrace();
        	}
        }
        return false;
    }
}

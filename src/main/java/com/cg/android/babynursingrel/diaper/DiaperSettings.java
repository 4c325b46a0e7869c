/*
 * Preference screen for diaper display options, with its own theme and action bar styling.
 * onCreate loads the preference layout and only then looks up the two list preferences by key, so
 * both references exist before onSharedPreferenceChanged uses them. That handler copies the newly
 * stored string into the summary of whichever of the two preferences changed and refreshes the
 * content.
 */
package com.cg.android.babynursingrel.diaper;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.preference.CgListPreference;

public class DiaperSettings extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	/**
	 * These keys must match the keys in the preference layout, since findPreference and the change
	 * handler both look preferences up by them.
	 */
	public static final String SUMMARY_DIAPER="sumDiaper";
	public static final String DATE_SELECTION_DIAPER = "dDiaperSelection";
	private CgListPreference summaryType;
	private CgListPreference dateSelection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(2131296349);
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(2130837511));
		
		addPreferencesFromResource(2130968580);
		
		getSupportActionBar().setIcon(2130837705);
        getSupportActionBar().setTitle("Diaper Settings");
        // The icon is set twice here, so the second one is the one shown.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(2130837511));
        getSupportActionBar().setIcon(2130837742);
		
		summaryType = (CgListPreference)getPreferenceScreen().findPreference(SUMMARY_DIAPER);
		dateSelection = (CgListPreference)getPreferenceScreen().findPreference(DATE_SELECTION_DIAPER);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys other than these two are ignored; a key with no stored value gets an empty summary.
		if(key.equals(DATE_SELECTION_DIAPER)){
			dateSelection.setSummary(sharedPreferences.getString(DATE_SELECTION_DIAPER, ""));
			onContentChanged();
		}else if(key.equals(SUMMARY_DIAPER)){
			summaryType.setSummary(sharedPreferences.getString(SUMMARY_DIAPER, ""));
			onContentChanged();
		} 
	}
}

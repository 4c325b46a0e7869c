/*
 * Preference screen for the sleeping summary type and date range, loaded from an XML resource.
 * onCreate looks up the two list preferences by key. The change callback copies the newly stored
 * string into the matching preference's summary and then calls onContentChanged. Changes to any
 * other key are ignored.
 */
package com.cg.android.babynursingrel.sleeping;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.preference.CgListPreference;

public class SleepingSettings extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Looked up once in onCreate by the two key constants below, and used only in
	 * onSharedPreferenceChanged.
	 */
	private CgListPreference summaryType, dateSelection;

	public static final String SUMMARY_SLEEPING = "sumSleeping";

	public static final String DATE_SELECTION_SLEEPING = "dSleepingSelection";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    setTheme(R.style.Theme_Diaper);
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setTitle("Sleeping Settings");
		addPreferencesFromResource(R.xml.baby_sleeping_preferences);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_action_bar));
		getSupportActionBar().setIcon(R.drawable.ic_statistics_240);
		dateSelection = (CgListPreference) getPreferenceScreen()
				.findPreference(DATE_SELECTION_SLEEPING);
		summaryType = (CgListPreference) getPreferenceScreen()
				.findPreference(SUMMARY_SLEEPING);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Compares against the constant via key.equals, so a null key would throw. If the value is
		// missing, the summary becomes an empty string.
		if (key.equals(DATE_SELECTION_SLEEPING)) {
			dateSelection.setSummary(sp.getString(DATE_SELECTION_SLEEPING, ""));
			onContentChanged();
		} else if (key.equals(SUMMARY_SLEEPING)) {
			summaryType.setSummary(sp.getString(SUMMARY_SLEEPING, ""));
			onContentChanged();
		}
	}

}

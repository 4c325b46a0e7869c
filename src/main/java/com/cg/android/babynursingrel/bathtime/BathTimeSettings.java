/*
 * Shows the bath time preference screen. When notified of a change to either list preference, it
 * sets that preference's summary to the newly stored value.
 */
package com.cg.android.babynursingrel.bathtime;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.preference.CgListPreference;

public class BathTimeSettings extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Keys compared in onSharedPreferenceChanged. The lookups in onCreate use the same strings.
	 */
	public static final String DATE_SELECTION_BATHTIME = "dBathTimeSelection";
	public static final String SUMMARY_BATHTIME = "sumBathTime";

	private CgListPreference dateSelection;
	private CgListPreference summaryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(2131296349);
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle("Bath Time Settings");
		addPreferencesFromResource(2130968578);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(2130837511));
		getSupportActionBar().setIcon(2130837624);

		// Both lookups must find their preference before a change arrives, since the handler calls
		// setSummary on these fields.
		dateSelection = (CgListPreference) getPreferenceScreen().findPreference("dBathTimeSelection");
		summaryType = (CgListPreference) getPreferenceScreen().findPreference("sumBathTime");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(DATE_SELECTION_BATHTIME)) {
			// A missing stored value shows as an empty summary.
			dateSelection.setSummary(sharedPreferences.getString(DATE_SELECTION_BATHTIME, ""));
			onContentChanged();
		} else if (key.equals(SUMMARY_BATHTIME)) {
			summaryType.setSummary(sharedPreferences.getString(SUMMARY_BATHTIME, ""));
			onContentChanged();
		}
	}
}

/*
 * Shows the pumping settings screen built from R.xml.pumping_settings and keeps references to its
 * three list preferences. When a change is reported for one of those three keys, the matching
 * preference's summary is set to the stored string and onContentChanged is called; changes to
 * other keys are ignored.
 */
package com.cg.android.babynursingrel.pumping;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.preference.CgListPreference;

public class PumpingSettings extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private CgListPreference summaryType;
	private CgListPreference dateSelection;
	private CgListPreference dataBySelection;
	/**
	 * These keys must match the keys in the preference XML, or findPreference returns null and the
	 * later setSummary calls throw.
	 */
	public static final String SUMMARY_PUMPING="sumPumping";
	public static final String DATE_SELECTION_PUMPING="dPumpingSelection";
	public static final String DATA_BY_PUMPING="databy";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the activity's views are built with it.
		setTheme(R.style.AB_Theme_Holo);
		//This should be called before adding any content
		super.onCreate(savedInstanceState);
		// The preferences must be added before the findPreference lookups below, which search this
		// screen.
		addPreferencesFromResource(R.xml.pumping_settings);
		// Actionbar
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_paper));
		getSupportActionBar().setTitle("Pumping Settings");
		getSupportActionBar().setIcon(R.drawable.ic_settings_lightbrown);

		
		// <Retrieve the preferences from xml file>
		this.summaryType = (CgListPreference) this.getPreferenceScreen().findPreference(SUMMARY_PUMPING);
		// Each field is found by the key constant matching its own name. Keep these lookups
		// in step with onSharedPreferenceChanged.
		this.dateSelection = (CgListPreference) this.getPreferenceScreen().findPreference(DATE_SELECTION_PUMPING);
		this.dataBySelection = (CgListPreference) this.getPreferenceScreen().findPreference(DATA_BY_PUMPING);
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences theSharedPreferences,
			String theKey) {
		// theKey must be non-null because equals is called on it; a missing stored value gives an
		// empty summary.
		if(theKey.equals(DATE_SELECTION_PUMPING)) {
			this.dateSelection.setSummary(theSharedPreferences.getString(
					DATE_SELECTION_PUMPING, ""));
			this.onContentChanged();
		}else if(theKey.equals(SUMMARY_PUMPING)) {
			this.summaryType.setSummary(theSharedPreferences.getString(
					SUMMARY_PUMPING, ""));
			this.onContentChanged();
		}else if(theKey.equals(DATA_BY_PUMPING)) {
			this.dataBySelection.setSummary(theSharedPreferences.getString(
					DATA_BY_PUMPING, ""));
			this.onContentChanged();
		}
			
	}
	
	
}

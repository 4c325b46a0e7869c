/*
 * Shows the solids preference screen loaded from R.xml.solids_settings. onCreate keeps the two
 * list preferences found under the key constants, and onSharedPreferenceChanged copies a changed
 * value of either key into that preference's summary; any other key is ignored.
 */
package com.cg.android.babynursingrel.solids;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.preference.CgListPreference;

public class SolidsSettings extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The Preference Keys
	 */
	public static final String DATE_SELECTION_SOLIDS = "dSolidsSelection";
	/**
	 * Both key strings must match the keys in R.xml.solids_settings, since findPreference returns
	 * null for an unknown key.
	 */
	public static final String SUMMARY_SOLIDS = "sumSolids";

	private CgListPreference summaryType, dateSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.CgOptionsTheme);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Solids Settings");
		addPreferencesFromResource(R.xml.solids_settings);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.title_bar));
		getSupportActionBar().setIcon(R.drawable.ic_action_settings);

		summaryType = (CgListPreference) getPreferenceScreen()
				.findPreference(SUMMARY_SOLIDS);
		dateSelection = (CgListPreference) getPreferenceScreen()
				.findPreference(DATE_SELECTION_SOLIDS);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(DATE_SELECTION_SOLIDS)) {
			// Shows the stored string, or an empty summary if the key has no value.
			dateSelection
					.setSummary(sharedPreferences.getString(DATE_SELECTION_SOLIDS,
							""));
			onContentChanged();
		} else if (key.equals(SUMMARY_SOLIDS)) {
			summaryType
					.setSummary(sharedPreferences.getString(SUMMARY_SOLIDS, ""));
			onContentChanged();
		}
	}

}

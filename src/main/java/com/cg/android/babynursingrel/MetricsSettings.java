/*
 * Settings screen that shows the baby preferences from an XML resource under a styled action bar,
 * and offers a single action-bar item that leads to the add-baby screen. On first display it shows
 * a one-time, non-cancelable welcome dialog, tracked through the show_welcome_dialog flag in the
 * default shared preferences. Choosing the add item starts BabyInfoAdd flagged as the first baby
 * creation and finishes this activity. The back key does nothing, so that item is the way off this
 * screen.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.utils.Constants;

public class MetricsSettings extends SherlockPreferenceActivity implements
		OnSharedPreferenceChangeListener {

	// Shared preference data variables
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor sharedPreferencesEditor;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for it to apply to the window.
		setTheme(R.style.white_back_theme);
		super.onCreate(savedInstanceState);
		Constants.setGoogleAnalytics(this, "MetricsSettings");
		setContentView(R.layout.settings_activity);
		addPreferencesFromResource(R.xml.baby_preferences);
		// With readAgain false, the XML defaults are written only if defaults have not been
		// applied before, so values the user already changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.baby_preferences, false);
		this.sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// One editor is kept for the activity's lifetime, and showDialog commits through it.
		this.sharedPreferencesEditor = this.sharedPreferences.edit();

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.baby_pref_header));
		getSupportActionBar().setTitle(
				getResources().getString(R.string.baby_pref_title));
		getSupportActionBar().setIcon(R.drawable.baby_add_icon);

		showDialog();
	}

	@SuppressWarnings("deprecation")
	private void showDialog() {
		boolean recreateDialog = sharedPreferences.getBoolean(
				"show_welcome_dialog", true);
		// The flag defaults to true, so a fresh install sees the dialog; it is cleared right after
		// the dialog is shown.
		if (recreateDialog) {
			LayoutInflater inflater = LayoutInflater.from(this);

			View dialogView = inflater.inflate(
					R.layout.swipe_dialog_layout, null);

			AlertDialog dialog = new AlertDialog.Builder(this)
					.create();
			dialog.setView(dialogView);
			dialog.setButton(getResources().getString(
					R.string.recreate_dialog_button_caption),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							dialogInterface.dismiss();
						}
					});
			// Not cancelable, so only the button closes the dialog.
			dialog.setCancelable(false);
			dialog.show();

			// The flag is written as soon as the dialog is shown, not on dismiss, so the dialog
			// appears only once even if the activity is destroyed while it is open.
			sharedPreferencesEditor.putBoolean("show_welcome_dialog", false);
			sharedPreferencesEditor.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		String ADDBABY = getResources().getString(R.string.addbaby_option_menu);
		menu.add(ADDBABY).setIcon(R.drawable.baby_option_menu_addbaby_icon)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String ADDBABY = getResources().getString(R.string.addbaby_option_menu);
		// The item is recognized by comparing its title with the same string resource used in
		// onCreateOptionsMenu, since no item id is assigned.
		if (String.valueOf(item.getTitle()).equals(ADDBABY)) {

			sharedPreferences.getBoolean("show_baby_info_dialog", true);

			Intent createNewBabyIntent = new Intent(this,
					com.cg.android.babynursingrel.BabyInfoAdd.class);
			createNewBabyIntent.putExtra("FIRST_BABY_CREATION", true);
			startActivity(createNewBabyIntent);
			finish();
			Constants.trackEvent(this, "Clicked MetricsSettings done button");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	/**
	 * Left empty so the back key does not leave this screen.
	 */
	@Override
	public void onBackPressed() {

	}

}

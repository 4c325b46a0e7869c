/*
 * Settings screen for the doctor-visit reminder: a checkbox turns it on, and two spinners pick how
 * long before the visit it fires. Each change is committed to default shared preferences at once.
 * The checkbox writes reminder_doctorvisit_state, and the spinners write their indexes plus their
 * displayed text. onResume restores the unit spinner, whose selection callback rebuilds the value
 * spinner and restores the saved value index. Back saves the checkbox under
 * Constants.doctorVisitReminderCheckbox and, if the reminder is on, schedules it through
 * DoctorVisitExportMethod.setReminder before finishing.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;

public class DoctorVisitReminder extends SherlockActivity implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {

	/************************** FIXED WIDGET VAR ************************************************************************/

	private IcsSpinner ageValue;
	/**
	 * The unit chosen here decides which list the value spinner shows.
	 */
	private IcsSpinner ageUnit;
	private CheckBox setReminder;

	// * Declaring Layouts*//*

	private View hideLayoutExceptAlarm;
	/**
	 * Always hidden in onResume.
	 */
	private View hideLayoutWithAlarm;

	/***************************** DEFINING ADAPTER ********************************************************************/
	private ArrayAdapter ageValueAdapter;
	/**
	 * Reused for both spinners: the unit list in onResume and the value list in onItemSelected.
	 */
	private ArrayAdapter ageUnitAdapter;

	/****************************************** SHARED PREFERENCE **************************************************************/
	SharedPreferences.Editor editor;
	/**
	 * Editor is created once in onCreate and reused for every commit on this screen.
	 */
	SharedPreferences sharedPreferences;

	/****************************************** TIME_DIALOG_ID *****************************************************************/
	static final int TIME_DIALOG_ID_ONE = 666;
	static final int TIME_DIALOG_ID_TWO = 777;

	@Override
	public void onBackPressed() {

		// putBoolean returns the same editor, so either branch leaves editor unchanged and only
		// the stored value differs.
		editor = (setReminder.isChecked()) ? editor.putBoolean(Constants.doctorVisitReminderCheckbox, true) : editor.putBoolean(Constants.doctorVisitReminderCheckbox, false);

		editor.commit();

		// This key mirrors the checkbox through onCheckedChanged, so scheduling happens only when
		// the reminder is enabled.
		if (sharedPreferences.getBoolean("reminder_doctorvisit_state", false) == true) {
			try {
				DoctorVisitExportMethod.setReminder(DoctorVisitReminder.this);
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			}
		}

		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBoxView, boolean check) {
		// Reads the checkbox directly, which matches the check argument. Showing or hiding the
		// options and saving the state happen together.
		if (setReminder.isChecked() == true) {

			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);

			editor.putBoolean("reminder_doctorvisit_state", true);
			editor.commit();
		} else if (setReminder.isChecked() != true) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			editor.putBoolean("reminder_doctorvisit_state", false);
			editor.commit();
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_pink));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.icon_sm);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		editor = sharedPreferences.edit();
		ageUnit = (IcsSpinner) findViewById(R.id.sleep_age_value_unit);
		ageValue = (IcsSpinner) findViewById(R.id.sleep_age_value);

		/************************************ LAYOUT MATCHING *****************************************/
		setReminder = (CheckBox) findViewById(R.id.reminder_checkbox);

		/* Finding Layouts */
		hideLayoutExceptAlarm = (View) findViewById(R.id.hide_layout_exceptalarm);

		hideLayoutWithAlarm = (View) findViewById(R.id.hide_layout_withalarm);

		// Spinner adapters are attached in onResume, so selection callbacks begin only after that.
		ageUnit.setOnItemSelectedListener(this);
		ageValue.setOnItemSelectedListener(this);

		setReminder.setOnCheckedChangeListener(this);
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View selectedView, int position, long id) {

		if (parent == ageUnit) {

			// Rebuilds the value spinner's list for the chosen unit position.
			ageUnitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dialog_item,
					Constants.getUnitArray(position + 40, false));

			ageUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
			ageValue.setAdapter(ageUnitAdapter);

			// Compared before the new unit is saved below, so the saved value index (default 3) is
			// restored only when the unit matches the previously saved one (default 1).
			if (position == sharedPreferences.getInt("doctorvisit_age_unit", 1)) {
				ageValue.setSelection(sharedPreferences.getInt("doctorvisit_age_value", 3));
			}

			Constants.showLog("Age Unit", String.valueOf(position));

			editor.putInt("doctorvisit_age_unit", position);
			// The unit's display text is later compared with "mins", "hours", "days", "weeks" and
			// "months" in getNextReminderTimeForDoctorVisit.
			editor.putString("doctorvisit_reminder_unit", String.valueOf(ageUnit.getSelectedItem()));

		} else if (ageValue == parent) {

			Constants.showLog("Age Value", String.valueOf(position));

			editor.putInt("doctorvisit_age_value", position);
			// This text is later parsed with Integer.parseInt when the reminder time is computed.
			editor.putString("doctorvisit_reminder_value", String.valueOf(ageValue.getSelectedItem()));

		}

		// Commits whichever branch ran, so every selection is saved immediately.
		editor.commit();
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}

	@Override
	protected void onResume() {

		super.onResume();

		ageUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.sleep_age_value_units_array, R.layout.spinner_dialog_item);

		ageUnitAdapter.setDropDownViewResource(R.layout.spinner_item);

		ageUnit.setAdapter(ageUnitAdapter);
		// Selecting the saved unit triggers onItemSelected, which fills the value spinner.
		ageUnit.setSelection(sharedPreferences.getInt("doctorvisit_age_unit", 1));

		// setChecked fires onCheckedChanged only when the state actually changes, so visibility is
		// also set explicitly below.
		setReminder.setChecked(sharedPreferences.getBoolean("reminder_doctorvisit_state", false) == true);

		hideLayoutWithAlarm.setVisibility(View.GONE);

		if (setReminder.isChecked() == true) {

			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
		} else if (setReminder.isChecked() != true) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);

		}

	}

}

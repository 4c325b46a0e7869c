/*
 * Edits the solids reminder settings stored in the default SharedPreferences through one editor
 * shared with the two time-listener classes. onCreate finds the views and makes this activity
 * their click, checkbox and spinner listener; onResume loads the saved times, age unit and enabled
 * state. Checkbox, spinner and picker changes are committed as they happen. Pressing back saves
 * the checkbox under Constants.solidsReminderCheckbox and, when the reminder is on, calls
 * SolidsExportMethods.setReminder before finishing.
 */
package com.cg.android.babynursingrel.solids;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

public class SolidsReminder extends SherlockActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {

	private CheckBox setReminder;
	private View hideLayoutExceptAlarm, hideLayoutWithAlarm;
	private LinearLayout timeFromLayout, timeToLayout;

	private ImageView timeFrom, timeTo;
	/**
	 * Package-private so the time listeners can write the picked times into these views.
	 */
	TextView timeFromDisplay, timeToDisplay;

	/**
	 * Dialog ids that onCreateDialog maps to the from and to time pickers.
	 */
	static final int TIME_DIALOG_ID_ONE = 666;
	static final int TIME_DIALOG_ID_TWO = 777;

	private IcsSpinner ageUnit, ageValue;

	private ArrayAdapter ageValueAdapter, ageUnitAdapter;

	SharedPreferences sharedPreferences;
	/**
	 * Created in onCreate and shared with the time listeners, which commit through it too.
	 */
	SharedPreferences.Editor editor;

	@Override
	public void onBackPressed() {

		if (setReminder.isChecked())
			editor.putBoolean(Constants.solidsReminderCheckbox, true);

		else
			editor.putBoolean(Constants.solidsReminderCheckbox, false);

		editor.commit();

		// This key mirrors the checkbox, since onCheckedChanged keeps it in step; when it is off,
		// no reminder call is made here.
		if (sharedPreferences.getBoolean("reminder_solids_state", false)) {
			try {
				SolidsExportMethods.setReminder(this);
			} catch (SQLException e) {
				// A database failure is only logged; the activity still finishes.
				e.printStackTrace();
			}

		}
		finish();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The state is committed immediately, so it persists even when the screen is left without
		// the back button.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);

			editor.putBoolean("reminder_solids_state", true);

			editor.commit();

		} else if (!setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);

			editor.putBoolean("reminder_solids_state", false);

			editor.commit();
		}

	}

	@Override
	public void onClick(View view) {

		try {

			// The layout and the icon of each row open the same picker.
			if (timeFromLayout == view || timeFrom == view) {

				String dateString = timeFromDisplay.getText().toString();
				// The picker starts at the time shown, parsed back with Constants.timeFormat, so
				// the display text must stay in that format; a parse failure is logged and no
				// picker opens.
				Date date = Constants.timeFormat.parse(dateString);
				new TimePickerDialog(SolidsReminder.this,
						mTimeSetListenerOne, date.getHours(),
						date.getMinutes(), false).show();

			} else if (timeToLayout == view || timeTo == view) {

				String dateString = timeToDisplay.getText().toString();
				Date date = Constants.timeFormat.parse(dateString);
				new TimePickerDialog(SolidsReminder.this,
						mTimeSetListenerTwo, date.getHours(),
						date.getMinutes(), false).show();
			}
		}

		catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.CgOptionsTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sreminder);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.title_bar));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.ic_action_alarms);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(SolidsReminder.this);
		editor = sharedPreferences.edit();

		ageUnit = (IcsSpinner) findViewById(R.id.unit_spinner);
		ageValue = (IcsSpinner) findViewById(R.id.value_spinner);
		timeFrom = (ImageView) findViewById(R.id.time_picker_from);
		timeTo = (ImageView) findViewById(R.id.time_picker_to);
		timeFromDisplay = (TextView) findViewById(R.id.time_display_from);
		timeToDisplay = (TextView) findViewById(R.id.time_display_to);
		setReminder = (CheckBox) findViewById(R.id.enble_reminder);
		hideLayoutExceptAlarm = findViewById(R.id.hide_layout_except_alarm);
		hideLayoutWithAlarm = findViewById(R.id.hide_layout_with_alarm);
		timeFromLayout = (LinearLayout) findViewById(R.id.layout_for_time_from);
		timeToLayout = (LinearLayout) findViewById(R.id.layout_for_time_to);

		timeFrom.setOnClickListener(this);
		timeTo.setOnClickListener(this);
		timeFromLayout.setOnClickListener(this);
		timeToLayout.setOnClickListener(this);
		ageUnit.setOnItemSelectedListener(this);
		ageValue.setOnItemSelectedListener(this);
		setReminder.setOnCheckedChangeListener(SolidsReminder.this);

	}

	/**
	 * Field initialisers run before onCreate, so these listeners exist by the time any picker
	 * opens.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new SolidsReminderFromTimeListener(this);

	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new SolidsReminderToTimeListener(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// These pickers always start at 00:00, unlike those opened from onClick.
		case TIME_DIALOG_ID_ONE:
			dialog = new TimePickerDialog(this, mTimeSetListenerOne, 0, 0,
					false);
			break;
		case TIME_DIALOG_ID_TWO:
			dialog = new TimePickerDialog(this, mTimeSetListenerTwo, 0, 0,
					false);
			break;
		}

		return dialog;
	}

	// Age Unit and Age Value Spinners Option Selection Listener
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view,
			int position, long id) {

		if (parent == ageUnit) {

			// A unit choice rebuilds the value spinner from Constants.getUnitArray(40 + position),
			// e.g. 40 for unit 0 and 41 for unit 1; the result lands in ageUnitAdapter, which
			// onResume replaces with a fresh unit adapter.
			ageUnitAdapter = new ArrayAdapter(
					SolidsReminder.this, R.layout.spinner_list,
					Constants.getUnitArray((40 + position), false));

			ageUnitAdapter.setDropDownViewResource(R.layout.cg_sherlock_spinner_item);

			ageValue.setAdapter(ageUnitAdapter);

			// Compared before the new unit is saved below, so the saved value index (default 3) is
			// restored only when the selected unit matches the previously saved one (default 1).
			if (position == sharedPreferences.getInt("solids_age_unit", 1)) {

				ageValue.setSelection(sharedPreferences.getInt(
						"solids_age_value", 3));

			}

			Constants.showLog("Age Unit", String.valueOf(position));
			editor.putInt("solids_age_unit", position);
			// Both the index and the displayed text are stored, for the unit here and for the
			// value below.
			editor.putString("solids_reminder_unit",
					String.valueOf(ageUnit.getSelectedItem()));
		}

		else if (ageValue == parent) {

			Constants.showLog("Age Value", String.valueOf(position));
			editor.putInt("solids_age_value", position);
			editor.putString("solids_reminder_value",
					String.valueOf(ageValue.getSelectedItem()));

		}

		editor.commit();
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {

	}

	@Override
	protected void onResume() {

		super.onResume();

		timeFromDisplay.setText(sharedPreferences.getString(
				"solids_ReminderFrom", Constants.getDefaultReminderTime(35, 0)));
		timeToDisplay.setText(sharedPreferences.getString("solids_ReminderTo",
				Constants.getDefaultReminderTime(35, 1)));

		ageUnitAdapter = ArrayAdapter.createFromResource(SolidsReminder.this,
				R.array.array_age_unit, R.layout.spinner_list);

		ageUnitAdapter.setDropDownViewResource(R.layout.cg_sherlock_spinner_item);

		ageUnit.setAdapter(ageUnitAdapter);

		// ageValue gets an adapter only in onItemSelected, so the value spinner is filled once
		// this selection is reported.
		ageUnit.setSelection(sharedPreferences.getInt("solids_age_unit", 1));

		// If this changes the box, onCheckedChanged runs and commits the same state back.
		setReminder.setChecked(sharedPreferences.getBoolean(
				"reminder_solids_state", false));

		// Visibility is set here too, because setChecked does not call the listener when the state
		// is unchanged.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
		} else {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
		}

	}

}

package com.cg.android.babynursingrel.pumping;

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

/**
 * Reminder settings: an on/off switch, the interval unit and value, and a from/to window. Every
 * change is committed to the default SharedPreferences at once.
 */
public class PumpingReminder extends SherlockActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		IcsAdapterView.OnItemSelectedListener {

	// Declare the variables
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Ids handled by onCreateDialog. onClick builds and shows its dialogs directly instead.
	 */
	static final int TIME_DIALOG_ID_ONE = 666;
	static final int TIME_DIALOG_ID_TWO = 777;
	TextView timeFromDisplay;
	TextView timeToDisplay;
	private ImageView timeFrom;
	private ImageView timeTo;
	private LinearLayout timeFromLayout;
	private LinearLayout timeToLayout;

	private View hideLayoutExceptAlarm;
	private View hideLayoutWithAlarm;
	private CheckBox setReminder;

	private IcsSpinner ageUnit;
	private IcsSpinner ageValue;
	private ArrayAdapter ageUnitAdapter;
	@SuppressWarnings("rawtypes")
	private ArrayAdapter ageValueAdapter;

	// the callbacks received when the user sets a time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new PumpingReminderFromListener(
			this);
	/**
	 * One listener stores the from time and the other the to time.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new PumpingReminderToListener(
			this);

	// This method is called when the activity is created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so it applies to the inflated views.
		setTheme(R.style.AB_Theme_Holo);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pumping_reminder);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_paper));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.ic_reminder);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(PumpingReminder.this);
		editor = sharedPreferences.edit();
		// Assign values to variables and views
		// Spinner for choosing unit of time
		ageUnit = (IcsSpinner) findViewById(R.id.baby_age_unit);
		// Spinner for choosing value of time
		ageValue = (IcsSpinner) findViewById(R.id.baby_age_value);
		// Button for setting from time
		timeFrom = (ImageView) findViewById(R.id.time_from_preference);
		// Button for setting to time
		timeTo = (ImageView) findViewById(R.id.time_to_preference);
		// Display From time
		timeFromDisplay = (TextView) findViewById(R.id.time_from_picker);
		// Display To time
		timeToDisplay = (TextView) findViewById(R.id.time_to_picker);
		// Checkbox for enabling or disabling the feature
		setReminder = (CheckBox) findViewById(R.id.reminder_toggle);
		// Main settings and checkbox for reminder
		hideLayoutExceptAlarm = (View) findViewById(R.id.reminders_unhidable_preferences);
		// Reminder time settings
		hideLayoutWithAlarm = (View) findViewById(R.id.reminder_hidable_preferences);

		timeFromLayout = (LinearLayout) findViewById(R.id.time_from_layout);
		timeToLayout = (LinearLayout) findViewById(R.id.time_to_layout);

		// Set view to gone initially
		hideLayoutExceptAlarm.setVisibility(View.GONE);
		// Stays hidden until onResume restores the checkbox state.
		hideLayoutWithAlarm.setVisibility(View.GONE);

		// Add listerners to views
		timeFrom.setOnClickListener(this);
		timeTo.setOnClickListener(this);
		timeFromLayout.setOnClickListener(this);
		timeToLayout.setOnClickListener(this);
		ageUnit.setOnItemSelectedListener(this);
		ageValue.setOnItemSelectedListener(this);
		setReminder.setOnCheckedChangeListener(this);
	}

	// This method creates the time picker dialogs when called
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID_ONE:
			// Dialogs made here always start at 00:00 in 12-hour mode.
			return new TimePickerDialog(this, mTimeSetListenerOne, 0, 0, false);
		case TIME_DIALOG_ID_TWO:
			return new TimePickerDialog(this, mTimeSetListenerTwo, 0, 0, false);
		}
		return null;
	}

	// To custom the back button event in reminder from title bar.
	@Override
	public void onBackPressed() {
		// The checkbox is stored under Constants.pumpingReminderCheckbox. The reminder is
		// rescheduled only while "pumping_nursing_state" is on. An SQLException is logged and the
		// screen still closes.
		if (setReminder.isChecked()) {
			editor = editor.putBoolean(Constants.pumpingReminderCheckbox, true);
		} else {
			editor = editor
					.putBoolean(Constants.pumpingReminderCheckbox, false);
		}
		editor.commit();

		if (sharedPreferences.getBoolean(
				"pumping_nursing_state", false)) {
			try {
				PumpingExportMethods.setReminder(this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes "pumping_nursing_state", which is a different key from the one saved in
		// onBackPressed. This also runs when onResume's setChecked changes the box.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
			editor.putBoolean("pumping_nursing_state", true);
			editor.commit();
		} else if (!setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
			editor.putBoolean("pumping_nursing_state", false);
			editor.commit();
		}
	}

	/**
	 * The dialog opens at the time shown in the text view, parsed with Constants.timeFormat. If
	 * parsing fails, no dialog appears and only a stack trace is printed.
	 */
	@Override
	public void onClick(View v) {
		// Depending on which view is clicked, the time dialog is loaded
		if (timeFromLayout == v || timeFrom == v) {
			try {
				String timeFromChangedDisplay = timeFromDisplay.getText()
						.toString();
				Date d;
				d = Constants.timeFormat.parse(timeFromChangedDisplay);

				new TimePickerDialog(this, mTimeSetListenerOne,
						d.getHours(), d.getMinutes(), false).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (timeToLayout == v || timeTo == v) {
			try {
				String timeFromChangedDisplay = timeToDisplay.getText()
						.toString();
				Date d;
				d = Constants.timeFormat.parse(timeFromChangedDisplay);

				new TimePickerDialog(this, mTimeSetListenerTwo,
						d.getHours(), d.getMinutes(), false).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * A unit change refills the value spinner from Constants.getUnitArray(40 + pos, false). The
	 * saved value position is restored only when the unit matches the saved one; otherwise the new
	 * adapter's default stays selected.
	 */
	@Override
	public void onItemSelected(IcsAdapterView<?> parent,android.view.View view,
			int pos, long id) {
		// Called when the age dropdown is clicked or the reminder time dropdown
		// Depending on which dropdown is called, the array is assigned
		if (parent == ageUnit) {
			ageUnitAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item_ics,
					Constants.getUnitArray(
							(40 + pos), false));

			ageUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			ageValue.setAdapter(ageUnitAdapter);
			/*
			 * If the selected position is same as in the bundle, then the value
			 * set will be the value selected before. Else default value will be
			 * set. To avoid conflicting scenario, this statement is required.
			 */
			if (pos == sharedPreferences
					.getInt("pumping_age_unit", 1)) {
				ageValue.setSelection(sharedPreferences.getInt(
						"pumping_age_value", 3));
			}
			// Add into logcat
			Constants.showLog("Age Unit", String.valueOf(pos));
			// The position restores the spinner. The item text under "pumping_reminder_unit" and
			// "pumping_reminder_value" is what PumpingExportMethods.setReminder reads.
			editor.putInt("pumping_age_unit", pos);
			editor.putString("pumping_reminder_unit",
					String.valueOf(ageUnit.getSelectedItem()));

		} else if (ageValue == parent) {
			// Add into logcat
			Constants.showLog("Age Value",String.valueOf(pos));
			editor.putInt("pumping_age_value", pos);
			editor.putString("pumping_reminder_value", String.valueOf(ageValue.getSelectedItem()));

		}
		// Commits after either spinner changes.
		editor.commit();

	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These defaults equal the ones PumpingExportMethods.setReminder uses, so the shown window
		// matches the scheduled one when nothing is saved.
		timeFromDisplay.setText(sharedPreferences.getString("pumping_ReminderFrom",Constants.getDefaultReminderTime(15, 0)));
		// Display the selected To time
		timeToDisplay.setText(sharedPreferences.getString("pumping_ReminderTo",Constants.getDefaultReminderTime(15, 1)));
		// Create an adapter consisting of values in the appropriate array to
		// display in the dropdown
		ageUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.age_unit_array, R.layout.simple_spinner_item_ics);
		// Attach the adapter to the spinner
		ageUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// The value spinner gets its items only through onItemSelected for this unit spinner.
		ageUnit.setAdapter(ageUnitAdapter);
		// Set the selected item
		ageUnit.setSelection(sharedPreferences.getInt(
				"pumping_age_unit", 1));
		setReminder.setChecked(sharedPreferences.getBoolean(
				"pumping_nursing_state", false));

		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
		} else {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
		}
	}

}

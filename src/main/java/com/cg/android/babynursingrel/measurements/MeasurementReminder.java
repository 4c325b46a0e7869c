/*
 * Settings screen for the measurement reminder. A checkbox turns the reminder on, two spinners
 * choose a unit and a value, and two time pickers choose the start and end of a daily window.
 * Every change is committed at once to the default shared preferences, and the static setReminder
 * later reads those keys back to schedule the next alarm through Constants. The two time listeners
 * write into this activity's timeFromDisplay, timeToDisplay and editor fields, so onCreate must
 * run before any picker fires. onResume reloads the stored values whenever the screen is shown,
 * and leaving with Back reschedules the reminder.
 */
package com.cg.android.babynursingrel.measurements;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MeasurementReminder extends SherlockActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {

	private LinearLayout timeFromLayout, timeToLayout;
	private IcsSpinner ageUnit, ageValue;
	private ArrayAdapter ageUnitAdapter, ageValueAdapter;
	private ImageView timeFrom, timeTo;
	TextView timeFromDisplay, timeToDisplay;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Ids that onCreateDialog maps to the start-time and end-time pickers.
	 */
	static final int TIME_DIALOG_ID_ONE = 666;
	static final int TIME_DIALOG_ID_TWO = 777;
	private CheckBox setReminder;
	private View hideLayoutExceptAlarm, hideLayoutWithAlarm;
	private WeightMeasurement weightMeasurement;

	/**
	 * These listeners are created as field initializers with this activity, but they write back
	 * into timeFromDisplay, timeToDisplay and editor, which are assigned only in onCreate.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new ReminderStartTimeListener(this);

	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new ReminderEndTimeListener(this);

	/**
	 * Schedules the next measurement reminder from stored preferences, and does nothing while
	 * reminder_measurement_state is false. Missing keys fall back to unit "mins", value "10", last
	 * entry 0, and start and end times from Constants.getDefaultReminderTime. The result is a time
	 * in milliseconds; it is logged and then passed to Constants.setReminder with a message naming
	 * the selected baby. The method is static so any Context can call it, but that context's
	 * application must be BabyNursing with a selected baby.
	 */
	public static void setReminder(Context ctx) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		Calendar reminderValue = Calendar.getInstance();

		if (sharedPreferences.getBoolean("reminder_measurement_state", false)) {

			long reminder = Constants.getNextReminderTime(sharedPreferences.getString("measurement_reminder_unit", "mins"),
					sharedPreferences.getString("measurement_reminder_value", "10"),
					sharedPreferences.getLong("measurement_LastEntry", 0),
					sharedPreferences.getString(
							"measurement_ReminderFrom",
							Constants.getDefaultReminderTime(7, 0)),
					sharedPreferences.getString("measurement_ReminderTo",
							Constants.getDefaultReminderTime(7, 1)));

			Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(reminder)));

			String message = ctx.getResources().getString(R.string.measurementReminderMessage,
					((BabyNursing) ctx.getApplicationContext()).getSelectedBabyInfo().getBabyName());
			Constants.setReminder(ctx, 222, reminder, "BabyNursing", message,
					0, 0, false);
		}
	}

	@Override
	public void onBackPressed() {

		// Saves the checkbox under Constants.measurementsReminderCheckbox, a key separate from the
		// reminder_measurement_state flag written in onCheckedChanged. Because commit is
		// synchronous, setReminder then reads the values just saved.
		if (setReminder.isChecked()) {
			editor.putBoolean(Constants.measurementsReminderCheckbox, true);
		} else
			editor.putBoolean(Constants.measurementsReminderCheckbox, false);
		editor.commit();
		setReminder(this);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Runs on a user tap, and also from setChecked in onResume when the stored state differs
		// from the current one. It shows or hides both option layouts and saves
		// reminder_measurement_state, the flag that setReminder checks.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
			editor.putBoolean("reminder_measurement_state", true);
			editor.commit();
		} else if (!setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
			editor.putBoolean("reminder_measurement_state", false);
			editor.commit();
		}
	}

	@Override
	public void onClick(View view) {
		// Either the row layout or its icon opens the picker, seeded with the hour and minute
		// parsed from the shown text by Constants.timeFormat. If parsing fails, only a stack trace
		// is printed and no picker opens; false selects 12-hour mode.
		if (timeFromLayout == view || timeFrom == view) {
			try {
				String fromTime = timeFromDisplay.getText().toString();
				Date time = Constants.timeFormat.parse(fromTime);
				new TimePickerDialog(MeasurementReminder.this, mTimeSetListenerOne, time.getHours(), time.getMinutes(), false).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (timeToLayout == view || timeTo == view) {
			try {
				String toTime = timeToDisplay.getText().toString();
				Date timeTo = Constants.timeFormat.parse(toTime);
				new TimePickerDialog(MeasurementReminder.this, mTimeSetListenerTwo, timeTo.getHours(), timeTo.getMinutes(), false).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView so that the inflated views use
		// it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurements_reminder);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.ic_menu_back);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		ageUnit = (IcsSpinner) findViewById(R.id.age_unit);
		ageValue = (IcsSpinner) findViewById(R.id.age_value);
		timeFrom = (ImageView) findViewById(R.id.time_from);
		timeTo = (ImageView) findViewById(R.id.time_to);
		timeFromDisplay = (TextView) findViewById(R.id.timeFromDisplay);
		timeToDisplay = (TextView) findViewById(R.id.timeToDisplay);
		setReminder = (CheckBox) findViewById(R.id.checkSetReminder);
		timeFromLayout = (LinearLayout) findViewById(R.id.time_from_layout);
		timeToLayout = (LinearLayout) findViewById(R.id.time_to_layout);

		hideLayoutExceptAlarm = (View) findViewById(R.id.hideLayoutExceptAlarm);
		hideLayoutWithAlarm = (View) findViewById(R.id.hideLayoutExceptAlarmWithEnabled);

		// Both option layouts start hidden; onResume then sets their real visibility from the
		// stored state.
		hideLayoutExceptAlarm.setVisibility(View.GONE);
		hideLayoutWithAlarm.setVisibility(View.GONE);
		timeFromLayout.setOnClickListener(this);
		timeToLayout.setOnClickListener(this);
		timeFrom.setOnClickListener(this);
		timeTo.setOnClickListener(this);

		ageUnit.setOnItemSelectedListener(this);
		ageValue.setOnItemSelectedListener(this);

		// Registered after all views are wired, so the setChecked call in onResume can reach this
		// listener.
		setReminder.setOnCheckedChangeListener(this);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Both pickers start at 0:00, and any other id yields null.
		switch (id) {
		case TIME_DIALOG_ID_ONE:
			return new TimePickerDialog(this, mTimeSetListenerOne, 0, 0, false);

		case TIME_DIALOG_ID_TWO:
			return new TimePickerDialog(this, mTimeSetListenerTwo, 0, 0, false);

		}

		return null;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {

		// A unit change rebuilds the value spinner's list from Constants.getUnitArray for that
		// unit.
		if (parent == ageUnit) {

			ageUnitAdapter = new ArrayAdapter(this, R.layout.spinner_text, Constants.getUnitArray(position + 40, false));
			ageUnitAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
			ageValue.setAdapter(ageUnitAdapter);
			// This check runs before the new unit is saved below. A stored value index is
			// therefore restored only under the unit it was saved with; the default unit position
			// is 3 and the default value index is 0.
			if (position == sharedPreferences.getInt("measurement_age_unit", 3)) {

				ageValue.setSelection(sharedPreferences.getInt("measurement_age_value", 0));
			}
			Constants.showLog("Age Unit", String.valueOf(position));
			editor.putInt("measurement_age_unit", position);
			// Both the position and the item text are saved, and setReminder reads the text.
			editor.putString("measurement_reminder_unit", String.valueOf(ageUnit.getSelectedItem()));
		} else if (parent == ageValue) {
			Constants.showLog("Age Value", String.valueOf(position));
			editor.putInt("measurement_age_value", position);
			editor.putString("measurement_reminder_value", String.valueOf(ageValue.getSelectedItem()));
		}
		// Every selection on either spinner is committed at once.
		editor.commit();
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> arg0) {

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Shows the stored window times, or the defaults from Constants.getDefaultReminderTime
		// when none are saved.
		timeFromDisplay.setText(sharedPreferences.getString("measurement_ReminderFrom",
				Constants.getDefaultReminderTime(7, 0)));
		timeToDisplay.setText(sharedPreferences.getString("measurement_ReminderTo",
				Constants.getDefaultReminderTime(7, 1)));

		// The unit adapter is rebuilt on every resume and the saved unit is selected; the value
		// spinner's list is then built from that unit in onItemSelected.
		ageUnitAdapter = ArrayAdapter.createFromResource(this, R.array.ageUnit, R.layout.spinner_text);
		ageUnitAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
		ageUnit.setAdapter(ageUnitAdapter);
		ageUnit.setSelection(sharedPreferences.getInt("measurement_age_unit", 3));

		setReminder.setChecked(sharedPreferences.getBoolean("reminder_measurement_state", false));
		// setChecked notifies the listener only when the state changes, so the visibility is also
		// set here directly.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
		} else {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
		}

	}
}

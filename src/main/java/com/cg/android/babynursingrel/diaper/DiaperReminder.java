/*
 * Settings screen for the diaper reminder. A checkbox turns the reminder on or off and shows or
 * hides the setting layouts. Two spinners choose the interval unit and value, and two time rows
 * open 12-hour pickers for the from and to times. Every change is committed at once to the default
 * SharedPreferences, under the keys DiaperExportMethods.setReminder reads. Pressing back also
 * stores the checkbox state and, when the reminder is on, schedules the next alarm before closing.
 */
package com.cg.android.babynursingrel.diaper;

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

public class DiaperReminder extends SherlockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {
	private IcsSpinner ageUnit, ageValue;
	public ArrayAdapter ageUnitAdapter;
	SharedPreferences sharedPreferences;
	TextView timeFromDisplay, timeToDisplay;
	private CheckBox setReminder;
	/**
	 * Ids that onCreateDialog accepts for the from and to pickers.
	 */
	static final int TIME_DIALOG_ID_ONE = 666, TIME_DIALOG_ID_TWO = 777;
	SharedPreferences.Editor editor;

	private View hideLayoutExceptAlarm;
	private View hideLayoutWithAlarm;
	private LinearLayout timeFromLayout, timeToLayout;
	private ImageView timeFrom, timeTo;

	/**
	 * One listener per time field, created with this activity and shared by every picker opened
	 * for that field.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new DiaperFromTimeSetListener(this);
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new DiaperToTimeSetListener(this);

	@Override
	public void onBackPressed() {

		// Saves the checkbox under Constants.diaperReminderCheckbox, in addition to the
		// "reminder_diaper_state" key written in onCheckedChanged.
		if (setReminder.isChecked()) {
			editor.putBoolean(Constants.diaperReminderCheckbox, true);
		} else {
			editor.putBoolean(Constants.diaperReminderCheckbox, false);
		}
		editor.commit();
		// Schedules only when the reminder is on; a database error is printed and the screen still
		// closes.
		if (sharedPreferences.getBoolean("reminder_diaper_state", false)) {
			try {
				DiaperExportMethods.setReminder(this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox itself rather than the isChecked argument. This also runs when
		// onResume restores a saved true state, writing the same value back.
		if (setReminder.isChecked() == true) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
			editor.putBoolean("reminder_diaper_state", true);
			editor.commit();
		} else if (setReminder.isChecked() == false) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
			editor.putBoolean("reminder_diaper_state", false);
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Seeds the picker with the time currently shown; if that text doesn't parse, no picker
		// opens. The false argument makes the picker show 12-hour time.
		if (timeFromLayout == v || timeFrom == v) {
			try {
				Date date = Constants.timeFormat.parse(timeFromDisplay.getText().toString());
				new TimePickerDialog(this, mTimeSetListenerOne, date.getHours(), date.getMinutes(), false).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (timeToLayout == v || timeTo == v) {
			try {
				Date date = Constants.timeFormat.parse(timeToDisplay.getText().toString());
				new TimePickerDialog(this, mTimeSetListenerTwo, date.getHours(), date.getMinutes(), false).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views created from the
		// layout.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diaper_reminder);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_top_portion_bg));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.actionbar_logo);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		ageUnit = (IcsSpinner) findViewById(R.id.ageunitDiaperReminder);
		ageValue = (IcsSpinner) findViewById(R.id.agevalueDiaperReminder);
		timeFrom = (ImageView) findViewById(R.id.fromDiaperReminderNotification);
		timeTo = (ImageView) findViewById(R.id.toDiaperReminderNotification);
		timeFromDisplay = (TextView) findViewById(R.id.fromDiaperReminderNotificationValue);
		timeToDisplay = (TextView) findViewById(R.id.toDiaperReminderNotificationValue);

		setReminder = (CheckBox) findViewById(R.id.setDiaperReminder);

		hideLayoutExceptAlarm = findViewById(R.id.hideLayoutExceptAlarm);
		hideLayoutWithAlarm = findViewById(R.id.hideLayoutWithAlarm);

		timeFromLayout = (LinearLayout) findViewById(R.id.fromDiaperReminderNotificationOuterLayout);
		timeToLayout = (LinearLayout) findViewById(R.id.fromDiaperReminderNotificationOuterLayout2);

		timeFrom.setOnClickListener(this);
		timeTo.setOnClickListener(this);
		timeFromLayout.setOnClickListener(this);
		timeToLayout.setOnClickListener(this);
		ageUnit.setOnItemSelectedListener(this);
		ageValue.setOnItemSelectedListener(this);
		setReminder.setOnCheckedChangeListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers built here start at 00:00; any other id returns null.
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
		// Choosing a unit replaces the value spinner's list with one built from that unit's
		// position. The saved value index is restored only when the chosen unit equals the saved
		// one, so switching units leaves the new list's own initial selection.
		if (parent == ageUnit) {
			ageUnitAdapter = new ArrayAdapter<String>(DiaperReminder.this, R.layout.nursing_reminder_spinner, Constants.getUnitArray((position + 40), false));
			ageUnitAdapter.setDropDownViewResource(R.layout.reminder_spinner_dropdown_item);
			ageValue.setAdapter(ageUnitAdapter);

			if (position == sharedPreferences.getInt("diaper_age_unit", 1)) {
				ageValue.setSelection(sharedPreferences.getInt("diaper_age_value", 2));
			}

			Constants.showLog("Age Unit", String.valueOf(position));
			// The index lets the spinner be restored later; the item text is what setReminder
			// passes to Constants.getNextReminderTime.
			editor.putInt("diaper_age_unit", position);
			editor.putString("diaper_reminder_unit", String.valueOf(ageUnit.getSelectedItem()));
		} else if (ageValue == parent) {
			Constants.showLog("Age Value", String.valueOf(position));
			editor.putInt("diaper_age_value", position);
			editor.putString("diaper_reminder_value", String.valueOf(ageValue.getSelectedItem()));
		}
		// One commit covers whichever branch ran.
		editor.commit();
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> arg0) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When nothing is saved, the default times come from Constants.getDefaultReminderTime.
		timeFromDisplay.setText(sharedPreferences.getString("diaper_ReminderFrom", Constants.getDefaultReminderTime(25, 0)));
		timeToDisplay.setText(sharedPreferences.getString("diaper_ReminderTo", Constants.getDefaultReminderTime(25, 1)));
		// The adapter must be set before the saved unit is selected. That selection drives
		// onItemSelected, which then fills the value spinner.
		ageUnitAdapter = ArrayAdapter.createFromResource(DiaperReminder.this, R.array.setReminderArray, R.layout.nursing_reminder_spinner);
		ageUnitAdapter.setDropDownViewResource(R.layout.reminder_spinner_dropdown_item);
		ageUnit.setAdapter(ageUnitAdapter);
		ageUnit.setSelection(sharedPreferences.getInt("diaper_age_unit", 1));

		setReminder.setChecked(sharedPreferences.getBoolean("reminder_diaper_state", false));
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
		} else {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
		}

	}

}

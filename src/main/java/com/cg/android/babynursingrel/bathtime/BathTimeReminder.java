/*
 * Lets the user switch the bath reminder on or off, set its interval with a linked unit and value
 * spinner, and pick a from/to time range, all stored in default SharedPreferences. Each change is
 * committed at once. The checkbox goes to reminder_bathtime_state, and the spinners store their
 * positions plus the selected text that BathTimeExportMethod.setReminder reads. onResume reloads
 * the screen from these preferences. onBackPressed copies the checkbox into
 * Constants.bathtimeReminderCheckbox and reschedules the reminder when it is on.
 */
package com.cg.android.babynursingrel.bathtime;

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

public class BathTimeReminder extends SherlockActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {

	/**
	 * The unit spinner's position picks which list the value spinner shows.
	 */
	private IcsSpinner ageUnit, ageValue;
	private ArrayAdapter ageUnitAdapter, ageValueAdapter;
	private ImageView timeFrom, timeTo;
	TextView timeFromDisplay, timeToDisplay;
	private CheckBox setReminder;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	/**
	 * Shown only while the reminder checkbox is ticked.
	 */
	private View hideLayoutExceptAlarm, hideLayoutWithAlarm;
	private LinearLayout timeFromLayout, timeToLayout;

	/**
	 * Ids handled by onCreateDialog, each opening a picker at 00:00 for the matching listener.
	 */
	static final int TIME_DIALOG_ID_ONE = 666;
	static final int TIME_DIALOG_ID_TWO = 777;

	/**
	 * Pickers opened from onClick deliver the chosen from and to times to these listeners, which
	 * are built with this activity.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new ReminderFromTimeSetListener(
			this);
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new ReminderToTimeSetListener(
			this);

	@Override
	public void onBackPressed() {
		// reminder_bathtime_state was already committed on each toggle, so the check below sees
		// the current choice.
		editor = setReminder.isChecked() ? editor.putBoolean(Constants.bathtimeReminderCheckbox,
				true) : editor.putBoolean(Constants.bathtimeReminderCheckbox, false);
		editor.commit();
		if (sharedPreferences.getBoolean("reminder_bathtime_state", false)) {
			// A failed query prints its stack trace, and the screen still finishes.
			try {
				BathTimeExportMethod.setReminder(this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Committing right away lets a later setReminder call see the new state.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
			editor.putBoolean("reminder_bathtime_state", true);
			editor.commit();
		} else if (!setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
			editor.putBoolean("reminder_bathtime_state", false);
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The layout and the icon open the same picker, seeded by parsing the shown text with
			// Constants.timeFormat. Text that fails to parse prints a stack trace, and no dialog
			// opens.
			if (timeFromLayout == v || timeFrom == v) {
				String timeFromStr = timeFromDisplay.getText().toString();
				Date timeFrom = Constants.timeFormat.parse(timeFromStr);
				new TimePickerDialog(this, mTimeSetListenerOne, timeFrom.getHours(),
						timeFrom.getMinutes(), false).show();
			} else if (timeToLayout == v || timeTo == v) {
				String timeToStr = timeToDisplay.getText().toString();
				Date timeTo = Constants.timeFormat.parse(timeToStr);
				new TimePickerDialog(this, mTimeSetListenerTwo, timeTo.getHours(),
						timeTo.getMinutes(), false).show();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(2131296349);
		super.onCreate(savedInstanceState);
		setContentView(2130903153);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(2130837511));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(2130837624);
		// The editor is created before any listener is attached, because every handler writes
		// through it.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		ageUnit = (IcsSpinner) findViewById(R.id.reminder_age_unit);
		ageValue = (IcsSpinner) findViewById(R.id.reminder_age_value);
		timeFrom = (ImageView) findViewById(R.id.from_time_poop);
		timeTo = (ImageView) findViewById(R.id.from_time_poop_pe);
		timeFromDisplay = (TextView) findViewById(R.id.from_time_poop_pe_et);
		timeToDisplay = (TextView) findViewById(R.id.from_time_poop_ps);
		setReminder = (CheckBox) findViewById(R.id.reminder_checkbox);
		hideLayoutExceptAlarm = (View) findViewById(R.id.linearlayout);
		hideLayoutWithAlarm = (View) findViewById(R.id.alarm_layout);
		timeFromLayout = (LinearLayout) findViewById(R.id.ll_from_time_poop_pe);
		timeToLayout = (LinearLayout) findViewById(R.id.ll_from_time_poop);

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
		switch (id) {
		case TIME_DIALOG_ID_ONE:
			return new TimePickerDialog(this, mTimeSetListenerOne, 0, 0, false);
		case TIME_DIALOG_ID_TWO:
			return new TimePickerDialog(this, mTimeSetListenerTwo, 0, 0, false);
		}
		return null;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int pos, long id) {
		if (parent == ageUnit) {

			// The value list depends on the unit, so each unit selection installs a fresh adapter.
			// The saved value position is restored only when the chosen unit is the saved one.
			ageUnitAdapter = new ArrayAdapter<String>(this, 2130903080,
					Constants.getUnitArray(pos + 40, false));
			ageUnitAdapter.setDropDownViewResource(2130903156);
			ageValue.setAdapter(ageUnitAdapter);
			if (pos == sharedPreferences.getInt("bathtime_age_unit", 1)) {
				ageValue.setSelection(sharedPreferences.getInt("bathtime_age_value", 3));
			}
			Constants.showLog("Age Unit", String.valueOf(pos));
			editor.putInt("bathtime_age_unit", pos);
			// The text is stored for setReminder, and the position is stored to restore the
			// screen.
			editor.putString("bathtime_reminder_unit", String.valueOf(ageUnit.getSelectedItem()));
		} else if (ageValue == parent) {
			Constants.showLog("Age Value", String.valueOf(pos));
			editor.putInt("bathtime_age_value", pos);
			editor.putString("bathtime_reminder_value", String.valueOf(ageValue.getSelectedItem()));
		}
		editor.commit();
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> arg0) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the stored range strings, or defaults from Constants.getDefaultReminderTime when
		// none are saved.
		timeFromDisplay.setText(sharedPreferences.getString("bathtime_ReminderFrom",
				Constants.getDefaultReminderTime(93, 0)));
		timeToDisplay.setText(sharedPreferences.getString("bathtime_ReminderTo",
				Constants.getDefaultReminderTime(93, 1)));

		ageUnitAdapter = ArrayAdapter.createFromResource(this, 2131558414, 2130903080);
		ageUnitAdapter.setDropDownViewResource(2130903156);
		ageUnit.setAdapter(ageUnitAdapter);
		ageUnit.setSelection(sharedPreferences.getInt("bathtime_age_unit", 1));
		setReminder.setChecked(sharedPreferences.getBoolean("reminder_bathtime_state", false));

		// setChecked calls onCheckedChanged only when the state changes, so visibility is also set
		// here for a box that already matched.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
		} else {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
		}
	}
}

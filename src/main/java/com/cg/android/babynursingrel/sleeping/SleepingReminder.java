/*
 * Settings screen for the sleeping reminder. The checkbox stores an on/off state and shows or
 * hides the option rows, and the two spinners store the interval unit and value. The two time rows
 * open pickers for the allowed window. Every change is committed to default SharedPreferences at
 * once; onResume reloads them into the widgets. Pressing back saves the checkbox again and, if the
 * reminder is on, reschedules it through SleepingExportMethods.setReminder.
 */
package com.cg.android.babynursingrel.sleeping;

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

public class SleepingReminder extends SherlockActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		IcsAdapterView.OnItemSelectedListener {

	private CheckBox setReminder;
	private LinearLayout timeFromLayout, timeToLayout;
	private ImageView timeFrom, timeTo;
    private View hideLayoutExceptAlarm, hideLayoutWithAlarm;
	/**
	 * ageUnitAdapter is replaced in both onResume and onItemSelected, so it only ever holds the
	 * most recently built list.
	 */
	private ArrayAdapter ageUnitAdapter, ageValueAdapter;
	private IcsSpinner ageUnit, ageValue;
	/**
	 * Both are created in onCreate, so every handler can write through editor and commit right
	 * away.
	 */
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	TextView timeFromDisplay, timeToDisplay;

	/**
	 * Dialog ids that onCreateDialog maps to the from and to pickers.
	 */
	static final int TIME_DIALOG_ID_ONE = 666;
	static final int TIME_DIALOG_ID_TWO = 777;

	/**
	 * The from and to pickers each get their own listener, built with a reference to this
	 * activity.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new ReminderFromTimeSetListener(SleepingReminder.this);

	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new ReminderToTimeSetListener(SleepingReminder.this);

	@Override
	public void onBackPressed() {
		// Back press stores the checkbox under Constants.sleepingReminderCheckbox, a different key
		// from the reminder_sleeping_state that onCheckedChanged writes. Rescheduling depends only
		// on the latter, and the activity finishes even if scheduling throws.
		if (setReminder.isChecked()) {
			editor.putBoolean(Constants.sleepingReminderCheckbox, true);
		} else {
			editor.putBoolean(Constants.sleepingReminderCheckbox, false);
		}
		editor.commit();
		if (sharedPreferences.getBoolean("reminder_sleeping_state", false)) {
			try {
				SleepingExportMethods.setReminder(SleepingReminder.this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox itself rather than the isChecked argument. The state is committed at
		// once, so onBackPressed and SleepingExportMethods see it without waiting for back.
		if (setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
            hideLayoutWithAlarm.setVisibility(View.VISIBLE);
			editor.putBoolean("reminder_sleeping_state", true);
			editor.commit();
		} else if (!setReminder.isChecked()) {
			hideLayoutExceptAlarm.setVisibility(View.GONE);
            hideLayoutWithAlarm.setVisibility(View.GONE);
			editor.putBoolean("reminder_sleeping_state", false);
			editor.commit();
		}

	}

    @Override
    public void onClick(final View v) {
        // Either the icon or its whole row opens the picker, seeded from the displayed time parsed
        // with Constants.timeFormat. If parsing fails, no dialog is shown. The final false asks
        // for 12-hour mode.
        if (timeFromLayout == v || timeFrom == v) {
            try {
                String s = timeFromDisplay.getText().toString();
                Date d = Constants.timeFormat.parse(s);
                TimePickerDialog m = new TimePickerDialog(
                        SleepingReminder.this,
                        mTimeSetListenerOne,
                        d.getHours(),
                        d.getMinutes(),
                        false
                );
                m.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (timeToLayout == v || timeTo == v) {
            try {
                String s = timeToDisplay.getText().toString();
                Date d = Constants.timeFormat.parse(s);
                TimePickerDialog m = new TimePickerDialog(
                        SleepingReminder.this,
                        mTimeSetListenerTwo,
                        d.getHours(),
                        d.getMinutes(),
                        false
                );
                m.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.Theme_Diaper);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleeping_reminder_layout);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.ic_home);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		ageUnit = (IcsSpinner) findViewById(R.id.ageUnit);
        ageValue = (IcsSpinner) findViewById(R.id.ageValue);

		timeFrom = (ImageView) findViewById(R.id.timeFrom);
		timeTo = (ImageView) findViewById(R.id.timeTo);
		timeFromDisplay = (TextView) findViewById(R.id.timeFromDisplay);
		timeToDisplay = (TextView) findViewById(R.id.timeToDisplay);

		setReminder = (CheckBox) findViewById(R.id.setReminder);
		hideLayoutExceptAlarm = findViewById(R.id.hideLayoutExceptAlarm);
		hideLayoutWithAlarm = findViewById(R.id.hideLayoutWithAlarm);
		timeFromLayout = (LinearLayout) findViewById(R.id.timeFromLayout);
		timeToLayout = (LinearLayout) findViewById(R.id.timeToLayout);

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
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID_ONE:
			dialog = new TimePickerDialog(SleepingReminder.this,
					mTimeSetListenerOne, 0, 0, false);
			break;
		case TIME_DIALOG_ID_TWO:
			dialog = new TimePickerDialog(SleepingReminder.this,
					mTimeSetListenerTwo, 0, 0, false);
			break;
		}
		return dialog;

	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view,
			int position, long id) {
		// A new unit rebuilds the value list from Constants.getUnitArray(40 + position, false).
		// The saved value index (default 3) is restored only when the unit matches the saved one
		// (default 1), so switching units leaves the new list at its default selection.
		if (parent == ageUnit) {
			ageUnitAdapter = new ArrayAdapter<String>(this,
					R.layout.cg_spinner_text_holo, Constants.getUnitArray(
							40 +position, false));
			ageUnitAdapter
					.setDropDownViewResource(R.layout.cg_spinner_dropdown_item_holo);
			ageValue.setAdapter(ageUnitAdapter);
			if (position == sharedPreferences.getInt("sleeping_age_unit", 1)) {
				ageValue.setSelection(sharedPreferences.getInt(
						"sleeping_age_value", 3));
			}
			Constants.showLog("Age Unit", String.valueOf(position));
			// The position is stored for restoring the spinner, and the shown text is stored
			// because SleepingExportMethods passes that text to Constants.getNextReminderTime.
			editor.putInt("sleeping_age_unit", position);
			editor.putString("sleeping_reminder_unit",
					String.valueOf(ageUnit.getSelectedItem()));
		} else if (ageValue == parent) {
			Constants.showLog("Age Value", String.valueOf(position));
			editor.putInt("sleeping_age_value", position);
			editor.putString("sleeping_reminder_value",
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

		// Defaults come from Constants.getDefaultReminderTime(30, 0 or 1), the same calls
		// SleepingExportMethods uses, so the shown window matches what scheduling assumes.
		timeFromDisplay.setText(sharedPreferences.getString(
				"sleeping_ReminderFrom", Constants.getDefaultReminderTime(30, 0)));
		timeToDisplay.setText(sharedPreferences
				.getString("sleeping_ReminderTo", Constants.getDefaultReminderTime(30, 1)));

		ageUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.time_unit,R.layout.cg_spinner_text_holo);
		ageUnitAdapter
				.setDropDownViewResource(R.layout.cg_spinner_dropdown_item_holo);
		ageUnit.setAdapter(ageUnitAdapter);
        ageUnit.setSelection(sharedPreferences.getInt("sleeping_age_unit", 1));

		// Restores the saved state. The visibility is also set directly below, in case the
		// restored state matches the current one.
		setReminder.setChecked(sharedPreferences.getBoolean("reminder_sleeping_state", false));
		
		 if (setReminder.isChecked()) {
	        	hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
	            hideLayoutWithAlarm.setVisibility(View.VISIBLE);
	        } else {
	        	hideLayoutExceptAlarm.setVisibility(View.GONE);
	            hideLayoutWithAlarm.setVisibility(View.GONE);
	        }
	}

}

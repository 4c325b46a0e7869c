/*
 * Saves the end of the reminder time window once the user confirms the end-time picker.
 */
package com.cg.android.babynursingrel.measurements;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class ReminderEndTimeListener implements TimePickerDialog.OnTimeSetListener {

	final MeasurementReminder reminder;
	
	ReminderEndTimeListener(MeasurementReminder reminder) {
		this.reminder = reminder;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Today's calendar with the chosen hour and minute is formatted by Constants.timeFormat.
		// That exact text is stored under measurement_ReminderTo and committed at once; onClick
		// later parses it to seed the picker, and setReminder reads it.
		Calendar reminderTimeValue = Calendar.getInstance();
		reminderTimeValue.set(Calendar.HOUR_OF_DAY, hourOfDay);
		reminderTimeValue.set(Calendar.MINUTE, minute);
		reminder.timeToDisplay.setText(Constants.timeFormat.format(reminderTimeValue.getTime()));
		reminder.editor.putString("measurement_ReminderTo", reminder.timeToDisplay.getText().toString());
		reminder.editor.commit();
	}
}

/*
 * Time picker callback for the end of the sleeping reminder window: it formats the picked hour and
 * minute on today's date into the end field, then commits that text under "sleeping_ReminderTo"
 * through the reminder's shared preferences editor.
 */
package com.cg.android.babynursingrel.sleeping;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

	class ReminderToTimeSetListener implements TimePickerDialog.OnTimeSetListener {
		final SleepingReminder reminder;

		ReminderToTimeSetListener(SleepingReminder reminder) {
			this.reminder = reminder;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			reminder.timeToDisplay.setText(Constants.timeFormat.format(cal.getTime()));
			reminder.editor.putString("sleeping_ReminderTo", reminder.timeToDisplay.getText().toString());
			reminder.editor.commit();
		}
	}

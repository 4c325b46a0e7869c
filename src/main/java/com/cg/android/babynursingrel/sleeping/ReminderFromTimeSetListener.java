/*
 * Time picker callback for the start of the sleeping reminder window: it applies the chosen hour
 * and minute to the current date and shows the result in the reminder's start field.
 */
package com.cg.android.babynursingrel.sleeping;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

	class ReminderFromTimeSetListener implements TimePickerDialog.OnTimeSetListener {
		final SleepingReminder reminder;

		ReminderFromTimeSetListener(SleepingReminder reminder) {
			this.reminder = reminder;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			reminder.timeFromDisplay.setText(Constants.timeFormat.format(cal.getTime()));
			// The saved value is the displayed text in Constants.timeFormat, not the raw hour and
			// minute.
			reminder.editor.putString("sleeping_ReminderFrom", reminder.timeFromDisplay.getText().toString());
			reminder.editor.commit();
		}
	}

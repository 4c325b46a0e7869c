/*
 * Writes the picked end time into the reminder screen's display and saves that formatted text
 * under the diaryReminderTo preference.
 */
package com.cg.android.babynursingrel.diary;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class ReminderToTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final DiaryReminder reminder;

	ReminderToTimeSetListener(DiaryReminder diaryreminder) {
		reminder = diaryreminder;
	}

	public void onTimeSet(TimePicker timepicker, int hour, int min) {
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY takes the 0–23 hour the picker reports; the date and other fields stay at
		// the current moment.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		
		reminder.timeToDisplay.setText(Constants.timeFormat.format(calendar.getTime()));
		
		reminder.editor.putString("diaryReminderTo", reminder.timeToDisplay.getText()
				.toString());
		reminder.editor.commit();
	}
}

/*
 * Writes the picked start time into the reminder screen's display and saves that same formatted
 * text under the diaryReminderFrom preference.
 */
package com.cg.android.babynursingrel.diary;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class ReminderFromTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final DiaryReminder reminder;

	ReminderFromTimeSetListener(DiaryReminder diaryreminder) {
		reminder = diaryreminder;
	}

	public void onTimeSet(TimePicker timepicker, int hour, int min) {
		Calendar cadlender = Calendar.getInstance();
		cadlender.set(11, hour);
		cadlender.set(12, min);
		reminder.timeFromDisplay.setText(Constants.timeFormat.format(cadlender.getTime()));
		
		// The preference holds the formatted display string rather than the raw hour and minute,
		// and commit saves it synchronously.
		reminder.editor.putString("diaryReminderFrom", reminder.timeFromDisplay.getText()
				.toString());
		reminder.editor.commit();
	}
}

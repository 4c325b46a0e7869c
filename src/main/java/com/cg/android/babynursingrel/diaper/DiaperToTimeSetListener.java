/*
 * Takes the end time picked for diaper reminders, shows it formatted in the reminder screen's end
 * field and saves that displayed text as a preference.
 */
package com.cg.android.babynursingrel.diaper;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class DiaperToTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final DiaperReminder diaperReminder;
	DiaperToTimeSetListener(final DiaperReminder diaperReminder) {
		this.diaperReminder = diaperReminder;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		// Starts from the current date and time, so only hour and minute come from the picker; a
		// pick of 21 and 30 gives today at 21:30 before formatting.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		diaperReminder.timeToDisplay.setText(Constants.timeFormat.format(c.getTime()));
		// Stores the formatted text read back from the field, not the raw hour and minute; commit
		// writes it at once.
		diaperReminder.editor.putString("diaper_ReminderTo", diaperReminder.timeToDisplay.getText().toString());
		diaperReminder.editor.commit();		
	}

}

/*
 * Takes the start time picked for diaper reminders, shows it formatted in the reminder screen's
 * start field and saves that displayed text as a preference.
 */
package com.cg.android.babynursingrel.diaper;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class DiaperFromTimeSetListener implements TimePickerDialog.OnTimeSetListener{
	final DiaperReminder diaperReminder;
	DiaperFromTimeSetListener(final DiaperReminder diaperReminder){
		this.diaperReminder = diaperReminder;
	}
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		// Starts from the current date and time, so only hour and minute come from the picker; a
		// pick of 14 and 5 gives today at 14:05 before formatting.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		diaperReminder.timeFromDisplay.setText(Constants.timeFormat.format(c.getTime()));
		// Stores the formatted text read back from the field, not the raw hour and minute; commit
		// writes it at once.
		diaperReminder.editor.putString("diaper_ReminderFrom", diaperReminder.timeFromDisplay.getText().toString());
		diaperReminder.editor.commit();		
	}

}

/*
 * Same flow as the from-time listener, but for the reminder end time: the formatted pick fills
 * timeToDisplay and is saved under "bathtime_ReminderTo".
 */
package com.cg.android.babynursingrel.bathtime;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class ReminderToTimeSetListener implements
	TimePickerDialog.OnTimeSetListener {

    final BathTimeReminder reminder;

    ReminderToTimeSetListener(BathTimeReminder bathTimeReminder) {
        this.reminder = bathTimeReminder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        // The date and seconds stay as of now; only hour and minute come from the picker, and only
        // the formatted text is kept.
        cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
        cal.set(Calendar.MINUTE,minute);
        reminder.timeToDisplay.setText(Constants.timeFormat.format(cal.getTime()));
		reminder.editor.putString("bathtime_ReminderTo", reminder.timeToDisplay.getText().toString());
		reminder.editor.commit();
    }
}

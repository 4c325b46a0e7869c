/*
 * Handles the reminder start-time picker. It puts the chosen hour and minute onto the current date
 * and shows the result in the reminder screen's from field, formatted with Constants.timeFormat.
 * The shown text is then saved under "bathtime_ReminderFrom" through the screen's shared editor.
 */
package com.cg.android.babynursingrel.bathtime;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class ReminderFromTimeSetListener implements
	TimePickerDialog.OnTimeSetListener {

    final BathTimeReminder reminder;

    ReminderFromTimeSetListener(BathTimeReminder bathTimeReminder) {
        this.reminder = bathTimeReminder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        reminder.timeFromDisplay.setText(Constants.timeFormat.format(cal
                .getTime()));
        reminder.editor.putString("bathtime_ReminderFrom", reminder.timeFromDisplay.getText().toString());
        // commit writes synchronously, so the value is stored before the method returns.
        reminder.editor.commit();
    }

}

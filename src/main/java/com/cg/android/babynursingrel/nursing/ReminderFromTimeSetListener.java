/*
 * Time-set callback for the reminder start time. It sets the chosen hour and minute on a Calendar
 * for the current date. It writes the time, formatted with Constants.timeFormat, into the
 * activity's start-time display. It then commits that same text under "nursing_ReminderFrom",
 * which NursingReminder.onResume reads back.
 */
package com.cg.android.babynursingrel.nursing;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class ReminderFromTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final NursingReminder reminder;

    ReminderFromTimeSetListener(NursingReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        reminder.timeFromDisplay.setText(Constants.timeFormat.format(calendar.getTime()));
        // The stored value is the displayed text, so it must stay parsable by Constants.timeFormat
        // for onClick to reopen the picker.
        reminder.editor.putString("nursing_ReminderFrom", reminder.timeFromDisplay.getText().toString());
        reminder.editor.commit();
    }
}

/*
 * Writes the end time picked in the reminder screen into its to-display and commits that text
 * under solids_ReminderTo.
 */
package com.cg.android.babynursingrel.solids;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class SolidsReminderToTimeListener implements TimePickerDialog.OnTimeSetListener {
    final SolidsReminder reminder;

    SolidsReminderToTimeListener(SolidsReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();

        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        // The text must stay in Constants.timeFormat, since SolidsReminder.onClick parses it back
        // to open the picker at the shown time.
        reminder.timeToDisplay.setText(Constants.timeFormat.format(c.getTime()));

        reminder.editor.putString("solids_ReminderTo",
                reminder.timeToDisplay.getText().toString());
        reminder.editor.commit();

    }
}

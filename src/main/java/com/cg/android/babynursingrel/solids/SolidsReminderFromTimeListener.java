/*
 * Writes the start time picked in the reminder screen into its from-display and commits that text
 * under solids_ReminderFrom.
 */
package com.cg.android.babynursingrel.solids;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class SolidsReminderFromTimeListener implements TimePickerDialog.OnTimeSetListener {
    final SolidsReminder reminder;

    SolidsReminderFromTimeListener(SolidsReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();

        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        reminder.timeFromDisplay
                .setText(Constants.timeFormat.format(c.getTime()));

        // The stored value is the formatted text, which SolidsReminder parses back with the same
        // Constants.timeFormat to seed the picker.
        reminder.editor.putString("solids_ReminderFrom",
                reminder.timeFromDisplay.getText().toString());
        reminder.editor.commit();

    }
}

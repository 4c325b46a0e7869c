/*
 * Turns a time chosen for the reminder's to-time into formatted text. It shows the text and saves
 * that same text in the reminder's preferences under bottle_ReminderTo.
 */
package com.cg.android.babynursingrel.bottle;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class ReminderToTimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final BottleReminder reminder;

    ReminderToTimeSetListener(BottleReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The calendar starts at the current moment, so the date and seconds are kept and only the
        // hour and minute come from the picker.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        reminder.timeToDisplay.setText(Constants.timeFormat.format(calendar.getTime()));
        reminder.editor.putString("bottle_ReminderTo", reminder.timeToDisplay.getText()
                .toString());
        // commit writes the preference before returning.
        reminder.editor.commit();
    }
}

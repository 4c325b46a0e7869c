/*
 * Receives the time chosen for the pumping reminder's start, shows it formatted, and saves that
 * shown text under a preference key.
 */
package com.cg.android.babynursingrel.pumping;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.Calendar;

class PumpingReminderFromListener implements TimePickerDialog.OnTimeSetListener {
    final PumpingReminder pumpingReminder;

    PumpingReminderFromListener(PumpingReminder pumpingReminder) {
        this.pumpingReminder = pumpingReminder;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

        // The calendar starts from the current moment, and only its hour and minute are replaced
        // before formatting.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        pumpingReminder.timeFromDisplay.setText(Constants.timeFormat.format(calendar.getTime()));
        // The saved value is read back from the display, so it is the same text the user sees.
        pumpingReminder.editor.putString("pumping_ReminderFrom",
                pumpingReminder.timeFromDisplay.getText().toString());
        pumpingReminder.editor.commit();
    }
}

/*
 * Reconciles the pumping form after the user picks an end time. It clamps the end to now, moves
 * the start back when the end falls before it, and reads the end back into
 * PumpingAdd.endDateTimeValue. It then either realigns the start text from the duration spinners
 * or sets the spinners from the measured gap. Everything runs through the start and end text
 * fields, so each step parses what earlier steps wrote.
 */
package com.cg.android.babynursingrel.pumping;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;
import com.cg.android.babynursingrel.utils.UnitUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class PumpingEndTimeSetListener implements OnDateTimeSetListener {
    final PumpingAdd pumpingAdd;

    PumpingEndTimeSetListener(PumpingAdd pumpingAdd) {
        this.pumpingAdd = pumpingAdd;
    }

    @Override
    public void onDateTimeSet(Date date) {
        try {
            Date currentDate = Calendar.getInstance().getTime();
            // The start is read from its text field, so it reflects whatever the form currently
            // shows rather than a stored Date.
            Date startDate = Constants.dateFormatter.parse(pumpingAdd.pumpingDateAndTimeStartPicker.getText().toString());
            if (date.after(currentDate)) {
                pumpingAdd.pumpingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(currentDate));
            }
            // This test uses the picked date, not the clamped end text. For example, start 10:00,
            // picked end 09:30 and spinners at 1 h 15 min give start 08:15 and end 09:30.
            if (date.before(startDate)) {
                // Spinner positions are mapped through the UnitUtils tables to hour and minute
                // values before they are subtracted.
                int hours = UnitUtils.getInstance().getHr()[pumpingAdd.pumpingDurationHours.getSelectedItemPosition()];
                int minutes = UnitUtils.getInstance().getMin()[pumpingAdd.pumpingDurationMins.getSelectedItemPosition()];
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.HOUR, hours * -1);
                calendar.add(Calendar.MINUTE, minutes * -1);
                pumpingAdd.pumpingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(calendar.getTime()));
                pumpingAdd.pumpingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(date));
                startDate = Constants.dateFormatter.parse(pumpingAdd.pumpingDateAndTimeStartPicker.getText().toString());
            }
            // The end is read back from its text field, so it holds whichever value the steps
            // above left there.
            pumpingAdd.endDateTimeValue = Constants.dateFormatter.parse(pumpingAdd.pumpingDateAndTimeEndPicker.getText().toString());
            int hr = Constants.getHoursMinsDurationDates(startDate.getTime(), pumpingAdd.endDateTimeValue.getTime(), 1);
            int min = Constants.getHoursMinsDurationDates(startDate.getTime(), pumpingAdd.endDateTimeValue.getTime(), 2);

            DateTime startDT = new DateTime(startDate.getTime());
            DateTime endDT = new DateTime(pumpingAdd.endDateTimeValue.getTime());
            int diffMinutes = Minutes.minutesBetween(startDT, endDT).getMinutes();
            // Past one hour, the start is rebuilt by passing the end and the negated spinner
            // values to timerFuntionality; otherwise the spinners are moved to the measured hours
            // and minutes.
            if (diffMinutes > 60) {
                pumpingAdd.convertedString = Constants.timerFuntionality(null, pumpingAdd.endDateTimeValue, Integer.valueOf(pumpingAdd.pumpingDurationHours.getSelectedItem().toString()) * -1, Integer.valueOf(pumpingAdd.pumpingDurationMins.getSelectedItem().toString()) * -1);
                pumpingAdd.pumpingDateAndTimeStartPicker.setText(pumpingAdd.convertedString);
            } else {
                pumpingAdd.pumpingDurationHours.setSelection(hr);
                pumpingAdd.pumpingDurationMins.setSelection(min);
            }
        } catch (ParseException e) {
            // A parse failure is only printed, and the form keeps whatever had already been
            // written.
            e.printStackTrace();
        }
    }
}

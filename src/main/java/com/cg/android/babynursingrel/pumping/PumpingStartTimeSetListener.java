/*
 * Reconciles the pumping form after the user picks a start time, keeping it no later than now and
 * no earlier than the baby's birthday. A start past the current end pushes the end forward by the
 * spinner duration. The start is then read back into PumpingAdd.startDateTimeValue, and either the
 * end is rebuilt from the spinners or the spinners are set from the measured gap. The steps
 * communicate only through the start and end text fields, so their order decides the final values.
 */
package com.cg.android.babynursingrel.pumping;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class PumpingStartTimeSetListener implements OnDateTimeSetListener {
    final PumpingAdd pumpingAdd;
    private final BabyInfo babyInfo;

    PumpingStartTimeSetListener(PumpingAdd pumpingAdd, BabyInfo babyInfo) {
        this.pumpingAdd = pumpingAdd;
        this.babyInfo = babyInfo;
    }

    @Override
    public void onDateTimeSet(Date date) {
        Date currentDate = Calendar.getInstance().getTime();
        // The birthday comes from the BabyInfo given to the constructor and sets the earliest
        // start this handler accepts.
        Date babyBirthday = babyInfo.getBirthDay();

        try {
            // This end value is read before any change and is only used to test whether the picked
            // start overtakes it.
            Date endDate = Constants.dateFormatter.parse(pumpingAdd.pumpingDateAndTimeEndPicker.getText().toString());

            if (date.after(currentDate)) {
                pumpingAdd.pumpingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(currentDate));
            }

            // The new end is computed from the start text, which holds the new start, plus the
            // spinner duration.
            if (date.after(endDate)) {
                pumpingAdd.convertedString = Constants.timerFuntionality(Constants.dateFormatter.parse(pumpingAdd.pumpingDateAndTimeStartPicker.getText().toString()), null,
                        Integer.valueOf(pumpingAdd.pumpingDurationHours.getSelectedItem().toString()), Integer.valueOf(pumpingAdd.pumpingDurationMins.getSelectedItem().toString()));
                pumpingAdd.pumpingDateAndTimeEndPicker.setText(pumpingAdd.convertedString);
            }
            // This check runs after the end adjustment, so a start before the birthday overrides
            // both fields with now, which leaves a zero gap and sets the spinners to the zero-gap
            // values.
            if (date.before(babyBirthday)) {
                pumpingAdd.pumpingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(currentDate));
                pumpingAdd.pumpingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(currentDate));
            }
            // The end is re-read because either branch above may have rewritten its text.
            endDate = Constants.dateFormatter.parse(pumpingAdd.pumpingDateAndTimeEndPicker.getText().toString());

            pumpingAdd.startDateTimeValue = Constants.dateFormatter.parse(pumpingAdd.pumpingDateAndTimeStartPicker.getText().toString());
            int hr = Constants.getHoursMinsDurationDates(pumpingAdd.startDateTimeValue.getTime(), endDate.getTime(), 1);
            int min = Constants.getHoursMinsDurationDates(pumpingAdd.startDateTimeValue.getTime(), endDate.getTime(), 2);
            DateTime startDT = new DateTime(pumpingAdd.startDateTimeValue.getTime());
            DateTime endDT = new DateTime(endDate.getTime());
            int diffMinutes = Minutes.minutesBetween(startDT, endDT).getMinutes();
            // The threshold here is two hours, unlike the one-hour threshold in the end-time
            // handler. Past it, the end is rebuilt from the new start plus the spinner hours and
            // minutes.
            if (diffMinutes > 60 * 2) {
                pumpingAdd.convertedString = Constants.timerFuntionality(pumpingAdd.startDateTimeValue, null,
                        Integer.valueOf(pumpingAdd.pumpingDurationHours.getSelectedItem().toString()), Integer.valueOf(pumpingAdd.pumpingDurationMins.getSelectedItem().toString()));
                pumpingAdd.pumpingDateAndTimeEndPicker.setText(pumpingAdd.convertedString);
            } else {
                // Within the threshold, the spinners follow the actual gap, using the parts that
                // getHoursMinsDurationDates returns for modes 1 and 2.
                pumpingAdd.pumpingDurationHours.setSelection(hr);
                pumpingAdd.pumpingDurationMins.setSelection(min);
            }

        } catch (ParseException e) {
            // A parse failure is only printed, and any text already written stays in the form.
            e.printStackTrace();
        }
    }
}

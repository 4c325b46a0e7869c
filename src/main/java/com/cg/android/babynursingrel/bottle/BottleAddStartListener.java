/*
 * Reacts to a new start time for a bottle feed. A future start is set back to the current time,
 * and an end before the chosen start is rebuilt from the spinners. If the start is before the
 * baby's birthday, both pickers are reset to now. The pickers are then parsed again, and the span
 * either drives the duration spinners or, when it is over two hours, the end is rebuilt from the
 * start and the spinner duration.
 */
package com.cg.android.babynursingrel.bottle;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class BottleAddStartListener implements OnDateTimeSetListener {
    final BottleAdd bottleAdd;
    /**
     * Supplies the birthday used as the earliest allowed start.
     */
    private final BabyInfo babyInfo;

    BottleAddStartListener(BottleAdd bottleAdd, BabyInfo babyInfo) {
        this.bottleAdd = bottleAdd;
        this.babyInfo = babyInfo;
    }

    @Override
    public void onDateTimeSet(Date date) {
        try {
            // Current date
            Date todayDate = Calendar.getInstance().getTime();

            // This end comes from the picker text before this method changes anything, so it is
            // the end chosen earlier.
            Date endDate = Constants.dateFormatter.parse(bottleAdd.bottleDateAndTimeEndPicker
                    .getText().toString());
            Date birthDay = babyInfo.getBirthDay();
            
            /*
             * if the date selected is greater than today's date, then
             * Set date and time as toaday's date  
             */
            if (date.after(todayDate)) {
                bottleAdd.bottleDateAndTimeStartPicker.setText(Constants.dateFormatter
                        .format(todayDate));  
            } 

            /* Start date should not be greater than end date */
            if (date.after(endDate)) {
                // Passes the chosen date with a null end and the spinner hours and minutes
                // unnegated, unlike the end listener; the returned text becomes the end.
                bottleAdd.convertedString = Constants.timerFuntionality(date, null,
                        Integer.valueOf(bottleAdd.bottleDurationHours.getSelectedItem()
                                .toString()),
                        Integer.valueOf(bottleAdd.bottleDurationMins
                                .getSelectedItem().toString()));

                bottleAdd.bottleDateAndTimeEndPicker
                        .setText(bottleAdd.convertedString);
            }

            /* If selected date less than birth day, then set it to today's date */
            if (date.before(birthDay)) {
                // The checks run in order, so a date before the birthday overrides both earlier
                // rewrites.
                bottleAdd.bottleDateAndTimeStartPicker.setText(Constants.dateFormatter
                        .format(todayDate));
                bottleAdd.bottleDateAndTimeEndPicker.setText(Constants.dateFormatter
                        .format(todayDate));
            }

            boolean validDuration = true;

            // Both texts are parsed again because the steps above may have rewritten either
            // picker.
            endDate = Constants.dateFormatter.parse(bottleAdd.bottleDateAndTimeEndPicker
                    .getText().toString());
            bottleAdd.startDateTimeValue = Constants.dateFormatter.parse(bottleAdd.bottleDateAndTimeStartPicker
                    .getText().toString());

            // The spinner positions for hours and minutes come from the same start and end pair,
            // using mode 1 and mode 2.
            int findHour = Constants.getHoursMinsDurationDates(
                    bottleAdd.startDateTimeValue.getTime(), endDate.getTime(), 1);
            int findmins = Constants.getHoursMinsDurationDates(
                    bottleAdd.startDateTimeValue.getTime(), endDate.getTime(), 2);

            DateTime dateStart = new DateTime(
                    bottleAdd.startDateTimeValue.getTime());
            DateTime dateEnd = new DateTime(endDate.getTime());
            Minutes minutes = Minutes.minutesBetween(dateStart, dateEnd);
            // A span of more than 120 minutes is invalid, so the end is recomputed from the
            // spinners. From 10:00 to 10:30 keeps the end and moves the spinners instead.
            if (minutes.getMinutes() > 120) {
                validDuration = false;
            }

            if (!validDuration) {
                // The new end is built from the parsed start, so a 10:00 start with the spinners
                // at 0 h 45 m passes 10:00, 0 and 45.
                bottleAdd.convertedString = Constants.timerFuntionality(bottleAdd.startDateTimeValue, null,
                        Integer.valueOf(bottleAdd.bottleDurationHours.getSelectedItem()
                                .toString()),
                        Integer.valueOf(bottleAdd.bottleDurationMins
                                .getSelectedItem().toString()));
                bottleAdd.bottleDateAndTimeEndPicker
                        .setText(bottleAdd.convertedString);

            } else {
                bottleAdd.bottleDurationHours.setSelection(findHour);
                bottleAdd.bottleDurationMins.setSelection(findmins);
            }

        } catch (ParseException e) {
            // If a picker text fails to parse, the update stops after any text already written,
            // and the error is only printed.
            e.printStackTrace();
        }
    }
}

/*
 * Reacts to a new end time for a bottle feed. The end is first clamped so it is neither in the
 * future nor before the start. Then either the duration spinners follow the span or, for spans
 * over two hours, the start is rewritten from the end and the spinner duration. Start and end are
 * read from the picker texts, so both must parse with Constants.dateFormatter.
 */
package com.cg.android.babynursingrel.bottle;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class BottleAddEndListener implements OnDateTimeSetListener {
    final BottleAdd bottleAdd;

    BottleAddEndListener(BottleAdd bottleAdd) {
        this.bottleAdd = bottleAdd;
    }

    @Override
    public void onDateTimeSet(Date date) {
        try { // Current date
            Date todayDate = Calendar.getInstance().getTime();

            Date startDate = Constants.dateFormatter.parse(bottleAdd.bottleDateAndTimeStartPicker
                    .getText().toString());
            // A future choice or one before the start resets the end text to the start, which is a
            // zero-length span.
            if (date.after(todayDate)) {
                bottleAdd.bottleDateAndTimeEndPicker.setText(Constants.dateFormatter.format(startDate));
            }

            if (date.before(startDate)) {
                bottleAdd.bottleDateAndTimeEndPicker.setText(Constants.dateFormatter.format(startDate));
            }

            boolean validDuration = true;
            // The end is read back from the picker after the resets above, so the stored end
            // matches what is shown.
            bottleAdd.endDateTimeValue = Constants.dateFormatter.parse(bottleAdd.bottleDateAndTimeEndPicker
                    .getText().toString());

            int findHour = Constants.getHoursMinsDurationDates(
                    startDate.getTime(), bottleAdd.endDateTimeValue.getTime(), 1);
            int findmins = Constants.getHoursMinsDurationDates(
                    startDate.getTime(), bottleAdd.endDateTimeValue.getTime(), 2);

            DateTime dateStart = new DateTime(startDate.getTime());
            DateTime dateEnd = new DateTime(bottleAdd.endDateTimeValue.getTime());
            Minutes minutes = Minutes.minutesBetween(dateStart, dateEnd);
            // Example: start 10:00 and end 12:30 give 150 minutes and are invalid; an end of 12:00
            // gives 120, which still counts as valid.
            if (minutes.getMinutes() > 120) {
                validDuration = false;
            }

            if (!validDuration) {
                // The spinner hours and minutes are negated, so 1 h 15 m is passed as -1 and -15
                // together with the end time and a null start; the returned text becomes the
                // start.
                bottleAdd.convertedString = Constants.timerFuntionality(null, bottleAdd.endDateTimeValue,
                        Integer.valueOf(bottleAdd.bottleDurationHours.getSelectedItem()
                                .toString()) * -1,
                        Integer.valueOf(bottleAdd.bottleDurationMins
                                .getSelectedItem().toString()) * -1);

                bottleAdd.bottleDateAndTimeStartPicker
                        .setText(bottleAdd.convertedString);

            } else {
                bottleAdd.bottleDurationHours.setSelection(findHour);
                bottleAdd.bottleDurationMins.setSelection(findmins);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}

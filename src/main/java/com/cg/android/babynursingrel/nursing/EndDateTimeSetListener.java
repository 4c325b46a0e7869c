/*
 * Handles a newly chosen end date-time for a nursing record and keeps the start text, the end text
 * and the duration spinners of the shared NursingDetailsAddOrEdit consistent. It first corrects
 * the end when it is in the future or earlier than the start. It then parses the end text into
 * endDateTimeValue. Finally, it either copies the measured span into the spinners or, for spans
 * over 120 minutes, rebuilds the start text from the spinners. Every text it reads must be in
 * Constants.dateFormatter format, or parsing stops the handler.
 */
package com.cg.android.babynursingrel.nursing;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class EndDateTimeSetListener implements OnDateTimeSetListener {
    final NursingDetailsAddOrEdit nursingDetails;

    EndDateTimeSetListener(NursingDetailsAddOrEdit nursingDetails) {
        this.nursingDetails = nursingDetails;
    }

    @Override
    public void onDateTimeSet(Date date) {
        Date endDate = null;
        Date startDate = null;
        try {
            Date today = Calendar.getInstance().getTime();
            startDate = Constants.dateFormatter.parse(nursingDetails.nursingDateAndTimeStartPicker.getText().toString());
            // Only the future case rewrites the end text here; otherwise the text already shown is
            // what gets parsed below.
            if (date.after(today)) {
                nursingDetails.nursingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(today));
            }
            // Worked case: the start is 10:00, the chosen end is 09:00 and now is 15:00. The start
            // text becomes 14:40, the end text becomes 10:00, and newStart (14:40) is after 10:00,
            // so startDate stays 10:00 and the measured span is zero.
            if (date.before(startDate)) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MINUTE, -20);
                nursingDetails.nursingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(cal.getTime()));
                nursingDetails.nursingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(startDate));
                Date newStart = Constants.dateFormatter.parse(nursingDetails.nursingDateAndTimeStartPicker.getText().toString());
                if (!newStart.after(startDate)) {
                    startDate = newStart;
                }
            }
            endDate = Constants.dateFormatter.parse(nursingDetails.nursingDateAndTimeEndPicker.getText().toString());
            nursingDetails.endDateTimeValue = endDate;
            // Selector 1 yields hours and 2 yields minutes; both values are used directly as
            // spinner positions.
            int hour = Constants.getHoursMinsDurationDates(startDate.getTime(), endDate.getTime(), 1);
            int minutes = Constants.getHoursMinsDurationDates(startDate.getTime(), endDate.getTime(), 2);
            if (Minutes.minutesBetween(new DateTime(startDate.getTime()), new DateTime(endDate.getTime())).getMinutes() > 120) {
                // The spinner hours and minutes are negated, so the start is derived by going back
                // from the stored end; the spinners themselves are left unchanged.
                nursingDetails.convertedString = Constants.timerFuntionality(null, nursingDetails.endDateTimeValue,
                        Integer.valueOf(nursingDetails.nursingDurationHours.getSelectedItem().toString()) * -1,
                        Integer.valueOf(nursingDetails.nursingDurationMins.getSelectedItem().toString()) * -1);
                nursingDetails.nursingDateAndTimeStartPicker.setText(nursingDetails.convertedString);
            } else {
                nursingDetails.nursingDurationHours.setSelection(hour);
                nursingDetails.nursingDurationMins.setSelection(minutes);
            }
        } catch (ParseException e) {
            // A parse failure leaves whatever texts and fields were already written before it.
            e.printStackTrace();
        }
    }
}

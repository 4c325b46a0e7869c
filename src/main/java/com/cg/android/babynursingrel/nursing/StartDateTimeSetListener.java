/*
 * Handles a newly chosen start date-time for a nursing record and keeps the start text, the end
 * text and the duration spinners of NursingDetailsAddOrEdit consistent. A future start is clamped
 * to now. A start past the end pushes the end forward by the spinner duration. A start before the
 * baby's birthday resets both texts to now. The texts are then reparsed, the start is stored in
 * startDateTimeValue, and either the spinners take the measured span or, above 120 minutes, the
 * end text is rebuilt from the spinners.
 */
package com.cg.android.babynursingrel.nursing;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class StartDateTimeSetListener implements OnDateTimeSetListener {
    final NursingDetailsAddOrEdit nursingDetails;
    private final BabyInfo babyInfo;

    StartDateTimeSetListener(NursingDetailsAddOrEdit nursingDetails, BabyInfo babyInfo) {
        this.nursingDetails = nursingDetails;
        this.babyInfo = babyInfo;
    }

    @Override
    public void onDateTimeSet(Date date) {
        Date startDate = null;
        Date endDate = null;
        try {
            Date today = Calendar.getInstance().getTime();
            // The end text is parsed first so the chosen date can be compared with it; all texts
            // must be in Constants.dateFormatter format.
            endDate = Constants.dateFormatter.parse(nursingDetails.nursingDateAndTimeEndPicker.getText().toString());
            Date dob = babyInfo.getBirthDay();
            // Only the future case writes the start text here; otherwise the text already shown is
            // what gets reparsed below.
            if (date.after(today)) {
                nursingDetails.nursingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(today));
            }
            if (date.after(endDate)) {
                // The spinner duration is passed positive with a null end, so the end is derived
                // forward from the chosen date.
                nursingDetails.convertedString = Constants.timerFuntionality(date, null,
                        Integer.valueOf(nursingDetails.nursingDurationHours.getSelectedItem().toString()),
                        Integer.valueOf(nursingDetails.nursingDurationMins.getSelectedItem().toString()));
                nursingDetails.nursingDateAndTimeEndPicker.setText(nursingDetails.convertedString);
            }
            // The birthday must be non-null, because Date.before throws on null.
            if (date.before(dob)) {
                nursingDetails.nursingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(today));
                nursingDetails.nursingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(today));
            }
            // The variable names are swapped from here on: startDate holds the parsed end text and
            // endDate holds the parsed start text, so the span is still measured from start to
            // end.
            startDate = Constants.dateFormatter.parse(nursingDetails.nursingDateAndTimeEndPicker.getText().toString());
            endDate = Constants.dateFormatter.parse(nursingDetails.nursingDateAndTimeStartPicker.getText().toString());
            nursingDetails.startDateTimeValue = endDate;
            int hour = Constants.getHoursMinsDurationDates(endDate.getTime(), startDate.getTime(), 1);
            int minutes = Constants.getHoursMinsDurationDates(endDate.getTime(), startDate.getTime(), 2);
            // For example, a start of 08:00 and an end of 09:45 give 105 minutes, so the spinners
            // take the hour and minute positions. A span of 180 minutes instead rebuilds the end
            // text from the stored start and the spinner values.
            if (Minutes.minutesBetween(new DateTime(endDate.getTime()), new DateTime(startDate.getTime())).getMinutes() > 120) {
                nursingDetails.convertedString = Constants.timerFuntionality(nursingDetails.startDateTimeValue, null,
                        Integer.valueOf(nursingDetails.nursingDurationHours.getSelectedItem().toString()),
                        Integer.valueOf(nursingDetails.nursingDurationMins.getSelectedItem().toString()));
                nursingDetails.nursingDateAndTimeEndPicker.setText(nursingDetails.convertedString);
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

/*
 * Reacts to a newly picked date and time by adjusting the start and end pickers and the hour and
 * minute duration spinners of a BathTimeAddnEdit screen, reading and writing all of them through
 * the screen's fields. It checks the pick against today, the current end text and the baby's
 * birthday, then parses both pickers again. Finally it either pushes the end out by the spinner
 * duration or copies the measured gap into the spinners.
 */
package com.cg.android.babynursingrel.bathtime;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class EndDateTimeSetListener implements OnDateTimeSetListener {

	final BathTimeAddnEdit screen;
    private final BabyInfo babyInfo;

    EndDateTimeSetListener(BathTimeAddnEdit bathtimeDetails, BabyInfo thisBabyInfo){
		this.screen = bathtimeDetails;
        this.babyInfo = thisBabyInfo;
    }
	@Override
	public void onDateTimeSet(Date date) {
		Date todayDate = Calendar.getInstance().getTime();

        // The birthday serves as the earliest accepted date for the pick.
        Date selectedStartDate = babyInfo.getBirthDay();
		try {
			Date selectedEndDate = Constants.dateFormatter.parse(screen.bathtimeDateAndTimeEndPicker
					.getText().toString());

			if(date.after(todayDate)){
				screen.bathtimeDateAndTimeStartPicker.setText(Constants.dateFormatter.format(todayDate));
			}

			if (date.after(selectedEndDate)) {
				// Uses the start value already on the screen; it is refreshed from the picker text
				// only further down.
				screen.convertedString = Constants.timerFuntionality(screen.startDateTimeValue,null,
						Integer.valueOf(screen.bathtimeDurationHours
								.getSelectedItem().toString()),
						Integer.valueOf(screen.bathtimeDurationMins
								.getSelectedItem().toString()));

				screen.bathtimeDateAndTimeEndPicker
						.setText(screen.convertedString);
			}
			
			// A pick before birth resets both pickers to now, which gives a zero-minute gap below.
			if(date.before(selectedStartDate)){
				screen.bathtimeDateAndTimeStartPicker.setText(Constants.dateFormatter.format(todayDate));
				screen.bathtimeDateAndTimeEndPicker.setText(Constants.dateFormatter.format(todayDate));
			}
			
			// Both pickers are parsed again because the steps above may have changed their text.
			selectedEndDate = Constants.dateFormatter
					.parse(screen.bathtimeDateAndTimeEndPicker.getText()
							.toString());

			screen.startDateTimeValue = Constants.dateFormatter
					.parse(screen.bathtimeDateAndTimeStartPicker.getText()
							.toString());

			int hoursCalc = Constants.getHoursMinsDurationDates(
					screen.startDateTimeValue.getTime(),
					selectedEndDate.getTime(), 1);

			int minsCalc = Constants.getHoursMinsDurationDates(
                    screen.startDateTimeValue.getTime(),
                    selectedEndDate.getTime(), 2);

			Minutes minutes = Minutes.minutesBetween(new DateTime(
					screen.startDateTimeValue.getTime()), new DateTime(selectedEndDate.getTime()));

			// When the gap is over 60 minutes, for example 09:00 to 11:00, the end is rebuilt from
			// the start and the spinner values. At 60 or fewer, for example 09:00 to 09:45, the
			// computed hour and minute values become the spinner selections.
			if (minutes.getMinutes() > 60) {
				screen.convertedString = Constants.timerFuntionality(screen.startDateTimeValue,null,
						Integer.valueOf(screen.bathtimeDurationHours
								.getSelectedItem().toString()),
						Integer.valueOf(screen.bathtimeDurationMins
								.getSelectedItem().toString()));

				screen.bathtimeDateAndTimeEndPicker
						.setText(screen.convertedString);
			}else {
				screen.bathtimeDurationHours.setSelection(hoursCalc);
				screen.bathtimeDurationMins.setSelection(minsCalc);
			}

		} catch (ParseException e) {
			// A parse failure skips every remaining step and leaves any picker text already
			// changed as it is.
			e.printStackTrace();
		}

	}

}

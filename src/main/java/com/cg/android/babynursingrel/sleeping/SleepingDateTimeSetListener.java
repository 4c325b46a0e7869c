/*
 * Handles a newly picked end date-time for a sleep entry on the SleepingAddOrEdit screen. It caps
 * an end later than now at now, and moves the start back when the end falls before it. It then
 * either copies the measured span into the duration spinners or rebuilds the start from the
 * spinners when the span is over 20 hours. Every time is read from and written to picker text
 * through Constants.dateFormatter, so the text fields hold the state between steps.
 */
package com.cg.android.babynursingrel.sleeping;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;
import com.cg.android.babynursingrel.utils.UnitUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class SleepingDateTimeSetListener implements OnDateTimeSetListener {

/**
 * Screen whose pickers and spinners this listener reads and rewrites; onDateTimeSet also sets its
 * endDateTimeValue and convertedString fields.
 */
final SleepingAddOrEdit addOrEdit;
	
	SleepingDateTimeSetListener(SleepingAddOrEdit addOrEdit) {
		this.addOrEdit = addOrEdit;
	}

	@Override
	public void onDateTimeSet(Date date) {
	       try {
	            Calendar cl = Calendar.getInstance();
	            Date curent_date = cl.getTime();
	            // The start is read back from its picker text rather than held as a Date, so text
	            // that doesn't parse ends the method in the catch below.
	            Date startDateTimeValue = Constants.dateFormatter.parse(addOrEdit.sleepingDateAndTimeStartPicker.getText().toString());
	            if (date.after(curent_date)) {
	            	addOrEdit.sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(curent_date));
	            }
	            // An end before the start keeps the spinner duration and moves the start back. For
	            // example, end 10:00 with 2 hrs and 30 mins selected gives a start of 07:30, which
	            // is then reparsed so the span below uses the moved start.
	            if (date.before(startDateTimeValue)) {
	                // Spinner positions index into the UnitUtils hour and minute arrays to get the
	                // actual values.
	                int hour = UnitUtils.getInstance().getHr()[addOrEdit.sleepingDurationHours.getSelectedItemPosition()];
	                int minutes = UnitUtils.getInstance().getMin()[addOrEdit.sleepingDurationMins.getSelectedItemPosition()];
	                Calendar calendar = Calendar.getInstance();
	                calendar.setTime(date);
	                calendar.add(Calendar.HOUR, (hour * -1));
                    calendar.add(Calendar.MINUTE, (minutes * -1));
	                addOrEdit.sleepingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(calendar.getTime()));
	                addOrEdit.sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(date));
	                startDateTimeValue = Constants.dateFormatter.parse(addOrEdit.sleepingDateAndTimeStartPicker.getText().toString());
	            }
	            // The end is reread from the picker so that it reflects any cap to the current
	            // time made above.
	            addOrEdit.endDateTimeValue = Constants.dateFormatter.parse(addOrEdit.sleepingDateAndTimeEndPicker.getText().toString());
	            // The two calls differ only in their final selector argument, and their results
	            // are used directly as spinner positions in the else branch.
	            int time2 = Constants.getHoursMinsDurationDates(startDateTimeValue.getTime(), addOrEdit.endDateTimeValue.getTime(), 1);
	            int time3 = Constants.getHoursMinsDurationDates(startDateTimeValue.getTime(), addOrEdit.endDateTimeValue.getTime(), 2);
	            Minutes durationMinutes = Minutes.minutesBetween(
	                    new DateTime(startDateTimeValue.getTime()), new DateTime(addOrEdit.endDateTimeValue.getTime()));
	            // Over the 20-hour cap (1200 minutes), the start is rederived from the end and the
	            // negated spinner values. Otherwise the spinners are set to the measured hours and
	            // minutes.
	            if (durationMinutes.getMinutes() > 1200) {
	                // Unlike the index lookup above, this branch parses the selected spinner text
	                // as integers and negates them.
	                addOrEdit.convertedString = Constants.timerFuntionality (null, addOrEdit.endDateTimeValue, Integer.valueOf(addOrEdit.sleepingDurationHours.getSelectedItem().toString()) * -1, Integer.valueOf(addOrEdit.sleepingDurationMins.getSelectedItem().toString()) * -1);
	                addOrEdit.sleepingDateAndTimeStartPicker.setText(addOrEdit.convertedString);
	            } else {
	                addOrEdit.sleepingDurationHours.setSelection(time2);
	                addOrEdit.sleepingDurationMins.setSelection(time3);
	            }
	        } catch (ParseException e) {
	            // On a parse failure the trace is printed, and any picker text already written
	            // stays as it is.
	            e.printStackTrace();
	        }
	}

}

/*
 * Treats a picked date and time as a bath's end, checking it against the BathTimeAddnEdit screen's
 * start picker and keeping the two pickers and the duration spinners consistent. A pick before the
 * current start moves the start back by the spinner duration and puts the pick in the end picker.
 * After that, the gap between the pickers either rebuilds the start from the end or fills the
 * spinners.
 */
package com.cg.android.babynursingrel.bathtime;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;
import com.cg.android.babynursingrel.utils.UnitUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class StartDateTimeSetListener	implements OnDateTimeSetListener {

	final BathTimeAddnEdit screen;

	StartDateTimeSetListener(BathTimeAddnEdit bathTimeAddnEdit){
		this.screen =bathTimeAddnEdit;
	}
	@Override
	public void onDateTimeSet(Date date) {
		try {
			Date todayDate = Calendar.getInstance().getTime();
			Date selectedStartDate = Constants.dateFormatter
					.parse(screen.bathtimeDateAndTimeStartPicker.getText()
							.toString());

			// A pick later than now resets the end picker to the current time; the pick itself is
			// not written there.
			if(date.after(todayDate)){
				screen.bathtimeDateAndTimeEndPicker.setText(Constants.dateFormatter
						.format(todayDate));
			}

			if (date.before(selectedStartDate)) {
				// Spinner positions index into the UnitUtils hour and minute arrays to get the
				// duration amounts.
				int durationHoursPick = UnitUtils
						.getInstance()
						.getHr()[screen.bathtimeDurationHours
						.getSelectedItemPosition()];
				int durationMinsPick = UnitUtils
						.getInstance()
						.getMin()[screen.bathtimeDurationMins
						.getSelectedItemPosition()];

				// For example, a pick of 10:00 with 1 hour 30 minutes selected sets the start to
				// 08:30 and the end to 10:00.
				Calendar c = Calendar.getInstance();
				c.setTime(date);
			    c.add(Calendar.HOUR, durationHoursPick * -1);
				c.add(Calendar.MINUTE, durationMinsPick * -1);

				screen.bathtimeDateAndTimeStartPicker
						.setText(Constants.dateFormatter.format(c
								.getTime()));

				screen.bathtimeDateAndTimeEndPicker
						.setText(Constants.dateFormatter
								.format(date));

				// Parsed again so that the gap below is measured from the new start text.
				selectedStartDate = Constants.dateFormatter
						.parse(screen.bathtimeDateAndTimeStartPicker
								.getText().toString());
			}
			screen.endDateTimeValue = Constants.dateFormatter
					.parse(screen.bathtimeDateAndTimeEndPicker.getText()
							.toString());

			int hoursCalc = Constants.getHoursMinsDurationDates(
					selectedStartDate.getTime(),
					screen.endDateTimeValue.getTime(), 1);
			int minsCalc = Constants.getHoursMinsDurationDates(
					selectedStartDate.getTime(),
					screen.endDateTimeValue.getTime(), 2);

			Minutes minutes = Minutes.minutesBetween(new DateTime(
					selectedStartDate.getTime()), new DateTime(screen.endDateTimeValue.getTime()));

			// When the gap is above 60 minutes, as in the 90-minute example, the start text is
			// rebuilt from the end value and the negated spinner values. Otherwise the computed
			// hour and minute values become the spinner selections.
			if (minutes.getMinutes() > 60) {
				screen.convertedString = Constants.timerFuntionality(null,screen.endDateTimeValue,
						Integer.valueOf(screen.bathtimeDurationHours
								.getSelectedItem().toString()) * -1,
						Integer.valueOf(screen.bathtimeDurationMins
								.getSelectedItem().toString()) * -1);
				screen.bathtimeDateAndTimeStartPicker
						.setText(screen.convertedString);
			}else {
				screen.bathtimeDurationHours.setSelection(hoursCalc);
				screen.bathtimeDurationMins.setSelection(minsCalc);
			}
		} catch (ParseException e) {
			// A parse failure stops here and keeps any picker text already changed.
			e.printStackTrace();
		}	}

}

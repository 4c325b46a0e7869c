/*
 * Reacts to a new sleeping start date by keeping SleepingAddOrEdit's start field, end field and
 * duration spinners consistent. A future start is clamped to now, an end behind the start is
 * pushed forward by the selected duration, and a start before the birthday resets both fields to
 * now. Both fields are then reparsed, and either the end is recomputed or the spinners move to the
 * actual gap.
 */
package com.cg.android.babynursingrel.sleeping;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

class SleepingDateTimeListener implements OnDateTimeSetListener {
	private final BabyInfo babyInfo;
	final SleepingAddOrEdit addOrEdit;

	SleepingDateTimeListener(SleepingAddOrEdit SleepingAddOrEdit,
			BabyInfo babyInfo) {
		this.addOrEdit = SleepingAddOrEdit;
		this.babyInfo = babyInfo;
	}

	@Override
	public void onDateTimeSet(Date date) {
		Date presentTime = Calendar.getInstance().getTime();
		Date babyBirthDay = babyInfo.getBirthDay();
		try {
			// The end is parsed before any change, so the pick is compared with the end as it
			// stood.
			Date dateObject = Constants.dateFormatter.parse(addOrEdit.sleepingDateAndTimeEndPicker.getText().toString());
			if (date.after(presentTime)) {
				addOrEdit.sleepingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(presentTime));
			}			
			/*If the sleeping start time goes beyond the sleeping end time add the present duration to the sleeping start time and assign it to the sleeping end time*/
			if (date.after(dateObject)) {
				Integer tmpHours = Integer.valueOf(addOrEdit.sleepingDurationHours.getSelectedItem().toString());
				Integer tmpMins = Integer.valueOf(addOrEdit.sleepingDurationMins.getSelectedItem().toString());
				// A future pick is replaced by now as the base, matching the clamped start field.
				addOrEdit.convertedString = Constants.timerFuntionality(date.after(presentTime) ? presentTime : date, null,tmpHours,tmpMins);
				addOrEdit.sleepingDateAndTimeEndPicker.setText(addOrEdit.convertedString);
			}
			if (date.before(babyBirthDay)) {
				addOrEdit.sleepingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(presentTime));
				addOrEdit.sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(presentTime));
			}
			// Reparsing after the corrections above makes the gap match what the fields now show
			// rather than the raw pick.
			Date sleepingEndDate = Constants.dateFormatter.parse(addOrEdit.sleepingDateAndTimeEndPicker.getText().toString());
			addOrEdit.startDateTimeValue = Constants.dateFormatter
					.parse(addOrEdit.sleepingDateAndTimeStartPicker.getText().toString());
			// The third argument picks the part: results of 1 and 2 feed the hours and minutes
			// spinners respectively.
			int diffHours = Constants.getHoursMinsDurationDates(addOrEdit.startDateTimeValue.getTime(), sleepingEndDate.getTime(), 1);
			int diffMinutes = Constants.getHoursMinsDurationDates(addOrEdit.startDateTimeValue.getTime(), sleepingEndDate.getTime(), 2);
			/*If the sleeping start and end times are more than 1200 minutes apart, the sleeping end time is reset to the start time plus the selected duration*/
			DateTime d1 = new DateTime(addOrEdit.startDateTimeValue.getTime());
			DateTime d2 = new DateTime(sleepingEndDate.getTime());
			Minutes mins = Minutes.minutesBetween(d1,d2);
			// Holds minutes, not hours; an end before the start gives a negative count, which is
			// not above 1200 and so takes the else branch.
			int hours = mins.getMinutes();
			if (hours > 1200) {
				Integer tmpHour = Integer.valueOf(addOrEdit.sleepingDurationHours.getSelectedItem().toString());
				Integer tmpMins = Integer.valueOf(addOrEdit.sleepingDurationMins.getSelectedItem().toString());
				addOrEdit.convertedString = Constants.timerFuntionality(addOrEdit.startDateTimeValue,null, tmpHour, tmpMins);
				addOrEdit.sleepingDateAndTimeEndPicker.setText(addOrEdit.convertedString);
			} else {
				// The differences are used directly as spinner positions, so item n of each
				// spinner must show value n.
				addOrEdit.sleepingDurationHours.setSelection(diffHours);
				addOrEdit.sleepingDurationMins
						.setSelection(diffMinutes);
			}
		} catch (ParseException e1) {
			// A field that fails to parse stops the update there, leaving any changes already made
			// to the fields.
			e1.printStackTrace();
		}
	}
}

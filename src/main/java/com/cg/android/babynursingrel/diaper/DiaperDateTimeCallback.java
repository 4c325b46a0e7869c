package com.cg.android.babynursingrel.diaper;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A class to listen the on click of done button after
 * entering the date and time on date time dialog
 *
 */
class DiaperDateTimeCallback implements OnDateTimeSetListener {
	final DiaperAdd diaperAdd;
	private final BabyInfo babyInfo;
	
	/**
	 * A constructor to set object of diaper adding activity and babyInfo object
	 * 
	 * @param diaperAdd  the object of diaper adding activity
	 * @param babyInfo  the object of baby info class
	 */ 
	DiaperDateTimeCallback(final DiaperAdd diaperAdd,
			final BabyInfo babyInfo) {
		this.diaperAdd = diaperAdd;
		this.babyInfo = babyInfo;
	}

	/**
	 * Triggers when set button is press, checks the validation if the entered date is before
	 * the baby information birth day then sets the date as current date and time. If the entered 
	 * date is after current date then sets the entered date as current date and time and 
	 * set it to the diaper adding activity.
	 * 
	 * @param d date after setting from date time dialog
	 */
	@Override
	public void onDateTimeSet(final Date d) {
		// Both bounds are checked against this one instant.
		Date currentDate = Calendar.getInstance().getTime();
		Date dateOfBirth = babyInfo.getBirthDay();
		// A date later than now is replaced by now. A date inside the range leaves the text
		// unchanged.
		if (d.after(currentDate)) {
			diaperAdd.diaperDateAndTimePicker
			.setText(Constants.dateFormatter.format(currentDate));
		}
		// This check is separate from the first, so a date earlier than the birth day also falls
		// back to now.
		if (d.before(dateOfBirth)) {
			diaperAdd.diaperDateAndTimePicker
			.setText(Constants.dateFormatter.format(currentDate));
		}
	}

}

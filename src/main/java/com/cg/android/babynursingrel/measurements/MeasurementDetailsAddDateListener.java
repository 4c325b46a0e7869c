/*
 * Checks a date picked for a new measurement against the present moment and the selected baby's
 * birthday, and rewrites the picker's text when the date falls outside that range.
 */
package com.cg.android.babynursingrel.measurements;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.util.Calendar;
import java.util.Date;

class MeasurementDetailsAddDateListener implements OnDateTimeSetListener {

	final MeasurementDetailsAdd add;
	
	private final BabyInfo info;

	MeasurementDetailsAddDateListener(MeasurementDetailsAdd add, BabyInfo info) {

		this.add = add;
		this.info = info;
	}

	@Override
	public void onDateTimeSet(Date date) {

		Date currentDate = Calendar.getInstance().getTime();
		Date babyBirthDate = info.getBirthDay();

		// A future date is replaced by the current date, formatted with Constants.dateFormatter. A
		// date inside the range leaves the text as it is.
		if (date.after(currentDate)) {
			add.measurementsDateTimePicker.setText(Constants.dateFormatter.format(currentDate));
		}
		// A date before the birthday is likewise replaced by the current date. The birthday must
		// be set, because Date.before throws on null.
		if (date.before(babyBirthDate)) {
			add.measurementsDateTimePicker.setText(Constants.dateFormatter.format(currentDate));
		}
	}

}

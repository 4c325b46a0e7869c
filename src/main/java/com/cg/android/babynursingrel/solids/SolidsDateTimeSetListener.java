/*
 * Checks a picked solids date against now and the baby's birthday, and writes the current time
 * into the screen's date field when the date lies in the future or before birth.
 */
package com.cg.android.babynursingrel.solids;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.util.Calendar;
import java.util.Date;

class SolidsDateTimeSetListener implements OnDateTimeSetListener {

    private final BabyInfo babyInfo;
    final SolidsAddOrEdit addOrEdit;

    SolidsDateTimeSetListener(SolidsAddOrEdit addOrEdit, BabyInfo babyInfo) {
        this.addOrEdit = addOrEdit;
        this.babyInfo = babyInfo;
    }

	@Override
	public void onDateTimeSet(Date date) {
		Date mDateFormat = Calendar.getInstance().getTime();
		Date bDate = babyInfo.getBirthDay();
		if (date.after(mDateFormat)) {
			addOrEdit.solidsDateAndTimePicker.setText(Constants.dateFormatter
					.format(mDateFormat));
		}
		// Dates before birth also reset to now; dates inside the range leave the field unchanged.
		if (date.before(bDate)) {
			addOrEdit.solidsDateAndTimePicker.setText(Constants.dateFormatter
					.format(mDateFormat));
		}
	}
}

/*
 * Checks a date picked for the birthday field and writes today's date into that field when the
 * pick lies after the current moment.
 */
package com.cg.android.babynursingrel;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.util.Calendar;
import java.util.Date;

class BirthdayDateListener implements OnDateTimeSetListener
{
	final BabyInfoAdd babyInfoAdd;

	BirthdayDateListener(BabyInfoAdd babyInfoAdd)
	{
		this.babyInfoAdd = babyInfoAdd;
	}

	@Override
	public void onDateTimeSet(Date date)
	{
		// Today is taken when the callback runs and includes the time of day. If the pick is not
		// after it, this method leaves the field's text untouched.
		Calendar cal = Calendar.getInstance();
		Date today = cal.getTime();
		// a birthday in the future is reset to today
		if (date.after(today))
			babyInfoAdd.babyBirthday.setText(Constants.dateFormatter.format(today));
	}

}

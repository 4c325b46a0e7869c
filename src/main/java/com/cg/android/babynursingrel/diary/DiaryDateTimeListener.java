/*
 * Checks a date picked for a new diary entry against two bounds, the current moment and the baby's
 * birth date from the given BabyInfo. If the date falls outside them, DiaryAdd's date field is
 * overwritten with today's date in Constants.dateFormatter form; a date inside them leaves the
 * field as it is.
 */
package com.cg.android.babynursingrel.diary;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.util.Calendar;
import java.util.Date;

class DiaryDateTimeListener implements OnDateTimeSetListener {
	final DiaryAdd diaryAdd;
	private final BabyInfo birthInfo;
	DiaryDateTimeListener(DiaryAdd diaryAdd, BabyInfo birthInfo)
	{
		this.diaryAdd=diaryAdd;
		this.birthInfo=birthInfo;
	}

	@Override
	public void onDateTimeSet(Date date) 
	{
		// The current time is read once per callback, so "in the future" means later than the
		// moment the picker reported its value.
		Date todaysDate = Calendar.getInstance().getTime();
		Date birthDate = birthInfo.getBirthDay();
		
		if (date.after(todaysDate)){
			diaryAdd.diaryDateTimePicker.setText(Constants.dateFormatter.format(todaysDate));
		}
		// This check runs even after the first one, but both write the same text, so a date that
		// fails either bound ends with today's date shown.
		if (date.before(birthDate)){
			diaryAdd.diaryDateTimePicker.setText(Constants.dateFormatter.format(todaysDate));
		}
	}

}

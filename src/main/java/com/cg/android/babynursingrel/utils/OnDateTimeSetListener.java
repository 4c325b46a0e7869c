package com.cg.android.babynursingrel.utils;

import java.util.Date;

/**
 * Told the date and time picked in the date-time dialog when its Set button is pressed.
 */
public interface OnDateTimeSetListener {
	void onDateTimeSet(Date date);
}

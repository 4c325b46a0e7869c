/*
 * Plain holder grouping the two text views shown for one row.
 */
package com.cg.android.babynursingrel.diary;

import android.widget.TextView;

class DiaryGroupHolder {
	TextView titleText;

	TextView subtitleText;
}

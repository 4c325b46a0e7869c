/*
 * Plain holder grouping the title and subtitle text views of one row.
 */
package com.cg.android.babynursingrel.diary;

import android.widget.TextView;

class DiaryOnlyRowHolder {
	TextView titleText;

	TextView subtitleText;
}

/*
 * Plain holder grouping the text views and button of one diary row.
 */
package com.cg.android.babynursingrel.diary;

import android.widget.ImageButton;
import android.widget.TextView;

class DiaryOnlyItemHolder {
	TextView dateText;

	TextView detailsText;

	ImageButton notesButton;
}

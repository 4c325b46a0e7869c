/*
 * Plain holder grouping the image, text and button views of one row.
 */
package com.cg.android.babynursingrel.diary;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class DiaryExpandItemHolder {
	ImageView icon;

	TextView dateText;

	TextView detailsText;

	ImageButton notesButton;
}

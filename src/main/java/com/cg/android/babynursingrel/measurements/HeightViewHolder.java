/*
 * Holds one measurement row's views so a recycled row can be refilled without repeated view
 * lookups.
 */
package com.cg.android.babynursingrel.measurements;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class HeightViewHolder {

	TextView date;

	ImageButton notesButton;

	TextView weightText;

	TextView differenceText;
	
	LinearLayout doctorVisitLayout;

}

/*
 * Holds one weight row's views; WeightMeasurementAdapter.getChildView creates it and stores it as
 * the row's tag for recycling.
 */
package com.cg.android.babynursingrel.measurements;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class WeightViewHolder {

	TextView date;

	ImageButton notesButton;

	TextView weightText;

	TextView differenceText;
	
	LinearLayout doctorVisitLayout;

}

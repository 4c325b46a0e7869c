package com.cg.android.babynursingrel.bottle;

import android.widget.TextView;

/**
 * Holds references to one child row's views.
 */
class BottleChildHolder {
    TextView durationText;
    TextView startTimeText;
    TextView endTimeText;
    TextView amountText;
    TextView typeText;
    TextView notesText;
}

package com.cg.android.babynursingrel.bottle;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds references to one group row's views.
 */
class BottleGroupHolder {
    LinearLayout root;
    TextView titleText;
    ImageButton expandButton;
    TextView dateText;
    TextView summaryText;
    TextView countText;
    View topDivider;
    View bottomDivider;
}

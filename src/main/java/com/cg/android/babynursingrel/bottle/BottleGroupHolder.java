package com.cg.android.babynursingrel.bottle;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds references to one child row's views (the adapter's getChildView uses it).
 */
class BottleGroupHolder {
    LinearLayout layout;
    TextView time;
    ImageButton notes;
    TextView type;
    TextView amount;
    TextView unit;
    View connectTop;
    View connectBottom;
}

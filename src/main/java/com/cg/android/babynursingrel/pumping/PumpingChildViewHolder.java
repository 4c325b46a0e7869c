/*
 * Holds references to one pumping list child row's views: the date, left and right values with
 * labels, total, unit, notes button and two dividers.
 */
package com.cg.android.babynursingrel.pumping;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class PumpingChildViewHolder {
    LinearLayout layout;
    TextView dateText;
    TextView leftValueText;
    TextView leftLabel;
    TextView rightValueText;
    TextView rightLabel;
    TextView totalText;
    TextView unitText;
    ImageButton notesButton;
    View topDivider;
    View bottomDivider;
}

package com.cg.android.babynursingrel.pumping;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of a pumping child row so they are looked up once, at inflation.
 */
class ChildViewHolder {
    LinearLayout layout;
    TextView startText;
    TextView endText;
    TextView durationText;
    TextView hoursText;
    TextView minutesText;
    TextView quantityText;
    TextView volumeText;
    ImageButton notesButton;
    View topDivider;
    View bottomDivider;
}

package com.cg.android.babynursingrel.pumping;

import android.widget.TextView;

/**
 * Caches the views of a pumping date-group summary row.
 */
class GroupViewHolder {
    TextView dateText;
    TextView hoursText;
    TextView minutesText;
    TextView countText;
    TextView totalText;
    TextView averageText;
}

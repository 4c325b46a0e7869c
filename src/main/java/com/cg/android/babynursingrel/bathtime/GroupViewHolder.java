/*
 * Caches one group header row's name, date, start, end and duration views.
 */
package com.cg.android.babynursingrel.bathtime;

import android.widget.TextView;

class GroupViewHolder {
    TextView nameView;
    TextView dateView;
    TextView startView;
    TextView endView;
    TextView durationView;
}

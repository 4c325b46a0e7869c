/*
 * Holds the text views of one pumping group header row.
 */
package com.cg.android.babynursingrel.pumping;

import android.widget.TextView;

class PumpingGroupViewHolder {
    TextView groupLabel;
    TextView avgLabel;
    TextView totalLabel;
    TextView pumpCount;
    TextView totalText;
    TextView averageText;
}

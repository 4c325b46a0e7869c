/*
 * Holds the date and count text views of one group row.
 */
package com.cg.android.babynursingrel.solids;

import android.widget.TextView;

class SolidsGroupViewHolder {
    TextView dateText;
    TextView countText;
}

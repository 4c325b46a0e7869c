/*
 * Holds the notes button, date and amount views of one child row.
 */
package com.cg.android.babynursingrel.solids;

import android.widget.ImageButton;
import android.widget.TextView;

class SolidsItemViewHolder {
    ImageButton notesButton;
    TextView dateText;
    TextView amountText;
}

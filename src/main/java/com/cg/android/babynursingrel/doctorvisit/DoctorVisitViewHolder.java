package com.cg.android.babynursingrel.doctorvisit;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>The ViewHolder pattern class preventing frequent invocation of findViewById</p>
 */

class DoctorVisitViewHolder {
    /**
     * Filled once at inflation and kept as the row's tag, then reused on every rebind.
     */
    TextView dateAndTypeText;
    ImageButton notesButton;
    TextView doctorNameText;
    TextView phoneText;
    ImageView attachmentImage;

}

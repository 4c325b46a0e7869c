/*
 * Caches one child row's name, start, duration and notes-button views for reuse.
 */
package com.cg.android.babynursingrel.bathtime;

import android.widget.ImageButton;
import android.widget.TextView;

class ChildViewHolder {

    TextView nameView;
    TextView startView;
    TextView durationView;
    ImageButton notesButton;

}

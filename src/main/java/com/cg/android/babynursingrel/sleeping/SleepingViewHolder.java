/*
 * Caches one sleeping row's notes button and start, duration and end texts.
 */
package com.cg.android.babynursingrel.sleeping;

import android.widget.ImageButton;
import android.widget.TextView;

class SleepingViewHolder {
	ImageButton notesButton;
	TextView startText;
	TextView durationText;
	TextView endText;

}

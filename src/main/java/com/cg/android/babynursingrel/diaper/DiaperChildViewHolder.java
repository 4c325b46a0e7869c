package com.cg.android.babynursingrel.diaper;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A class to create the view holder for children data.
 * Here the is some texts on each view.
 *
 */
class DiaperChildViewHolder {
	/**
	 * Cached views of one child row, so they are looked up only once per row.
	 */
	TextView dateText;
	TextView typeText;
	TextView descriptionText;
	TextView sizeText;
	ImageView notesIcon;
	TextView brandText;
}

package com.cg.android.babynursingrel.diaper;

import android.widget.TextView;

/**
 * A class to create the view holder for group data.
 * Here the is some texts on each group view.
 *
 */
class DiaperGroupViewHolder {
	/**
	 * Cached views of one group row, so they are looked up only once per row.
	 */
	TextView dateText;
	TextView totalText;
	TextView wetText;
	TextView bmText;
}

/*
 * Caches the text views of one sleeping list group row.
 */
package com.cg.android.babynursingrel.sleeping;

import android.widget.TextView;

class SleepingGroupViewHolder {
	TextView hoursText;
	TextView minutesText;
	TextView countText;
	TextView dateText;

}

/*
 * Group click handler for the sleeping details list; returning false leaves the click unconsumed,
 * so ExpandableListView still expands or collapses the group.
 */
package com.cg.android.babynursingrel.sleeping;

import android.view.View;
import android.widget.ExpandableListView;

class SleepingDetailsGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final SleepingDetails sleepingDetails;

	SleepingDetailsGroupClickListener(SleepingDetails sleepingDetails) {
		this.sleepingDetails = sleepingDetails;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return false;
	}

}

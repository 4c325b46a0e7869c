/*
 * Group-click handler for an expandable list that never consumes the click.
 */
package com.cg.android.babynursingrel.diaper;

import android.view.View;
import android.widget.ExpandableListView;

class NursingStartTimePickerListener implements ExpandableListView.OnGroupClickListener{
	
	final DiaperDetails diaperDetails;
	NursingStartTimePickerListener(final DiaperDetails diaperDetails){
		this.diaperDetails = diaperDetails;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list run its default expand or collapse for the group.
		return false;
		
	}
}

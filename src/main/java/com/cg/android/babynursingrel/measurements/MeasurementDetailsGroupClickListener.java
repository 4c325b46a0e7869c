/*
 * Handles taps on expandable-list groups by returning false, which lets the list carry out its
 * default expand or collapse.
 */
package com.cg.android.babynursingrel.measurements;

import android.view.View;
import android.widget.ExpandableListView;

class MeasurementDetailsGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final MeasurementDetails details;

	MeasurementDetailsGroupClickListener(MeasurementDetails details) {

		this.details = details;
	}

	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
		return false;
	}

}

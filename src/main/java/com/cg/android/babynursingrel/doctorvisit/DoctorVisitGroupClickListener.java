/*
 * Group-click listener for the visit list that leaves every header click to ExpandableListView's
 * default handling.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * <p>Group click listener for expandable list view</p>
 */


class DoctorVisitGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final DoctorVisitDetails details;

    DoctorVisitGroupClickListener(DoctorVisitDetails doctorVisitDetails) {
        this.details = doctorVisitDetails;
    }

    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Returning false reports the click as unhandled, so the list still expands or collapses
        // the tapped group.
        return false;
    }
}

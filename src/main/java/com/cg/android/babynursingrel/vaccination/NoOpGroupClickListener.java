/*
 * Returns false for every group click, so ExpandableListView treats the click as unhandled and
 * applies its default expand or collapse.
 */
package com.cg.android.babynursingrel.vaccination;

import android.view.View;
import android.widget.ExpandableListView;

final class NoOpGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final VaccinationDetails details;

    NoOpGroupClickListener(VaccinationDetails vaccinationdetails) {
        super();
        details = vaccinationdetails;
    }

    public boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
        return false;
    }
}

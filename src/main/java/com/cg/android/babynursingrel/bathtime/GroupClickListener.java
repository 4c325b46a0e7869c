/*
 * Handles taps on group headers of the bath-time expandable list; returning false lets the list
 * expand or collapse the group as usual.
 */
package com.cg.android.babynursingrel.bathtime;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final BathTimeDetails details;

    GroupClickListener(BathTimeDetails bathTimeDetails) {
        this.details = bathTimeDetails;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View
        v, int groupPosition, long id) {
        return false;
    }

}

/*
 * Group click handler for the solids details list that does nothing itself.
 */
package com.cg.android.babynursingrel.solids;

import android.view.View;
import android.widget.ExpandableListView;

class SolidsDetailsGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SolidsDetails details;

    SolidsDetailsGroupClickListener(SolidsDetails details) {
        this.details = details;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // False means the click is not consumed, so the list expands or collapses the group
        // itself.
        return false;
    }
}

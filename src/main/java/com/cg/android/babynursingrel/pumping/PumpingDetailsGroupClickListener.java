/*
 * Handles group clicks in a pumping details expandable list: it keeps its PumpingDetails owner and
 * returns false, so the list still runs its own expand and collapse handling.
 */
package com.cg.android.babynursingrel.pumping;

import android.view.View;
import android.widget.ExpandableListView;

class PumpingDetailsGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final PumpingDetails pumpingDetails;

    PumpingDetailsGroupClickListener(PumpingDetails pumpingDetails) {
        this.pumpingDetails = pumpingDetails;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return false;
    }
}

/*
 * Handles a click on one pumping entry's notes button in PumpingExpandableListAdapter. It first
 * reports the entry's group and child position to the adapter's
 * mOnImageButtonClickListenerPumping, if one is set. It then shows the entry's notes in a dialog
 * titled with the pumping notes string.
 */
package com.cg.android.babynursingrel.pumping;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.utils.Constants;

class PumpingNotesClickListener implements View.OnClickListener {
    final PumpingExpandableListAdapter adapter;
    private final int groupPosition;
    private final int childPosition;
    private final Pumping pumping;

    PumpingNotesClickListener(PumpingExpandableListAdapter adapter, int groupPosition,
                              int childPosition, Pumping pumping) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.pumping = pumping;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mOnImageButtonClickListenerPumping != null) {
            adapter.mOnImageButtonClickListenerPumping.onImageButtonClick(groupPosition,
                    childPosition);
        }
        // An entry with empty notes opens no dialog, but the listener call above has still
        // happened.
        if (pumping.getNotes().length() > 0) {
            Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources().getString(R.string.pumping_String_Notes),
                    pumping.getNotes());
        }
    }
}

/*
 * Handles a tap on a bottle row's notes button. If the adapter has an image-button listener, it is
 * first given the group and child positions captured at construction. The row's notes are then
 * shown in a dialog titled with the bottle text string.
 */
package com.cg.android.babynursingrel.bottle;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.utils.Constants;

class ShowNotesClickListener implements View.OnClickListener {
    final BottleExpandListAdapter adapter;
    private final int groupPosition;
    private final int childPosition;
    private final Bottle bottle;

    ShowNotesClickListener(BottleExpandListAdapter adapter, int groupPosition, int childPosition, Bottle bottle) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.bottle = bottle;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnImageButtonClickListener != null) {
            adapter.mOnImageButtonClickListener.onImageButtonClick(groupPosition, childPosition);
        }

        // Empty notes show no dialog, though the adapter listener above has still been called.
        if (bottle.getNotes().length() > 0) {
            Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources().getString(
                    R.string.bottle_text), bottle.getNotes());
        }
    }
}

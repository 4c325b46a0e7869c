/*
 * Click handler for a solids row's notes button: it first reports the row's child and group
 * positions to the adapter's image-button listener, if one is set, then shows the entry's notes in
 * a dialog.
 */
package com.cg.android.babynursingrel.solids;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;

class SolidsNotesClickListener implements View.OnClickListener {

    final SolidsExpandListAdapter adapter;
    private final int groupPosition;
    private final Solids solids;
    private final int position;

    SolidsNotesClickListener(SolidsExpandListAdapter adapter, int position, int groupPosition, Solids solids) {
        this.adapter = adapter;
        this.position = position;
        this.groupPosition = groupPosition;
        this.solids = solids;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnImageButtonClickListener != null) {
            adapter.mOnImageButtonClickListener.onImageButtonClick(position,
                    groupPosition);
        }

        // The dialog appears only for non-empty notes; the listener call above happens either way.
        if (solids.getNotes().length() > 0)
            Constants.showDialog(
                    adapter.mCtx,
                    adapter.mCtx.getResources().getString(
                            R.string.notes), solids.getNotes());

    }

}

/*
 * Click handler for the notes button on one child row of NursingExpandListAdapter, using the group
 * and child positions captured when it was constructed. It first reports those positions to the
 * adapter's registered button listener, if there is one. It then shows the record's notes in a
 * dialog when the notes are non-empty.
 */
package com.cg.android.babynursingrel.nursing;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.utils.Constants;

class NotesClickListener implements View.OnClickListener {
    final NursingExpandListAdapter adapter;
    private final int groupPosition;
    private final int childPosition;
    private final Nursing nursing;

    NotesClickListener(NursingExpandListAdapter context, int groupPosition, int childPosition, Nursing nursing) {
        this.adapter = context;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.nursing = nursing;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnImageButtonClickListener != null) {
            adapter.mOnImageButtonClickListener.onImageButtonClick(groupPosition, childPosition);
        }
        // Empty notes open no dialog, but the callback above has already fired; getNotes() must
        // not return null here.
        if (nursing.getNotes().length() > 0) {
            Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources().getString(R.string.notes), nursing.getNotes());
        }
    }
}

/*
 * Shows a visit's notes in a dialog titled with the notes string resource when the row's notes
 * button is tapped, using the adapter's context.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.utils.Constants;

/**
 * <p>VisitNotes onclick listener for the Notes visibility button</p>
 */

class VisitNotesShowListener implements View.OnClickListener {

    final DoctorVisitTypeExpandableListAdapter adapter;
    private final DoctorVisit visit;

    VisitNotesShowListener(DoctorVisitTypeExpandableListAdapter doctorVisitTypeExpandableListAdapter, DoctorVisit doctorVisit) {
        this.adapter = doctorVisitTypeExpandableListAdapter;
        this.visit = doctorVisit;
    }

    public void onClick(View view) {
        // Null or empty notes do nothing, which matches the case where the adapter clears the
        // notes icon.
        if (visit.getVisitNotes() != null && visit.getVisitNotes().length() > 0)
            Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources().getString(R.string.notes),
                    visit.getVisitNotes());
    }
}

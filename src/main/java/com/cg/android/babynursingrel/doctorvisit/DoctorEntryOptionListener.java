/*
 * Handles a choice from the doctor-entry dialog for the list row at the given position. Choice 0
 * opens CustomDoctorDetails for editing under request code 121, choice 1 asks doctorList to delete
 * that entry, and any other index does nothing.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * <p>Option menu listener for selecting doctor entry options -- Edit / Delete</p>
 */

class DoctorEntryOptionListener implements DialogInterface.OnClickListener {

    final CustomDoctorList doctorList;
    private final Context context;
    private final int position;

    DoctorEntryOptionListener(CustomDoctorList customDoctorList, Context context, int position) {
        this.doctorList = customDoctorList;
        this.context = context;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent newlyAddedDoctorDetails = new Intent(context, CustomDoctorDetails.class);
                // doctorNewEventType false marks an edit rather than a new doctor, and the row
                // position is passed as doctorNewDetails; the result returns to doctorList under
                // code 121.
                newlyAddedDoctorDetails.putExtra("doctorNewEventType", false);
                newlyAddedDoctorDetails.putExtra("doctorNewDetails", position);
                doctorList.startActivityForResult(newlyAddedDoctorDetails, 121);
                break;
            case 1:
                doctorList.deleteEntry(position);
                break;
            default:
                break;
        }
    }
}

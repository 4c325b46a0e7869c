/*
 * Handles the choice between adding a new doctor and reusing one from contacts. Choice 0 opens
 * CustomDoctorDetails flagged as new under request code 110, choice 1 launches a contact picker
 * under code 112, other indexes are ignored, and results come back to doctorList.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * <p>Option menu listener for selecting doctor options -- Reuse / new</p>
 */

class DoctorPickOptionListener implements DialogInterface.OnClickListener {

    final CustomDoctorList doctorList;
    private final Context context;

    DoctorPickOptionListener(CustomDoctorList customDoctorList, Context context) {
        this.doctorList = customDoctorList;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent newlyAddedDoctorDetails = new Intent(context, CustomDoctorDetails.class);
                newlyAddedDoctorDetails.putExtra("doctorNewEventType", true);
                doctorList.startActivityForResult(newlyAddedDoctorDetails, 110);
                break;
            case 1:
                // ACTION_GET_CONTENT with the phone item MIME type lets the user pick a single
                // phone-number row rather than a whole contact.
                Intent reusedDoctorDetails = new Intent(Intent.ACTION_GET_CONTENT);
                reusedDoctorDetails.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                doctorList.startActivityForResult(reusedDoctorDetails, 112);
                break;
            default:
                break;
        }
    }
}

/*
 * Starts a phone call to the number shown in a visit row, reading the number from the holder's
 * phoneText at click time rather than when the listener is built.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/**
 * <p>Phone call listener for the doctor's phone number displayed</p>
 */

class DoctorPhoneCallListener implements View.OnClickListener {

    final DoctorVisitTypeExpandableListAdapter adapter;
    private final DoctorVisitViewHolder holder;

    DoctorPhoneCallListener(DoctorVisitTypeExpandableListAdapter doctorVisitTypeExpandableListAdapter, DoctorVisitViewHolder visitViewHolder) {
        this.adapter = doctorVisitTypeExpandableListAdapter;
        this.holder = visitViewHolder;
    }

    public void onClick(View view) {
        // Devices without telephony ignore the tap; ACTION_CALL also requires the call-phone
        // permission.
        if (adapter.mCtx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Surrounding whitespace is trimmed, e.g. text " 555 " becomes tel:555.
            callIntent.setData(Uri.parse("tel:" + holder.phoneText.getText().toString().trim()));
            adapter.mCtx.startActivity(callIntent);
        }
    }
}

/*
 * Handles the choice made in a list dialog for one vaccination entry. Item 0 opens
 * VaccinationAddnEdit for this entry's id and expects a result under request code 101. Item 1 asks
 * VaccinationDetails to delete the entry, and any other index does nothing.
 */
package com.cg.android.babynursingrel.vaccination;

import android.content.DialogInterface;
import android.content.Intent;

final class EntryActionListener implements android.content.DialogInterface.OnClickListener {
    final VaccinationDetails details;
    private final int vaccineId;

    EntryActionListener(VaccinationDetails vaccinationdetails, int i) {
        super();
        details = vaccinationdetails;
        vaccineId = i;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case 0:
                Intent intent1 = new Intent(details, VaccinationAddnEdit.class);
                intent1.putExtra("vaccinationEventType", false);
                intent1.putExtra("vaccine_id", vaccineId);
                details.startActivityForResult(intent1, 101);
                break;

            case 1:
                details.deleteEntry(vaccineId);
                break;
        }
    }
}

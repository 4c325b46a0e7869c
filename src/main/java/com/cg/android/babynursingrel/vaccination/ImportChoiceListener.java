/*
 * Answers an import prompt shown from VaccinationDetails. The positive button (-1,
 * DialogInterface.BUTTON_POSITIVE) launches VaccinationImport with request code 103, while the
 * negative button (-2) only dismisses. Both branches close the dialog.
 */
package com.cg.android.babynursingrel.vaccination;

import android.content.DialogInterface;
import android.content.Intent;

final class ImportChoiceListener implements android.content.DialogInterface.OnClickListener {
    final VaccinationDetails details;

    ImportChoiceListener(VaccinationDetails vaccinationdetails) {
        super();
        details = vaccinationdetails;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case -2: 
                dialoginterface.dismiss();
                break;
            case -1: 
                Intent intent1 = new Intent(details, VaccinationImport.class);
                details.startActivityForResult(intent1, 103);
                dialoginterface.dismiss();
                break;

        }
    }
}

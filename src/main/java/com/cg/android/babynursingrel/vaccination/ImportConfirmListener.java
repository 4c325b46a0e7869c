/*
 * Confirms an import in VaccinationImport. The negative button (-2) dismisses the dialog. The
 * positive button (-1) passes the country entry at the activity's current selection index to
 * extractCSVFile. NumberFormatException and SQLException are logged and reported with a toast.
 */
package com.cg.android.babynursingrel.vaccination;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.sql.SQLException;

final class ImportConfirmListener implements android.content.DialogInterface.OnClickListener {
    final VaccinationImport importActivity;

    ImportConfirmListener(VaccinationImport vaccinationimport) {
        super();
        importActivity = vaccinationimport;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case -2:
                dialoginterface.dismiss();
                break;

            case -1:
                try {
                    // selection must be a valid index into country, or
                    // ArrayIndexOutOfBoundsException escapes this handler.
                    importActivity.extractCSVFile(importActivity.country[importActivity.selection]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showImportError(dialoginterface);
                } catch (SQLException e) {
                    e.printStackTrace();
                    showImportError(dialoginterface);
                }
                // The dialog closes even when the import fails; the failure is shown to the user.
                dialoginterface.dismiss();
                break;
        }
    }

    private void showImportError(DialogInterface dialoginterface) {
        // The toast needs a Context, which is taken from the Dialog, so other DialogInterface
        // implementations show no message.
        if (dialoginterface instanceof Dialog) {
            Toast.makeText(((Dialog) dialoginterface).getContext(),
                    "Import failed", Toast.LENGTH_LONG).show();
        }
    }
}

package com.cg.android.babynursingrel.vaccination;

import android.content.DialogInterface;

import java.sql.SQLException;

final class ImportConfirmListener implements android.content.DialogInterface.OnClickListener {
    final VaccinationImport importActivity;

    ImportConfirmListener(VaccinationImport vaccinationimport) {
        super();
        importActivity = vaccinationimport;
    }

    /**
     * Positive (-1) imports the CSV for the selected country, and negative (-2) just dismisses.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case -2:
                dialoginterface.dismiss();
                break;

            case -1:
                try {
                    // selection must be a valid index into country.
                    importActivity.extractCSVFile(importActivity.country[importActivity.selection]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The dialog closes even when the import fails, because errors are only printed.
                dialoginterface.dismiss();
                break;
        }
    }
}

/*
 * Handles the restore dialog's two buttons. The negative button, labelled Restore, starts
 * extracting and importing the backup; the positive button, labelled Cancel, closes the dialog and
 * goes straight to the next screen.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SplashRestoreDialogListener implements DialogInterface.OnClickListener {
    
    final SplashScreen splashScreen;

    SplashRestoreDialogListener(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        // if restore then restore the backup
        case AlertDialog.BUTTON_NEGATIVE:
            splashScreen.extractZipFileReStoreInApplication();
            break;
            // if cancel redirect to Activity screen
        case AlertDialog.BUTTON_POSITIVE:
            dialog.dismiss();
            splashScreen.redirectTOActivity();
            break;

        // Any other button id is ignored.
        default:
            break;
        }
    }
}

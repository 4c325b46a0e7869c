package com.cg.android.babynursingrel;

import android.content.DialogInterface;

/**
 * OK of the "back up your data" dialog that BabyDetailsList shows once per new versionCode: it
 * closes the dialog and starts the e-mail backup.
 */
class BackUpDialogClickListener implements DialogInterface.OnClickListener {

    final BabyDetailsList detailsList;

    BackUpDialogClickListener(BabyDetailsList detailsList) {
        this.detailsList = detailsList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        detailsList.exportDBfile();
    }
}

/*
 * Handler for the Cancel button of the photo source dialog; it does nothing beyond the dialog
 * closing.
 */
package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class PhotoDialogCancelListener implements DialogInterface.OnClickListener {

    final PhotoSourceDialogOpener opener;
    
    PhotoDialogCancelListener(PhotoSourceDialogOpener opener){
        this.opener = opener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}

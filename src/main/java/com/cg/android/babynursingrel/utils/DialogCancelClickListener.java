/*
 * Lets a view cancel a dialog; cancel, unlike dismiss, also runs any cancel listener the dialog
 * has.
 */
package com.cg.android.babynursingrel.utils;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	
    private final Dialog dialog;
    
    DialogCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
      dialog.cancel();
    }
}

/*
 * Fills a dialog button's required click callback while ignoring the dialog and the button index.
 */
package com.cg.android.babynursingrel.utils;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
    NoOpDialogClickListener() {
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

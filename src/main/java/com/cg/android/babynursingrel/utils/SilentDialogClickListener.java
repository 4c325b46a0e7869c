/*
 * Gives dialogs in this package a click listener that ignores every button press.
 */
package com.cg.android.babynursingrel.utils;

import android.content.DialogInterface;

/**
 * An empty do-nothing dialog click listener.
 */
class SilentDialogClickListener implements DialogInterface.OnClickListener {
	
    SilentDialogClickListener() {
    }
    
    /**
     * Both the dialog and the button index are ignored, so a click triggers nothing here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

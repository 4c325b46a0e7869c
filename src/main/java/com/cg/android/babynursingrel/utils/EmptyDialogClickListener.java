/*
 * Serves where a DialogInterface button callback is required but the press needs no handling; both
 * arguments are ignored.
 */
package com.cg.android.babynursingrel.utils;

import android.content.DialogInterface;

/**
 * An empty do-nothing dialog click listener.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	
    EmptyDialogClickListener() {
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

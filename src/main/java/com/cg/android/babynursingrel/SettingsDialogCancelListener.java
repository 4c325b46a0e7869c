/*
 * Dialog button listener that holds the settings screen but takes no action when its button is
 * clicked.
 */
package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class SettingsDialogCancelListener implements DialogInterface.OnClickListener {
	
	final Settings settings;

	SettingsDialogCancelListener(Settings set) {
		settings = set;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do
		
	}
}

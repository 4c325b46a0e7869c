/*
 * Dialog button listener that holds the list screen but takes no action when its button is
 * clicked.
 */
package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class BabyDetailsDialogCancelListener implements DialogInterface.OnClickListener {
	
	final BabyDetailsList list;

	BabyDetailsDialogCancelListener(BabyDetailsList babyDetailsList) {
		list= babyDetailsList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do
		
	}
}

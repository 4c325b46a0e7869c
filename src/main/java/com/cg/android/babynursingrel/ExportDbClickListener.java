/*
 * Handles the export confirmation dialog. The positive button closes the dialog and then starts
 * the database export on the list screen, while the negative button only closes it.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ExportDbClickListener implements DialogInterface.OnClickListener
{

	final BabyDetailsList detailsList;

	ExportDbClickListener(BabyDetailsList detailsList)
	{
		this.detailsList = detailsList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Any other button value, such as neutral, matches no case and does nothing.
		switch (which)
		{
		case AlertDialog.BUTTON_POSITIVE:
			dialog.dismiss();
			detailsList.exportDBfile();
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
	}
}

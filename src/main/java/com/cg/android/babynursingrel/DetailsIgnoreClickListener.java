/*
 * Dialog button handler for the details list screen whose click does nothing beyond the dialog's
 * own behaviour.
 */
package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class DetailsIgnoreClickListener implements DialogInterface.OnClickListener
{

	final BabyDetailsList detailsList;

	DetailsIgnoreClickListener(BabyDetailsList detailsList)
	{
		this.detailsList = detailsList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}

}

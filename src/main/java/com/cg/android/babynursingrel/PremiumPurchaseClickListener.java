/*
 * Handles the premium offer dialog. The positive button only dismisses it, while the negative
 * button starts a purchase of the "premium" item and keeps the returned helper in mHelper.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cg.android.babynursingrel.iab.CgIabUtil;

class PremiumPurchaseClickListener implements DialogInterface.OnClickListener
{

	final BabyDetailsList detailsList;

	PremiumPurchaseClickListener(BabyDetailsList detailsList)
	{
		this.detailsList = detailsList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		case AlertDialog.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			detailsList.mHelper = CgIabUtil.initiatePurchase(detailsList, detailsList, "premium", detailsList);
			break;
		}
	}
}

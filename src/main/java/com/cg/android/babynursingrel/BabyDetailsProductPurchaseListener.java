/*
 * Maps a dialog's product label to the lower-case product id passed to the in-app purchase flow,
 * stores the returned helper on the list screen, then dismisses the dialog.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.view.View;

import com.cg.android.babynursingrel.iab.CgIabUtil;

class BabyDetailsProductPurchaseListener implements View.OnClickListener {
	
	final BabyDetailsList list;
	private final AlertDialog dialog;
	private final String productName;

	BabyDetailsProductPurchaseListener(BabyDetailsList babyDetailsList,String producttName,AlertDialog dialog) {
		list= babyDetailsList;
		this.productName = producttName;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Matching is exact and case-sensitive, so "Diaper" starts the "diaper" purchase while a
		// label outside these five, such as "BathTime", starts nothing and the dialog still
		// closes.
		if (productName.equals("Pumping")) {
			list.mHelper = CgIabUtil.initiatePurchase(list,
					list, "pumping", list);
		} else if (productName.equals("Solids")) {
			list.mHelper = CgIabUtil.initiatePurchase(list,
					list, "solids", list);
		} else if (productName.equals("Diaper")) {
			list.mHelper = CgIabUtil.initiatePurchase(list,
					list, "diaper", list);
		} else if (productName.equals("Sleeping")) {
			list.mHelper = CgIabUtil.initiatePurchase(list,
					list, "sleeping", list);
		} else if (productName.equals("Bottle")) {
			list.mHelper = CgIabUtil.initiatePurchase(list,
					list, "bottle", list);
		}
		dialog.dismiss();
    }
}

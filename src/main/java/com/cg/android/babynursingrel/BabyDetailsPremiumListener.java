/*
 * View click listener for a purchase dialog: it starts the in-app purchase of the "premium"
 * product, using the list screen as context and callback target, keeps the returned helper on that
 * screen, then dismisses the dialog.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.view.View;

import com.cg.android.babynursingrel.iab.CgIabUtil;

class BabyDetailsPremiumListener implements View.OnClickListener {
	
	final BabyDetailsList list;
	private final AlertDialog dialog;

	BabyDetailsPremiumListener(BabyDetailsList babyDetailsList, AlertDialog dialog) {
		list= babyDetailsList;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final String prodctName = "premium";
		list.mHelper = CgIabUtil.initiatePurchase(list, list, prodctName,
				list);
		dialog.dismiss();
	}
}

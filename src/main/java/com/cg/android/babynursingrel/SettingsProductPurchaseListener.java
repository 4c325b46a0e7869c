/*
 * Translates a dialog's product label into the lower-case product id for the in-app purchase flow
 * started on the settings screen, storing the returned helper there, then dismisses the dialog.
 * Besides the five labels the list-screen listener knows, it also handles "BathTime".
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.view.View;

import com.cg.android.babynursingrel.iab.CgIabUtil;

class SettingsProductPurchaseListener implements View.OnClickListener {
	
	final Settings settings;
	private final AlertDialog dialog;
	private final String productName;

	SettingsProductPurchaseListener(Settings setting,String producttName,AlertDialog dialog) {
		settings = setting;
		this.productName = producttName;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Comparison is exact and case-sensitive: "Diaper" maps to "diaper", while "diaper" or any
		// unlisted label starts no purchase.
		if (productName.equals("Pumping")) {
			settings.mHelper = CgIabUtil.initiatePurchase(settings,
					settings, "pumping", settings);
		} else if (productName.equals("Solids")) {
			settings.mHelper = CgIabUtil.initiatePurchase(settings,
					settings, "solids", settings);
		} else if (productName.equals("Diaper")) {
			settings.mHelper = CgIabUtil.initiatePurchase(settings,
					settings, "diaper", settings);
		} else if (productName.equals("Sleeping")) {
			settings.mHelper = CgIabUtil.initiatePurchase(settings,
					settings, "sleeping", settings);
		} else if (productName.equals("Bottle")) {
			settings.mHelper = CgIabUtil.initiatePurchase(settings,
					settings, "bottle", settings);
		} else if (productName.equals("BathTime")) {
			settings.mHelper = CgIabUtil.initiatePurchase(settings,
					settings, "bathtime", settings);
		}
		// The dialog closes whether or not a purchase was started.
		dialog.dismiss();
    }
}

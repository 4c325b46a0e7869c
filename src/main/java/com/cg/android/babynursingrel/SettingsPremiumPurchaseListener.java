/*
 * View click listener that starts the in-app purchase of the "premium" product, using the settings
 * screen as context and callback target, keeps the returned helper on that screen, then dismisses
 * the dialog.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.view.View;

import com.cg.android.babynursingrel.iab.CgIabUtil;

class SettingsPremiumPurchaseListener implements View.OnClickListener {
	
	final Settings settings;
	private final AlertDialog dialog;

	SettingsPremiumPurchaseListener(Settings setting,AlertDialog dialog) {
		settings = setting;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final String prodctName = "premium";
		settings.mHelper = CgIabUtil.initiatePurchase(settings, settings, prodctName,
				settings);
		dialog.dismiss();
	}
}

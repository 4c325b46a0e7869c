/*
 * Starts a purchase once billing setup completes. It holds the activity and item name given to
 * initiatePurchase. If setup fails it shows an error dialog and disposes the shared helper;
 * otherwise it launches the purchase flow for that item on the activity.
 */
package com.cg.android.babynursingrel.iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cg.android.babynursingrel.utils.Constants;

class PurchaseLaunchListener implements IabHelper.OnIabSetupFinishedListener {
	
	private final Context context;
	private final Activity activity;
	private final String sku;

	PurchaseLaunchListener(Context context, Activity activity, String sku) {
		this.context = context;
		this.activity = activity;
		this.sku = sku;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d(CgIabUtil.TAG, "Setup finished.");

		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			Constants.showDialog(context, "Error: In-App Billing",
					"Problem setting up in-app billing: " + result);
			CgIabUtil.mHelper.dispose();
			return;
		}

		// The flow uses the shared helper and request code, and its outcome goes to
		// CgIabUtil.mPurchaseFinishedListener.
		CgIabUtil.mHelper.launchPurchaseFlow(activity, sku,
				CgIabUtil.RC_REQUEST, CgIabUtil.mPurchaseFinishedListener);
	}
}

package com.cg.android.babynursingrel.iab;

import android.content.Context;
import android.util.Log;

import com.cg.android.babynursingrel.utils.Constants;

class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
	private final Context context;

	BillingSetupListener(Context context) {
		this.context = context;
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

		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		CgIabUtil.mHelper.queryInventoryAsync(CgIabUtil.mGotInventoryListener);
	}
}

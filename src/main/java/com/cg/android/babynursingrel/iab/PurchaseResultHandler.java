/*
 * Records the outcome of a purchase flow. Every branch disposes the shared helper before
 * returning. Where it is called, the optional CgIabUtil.mListener is told whether the purchase
 * counted as a success.
 */
package com.cg.android.babynursingrel.iab;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.utils.Constants;

class PurchaseResultHandler implements IabHelper.OnIabPurchaseFinishedListener {
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(CgIabUtil.mContext);
		SharedPreferences.Editor editor = prefs.edit();

		if (result.isFailure()) {

			// Any failure code other than 7 shows a toast and reports false, without writing
			// preferences.
			if (7 != result.getResponse()) {
				Constants.showToast(CgIabUtil.mContext, "ERROR IAB: Error purchasing: "
						+ result);
				if (CgIabUtil.mListener != null) {
					CgIabUtil.mListener.onPurchaseComplete(false);
				}
			} else {
				// response 7: the item is already owned, treated as a success
				Constants.showLog(CgIabUtil.TAG,
						"Purchase successful.");
				// This branch writes the fixed key "premium_key", not a key built from the
				// purchase, which is not read here.
				editor.putBoolean("premium_key", true);
				editor.commit();
				if (CgIabUtil.mListener != null) {
					CgIabUtil.mListener.onPurchaseComplete(true);
				}
			}
			CgIabUtil.mHelper.dispose();
			return;
		}
		if (!CgIabUtil.verifyDeveloperPayload(purchase)) {
			Constants.showDialog(CgIabUtil.mContext, "ERROR: IAB",
					"Error purchasing. Authenticity verification failed.");
			CgIabUtil.mHelper.dispose();
			return;
		} else {
			// mark the purchased item as owned
			Constants.showLog(CgIabUtil.TAG,
					"Purchase successful.");
			// The key comes from the bought item. For example, buying "solids" stores "solids_key"
			// = true, the same key the inventory handler writes.
			editor.putBoolean(purchase.getSku() + "_key", true);
			editor.commit();
			if (CgIabUtil.mListener != null) {
				CgIabUtil.mListener.onPurchaseComplete(true);
			}
			CgIabUtil.mHelper.dispose();
			return;
		}
	}
}

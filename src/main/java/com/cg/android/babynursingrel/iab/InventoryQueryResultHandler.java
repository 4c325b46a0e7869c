/*
 * Turns a finished inventory query into stored ownership flags. On failure it shows an error
 * dialog and disposes the shared helper without touching preferences. On success it writes one
 * boolean per known item into the default shared preferences of CgIabUtil.mContext, keyed by the
 * item name plus "_key", and then disposes the helper.
 */
package com.cg.android.babynursingrel.iab;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.utils.Constants;

class InventoryQueryResultHandler implements
		IabHelper.QueryInventoryFinishedListener {
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		Constants.showLog(CgIabUtil.TAG, "Query inventory finished.");

		if (result.isFailure()) {
			Constants.showDialog(CgIabUtil.mContext, "Error: IAB",
					"Failed to query inventory: " + result);
			CgIabUtil.mHelper.dispose();
			return;
		}

		// CgIabUtil.mContext must already be set by cgInitIAB or initiatePurchase, because the
		// preferences come from it.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(CgIabUtil.mContext);
		SharedPreferences.Editor editor = prefs.edit();

		// record which items the user owns
		Purchase bottlePurchase = inventory.getPurchase(CgIabUtil.SKU_BOTTLE);
		// An item missing from the inventory gives a null purchase and is stored as false, which
		// overwrites any earlier true. For example, a bottle purchase in the inventory stores
		// "bottle_key" = true, while a missing one stores "bottle_key" = false.
		boolean hasBottle = bottlePurchase != null
				&& CgIabUtil.verifyDeveloperPayload(bottlePurchase);
		editor.putBoolean(CgIabUtil.SKU_BOTTLE + "_key", hasBottle);

		Purchase diaperPurchase = inventory.getPurchase(CgIabUtil.SKU_DIAPER);
		boolean hasDiaper = diaperPurchase != null
				&& CgIabUtil.verifyDeveloperPayload(diaperPurchase);
		editor.putBoolean(CgIabUtil.SKU_DIAPER + "_key", hasDiaper);

		Purchase pumpingPurchase = inventory.getPurchase(CgIabUtil.SKU_PUMPING);
		boolean hasPumping = pumpingPurchase != null
				&& CgIabUtil.verifyDeveloperPayload(pumpingPurchase);
		editor.putBoolean(CgIabUtil.SKU_PUMPING + "_key", hasPumping);

		Purchase sleepingPurchase = inventory
				.getPurchase(CgIabUtil.SKU_SLEEPING);
		boolean hasSleeping = sleepingPurchase != null
				&& CgIabUtil.verifyDeveloperPayload(sleepingPurchase);
		editor.putBoolean(CgIabUtil.SKU_SLEEPING + "_key", hasSleeping);

		Purchase solidsPurchase = inventory.getPurchase(CgIabUtil.SKU_SOLIDS);
		boolean hasSolids = solidsPurchase != null
				&& CgIabUtil.verifyDeveloperPayload(solidsPurchase);
		editor.putBoolean(CgIabUtil.SKU_SOLIDS + "_key", hasSolids);

		Purchase premiumPurchase = inventory.getPurchase(CgIabUtil.SKU_PREMIUM);
		boolean hasPremium = premiumPurchase != null
				&& CgIabUtil.verifyDeveloperPayload(premiumPurchase);
		editor.putBoolean(CgIabUtil.SKU_PREMIUM + "_key", hasPremium);

		Purchase bathtimePurchase = inventory
				.getPurchase(CgIabUtil.SKU_BATHTIME);
		boolean hasBathtime = bathtimePurchase != null
				&& CgIabUtil.verifyDeveloperPayload(bathtimePurchase);
		editor.putBoolean(CgIabUtil.SKU_BATHTIME + "_key", hasBathtime);

		// All seven flags go out in this one synchronous commit, which finishes before the helper
		// is disposed.
		editor.commit();
		CgIabUtil.mHelper.dispose();
	}
}

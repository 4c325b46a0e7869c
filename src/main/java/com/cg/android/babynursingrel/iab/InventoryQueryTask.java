/*
 * Runs one inventory query against the helper and posts the outcome to the handler as an
 * InventoryResultNotifier.
 */
package com.cg.android.babynursingrel.iab;

import android.os.Handler;

import java.util.List;

class InventoryQueryTask implements Runnable {
	final IabHelper helper;
	private final boolean querySkuDetails;
	private final List moreSkus;
	private final Handler handler;
	private final IabHelper.QueryInventoryFinishedListener listener;

	InventoryQueryTask(IabHelper helper, boolean querySkuDetails,
			List moreSkus, Handler handler,
			IabHelper.QueryInventoryFinishedListener listener) {
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.handler = handler;
		this.listener = listener;
	}

	public void run() {
		// The result starts as success and is replaced by the exception's result if the query
		// throws. In that case inv stays null and the listener gets a null inventory.
		IabResult result = new IabResult(0, "Inventory refresh successful.");

		Inventory inv = null;
		try {
			inv = helper.queryInventory(querySkuDetails, moreSkus);
		} catch (IabException ex) {
			result = ex.getResult();
		}

		// flagEndAsync runs whether or not the query succeeded.
		helper.flagEndAsync();

		InventoryResultNotifier notify = new InventoryResultNotifier(this,
				listener, result, inv);

		handler.post(notify);
	}
}

/*
 * Forwards a stored inventory query outcome to its listener when a handler runs it. The inventory
 * is null when the query threw, so listeners must check the result before reading it.
 */
package com.cg.android.babynursingrel.iab;

class InventoryResultNotifier implements Runnable {
	final InventoryQueryTask task;
	private final IabHelper.QueryInventoryFinishedListener listener;
	private final IabResult result;
	private final Inventory inventory;

	InventoryResultNotifier(InventoryQueryTask task,
			IabHelper.QueryInventoryFinishedListener listener, IabResult result,
			Inventory inventory) {
		this.task = task;
		this.listener = listener;
		this.result = result;
		this.inventory = inventory;
	}

	public void run() {
		this.listener.onQueryInventoryFinished(this.result, this.inventory);
	}
}

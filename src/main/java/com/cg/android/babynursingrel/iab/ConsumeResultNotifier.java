/*
 * Delivers a consume outcome to a single-item listener when a handler runs it.
 */
package com.cg.android.babynursingrel.iab;

import java.util.List;

class ConsumeResultNotifier implements Runnable {
	final ConsumeTask parent;
	private final IabHelper.OnConsumeFinishedListener listener;
	private final List purchases;
	private final List results;

	ConsumeResultNotifier(ConsumeTask parent,
			IabHelper.OnConsumeFinishedListener listener, List purchases, List results) {
		this.parent = parent;
		this.listener = listener;
		this.purchases = purchases;
		this.results = results;
	}

	/**
	 * Only the first purchase and first result are passed on. Both lists need at least one entry,
	 * since get(0) throws on an empty list, and any later entries are ignored.
	 */
	public void run() {
		this.listener.onConsumeFinished((Purchase) this.purchases.get(0),
				(IabResult) this.results.get(0));
	}
}

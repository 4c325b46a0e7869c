/*
 * Relays the result of a batch consume to its listener. When a handler runs it, it passes the
 * whole purchase list and the matching result list to the multi-item listener.
 */
package com.cg.android.babynursingrel.iab;

import java.util.List;

class ConsumeMultiResultNotifier implements Runnable {
	final ConsumeTask parent;
	private final IabHelper.OnConsumeMultiFinishedListener listener;
	private final List purchases;
	private final List results;

	ConsumeMultiResultNotifier(ConsumeTask parent,
			IabHelper.OnConsumeMultiFinishedListener listener, List purchases,
			List results) {
		this.parent = parent;
		this.listener = listener;
		this.purchases = purchases;
		this.results = results;
	}

	public void run() {
		this.listener.onConsumeMultiFinished(this.purchases, this.results);
	}
}

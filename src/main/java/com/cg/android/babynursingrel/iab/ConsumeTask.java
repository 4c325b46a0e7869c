/*
 * Consumes a list of purchases one after another through the helper and reports the outcomes
 * through a handler. Each purchase adds one result in the same order: a result with code 0 and a
 * success message when consume returns, or the exception's result when it throws, so one failure
 * does not stop the rest.
 */
package com.cg.android.babynursingrel.iab;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ConsumeTask implements Runnable {
	final IabHelper helper;
	private final List purchases;
	private final IabHelper.OnConsumeFinishedListener singleListener;
	private final Handler handler;
	private final IabHelper.OnConsumeMultiFinishedListener multiListener;

	ConsumeTask(IabHelper helper, List purchases,
			IabHelper.OnConsumeFinishedListener singleListener, Handler handler,
			IabHelper.OnConsumeMultiFinishedListener multiListener) {
		this.helper = helper;
		this.purchases = purchases;
		this.singleListener = singleListener;
		this.handler = handler;
		this.multiListener = multiListener;
	}

	public void run() {
		List results = new ArrayList();

		Iterator iterator = this.purchases.iterator();

		while (iterator.hasNext()) {
			Purchase res = (Purchase) iterator.next();

			try {
				this.helper.consume(res);
				results.add(new IabResult(0, "Successful consume of sku "
						+ res.getSku()));
			} catch (IabException ex) {
				results.add(ex.getResult());
			}
		}

		// flagEndAsync runs only after every purchase has been tried, and before any listener is
		// posted. When both listeners are set, each gets its own notifier, and both share the same
		// results list.
		this.helper.flagEndAsync();
		if (this.singleListener != null) {
			this.handler.post(new ConsumeResultNotifier(this,
					this.singleListener, this.purchases, results));
		}

		if (this.multiListener != null) {
			this.handler.post(new ConsumeMultiResultNotifier(this,
					this.multiListener, this.purchases, results));
		}

	}
}

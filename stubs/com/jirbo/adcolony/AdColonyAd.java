// Stand-in for the AdColony SDK (com.jirbo.adcolony.AdColonyAd): how a video ad attempt ended.
package com.jirbo.adcolony;

public class AdColonyAd {
	static final int SHOWN = 1, CANCELED = 2, NO_FILL = 3, SKIPPED = 4;

	int status;

	public boolean shown() {
		return status == SHOWN;
	}

	public boolean canceled() {
		return status == CANCELED;
	}

	public boolean noFill() {
		return status == NO_FILL;
	}

	public boolean skipped() {
		return status == SKIPPED;
	}
}

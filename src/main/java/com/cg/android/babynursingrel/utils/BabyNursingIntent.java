package com.cg.android.babynursingrel.utils;

import android.content.Intent;
import android.net.Uri;

public class BabyNursingIntent {

	private static final String APP_PACKAGE = "com.cg.android.babynursingrel";

	/**
	 * Opens the app's page in the app store.
	 */
	public static Intent getIntentForRateUsOnTheAppStore() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE));
	}

	/**
	 * Shares a link to the app's store page as plain text.
	 */
	public static Intent getIntentShareThisApp() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Baby Nursing");
		share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + APP_PACKAGE);
		return share;
	}
}

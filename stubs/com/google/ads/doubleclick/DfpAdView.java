// Stand-in for the old AdMob SDK 6.x DoubleClick banner (com.google.ads.doubleclick.DfpAdView):
// an AdView for the given sizes.
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DfpAdView extends AdView {
	public DfpAdView(Activity activity, AdSize[] adSizes, String adUnitId) {
		super(activity, adUnitId);
	}
}
